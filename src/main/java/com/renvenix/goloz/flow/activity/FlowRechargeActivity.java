/*
 * Shows the current device's SIM data-traffic status and leads to the package-purchase screen.
 * onResume asks SnLogic for the device list. SnLogic's success event builds a query from the
 * current Sn and calls SimCardLogic.querySIMCardTraffic. That call's result event stores the
 * SIMCardTrafficData and redraws the screen through updateView. The fields simInfo, sim_chanel and
 * flow carry that result on to the submit button.
 */
package com.renvenix.goloz.flow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.SIMCardTrafficData;
import com.renvenix.goloz.entity.Sn;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.network.SimCardLogic;
import com.renvenix.goloz.logic.sn.SnLogic;
import com.renvenix.goloz.o2o.OrderListActivity;
import com.renvenix.goloz.tools.ClickAble;
import com.renvenix.goloz.tools.DateUtil;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.WaveView;

import java.util.HashMap;
import java.util.Map;

public class FlowRechargeActivity extends BaseActivity {
    private SimCardLogic simCardLogic; // 逻辑层
    private SnLogic snLogic;
    /**
     * Static, so it is shared by every instance. initData sets it to true and onDestroy sets it
     * back to false, which means the first instance destroyed clears it for all of them.
     */
    public  static boolean isFlow = false;
    private TextView serial_num; // 当前序列号
    private Button bt_flow_submit;
    private TextView active_time,validity_time, net_flow_month_used,net_leave,country_leave,local_leave;
    private Sn sn;
    private RelativeLayout rl_flow_surplus_local;
    private LinearLayout ll_flow_divider;
    private WaveView waveView;
    private int recharge;
    private String activeTime;
    private String recharge_validity;
    private int sp_16;
    private String surplus_total;
    private String surplusTotal;
    private String traffic_fail;
    private String sim_chanel;
    private Thread flowWaveThread; 
    /**
     * The fraction of remaining traffic over used plus remaining, passed to waveView.setPercent.
     * It stays 0 until a response carries remaining traffic.
     */
    private float percent = 0;//流量的百分比
    private float currentPercent = 0;
    private SIMCardTrafficData simInfo;
    /**
     * -1 means no "flow" extra is passed to the purchase screen. updateView sets it to 10240 when
     * countryOver is "1", and it is never reset after that.
     */
    private int flow = -1;
    /**
     * This value persists across updates. A later response without usedFlow keeps the earlier
     * value in the percent calculation, even though the label then shows "0".
     */
    private float month_used = 0;
    private int title;
    private int sp_40;
    /**
     * Both logic objects are registered as listeners before any request is made, so their events
     * reach onMessageReceive. initViews runs after initView has set up the layout, because it
     * looks up views in that layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.flow, R.layout.activity_flow_recharge);
        resetTitleRightMenu(R.string.net_recharge_record);
        simCardLogic = new SimCardLogic(context);
        addListener(simCardLogic,1);
        snLogic = Singlton.getInstance(SnLogic.class);
        addListener(snLogic,1);
        initViews();
    }
    @SuppressLint("NewApi")
    private void initViews() {
        // initData has to run before the String.format below, because that call uses surplus_total
        // as its format string.
        initData();
        serial_num = (TextView) findViewById(R.id.serial_num);
        // The current Sn is read once here. requestData, requestError and onClick reuse this
        // field.
        sn = Singlton.getInstance(UserInfoManager.class).getCurSn();
        serial_num.setText(sn.getSn_number());
        active_time = (TextView) findViewById(R.id.active_time);
        validity_time = (TextView) findViewById(R.id.validity_time);
        net_flow_month_used = (TextView) findViewById(R.id.net_flow_month_used);
        net_leave = (TextView) findViewById(R.id.net_leave);
        country_leave = (TextView) findViewById(R.id.country_leave);
        local_leave = (TextView) findViewById(R.id.local_leave);
        rl_flow_surplus_local = (RelativeLayout) findViewById(R.id.rl_flow_surplus_local);
        ll_flow_divider = (LinearLayout) findViewById(R.id.ll_flow_divider);
        bt_flow_submit = (Button) findViewById(R.id.bt_flow_submit);
        waveView = (WaveView) findViewById(R.id.net_leave_wave);
        waveView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
        surplusTotal = String.format(surplus_total, StringUtils.numFormat2.format(0));
        waveView.setText(surplusTotal);
        waveView.setPercent(percent);//设置百分比
        
        bt_flow_submit.setOnClickListener(this);
    }
    /* 初始化数据 */
    public void initData() {
        recharge = getResources().getColor(R.color.black);
        activeTime = getResources().getString(R.string.net_wifi_recharge_active_time);
        recharge_validity = getResources().getString(R.string.net_wifi_recharge_validity);
        surplus_total = getResources().getString(R.string.net_flow_surplus_total);//"剩余总流量(MB)"
        traffic_fail = getResources().getString(R.string.query_traffic_fail);
        isFlow = true;
        sp_16 = (int) getResources().getDimension(R.dimen.dp_16);
    }

