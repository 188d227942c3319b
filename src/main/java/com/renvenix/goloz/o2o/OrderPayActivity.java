/*
 * Shows a membership package order ready for payment and, once a payment succeeds, moves on to the
 * traffic order detail screen. It fills in the abstract steps of OrderPayBaseActivity. The base
 * onCreate calls initUI only when an order came in the intent. initUI draws the order and calls
 * initPayView, which in turn calls setPayForInfo, and the base payment callbacks call
 * startDoneActivity.
 */
package com.renvenix.goloz.o2o;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.PayWayView;

/**
 * 会员套餐订单支付
 */
public class OrderPayActivity extends OrderPayBaseActivity implements PayWayView.OnPayChannelListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Nothing extra happens here; the base class loads orderBean and triggers initUI.
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void initUI()
    {
        // The layout must be inflated first so that every findViewById below finds its view.
        initView(getString(R.string.order), R.layout.o2o_order_pay_layout);
        TextView orderDateTextView = (TextView) findViewById(R.id.order_create_time);
        orderDateTextView.setText(String.format(resources.getString(R.string.order_pay), orderBean.getCreate_date()));
        TextView orderIdTextView = (TextView) findViewById(R.id.order_num);
        orderIdTextView.setText(String.format(resources.getString(R.string.order_pay_num), orderBean.getId()));
        // 设备编号
        TextView deviceSerTvw = (TextView) findViewById(R.id.serial_num);
        deviceSerTvw.setText(String.format(resources.getString(R.string.order_recharge_serial), orderBean.getGoods().getDeviceSer()));
        TextView oldPriceTvw = (TextView) findViewById(R.id.tv_package_old_price);
        oldPriceTvw.setText(StringUtils.getFormatPriceMoney((orderBean.getGoods().getMarket_price())));
        // 设置原价的删除线
        oldPriceTvw.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // 套餐价格
        TextView priceTvw = (TextView) findViewById(R.id.tv_package_price);
        priceTvw.setText(StringUtils.getFormatPriceMoney((orderBean.getGoods().getPrice())));
        // 套餐有效期
        TextView validDateTvw = (TextView) findViewById(R.id.tv_package_time);
        validDateTvw.setText(String.format(resources.getString(R.string.net_flow_package_time), orderBean.getGoods().getTerm()));
        // 套餐名称
        TextView packageName = (TextView) findViewById(R.id.tv_package_name);
        packageName.setText(orderBean.getGoods().getName());
        
        TextView order_need_pay = (TextView) findViewById(R.id.order_need_pay);
        order_need_pay.setText(StringUtils.getFormatPriceMoney(orderBean.getAmount()));
        TextView use_hongbao_price = (TextView) findViewById(R.id.use_hongbao_price);
        // The red packet amount is a number, so it is turned into a string before money
        // formatting.
        use_hongbao_price.setText(StringUtils.getFormatPriceMoney(String.valueOf(orderBean.getUsedHongbaoAmount())));
        TextView order_all_price = (TextView) findViewById(R.id.order_all_price);
        // The total line is the total_fee label text followed by the formatted total fee.
        order_all_price.setText(new StringBuilder(String.valueOf(getString(R.string.total_fee))).append(StringUtils.getFormatPriceMoney(orderBean.getTotal_fee())).toString());
        // paywayView must be assigned before initPayView, which reads it to build the channel
        // list.
        paywayView = (PayWayView) findViewById(R.id.o2o_pay_selection_channel);
        paywayView.setOnPayChnnelListener(this);
        // The award row appears only when the award is neither empty nor "0"; for example an award
        // of "5" shows the row with 5 formatted as money.
        if (Utils.isEmpty(orderBean.getAward()) || "0".equals(orderBean.getAward()))
        {
            findViewById(R.id.back_price_rlt).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.back_price_rlt).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.back_price_price)).setText(StringUtils.getFormatPriceMoney(String.valueOf(orderBean.getAward())));
        }
        // Runs last because it needs paywayView and calls setPayForInfo once the channels load.
        initPayView();
    }
    
    @Override
    public void startDoneActivity()
    {
        startDataTrafficOrderDetail();
    }
    
    /**
     * 跳转到流量订单详情
     */
    private void startDataTrafficOrderDetail()
    {
        // The whole jump is skipped when Utils.isTooWorryClick() returns true.
        if (!Utils.isTooWorryClick())
        {
            Intent intent = new Intent(this, DataTraOrdDetailActivity.class);
            String orderId = orderBean.getId();
            intent.putExtra("orderId", orderId);
            // The detail screen receives the order id, goodsTypeStr 4 and intentType 1.
            intent.putExtra("goodsTypeStr", 4);
            intent.putExtra("intentType", 1);
            showActivity(this, intent);
            // The same intent is returned as the result with RESULT_OK before this screen closes,
            // so the caller also gets the order id.
            setResult(RESULT_OK, intent);
            GoloActivityManager.create().finishActivity(this);
        }
    }
    
    @Override
    public void setPayForInfo()
    {
        // Maps the goods type to quickPayFor: types 2 and 3 give 5, type 4 gives 3 and type 6
        // gives 6; any other type leaves the field unchanged, which is 0 unless it was set
        // earlier.
        switch (orderBean.getGoods().getGoodsType())
        {
            case 2:
            case 3:
                quickPayFor = 5;
                break;
            case 4:
                quickPayFor = 3;
                break;
            case 6:
                quickPayFor = 6;
                break;
        }
    }
}
