/*
 * Shows a web page for the current device's SIM in a JavaScript-enabled WebView inside a view
 * pager. Each time the page becomes visible it asks SnLogic for the device list. SnLogic's event 1
 * then reaches onMessageReceive, which builds the page URL from ApplicationConfig.SIM_HUIDE_URL,
 * the user's mobile and the current device's SIM number, and loads it. refreshView and goBack act
 * only once that URL exists.
 */
package com.renvenix.goloz.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvenix.goloz.R;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.entity.Sn;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.sn.SnLogic;
import com.renvenix.goloz.tools.Singlton;

import java.util.HashMap;
import java.util.Map;

public class SIMFragment extends ViewPagerFragment implements View.OnClickListener {
    private WebView wv_content;
    public static final String WEB_URL = "web_url";
    public static final String WEB_TITLE = "web_title";
    /**
     * Static, so a URL built by one instance stays set for every instance; refreshView and goBack
     * treat an empty value as nothing loaded yet.
     */
    private static String mWebUrl;
    private SnLogic snLogic;

    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.sim_fragment, null);
        wv_content = (WebView) view.findViewById(R.id.wv_content);
        WebSettings webSettings = wv_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Every link the page follows is loaded into this same WebView, and returning true keeps
        // the navigation inside it.
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        snLogic = Singlton.getInstance(SnLogic.class);
        // Subscribes to SnLogic's event 1; the base class also subscribes this fragment to events
        // -1 to -4 and removes it on detach.
        addListener(snLogic, 1);
        return view;
    }

    // The page needs SIM_HUIDE_URL, which the home page's portal request sets after the pager
    // has made this page: ask for the device data when the page is shown.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            requestData();
        }
    }

    private void requestData() {
        snLogic.getSnList(new HashMap<String, String>());
    }

    @Override
    public void onClick(View v) {
    }

    public void refreshView() {
        if (wv_content != null && !TextUtils.isEmpty(mWebUrl)) {
            wv_content.reload();
        }
    }

    public void goBack() {
        if (wv_content != null && !TextUtils.isEmpty(mWebUrl)) {
            wv_content.goBack();
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventId, Object... arg0) {
        // Only event 1 is handled here. Since super is not called, events -1 to -4 fall to
        // default, and the base class's toasts and error views do not run.
        switch (eventId) {
            case 1:
                Map<String, String> params = new HashMap<String, String>();
                Sn curSN = Singlton.getInstance(UserInfoManager.class).getCurSn();
                params.put("glsn", "9716"+curSN.getSn_number());
                String sim = curSN.getSim_num();
                // A SIM number is kept only if it is non-empty, does not start with "0" and has at
                // least 19 characters; it is then cut to 19, so a 20-character number loses its
                // last character.
                if (!TextUtils.isEmpty(sim) && !sim.startsWith("0") && sim.length() >= 19) {
                    params.put("sim", sim.substring(0, 19));
                }
                // wifiboxid takes the full SIM number, not the 19-character cut.
                mWebUrl = ApplicationConfig.SIM_HUIDE_URL + "?phone=" + Singlton.getInstance(UserInfoManager.class).getMobile() + "&wifiboxid=" + sim;
                if (!TextUtils.isEmpty(mWebUrl)) {
                    wv_content.loadUrl(mWebUrl);
                }
                break;
            default:
                break;
        }
    }
}
