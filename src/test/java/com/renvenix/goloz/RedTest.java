/*
 * Robolectric tests of the red packet screens: balance and paged history, a packet's detail with
 * one comment, sharing its link, paged red events with their menus, and the thumbs-up lists with a
 * voice clip. Screens are reached from the Mine page through DeviceTest.openMine or built directly
 * after startLoggedIn. Listeners made by counter and added to RedLogic check that an answer
 * arrives only once.
 */
package com.renvenix.goloz;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renvenix.goloz.activity.ThumbsUpActivity;
import com.renvenix.goloz.activity.ThumbsUpMineActivity;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.logic.red.RedLogic;
import com.renvenix.goloz.mine.activity.RedHistoryActivity;
import com.renvenix.goloz.mine.activity.RedPackageShowActivity;
import com.renvenix.goloz.o2o.OrderListActivity;
import com.renvenix.goloz.redevent.activity.RedEventActivity;
import com.renvenix.goloz.tools.PropertyListener;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.view.ShareActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import cn.sharesdk.framework.ShareSDK;

import static com.renvenix.goloz.DeviceTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedTest extends AppTestCase {

    @Test
    public void redBalanceAndHistoryPagedByPulling() throws Exception {
        RedHistoryActivity history = openHistory();
        // The balance and received total are formatted with two decimals; pulling up loads the
        // next page, taking the list from 10 rows to 12.
        waitFor(text(history, R.id.red_count_txt, "Available: 13.00"));
        assertEquals("Received: 16.50", ((TextView) history.findViewById(R.id.get_red_total)).getText().toString());
        history.onPullUpToRefresh((PullToRefreshScrollView) history.findViewById(R.id.refreshView));
        waitFor(rows((ListView) history.findViewById(R.id.red_list), 12));
    }

    @Test
    public void redDetailAndACommentShownOnce() throws Exception {
        RedPackageShowActivity detail = openDetail();
        final ListView comments = (ListView) detail.findViewById(R.id.lv_hongbao_comment_user);
        // A one-element array lets the anonymous listener add to a count that the test reads
        // later.
        final int[] events = new int[1];
        Singlton.getInstance(RedLogic.class).addListener(counter(events), RedLogic.SEND_RED_COMMENT);
        ((TextView) detail.findViewById(R.id.edt_hongbao_comment)).setText("Thanks a lot");
        detail.findViewById(R.id.bt_red_package_commit).performClick();
        waitFor(rows(comments, 1));
        // After the first row appears, a 300 ms pause and a second check catch a late duplicate;
        // exactly one SEND_RED_COMMENT event is allowed.
        Thread.sleep(300);
        waitFor(rows(comments, 1));
        assertEquals(1, events[0]);
        // After commenting, the comment box is hidden and the row shows the message with a time of
        // the form dd-dd dd:dd.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_red_package_comment).getVisibility());
        assertEquals("Thanks a lot", rowText(comments, 0, R.id.red_package_comment_message));
        assertTrue(rowText(comments, 0, R.id.red_package_comment_time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void shareARedPacketHandsTheLinkToShareSdk() throws Exception {
        RedPackageShowActivity detail = openDetail();
        menu(detail, 0).performClick();
        ShareActivity share = next(detail, ShareActivity.class);
        WXAPIFactory.installed = true;
        share.findViewById(R.id.bt_wx_frends_group).performClick();
        // The URL passed to ShareSDK for the moments platform must start with the app's action
        // 1009 query and carry the amount 1.96.
        String url = ShareSDK.getPlatform(share, "WechatMoments").getShareParams().getUrl();
        assertTrue(url, url.startsWith(ApplicationConfig.GOLO_Z_PHP + "?action=1009&"));
        assertTrue(url, url.contains("amount=1.96"));
        new java.net.URI(url); // the packet's name and title hold spaces
    }

    @Test
    public void redEventsPagedToTheEndAndTheirMenus() throws Exception {
        startLoggedIn();
        // The first page of type 1 events has ten rows; their start time and channel text show
        // dates in 01-12 form.
        RedEventActivity events = event(1);
        ListView list = (ListView) events.findViewById(R.id.listView);
        waitFor(rows(list, 10));
        assertEquals("01-12", rowText(list, 0, R.id.hb_activity_start_time));
        assertTrue(rowText(list, 0, R.id.hb_activity_channel).endsWith("(08:00-01-12 20:00)"));
        PullToRefreshScrollView refresh = (PullToRefreshScrollView) events.findViewById(R.id.refreshView);
        events.onPullUpToRefresh(refresh);
        waitFor(rows(list, 12));
        // Loading the second page also requests the banner image, and the test waits for that
        // request.
        waitFor(hits("res.vendor-portal.example/banner/red.png"));

        // Past the last page: one "no more" answer, not a second one that redraws the page.
        final int[] fired = new int[1];
        // The listener is added only now, so it counts just the answer to the extra pull. After
        // the no-more toast and a 300 ms pause it must have fired once, with the list still at 12
        // rows.
        Singlton.getInstance(RedLogic.class).addListener(counter(fired), RedLogic.GET_RED_ACTIVITY);
        events.onPullUpToRefresh(refresh);
        waitFor(toast(events.getString(R.string.red_activity_no)));
        Thread.sleep(300);
        waitFor(rows(list, 12));
        assertEquals(1, fired[0]);

        // For type 1 events, menu item 0 opens RedHistoryActivity; for type 3 it opens
        // OrderListActivity with orderListType 1.
        menu(events, 0).performClick();
        assertEquals(RedHistoryActivity.class.getName(), shadowOf(events).getNextStartedActivity().getComponent().getClassName());
        RedEventActivity sale = event(3);
        menu(sale, 0).performClick();
        Intent orders = shadowOf(sale).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(1, orders.getIntExtra("orderListType", 0));
    }

    @Test
    public void thumbsUpListsAndMinePlaysAClip() throws Exception {
        startLoggedIn();
        ThumbsUpActivity thumbs = Robolectric.buildActivity(ThumbsUpActivity.class).setup().get();
        waitFor(rows((ListView) thumbs.findViewById(R.id.listView), 2));
        menu(thumbs, 0).performClick();
        ThumbsUpMineActivity mine = next(thumbs, ThumbsUpMineActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.listView);
        waitFor(rows(list, 2));
        // The page total of praises reads 15 once both rows are loaded.
        assertEquals("15", ((TextView) mine.findViewById(R.id.totalpraisenum)).getText().toString());

        String clip = "http://res.vendor-portal.example/voice/702.mp3";
        // Registering the clip with a 5000 ms duration lets the shadow media player accept that
        // URL; clicking the first row's voice area then starts it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
        list.getAdapter().getView(0, null, list).findViewById(R.id.voice_descrip_lyt).performClick();
        // The player is read by reflection from the activity's mediaPlayer field, since the
        // activity offers no other way to reach it.
        final MediaPlayer player = ReflectionHelpers.getField(mine, "mediaPlayer");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
            }
        });
        assertEquals(DataSource.toDataSource(clip), shadowOf(player).getDataSource());
    }

    private static RedHistoryActivity openHistory() throws Exception {
        // Waiting for ten rows makes sure the first page is shown before callers click or pull.
        RedHistoryActivity history = DeviceTest.openMine(startLoggedIn(), R.id.mine_layout_red, RedHistoryActivity.class);
        waitFor(rows((ListView) history.findViewById(R.id.red_list), 10));
        return history;
    }

    /** The newest red packet's detail: rpid 312, one of eight drawn, no comments yet. */
    private static RedPackageShowActivity openDetail() throws Exception {
        RedHistoryActivity history = openHistory();
        ListView list = (ListView) history.findViewById(R.id.red_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        RedPackageShowActivity detail = next(history, RedPackageShowActivity.class);
        // The detail is ready once the drawn-count text shows 1 of 8, and one receiver row is then
        // expected.
        waitFor(text(detail, R.id.red_package_total_count, "已领取1/8"));
        assertEquals(1, ((ListView) detail.findViewById(R.id.lv_red_details_user)).getAdapter().getCount());
        return detail;
    }

    private static RedEventActivity event(int type) {
        // event_type chooses which events the screen loads and where its menu leads.
        Intent intent = new Intent(ApplicationConfig.context, RedEventActivity.class).putExtra("event_type", type);
        return Robolectric.buildActivity(RedEventActivity.class, intent).setup().get();
    }

    /**
     * Each onMessageReceive adds one, whatever the sender, message id or arguments.
     */
    private static PropertyListener counter(final int[] count) {
        return new PropertyListener() {
            public void onMessageReceive(Object sender, int msgID, Object... args) {
                count[0]++;
            }
        };
    }

    /**
     * The row is built fresh from the adapter, so this works before the list is laid out.
     */
    private static String rowText(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

}
