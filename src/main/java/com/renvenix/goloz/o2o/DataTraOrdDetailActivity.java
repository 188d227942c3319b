/*
 * Shows the details of a data-traffic order. onCreate requires an "orderId" extra; without it the
 * activity shows a toast and finishes. With it, the activity reads the other extras, registers
 * with the shared OrderLogic, sets up its layout and calls doRequest, which shows a loading dialog
 * and asks OrderLogic for the order by id. The reply arrives as event 1 in onMessageReceive. A
 * "succ" result with a non-null OrderDetailBean is stored in detail, and initViewAndData then
 * fills the views from it.
 */
package com.renvenix.goloz.o2o;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.OrderDetailBean;
import com.renvenix.goloz.logic.o2o.OrderLogic;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 流量/数据订单详情
 */
public class DataTraOrdDetailActivity extends BaseActivity {

    private String orderId = null;
    /**
     * intentType and orderType stay -1 when their extras are missing.
     */
    int intentType = -1;
    int orderType = -1;
    private boolean isConsume = false;
    
    private OrderDetailBean detail;
    private String payTime = null;

    private OrderLogic orderLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId");
            intentType = intent.getIntExtra("intentType", -1);
            orderType = intent.getIntExtra("orderType", -1);
            isConsume = intent.getBooleanExtra("isConsume", false);
            orderLogic = Singlton.getInstance(OrderLogic.class);
            // Registration happens before doRequest so that the reply to the detail request can
            // reach onMessageReceive.
            addListener(orderLogic, 1);
            // The layout is set up before the request because initViewAndData later looks up its
            // views by id.
            initView(R.string.order_detail, R.layout.o2o_data_tra_ord_detail);
            doRequest();
        } else {
            showToast(R.string.order_invalid);
            GoloActivityManager.create().finishActivity(this);
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... arg) {
        super.onMessageReceive(sender, eventID, arg);
        if (sender instanceof OrderLogic) {
            switch (eventID) {
                case 1:
                    // The reply must carry at least a status and a bean; anything shorter shows a
                    // toast and closes the screen.
                    if (arg == null || arg.length <= 1) {
                        showToast(R.string.load_data_null);
                        GoloActivityManager.create().finishActivity();
                        return;
                    }
                    // String.valueOf turns a null status into "null", so it fails the "succ"
                    // check, and any non-"succ" result leaves the screen unchanged.
                    String result = String.valueOf(arg[0]);
                    if ("succ".equals(result)) {
                        OrderDetailBean detail = (OrderDetailBean) arg[1];
                        if (null == detail) {
                            // Unlike a too-short reply, a null bean only shows a toast and keeps
                            // the screen open.
                            showToast(R.string.load_data_null);
                            return;
                        }
                        this.detail = detail;
                        initViewAndData();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initViewAndData() {
        // Nothing is filled in unless both the body view and a received detail are present.
        if (null != bodyView && null != detail) {

            TextView deviceSerTvw = (TextView) findViewById(R.id.serial_num);
            TextView validDateTvw = (TextView) findViewById(R.id.tv_package_time);
            TextView marketPriceTvw = (TextView) findViewById(R.id.tv_package_price);
            TextView oldPriceTvw = (TextView) findViewById(R.id.tv_package_old_price);
            TextView packageName = (TextView) findViewById(R.id.tv_package_name);

            deviceSerTvw.setText(String.format(resources.getString(R.string.order_recharge_serial), detail.getSerial_no()));
            marketPriceTvw.setText(StringUtils.getFormatPriceMoney(detail.getPrice()));
            oldPriceTvw.setText(StringUtils.getFormatPriceMoney(detail.getMarket_price()));
            oldPriceTvw.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            validDateTvw.setText(String.format(resources.getString(R.string.net_flow_package_time), detail.getTerm()));
            packageName.setText(String.format(resources.getString(R.string.net_flow_recharge), detail.getProduct_name()));

            //付款时间
            TextView order_pay_time = (TextView) findViewById(R.id.order_pay_time);
            TextView order_pay_price = (TextView) findViewById(R.id.order_pay_privce);
            // The order's create date is used both as the pay time here and as the order time
            // below.
            order_pay_time.setText(String.format(resources.getString(R.string.order_pay_time),detail.getCreate_date()));
            // The formatted amount is passed twice to getSpannBuilder, once inside the full
            // sentence and once on its own, along with the gray color.
            order_pay_price.setText(Utils.getSpannBuilder(resources.getColor(R.color.txt_gray_color), String.format(resources.getString(R.string.order_pay_privce), StringUtils.getFormatPriceMoney(detail.getAmount())), StringUtils.getFormatPriceMoney(detail.getAmount())));

            //订单信息
            TextView order_num = (TextView) findViewById(R.id.order_num);
            TextView order_create_time = (TextView) findViewById(R.id.order_create_time);
            order_num.setText(String.format(resources.getString(R.string.order_pay_num), detail.getOrder_id()));
            order_create_time.setText(String.format(resources.getString(R.string.order_pay), detail.getCreate_date()));
            TextView awardTxt = (TextView) findViewById(R.id.award);

            // The award line is shown only when the award is non-empty and parses above zero; for
            // example "0.00" hides it and "1.5" shows it.
            if (!Utils.isEmpty(detail.getAward()) && Float.parseFloat(detail.getAward()) > 0f) {
                awardTxt.setVisibility(View.VISIBLE);
                String awardStr = StringUtils.getFormatPriceMoney(detail.getAward());
                awardTxt.setText(Utils.getSpannBuilder(resources.getColor(R.color.red), String.format(resources.getString(R.string.order_detial_award), awardStr), awardStr));
            } else {
                awardTxt.setVisibility(View.GONE);
            }


        }
    }

    /**
     * 请求订单详情
     */
    private void doRequest() {
        startLoadDialog(R.string.loading);
        // The request carries only the order id under the key "id", and null is passed as the
        // second argument to getOrderDetail.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", this.orderId);
        orderLogic.getOrderDetail(params, null);
    }

}
