/*
 * Drives the payment of an order through one of several channels and reports success to the
 * subclass. onCreate loads the order from the intent, registers the WeChat app and a broadcast
 * receiver for its result, then lets the subclass build the screen. A channel click sends a
 * prepare-pay request through OrderLogic. Its reply, event 7 in onMessageReceive, passes the
 * returned pay parameters to the Alipay, UnionPay, web page or WeChat path. Those paths report
 * back through alipayListener, onActivityResult or receiver, and a success calls
 * startDoneActivity, with the paying, channel and payChannel fields shared across these steps.
 */
package com.renvenix.goloz.o2o;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.activity.WebViewBaseActivity;
import com.renvenix.goloz.entity.OrderBean;
import com.renvenix.goloz.entity.PayWay;
import com.renvenix.goloz.flow.activity.FlowRechargeActivity;
import com.renvenix.goloz.logic.o2o.OrderLogic;
import com.renvenix.goloz.o2o.pay.alipay.AlipayPayHandler;
import com.renvenix.goloz.o2o.pay.alipay.Event;
import com.renvenix.goloz.o2o.pay.alipay.EventListener;
import com.renvenix.goloz.o2o.pay.unionpay.UnionpayHandler;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.PayWayView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class OrderPayBaseActivity extends BaseActivity implements PayWayView.OnPayChannelListener
{
    /**
     * This balance is passed to the pay way list; it stays 0 unless a subclass changes it.
     */
    protected float balances = 0.0f; // 流量币个数
    protected OrderBean orderBean;
    /**
     * genAndSendPay fills this request from the server reply and sendWxPay sends it.
     */
    protected PayReq req;
    
    protected UnionpayHandler unionpayHandler;
    protected AlipayPayHandler alipayPayHandler;
    /**
     * Holds the channel of the latest prepare-pay request, read when its reply arrives.
     */
    private int payChannel;
    protected Button noPayButton;
    
    protected PayWayView paywayView;
    
    /**
     * Holds the channel whose result onActivityResult handles; it stays -1 until a prepare-pay
     * reply is processed, and at -1 results do nothing.
     */
    protected int channel = -1;
    protected int quickPayFor; // 快速购买的商品类型
    /**
     * True while a payment is being prepared or started, which blocks a second request; the reply
     * and result handlers set it back to false.
     */
    protected volatile boolean paying = false;
    
    private OrderLogic orderLogic;
    /**
     * Created during field setup, so it is ready before onCreate registers the app.
     */
    protected final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("order_bean"))
        {
            // Without this extra orderBean stays null and the screen closes below.
            orderBean = intent.getParcelableExtra("order_bean");
        }
        // 微信支付
        req = new PayReq();
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // The receiver is registered even when the order is missing and the screen is about to
        // close.
        context.registerReceiver(receiver, filter);
        if (orderBean == null)
        {
            showToast(R.string.get_order_info_failed);
            GoloActivityManager.create().finishActivity(this);
        }
        else
        {
            orderLogic = Singlton.getInstance(OrderLogic.class);
            // Subscribes to OrderLogic with event id 7, the prepare-pay reply that
            // onMessageReceive handles.
            addListener(orderLogic, 7);
            alipayPayHandler = new AlipayPayHandler(context);
            unionpayHandler = new UnionpayHandler();
            // Runs last because subclasses read orderBean and the handlers inside initUI.
            initUI();
        }
    }
    
    /**
     * Builds the pay way list from the order's channels, its amount and balances, then lets the
     * subclass set quickPayFor; it must run after paywayView is set. With no channels the screen
     * closes, and a non-numeric amount throws, is caught and printed, leaving the list unbuilt and
     * setPayForInfo uncalled.
     */
    protected void initPayView()
    {
        try
        {
            int[] channels = orderBean.getPayChannel();
            if (channels == null || channels.length <= 0)
            {
                showToast(R.string.load_pay_channel_faile);
                GoloActivityManager.create().finishActivity(context);
            }
            else
            {
                paywayView.initPayData(paywayView.generatePayWayData(channels, Float.parseFloat(orderBean.getAmount()), balances));
                setPayForInfo();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The subclass builds its views here, assigns paywayView and calls initPayView.
     */
    public abstract void initUI();
    
    /**
     * The subclass sets quickPayFor here from the goods type.
     */
    public abstract void setPayForInfo();
    
    // 支付准备
    private void getPreparePayInfo(int payChannel)
    {
        // Saved so that the asynchronous reply can be routed to the right channel.
        this.payChannel = payChannel;
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("id", orderBean.getId());
        signMap.put("channel", String.valueOf(payChannel));
        // The reply arrives later as event 7 in onMessageReceive.
        orderLogic.preparePay(signMap);
    }
    
    @Override
    public void onPayChannelClick(PayWay payWay)
    {
        // Nothing happens when Utils.isTooWorryClick() returns true.
        if (!Utils.isTooWorryClick())
        {
            if (payWay == null)
            {
                showToast(R.string.unknown_pay_way);
            }
            else
            {
                // The checks run in order: contact name, address and phone, which are needed
                // unless FlowRechargeActivity.isFlow is set; then the static
                // OrderPayDayGoodsActivity.hasRemainTime flag; then the paying flag. For example,
                // a missing phone on a non-flow order stops here.
                if (!FlowRechargeActivity.isFlow && (Utils.isEmpty(orderBean.getContactName()) || Utils.isEmpty(orderBean.getContactAddress()) || Utils.isEmpty(orderBean.getContactPhone())))
                {
                    showToast(R.string.address_no_data);
                }
                else if (!OrderPayDayGoodsActivity.hasRemainTime)
                {
                    showToast(R.string.busi_order_status_end);
                }
                else
                {
                    if (!paying)
                    {
                        // Set before the request so that a second click while waiting is ignored.
                        paying = true;
                        startLoadDialog(R.string.checking_pay_info);
                        getPreparePayInfo(payWay.channel);
                    }
                }
            }
        }
    }
    
    /**
     * The Alipay result callback clears paying, shows the handler's message and treats the result
     * "9000" as success.
     */
    private EventListener alipayListener = new EventListener()
    {
        @Override
        public void onEvent(Event<?> event)
        {
            paying = false;
            String result = (String) event.getResult();
            alipayPayHandler.showMessage(context, result);
            if (TextUtils.equals(result, "9000"))
            // 支付成功
            {
                startDoneActivity();
            }
        }
    };
    
    /**
     * Called on each reported payment success to move on to the subclass's done screen.
     */
    public abstract void startDoneActivity();
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on channel, which is set when the prepare-pay reply is handled, not on
        // requestCode.
        switch (channel)
        {
            case 2:
                paying = false;
                unionpayHandler.doPayResult(data, this);
                // Success needs the pay_result extra to equal "success", ignoring case.
                if (data.getExtras().getString("pay_result").equalsIgnoreCase("success"))
                    startDoneActivity();
                break;
            case 3:
                // Returning from the web pay page counts as done whatever the resultCode is.
                startDoneActivity();
                break;
        }
    }
    
    /**
     * Reads the pay_param object from the reply and copies its appid, partnerid, prepayid,
     * package, noncestr, timestamp and sign into req before sending; empty or unparsable input
     * sends nothing.
     */
    protected void genAndSendPay(String jsonStr)
    {
        if (!Utils.isEmpty(jsonStr))
        {
            JSONObject job = null;
            try
            {
                job = new JSONObject(jsonStr);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (job != null)
            {
                Log.d("wxpay", "res=" + jsonStr);
                
                JSONObject wxParamsObj = Utils.decodeJsonObj(job, "pay_param");
                
                req.appId = Utils.decodeJsonString(wxParamsObj, "appid");
                req.partnerId = Utils.decodeJsonString(wxParamsObj, "partnerid");
                req.prepayId = Utils.decodeJsonString(wxParamsObj, "prepayid");
                req.packageValue = Utils.decodeJsonString(wxParamsObj, "package");
                req.nonceStr = Utils.decodeJsonString(wxParamsObj, "noncestr");
                req.timeStamp = Utils.decodeJsonString(wxParamsObj, "timestamp");
                req.sign = Utils.decodeJsonString(wxParamsObj, "sign");
                
                Bundle serBundle = new Bundle();
                serBundle.putString("orderId", orderBean.getId());
                req.toBundle(serBundle);
                sendWxPay();
            }
        }
    }
    
    protected void sendWxPay()
    {
        // The app is registered again before each send.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(req);
        // paying is cleared as soon as the request is handed off, because the outcome arrives
        // later through receiver.
        paying = false;
    }
    
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args)
    {
        super.onMessageReceive(sender, eventID, args);
        // Only OrderLogic messages are handled here; other senders get only the super call.
        if (sender instanceof OrderLogic)
        {
            String code = null;
            switch (eventID)
            {
                case 7:
                    // args[0] is the result code; "0" means args[1] is the JSONObject reply, and
                    // any other code means args[1] holds an error message.
                    code = (String) args[0];
                    if (Utils.isEmpty(code))
                    {
                        paying = false;
                        showToast(R.string.check_pay_info_failed);
                    }
                    else if ("0".equals(code))
                    {
                        JSONObject result = (JSONObject) args[1];
                        if (result == null)
                        {
                            paying = false;
                            showToast(R.string.check_pay_info_failed);
                        }
                        else
                        {
                            String payInfo = null;
                            try
                            {
                                // payInfo stays null when pay_param is missing or null, and the
                                // Alipay and UnionPay paths receive it as it is.
                                if (result.has("pay_param") && !result.isNull("pay_param"))
                                    payInfo = result.getString("pay_param");
                                if (result.has("pay_url") && !result.isNull("pay_url"))
                                    result.getString("pay_url");
                                if (result.has("back_uri") && !result.isNull("back_uri"))
                                    result.getString("back_uri");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            // Routes by the channel the request was made with: 1 is Alipay with
                            // alipayListener, 2 is UnionPay, 3 is a web page opened for a result,
                            // and 7 is WeChat built from the whole reply.
                            switch (payChannel)
                            {
                                case 1:
                                    alipayPayHandler.pay(context, payInfo, alipayListener);
                                    break;
                                case 2:
                                    unionpayHandler.startPayByJAR(context, payInfo);
                                    break;
                                case 3:
                                    if (Utils.isEmpty(result.toString()))
                                    {
                                        showToast(R.string.load_pay_url_faile);
                                        // This break leaves the switch, so channel is not updated
                                        // when the reply is empty.
                                        break;
                                    }
                                    else
                                    {
                                        Intent intent = new Intent(context, WebViewBaseActivity.class);
                                        intent.putExtra("title", getString(R.string.web_pay_str));
                                        intent.putExtra("url", result.optString("pay_url"));
                                        // Uses request code 100; onActivityResult ignores it and
                                        // relies on channel being 3.
                                        startActivityForResult(intent, 100);
                                        paying = false;
                                    }
                                    channel = payChannel;
                                    break;
                                case 7:
                                    genAndSendPay(result.toString());
                                    channel = payChannel;
                                    break;
                                default:
                                    channel = payChannel;
                                    break;
                            }
                            // Alipay and UnionPay also record channel so that onActivityResult
                            // routes their results; after this, every handled reply except the
                            // empty web case has set it.
                            if (payChannel == 1 || payChannel == 2)
                            {
                                channel = payChannel;
                            }
                        }
                    }
                    else
                    {
                        paying = false;
                        // With no message text, a known code picks a specific toast and any other
                        // code goes into the generic failure text; otherwise the message is shown
                        // as it is.
                        String errMsg = String.valueOf(args[1]);
                        if (Utils.isEmpty(errMsg))
                        {
                            if ("500204".equals(code))
                            {
                                showToast(R.string.goods_num_over_limit);
                            }
                            else if ("500205".equals(code))
                            {
                                showToast(R.string.goods_activity_not_start);
                            }
                            else if ("500206".equals(code))
                            {
                                showToast(R.string.goods_num_reached_limit);
                            }
                            else if ("500207".equals(code))
                            {
                                showToast(R.string.goods_back_order);
                            }
                            else
                            {
                                showToast(String.format(getString(R.string.check_pay_info_failed), code));
                            }
                        }
                        else
                            showToast(errMsg);
                    }
                    break;
            }
        }
    }
    
    // 微信支付反馈
    protected BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                // A missing errorcode becomes -3, which falls through to the generic failure
                // toast.
                int erroCode = intent.getIntExtra("errorcode", -3);
                switch (erroCode)
                {
                    // Code 0 means success; -1 shows the failure text with the code, and -2 shows
                    // a cancel message.
                    case 0:
                        showToast(R.string.wx_pay_succ);
                        startDoneActivity();
                        break;
                    case -1:
                        showToast(getString(R.string.pay_failed) + " code=-1");
                        break;
                    case -2:
                        showToast(R.string.pay_cancel);
                        break;
                    default:
                        showToast(R.string.pay_failed);
                }
            }
        }
    };
}