	/**
	 * Redraws the screen from one traffic result. A null result clears the dates, hides the local
	 * row and zeroes the labels.
	 */
	private void updateView(SIMCardTrafficData simInfo) {
        if (simInfo != null) {
            showLoadView(false);
            String activeStr = DateUtil.getFormatString(simInfo.getSimCardStartDate());
            active_time.setText(activeStr);

            String validityStr = DateUtil.getFormatString(simInfo.getSimCardEndDate());
            validity_time.setText(validityStr);
            
            // When countryOver is empty or anything other than "1", the local row and its divider
            // are hidden. Only "1" shows them and sets flow.
            if (Utils.isEmpty(simInfo.getCountryOver())) {
                rl_flow_surplus_local.setVisibility(View.GONE);
                ll_flow_divider.setVisibility(View.GONE);
            } else if ("1".equals(simInfo.getCountryOver())) {
                // 10 * 1024 = 10240. onClick forwards this value as the "flow" extra.
                flow = 10 * 1024;
                rl_flow_surplus_local.setVisibility(View.VISIBLE);
                ll_flow_divider.setVisibility(View.VISIBLE);
            } else {
                rl_flow_surplus_local.setVisibility(View.GONE);
                ll_flow_divider.setVisibility(View.GONE);
            }
            
            //already used
            if (!Utils.isEmpty(simInfo.getUsedFlow())) {
                month_used = Utils.transformatFlow(simInfo.getUsedFlow(), "no");
                net_flow_month_used.setText(StringUtils.numFormat2.format(month_used));
            } else {
                net_flow_month_used.setText("0");
            }
           
            // When both flowOver and provinceOver are empty, the text shows 0 but percent keeps
            // its previous value. In the other branches, for example, 300 remaining and 100 used
            // give percent = 300 / 400 = 0.75.
            if(Utils.isEmpty(simInfo.getFlowOver()) && Utils.isEmpty(simInfo.getProvinceOver())) {
            	surplusTotal = String.format(surplus_total, StringUtils.numFormat2.format(0));
                waveView.setText(surplusTotal);
                waveView.setPercent(percent);
            }else if (!Utils.isEmpty(simInfo.getCountryOver()) && "1".equals(simInfo.getCountryOver())) {
           
                // In this branch both flowOver and provinceOver go into transformatFlow. The else
                // branch passes only flowOver.
                float net_leave = Utils.transformatFlow(simInfo.getFlowOver(), simInfo.getProvinceOver());
                surplusTotal = String.format(surplus_total, StringUtils.numFormat2.format(net_leave));
                percent = net_leave / (month_used + net_leave);
                waveView.setText(Utils.getSpannBuilder(recharge, surplusTotal,
                        sp_16, new String[]{StringUtils.numFormat2.format(net_leave)}).toString());
                waveView.setPercent(percent);
            } else {
                float net_leave = Utils.transformatFlow(simInfo.getFlowOver(), "no");
                surplusTotal = String.format(surplus_total, StringUtils.numFormat2.format(net_leave));
                percent = net_leave / (month_used + net_leave);
                waveView.setText(surplusTotal);
                waveView.setPercent(percent);
            }

            // The country and local labels are filled independently of each other. Each shows "0"
            // when its source value is empty.
            if (!Utils.isEmpty(simInfo.getFlowOver())) 
            {
            	float countryNum = Utils.transformatFlow(simInfo.getFlowOver(), "no");
            	country_leave.setText(StringUtils.numFormat2.format(countryNum));
            } 
            else 
            {
            	country_leave.setText("0");
            }
            
            if (!Utils.isEmpty(simInfo.getProvinceOver())) 
            {
            	float localNum = Utils.transformatFlow(simInfo.getProvinceOver(), "no");
                local_leave.setText(StringUtils.numFormat2.format(localNum));
            } 
            else 
            {
            	local_leave.setText("0");
            }
        } else {
            // Inside the branches above, a local float named net_leave shadows the net_leave
            // TextView field. Only this null path writes to the field.
            active_time.setText("");
            validity_time.setText("");
            rl_flow_surplus_local.setVisibility(View.GONE);
            ll_flow_divider.setVisibility(View.GONE);
            net_flow_month_used.setText(StringUtils.numFormat2.format(0));
            net_leave.setText("0");
            country_leave.setText("0");
            local_leave.setText(StringUtils.numFormat2.format(0));
        }
    }

    @Override
    protected void rightClick(int position) {
        // Opens the order list with orderListType 3.
        super.rightClick(position);
        Bundle extras = new Bundle();
        extras.putInt("orderListType", 3);
        showActivity(context, OrderListActivity.class, extras);
    }
    
