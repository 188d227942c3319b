package com.renvenix.goloz;

import com.renvenix.goloz.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class LoginTest extends AppTestCase {

    @Test
    public void loginWithDevicesOpensMain() throws Exception {
        MainActivity main = startLoggedIn();
        assertNotNull(main);
    }
}
