/*
 * Shows two buttons that share a link through ShareSdkManager, to a friends group
 * (shareToWxfriends) or to a single friend (shareToWxfriend), plus a button that closes the
 * screen. initData reads the launching intent once and fills the shared params map according to
 * eventType. onClick later turns that map into a query string with createLinkString and passes a
 * title, text, image and link to the SDK. Event type 1 builds its link on the action=1008 address
 * with num and auth, and type 2 builds it on action=1009 with amount, name and title. A WeChat
 * install and API check runs before any share.
 */
package com.renvenix.goloz.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.utils.ShareSdkManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private Button bt_wx_frends_group;
    private Button bt_wx_frend;
    private Button bt_cancel;

    private String logo;
    private String title;
    private String name;
    private String amount;//红包金额
    private String num;//渠道号
    private String auth;//授权码
    /**
     * Read as text but compared as an integer; only values that parse to 1 or 2 lead to a share.
     */
    private String eventType;//1.渠道码2.分享现金红包

    private String URL = ApplicationConfig.GOLO_Z_PHP + "?action=1009";
    /**
     * Filled once by initData and read on every share click; which keys it holds depends on
     * eventType.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private String ChannelUrl = ApplicationConfig.GOLO_Z_PHP + "?action=1008";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.activity_share);
        frameLayout.setBackgroundColor(resources.getColor(android.R.color.transparent));
        initView();
    }

    private void initView() {
        bt_wx_frends_group = (Button) findViewById(R.id.bt_wx_frends_group);
        bt_wx_frend = (Button) findViewById(R.id.bt_wx_frend);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        bt_wx_frends_group.setOnClickListener(this);
        bt_wx_frend.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        initData();
    }

    public void initData() {
        Intent intent = getIntent();
        eventType = intent.getStringExtra("eventType");//1渠道码2分享现金红包
        // Integer.parseInt throws NumberFormatException when the extra is missing or not numeric,
        // so the launching intent must carry eventType; any other number leaves params empty.
        if (Integer.parseInt(eventType) == 1) {
            num = intent.getStringExtra("num");
            auth = intent.getStringExtra("auth");
            // An empty auth is replaced by a fixed text, so the channel link always carries an
            // auth value.
            if (Utils.isEmpty(auth)) {
                auth = "无";
            }
            params.put("num", num);
            params.put("auth", auth);
        } else if (Integer.parseInt(eventType) == 2) {
            logo = intent.getStringExtra("logo");
            amount = intent.getStringExtra("amount");
            name = intent.getStringExtra("name");
            title = intent.getStringExtra("title");

            // These values are URL-encoded later by createLinkString; a null extra ends up as the
            // text null in the link.
            params.put("amount", amount);
            params.put("name", name);
            params.put("title", title);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bitmap bitmap = null;
        switch (v.getId()) {
        case R.id.bt_wx_frends_group:
        case R.id.bt_wx_frend:
            // Each break below leaves the switch, so a failed check shows its toast and skips the
            // share.
            if (!isWXSupported()) {
                showToast(R.string.wechat_client_inavailable);
                break;
            }
            ShareSdkManager.getInstance().initSDK(context);
            ShareSdkManager.getInstance().addListener(this, 1);
            if (Integer.parseInt(eventType) == 1) {
                if (Utils.isEmpty(num)) {
                    showToast(R.string.channel_get_fail);
                    break;
                }
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.app_logo);
                // The same text serves as the share content, while a single-friend share replaces
                // only the title.
                String title = resources.getString(R.string.channel_share_info_2);
                String content = title;
                if (v.getId() == R.id.bt_wx_frend) {
                    title = resources.getString(R.string.share_friend_channel_title);
                }
                String url = createLinkString(ChannelUrl, params);
                if (Utils.isEmpty(url)) {
                	showToast(R.string.share_get_null);
                    break;
                }
                if (v.getId() == R.id.bt_wx_frends_group) {
                    ShareSdkManager.getInstance().shareToWxfriends(context, title, bitmap, url);
                } else {
                    ShareSdkManager.getInstance().shareToWxfriend(context, title, content, bitmap, url);
                }
            } else if (Integer.parseInt(eventType) == 2) {
                String title = "";
                String content = "";
                String url = "";
                if (v.getId() == R.id.bt_wx_frends_group) {
                	title = String.format(resources.getString(R.string.red_share_info),amount);
                    url = createLinkString(URL, params);
                    if (Utils.isEmpty(url)) {
                    	showToast(R.string.share_get_null);
                        break;
                    }
                    // Both red packet branches fall back to the bundled red_default image when no
                    // logo was passed, and otherwise hand the logo string to the SDK overload that
                    // takes it.
                    if (Utils.isEmpty(logo)) {
                        bitmap = BitmapFactory.decodeResource(resources, R.drawable.red_default);
                        ShareSdkManager.getInstance().shareToWxfriends(context, title, bitmap, url);
                    } else {
                        ShareSdkManager.getInstance().shareToWxfriends(context, title, logo, url);
                    }
                } else {
                    title = resources.getString(R.string.share_friend_title);
                    content = String.format(resources.getString(R.string.red_share_info), amount);
                    url = createLinkString(URL, params);
                    if (Utils.isEmpty(url)) {
                    	showToast(R.string.share_get_null);
                        break;
                    }
                    if (Utils.isEmpty(logo)) {
                        bitmap = BitmapFactory.decodeResource(resources, R.drawable.red_default);
                        ShareSdkManager.getInstance().shareToWxfriend(context, title, content, bitmap, url);
                    } else {
                        ShareSdkManager.getInstance().shareToWxfriend(context, title, content, logo, url);
                    }

                }
            }

            break;
        case R.id.bt_cancel:
            GoloActivityManager.create().finishActivity(this);
            break;

        default:
            break;
        }
    }

    // 将存在heashMap里面的参数，拼接成一个url
    public static String createLinkString(String url, Map<String, String> parasMap) {
        // Keys follow the HashMap's iteration order, which is not defined, so the parameter order
        // in the link can vary. Each value is URL-encoded as UTF-8, pairs are joined with &, and
        // the result is appended to url after another &. For example, {num=12, auth=a b} gives
        // url&num=12&auth=a+b, or the reverse order. An empty map returns url followed by a lone
        // &.
        List<String> keys = new ArrayList<String>(parasMap.keySet());
        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = encodeValue(parasMap.get(key));

            if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }

        Log.i("ShareActivity", "1009:" + url + "&" + prestr);
        return url + "&" + prestr;
    }

    /**
     * Returns null for null, which the caller's concatenation turns into the text null; if UTF-8
     * were reported unsupported, the raw value would be used unencoded.
     */
    private static String encodeValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Creates a new API handle on every call and returns true only when the WeChat app is
     * installed and reports support for the API.
     */
    private boolean isWXSupported() {
        IWXAPI wx = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!wx.isWXAppInstalled()) {
            // 微信未安装
        	return false;
        } else if (!wx.isWXAppSupportAPI()) {
            // 微信版本不支持分享
        	return false;
        }
        return true;
    }
}