    private void requestData() {
        // The loading overlay appears only while no data has been received yet, so a refresh on
        // resume keeps the current values on screen.
        if (simInfo == null) {
            showLoadView1(true, String.format(getString(R.string.load_traffic), sn.getSn_number()));
        }
        // This fetches the Sn list first. Its success event in onMessageReceive is what sends the
        // traffic query.
        snLogic.getSnList(new HashMap<>());
    }

    @Override
    public void onMessageReceive(Object sender, int event, Object... paramArgs) {
    	 super.onMessageReceive(sender, event, paramArgs);
         if (sender instanceof SimCardLogic) {
        	 switch (event) {
             case 1:
                 // A result code of "0" means success and brings the data in paramArgs[1]. "100"
                 // and every other code only show a toast.
                 String data = (String) paramArgs[0];
                 if ("0".equals(data)) {
                     simInfo = (SIMCardTrafficData)paramArgs[1];
                     sim_chanel=simInfo.getChanel();
                 } else if ("100".equals(data)) {
                     // sim卡数据，异常
                     showToast(String.format(getString(R.string.query_sim_fail), this.sn.getSn_number()));
                 } else {
                	 showToast(getString(R.string.query_flow_fail) + ", code=" + data);
                 }
                 // Runs for every code. A failed refresh redraws the previous simInfo, or the
                 // empty state if none has arrived.
                 updateView(simInfo);
                 break;

             case -4:
                 // Event -4 from SimCardLogic shows the request-error text instead of redrawing
                 // the screen.
                 requestError();
                 break;
             }
         }else if (sender instanceof SnLogic) {
        	 switch (event) {
             case 1:
                 if(null ==simInfo ) {
                 showLoadView1(true, String.format(getString(R.string.load_traffic), this.sn.getSn_number()));
                 }
                 Map<String, String> params = new HashMap<String, String>();
                 // A local sn shadows the field and is read fresh from UserInfoManager, so a
                 // changed current device is used for this query.
                 Sn sn = Singlton.getInstance(UserInfoManager.class).getCurSn();
                 // The same "9716" prefix goes into the "SN" extra in onClick.
                 params.put("glsn", "9716" + sn.getSn_number());
                 String sim = sn.getSim_num();
                      // The sim number is sent only when it is non-empty, does not start with "0",
                      // and has at least 19 characters.
                      if (!TextUtils.isEmpty(sim) && !sim.startsWith("0") && sim.length() >= 19) {
                     params.put("sim", sim.substring(0, 19));// 取前19位字符
                 }
                 simCardLogic.querySIMCardTraffic(params);
                 break;
             }
         }
    }
    /** 接口请求错误 */
    private void requestError() {
        // Formats traffic_fail with the serial and a hotline number. That number is paired with a
        // ClickAble that opens the dialer through ACTION_DIAL, which needs no call permission.
        String showText = String.format(traffic_fail, sn.getSn_number(), "4001234567");
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4001234567"));
                startActivity(intent);
            }
        };
        ClickAble clickAble = new ClickAble(onClickListener, true);
        Utils.getSpannBuilder(title, showText, new ClickAble[]{clickAble},
        		new String[]{"4001234567"});
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground, so the traffic data is fetched
        // again each time.
        requestData();
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared flag and interrupts flowWaveThread if it is set.
        isFlow = false;
       
             if (flowWaveThread != null) {
                 flowWaveThread.interrupt();
                 flowWaveThread = null;
             }
    }
    @Override
    protected void onErrorClick() {
        super.onErrorClick();
        // The retry on the error view repeats the same Sn-list-then-traffic chain.
        requestData();
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.bt_flow_submit:
                // sim_chanel is non-empty only after a successful query has stored simInfo, so
                // simInfo is non-null inside this branch.
                if(!TextUtils.isEmpty(sim_chanel)){
                    // For channel "31", an empty state or "ACTIVATED_NAME" shows a toast, and
                    // break leaves the switch without opening the purchase screen.
                    if(sim_chanel.equals("31")){
                        String state = simInfo.getInternetSimCarSate();
                        if(StringUtils.isEmpty(state)||state.equals("ACTIVATED_NAME")){
                            showToast(R.string.things_sim_card_not_pay);
                            break;
                        }
                    }
                    intent = new Intent(this, PayPackageActivity.class);
                    intent.putExtra("SN", "9716" + sn.getSn_number());
                    intent.putExtra("Simchanel", sim_chanel);
                    // The "flow" extra is added only once updateView has set flow, when
                    // countryOver was "1".
                    if (flow != -1) {
                        intent.putExtra("flow", flow);
                    }
                    startActivity(intent);
                }       
                break;

            default:
                break;
        }
    }
}
