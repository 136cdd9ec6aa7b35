package com.zennovik.laijian.activity.base;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Base for screens that show a WebView. The subclass assigns webView from its layout, calls
 * initWebView, then sets its own WebViewClient and loads the page.
 */
public class BaseWebActivity extends BaseActivity {

    protected WebView webView;

    /**
     * Turns on JavaScript and DOM storage and fits wide pages to the screen width.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, and only leaves the screen on the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Detached before destroy, so the view is not destroyed while still attached.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
