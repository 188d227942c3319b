/*
 * Base screen that shows a single WebView as its content and opens the page named by the "title"
 * and "url" intent extras. Subclasses can reuse initView and loadUrl to set up the same WebView.
 * JavaScript is enabled, caching is off, each link opens in the same WebView, and Back walks the
 * page history before leaving the screen.
 */
package com.renvenix.goloz.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renvenix.goloz.R;

/**
 * Description: 网页详情页面
 */
public class WebViewBaseActivity extends BaseActivity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = targetIntent.getStringExtra("title");
        String url = targetIntent.getStringExtra("url");
        initView(title);
        loadUrl(url);
    }

    /**
     * Resolves the title resource and delegates to the String overload.
     */
    protected void initView(int titleStringId, int... resServiceIcon) {
        initView(getString(titleStringId), resServiceIcon);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initView(String title, int... resServiceIcon) {
        // The WebView is built in code and handed to the base initView as the screen's content
        // view.
        webView = new WebView(this);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode fits a page's full width to the screen.
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // 缓存的使用
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Passing true also clears cached files on disk, not only in memory.
        webView.clearCache(true);

        webView.setWebViewClient(new HelloWebViewClient());
        initView(title, webView, resServiceIcon);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    protected void loadUrl(String url) {
        // A null or empty URL loads nothing and only shows a toast, with no loading view.
        if (webView != null && !TextUtils.isEmpty(url)) {
            // The loading view stays up until onPageFinished hides it.
            showLoadView(true, R.string.loading);
            webView.loadUrl(url);
        } else {
            Toast.makeText(this, "url is not null", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView history first, and leaves the screen only when no earlier
        // page remains.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Each link is loaded inside this WebView rather than handed to another app.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the loading view each time any page finishes, including pages reached from
            // links.
            showLoadView(false);
        }
    }
}
