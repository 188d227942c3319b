/*
 * Starts the app at the welcome screen and checks that once login opens, the config table it
 * fetched has been kept. InterfaceDao then resolves an action from that table without a new
 * request.
 */
package com.renvenix.goloz;

import com.renvenix.goloz.activity.LoginActivity;
import com.renvenix.goloz.activity.WelcomeActivity;
import com.renvenix.goloz.config.InterfaceDao;
import com.renvenix.goloz.config.SearchCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.StandInServer;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestCase {

    @Test
    public void welcomeFetchesTheConfigTableAndOpensLogin() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        next(welcome, LoginActivity.class);

        // The table is kept: a CFG action now answers from it, with no request.
        final String[] url = new String[1];
        // url[0] is read as soon as this call returns, so the test passes only if the answer
        // arrives synchronously.
        new InterfaceDao().requetConfigUrl("order.list", new SearchCallBack() {
            public void searchActionSuccess(String response) {
                url[0] = response;
            }

            public void searchActionFaile() {
                url[0] = "fail";
            }
        });
        assertEquals("http://api.vendor-api.example/?action=order.list", url[0]);
        // One hit is the welcome screen's fetch; the lookup above added none.
        assertEquals(1, StandInServer.get().hits("cfg:config_service.urls"));
    }
}
