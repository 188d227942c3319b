/*
 * Drives the data package and goods order screens through Robolectric: the flow screen, package
 * list, order submit, pay, order lists, order details, reviews, and parsing of an Alipay result
 * string. Private helpers open each screen and wait until its data has arrived, usually by polling
 * a view with `waitFor`. Helpers from `AppTestCase` (`startLoggedIn`, `next`, `tap`, `toast`,
 * `rows`, `hits`) chain the screens. Request counts come from `StandInServer.get().hits(...)`, and
 * `PayTask.setAnswerPaid` switches the Alipay answer. That flag is static, so each test that sets
 * it resets it in a `finally` block.
 */
package com.renvenix.goloz;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renvenix.goloz.activity.MainActivity;
import com.renvenix.goloz.entity.AddressEntity;
import com.renvenix.goloz.entity.FlowPackageInfo;
import com.renvenix.goloz.entity.PayWay;
import com.renvenix.goloz.flow.activity.FlowRechargeActivity;
import com.renvenix.goloz.flow.activity.PayPackageActivity;
import com.renvenix.goloz.o2o.DataTraOrdDetailActivity;
import com.renvenix.goloz.o2o.DayGoodsDetailActivity;
import com.renvenix.goloz.o2o.EvalSubmitActivity;
import com.renvenix.goloz.o2o.OrderDayGoodsDetailActivity;
import com.renvenix.goloz.o2o.OrderDayGoodsSubmitActivity;
import com.renvenix.goloz.o2o.OrderListActivity;
import com.renvenix.goloz.o2o.OrderPayActivity;
import com.renvenix.goloz.o2o.OrderPayDayGoodsActivity;
import com.renvenix.goloz.o2o.OrderSumbitActivity;
import com.renvenix.goloz.o2o.pay.alipay.Result;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTestCase {

    @Test
    public void flowScreenShowsTheSimDataLeft() throws Exception {
        FlowRechargeActivity flow = flowScreen(startLoggedIn());
        assertEquals("2015-01-01", text(flow, R.id.active_time));
        assertEquals("2016-12-31", text(flow, R.id.validity_time));
        assertEquals("100.00", text(flow, R.id.net_flow_month_used));
        assertEquals("300.00", text(flow, R.id.country_leave));
        // 300 MB left of 400 MB
        assertEquals(0.75f, (Float) ReflectionHelpers.getField(flow.findViewById(R.id.net_leave_wave), "percent"), 0.001f);
    }

    @Test
    public void packagesOfTheSimChannelAreListed() throws Exception {
        ListView list = (ListView) packages().findViewById(R.id.address_list);
        // The adapter count includes the footer row, so two packages give 3.
        assertEquals(2 + 1, list.getAdapter().getCount()); // and the footer
        assertEquals("Data 500 MB", ((FlowPackageInfo) list.getAdapter().getItem(0)).packageName);
        assertEquals("Data 1 GB", ((FlowPackageInfo) list.getAdapter().getItem(1)).packageName);
    }

    @Test
    public void packageOrderUsesTheRedPacketsAndOpensPay() throws Exception {
        PayPackageActivity packages = packages();
        ListView list = (ListView) packages.findViewById(R.id.address_list);
        // Position 2 lies past the two packages, so this is the footer row, and its `btn_submit`
        // is the button that orders.
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_submit).performClick();
        final OrderSumbitActivity submit = next(packages, OrderSumbitActivity.class);
        assertEquals("30.00", text(submit, R.id.tv_package_price));
        // the balance arrives; the package lets 5.00 of it be used
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(submit, R.id.red_packet_use_edit).equals("5.00");
            }
        });
        // 30.00 package price less 5.00 red packet gives 25.00 to pay.
        assertEquals("25.00", text(submit, R.id.confim_money));
        submit.findViewById(R.id.submit_btn).performClick();
        OrderPayActivity pay = next(submit, OrderPayActivity.class);
        assertEquals("25.00", text(pay, R.id.order_need_pay));
        assertEquals("Device: 971697210001", text(pay, R.id.serial_num));
        assertEquals("Valid for: 30", text(pay, R.id.tv_package_time));
    }

    @Test
    public void payAnswersUnpaidUntilAPaidAnswerOpensTheDetail() throws Exception {
        OrderListActivity orders = goodsOrders(startLoggedIn());
        ListView unpaid = page(orders, 0);
        // Tapping Pay on the first unpaid row opens `OrderPayDayGoodsActivity` for that order.
        tap(unpaid.getAdapter().getView(0, null, unpaid).findViewById(R.id.pay));
        final OrderPayDayGoodsActivity pay = next(orders, OrderPayDayGoodsActivity.class);

        // the order has no address yet: the one the address screen gives goes to order.edit
        tap(pay.findViewById(R.id.contact_info_rlt));
        AddressEntity address = new AddressEntity();
        address.setUser_name("Driver");
        address.setMobile("13800000001");
        address.setAddress("2 Bay Street");
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("AddressEntity", address));
        // The pay screen sends the new address to the server and toasts "Changed" when it is
        // accepted, then shows the address.
        waitFor(toast("Changed"));
        assertEquals("2 Bay Street", text(pay, R.id.order_address));

        // Channel 1 goes through `PayTask`, which answers unpaid by default, so a failure toast
        // appears.
        tap(payRow(pay, 1));
        waitFor(toast("支付失败"));
        // Channel 2 starts `PayActivity` for a result. The test builds that activity from the same
        // intent and passes its result code and intent back to the pay screen, which then toasts a
        // cancellation.
        tap(payRow(pay, 2));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(pay).peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult union = shadowOf(pay).getNextStartedActivityForResult();
        PayActivity unionPay = Robolectric.buildActivity(PayActivity.class, union.intent).setup().get();
        shadowOf(pay).receiveResult(union.intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        waitFor(toast("用户取消了支付"));
        // Clears the queued starts so that the check after channel 7 sees only what channel 7
        // started: it must start nothing.
        shadowOf(pay).clearNextStartedActivities();
        tap(payRow(pay, 7));
        waitFor(toast("Payment cancelled"));
        assertNull(shadowOf(pay).peekNextStartedActivity());

        // web pay, which this goods offers: its page opens in the app's web screen
        tap(payRow(pay, 3));
        Intent page = waitStarted(pay);
        assertEquals("Web pay", page.getStringExtra("title"));
        assertEquals("http://pay.vendor-portal.example/?order=1003", page.getStringExtra("url"));

        // With `PayTask` answering paid, channel 1 opens the goods order detail. The `finally`
        // resets the static flag so later tests see unpaid again.
        PayTask.setAnswerPaid(true);
        try {
            tap(payRow(pay, 1));
            final OrderDayGoodsDetailActivity detail = next(pay, OrderDayGoodsDetailActivity.class);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return text(detail, R.id.o2o_order_id_label).equals("1003");
                }
            });
        } finally {
            PayTask.setAnswerPaid(false);
        }
        // Five pay rows were tapped (1, 2, 7, 3, 1), and each one asked the server to prepare
        // payment once.
        assertEquals(5, StandInServer.get().hits("cfg:order.prepare_pay"));
    }

    @Test
    public void ordersAreListedPaidFromTheListAndDeleted() throws Exception {
        MainActivity main = startLoggedIn();
        OrderListActivity orders = goodsOrders(main);
        final ListView unpaid = page(orders, 0);
        assertEquals(1, unpaid.getAdapter().getCount());
        View row = unpaid.getAdapter().getView(0, null, unpaid);
        assertEquals("Pay", ((TextView) row.findViewById(R.id.pay)).getText().toString());
        // A long click on the row asks for confirmation. Its ok button deletes the order, and the
        // list then empties to 0 rows.
        unpaid.getOnItemLongClickListener().onItemLongClick(unpaid, row, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(rows(unpaid, 0));

        // data package orders, from the flow screen's menu; pay goes through the order's detail
        OrderListActivity flowOrders = flowOrders(main);
        ListView flowUnpaid = page(flowOrders, 0);
        // Data package orders are paid through `OrderPayActivity`, which shows that order's
        // device, days and amount.
        tap(flowUnpaid.getAdapter().getView(0, null, flowUnpaid).findViewById(R.id.pay));
        OrderPayActivity pay = next(flowOrders, OrderPayActivity.class);
        assertEquals("Device: 971697210002", text(pay, R.id.serial_num));
        assertEquals("Valid for: 90", text(pay, R.id.tv_package_time));
        assertEquals("50.00", text(pay, R.id.order_need_pay));
    }

    @Test
    public void orderDetailsShowTheOrder() throws Exception {
        MainActivity main = startLoggedIn();
        OrderListActivity orders = goodsOrders(main);
        ListView unpaid = page(orders, 0);
        tapRow(unpaid, 0);
        final OrderDayGoodsDetailActivity goods = next(orders, OrderDayGoodsDetailActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(goods, R.id.own_goods_name).equals("Car phone holder");
            }
        });
        assertEquals("1003", text(goods, R.id.o2o_order_id_label));
        assertEquals("99.00", text(goods, R.id.own_goods_price));

        OrderListActivity flowOrders = flowOrders(main);
        ((ViewPager) flowOrders.findViewById(1)).setCurrentItem(1);
        // The second tab's list is waited for separately, since it loads its own page of orders.
        ListView done = loaded(flowOrders, 1);
        tapRow(done, 0);
        final DataTraOrdDetailActivity data = next(flowOrders, DataTraOrdDetailActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(data, R.id.serial_num).equals("Device: 971697210001");
            }
        });
        assertEquals("Valid for: 30", text(data, R.id.tv_package_time));
    }

    @Test
    public void evaluationOfAPaidOrderShowsInTheReviews() throws Exception {
        OrderListActivity orders = goodsOrders(startLoggedIn());
        ((ViewPager) orders.findViewById(1)).setCurrentItem(1);
        final ListView toReview = loaded(orders, 1);
        TextView button = (TextView) toReview.getAdapter().getView(0, null, toReview).findViewById(R.id.pay);
        assertEquals("Review", button.getText().toString());
        tap(button);
        EvalSubmitActivity eval = next(orders, EvalSubmitActivity.class);
        // The review screen first fetches the order's service record. The test waits for that
        // request before filling in the form.
        waitFor(hits("cfg:order.service_record"));
        ((RatingBar) eval.findViewById(R.id.rating_evalue_all)).setRating(5);
        ((EditText) eval.findViewById(R.id.eval_edit)).setText("Holds on the roughest roads.");
        ((ViewGroup) eval.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
        waitFor(toast("Review submitted"));
        // The review screen's result is passed back to the order list by hand, which makes the
        // list load again.
        shadowOf(orders).receiveResult(eval.getIntent(), shadowOf(eval).getResultCode(), shadowOf(eval).getResultIntent());
        // the list is loaded again: the reviewed order was the only one, "no orders" takes its place
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The reviewed order was the only one in that tab, so the list view is hidden once
                // it reloads.
                return !toReview.isShown();
            }
        });

        // A fresh goods detail now counts 12 reviews, and the new review comes first.
        ListView reviews = reviews(goodsDetail());
        assertEquals("12 reviews", text(reviews.getRootView(), R.id.eval_count));
        assertEquals("Holds on the roughest roads.", ((TextView) reviews.getAdapter().getView(0, null, reviews)
                .findViewById(R.id.eval_content_id)).getText().toString());
    }

    @Test
    public void goodsDetailPagesItsReviewsAndBuys() throws Exception {
        startLoggedIn();
        DayGoodsDetailActivity detail = goodsDetail();
        assertEquals("Car phone holder", text(detail, R.id.own_goods_name));
        final ListView reviews = reviews(detail);
        assertEquals("Positive: 81%", text(reviews.getRootView(), R.id.good_eval));
        assertEquals(10, reviews.getAdapter().getCount());
        TimeZone zone = TimeZone.getDefault();
        // In GMT+12, 03:06 UTC becomes 15:06 on the same day, so the shown day must not shift. The
        // default time zone is restored in `finally` because it is global to the JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+12"));
        try { // the newest review, 2015-01-07 03:06 UTC, is on the 7th there too
            assertEquals("2015-01-07", text(reviews.getAdapter().getView(0, null, reviews), R.id.data_time));
        } finally {
            TimeZone.setDefault(zone);
        }
        pullUp(detail.findViewById(R.id.refreshView));
        // Pulling up past the end loads the next page and appends it, so the first 10 rows become
        // 11. The refresh indicator must then be off.
        waitFor(rows(reviews, 11)); // the page after the first ten is added to them
        assertFalse(((PullToRefreshScrollView) detail.findViewById(R.id.refreshView)).isRefreshing());

        tap(detail.findViewById(R.id.buy_right_now));
        OrderDayGoodsSubmitActivity submit = next(detail, OrderDayGoodsSubmitActivity.class);
        // back from the order screen later: the goods screen is not fetched and built again
        new Instrumentation().callActivityOnRestart(detail);
        new Instrumentation().callActivityOnStart(detail);
        // The red packet balance for this goods arrives asynchronously, so the test polls for
        // 13.00.
        final TextView hongbao = (TextView) submit.findViewById(R.id.red_packet_use_edit);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "13.00".equals(hongbao.getText().toString());
            }
        });
        tap(submit.findViewById(R.id.goods_count_plus_img));
        // The plus button raises the count to 2: 2 × 99.00 = 198.00, less 13.00 red packet, gives
        // 185.00.
        assertEquals("185.00", text(submit, R.id.confim_money)); // two at 99.00, less the red packet
        AddressEntity address = new AddressEntity();
        address.setUser_name("Driver");
        address.setMobile("");
        // A name with no address is refused with the address toast. Adding the address with an
        // empty mobile is refused with the phone toast. Only the full entry goes through.
        submitWith(submit, address, "Please fill in the shipping address");
        address.setAddress("1 Harbour Road");
        submitWith(submit, address, "Please fill in the contact phone");
        address.setMobile("13800000001");
        ((EditText) submit.findViewById(R.id.order_remark)).setText("Leave at the door");
        submitWith(submit, address, null);

        // the order crosses to the pay screen as a parcel, as between processes
        Intent intent = waitStarted(submit);
        assertEquals(OrderPayDayGoodsActivity.class.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        OrderPayDayGoodsActivity pay = Robolectric.buildActivity(OrderPayDayGoodsActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        assertEquals("Leave at the door", text(pay, R.id.order_remark));
        assertEquals("Quantity: 2", text(pay, R.id.own_goods_txt_count_tvw));
        assertEquals("1 Harbour Road", text(pay, R.id.order_address));
        assertEquals(1, StandInServer.get().hits("cfg:goods_service.get_detail"));
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.info_container_id)).getChildCount());
    }

    @Test
    public void alipayResultIsSplitIntoItsParts() {
        // Each field's value sits between the first brace after its key and its matching close.
        // The inner braces in `sign` stay in the result.
        Result paid = new Result("resultStatus={9000};memo={ok};result={out_trade_no=\"7\"&sign=\"{x}\"}");
        assertEquals("9000", paid.resultStatus);
        assertEquals("ok", paid.memo);
        assertEquals("out_trade_no=\"7\"&sign=\"{x}\"", paid.result);
        // An empty memo gives an empty string, and a result field that never appears stays null.
        Result cut = new Result("resultStatus={6001};memo={}");
        assertEquals("6001", cut.resultStatus);
        assertEquals("", cut.memo);
        assertNull(cut.result);
    }

    /**
     * Opens the flow screen from `MainActivity`, then waits until the activation time is filled
     * in, which marks the SIM data as loaded.
     */
    private static FlowRechargeActivity flowScreen(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.flow));
        final FlowRechargeActivity flow = next(main, FlowRechargeActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !text(flow, R.id.active_time).isEmpty();
            }
        });
        return flow;
    }

    /**
     * A count of more than 1 means at least one package is present besides the footer row.
     */
    private static PayPackageActivity packages() throws Exception {
        FlowRechargeActivity flow = flowScreen(startLoggedIn());
        flow.findViewById(R.id.bt_flow_submit).performClick();
        final PayPackageActivity packages = next(flow, PayPackageActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) packages.findViewById(R.id.address_list);
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        return packages;
    }

    /** Mine's orders (type 1), loaded. */
    private static OrderListActivity goodsOrders(MainActivity main) throws Exception {
        // Returns only after the first tab has rows.
        tap(main.findViewById(R.id.rl_order));
        OrderListActivity orders = next(main, OrderListActivity.class);
        loaded(orders, 0);
        return orders;
    }

    /** The flow screen's right menu: data package orders (type 3), loaded. */
    private static OrderListActivity flowOrders(MainActivity main) throws Exception {
        FlowRechargeActivity flow = flowScreen(main);
        ((ViewGroup) flow.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
        OrderListActivity orders = next(flow, OrderListActivity.class);
        loaded(orders, 0);
        return orders;
    }

    /**
     * `instantiateItem` hands back the fragment the pager holds for that index. Its `listView` is
     * that tab's order list.
     */
    private static ListView page(OrderListActivity orders, int index) {
        ViewPager pager = (ViewPager) orders.findViewById(1);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        return (ListView) page.getView().findViewById(R.id.listView);
    }

    /**
     * Polls until the tab's list has at least one row, then returns it.
     */
    private static ListView loaded(final OrderListActivity orders, final int index) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page(orders, index) != null && page(orders, index).getAdapter().getCount() > 0;
            }
        });
        return page(orders, index);
    }

    /** The host opens goods 501 and its reviews tab. */
    private static DayGoodsDetailActivity goodsDetail() throws Exception {
        // Builds the detail directly with goods id 501. It counts as loaded once `eval_btn` exists
        // and has a click listener.
        final DayGoodsDetailActivity detail = Robolectric.buildActivity(DayGoodsDetailActivity.class,
                new Intent().putExtra("goodsId", "501")).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.eval_btn) != null && detail.findViewById(R.id.eval_btn).hasOnClickListeners();
            }
        });
        return detail;
    }

    private static ListView reviews(DayGoodsDetailActivity detail) throws Exception {
        // The review tab is loaded on click, so the helper waits until its adapter has rows.
        detail.findViewById(R.id.eval_btn).performClick();
        final ListView list = (ListView) detail.findViewById(R.id.listView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    /**
     * Fills the address through the address screen's result, then confirms the order. A null
     * `refusal` skips the toast check, for the case where the order is accepted.
     */
    private static void submitWith(OrderDayGoodsSubmitActivity submit, AddressEntity address, String refusal) throws Exception {
        tap(submit.findViewById(R.id.contact_info_layout));
        shadowOf(submit).receiveResult(shadowOf(submit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("AddressEntity", address));
        // Clears the address screen start so that `waitStarted` later finds the pay screen start,
        // not this one.
        shadowOf(submit).clearNextStartedActivities();
        submit.findViewById(R.id.confirm_tvw).performClick();
        if (refusal != null) {
            assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        }
    }

    /** A PayWayView row by its channel. */
    private static View payRow(Activity pay, int channel) {
        // Each pay row carries its `PayWay` as its tag. The first row whose channel matches is
        // returned, or null if none matches.
        ViewGroup rows = (ViewGroup) pay.findViewById(R.id.pay_btn_lyt);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getTag() instanceof PayWay && ((PayWay) rows.getChildAt(i).getTag()).channel == channel) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** A pull up past the end of a pull-to-refresh view: past its footer's height, then let go. */
    private static void pullUp(View v) {
        // Idling the main looper for a second lets layout run, so the heights read below are set.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // the screen is drawn
        ScrollView scroll = ((PullToRefreshScrollView) v).getRefreshableView();
        // Scrolls to the bottom: the content height less the viewport height is the largest scroll
        // offset.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        // `getFooterSize` is not public, so it is called by reflection.
        int footer = (Integer) ReflectionHelpers.callInstanceMethod(v, "getFooterSize");
        int y = v.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Moves up in 20 px steps, each 10 ms later, until 4 × footer. With a 40 px footer that is
        // 8 moves to 160 px, well past the footer, so letting go triggers the load.
        for (int moved = 20; moved <= 4 * footer; moved += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 100, y - moved, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, y - 4 * footer, 0));
    }

    /**
     * Peeks until a start is queued, then takes it off the queue so the next wait sees a new one.
     */
    private static Intent waitStarted(final Activity from) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window from its decor view, so views outside the content layout are
        // found too.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
