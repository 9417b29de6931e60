/*
 * Creates a WebView with JavaScript enabled on the configured start URL, and listens on the
 * default EventBus for string events while its view exists. A fixed set of words runs WebView
 * commands or starts a share or a QR scan. Any other string is loaded as a URL, which is how
 * OverrideUrlUtils.callPage reaches the page with javascript: calls or forword addresses. Scan
 * results return through onActivityResult.
 */
package com.telvolio.webapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.Utils;

import de.greenrobot.event.EventBus;

/**
 * 网页：the site in a WebView, which takes the commands and URLs posted on EventBus.
 */
public class WebFragment extends BaseFragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of opening a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(mAppConfig.url);
        // Registration happens after webView exists, so no event finds it null; onDestroyView
        // unregisters before the view goes away.
        EventBus.getDefault().register(this);
        return webView;
    }

    @Override
    public void onDestroyView() {
        // Without this, the bus would keep delivering to a fragment whose WebView is gone and
        // would keep holding the fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public String getUrl() {
        return webView.getUrl();
    }

    /**
     * EventBus calls this on the main thread for every posted String, whatever thread posted it,
     * and WebView calls need that thread.
     */
    public void onEventMainThread(String event) {
        switch (event) {
            case "share":
                // Shares the current page's title and address with no content, no image, flag 0
                // and no page callback.
                ShareItem item = new ShareItem();
                item.title = webView.getTitle();
                item.targetUrl = webView.getUrl();
                OverrideUrlUtils.share(context, item, 0);
                break;
            case "qrzxing":
                IntentIntegrator.forSupportFragment(this).initiateScan();
                break;
            case "clearCache":
                webView.clearCache(true);
                break;
            case "goForward":
                webView.goForward();
                break;
            case "goBack":
                webView.goBack();
                break;
            case "reload":
                webView.reload();
                break;
            default:
                // Any other string is loaded as it is, such as a javascript: call from callPage or
                // a forword address.
                webView.loadUrl(event);
                break;
        }
    }

    /**
     * The scanner's text: a web address opens here, other text shows in a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A null result means the request was not the scanner's; null contents means the scan was
        // cancelled.
        if (result == null || result.getContents() == null) {
            return;
        }
        // isNetworkUrl accepts only http and https addresses, so a scanned tel:123 is shown as a
        // toast.
        if (URLUtil.isNetworkUrl(result.getContents())) {
            webView.loadUrl(result.getContents());
        } else {
            Utils.showToast(context, result.getContents());
        }
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initView(View v) {
    }
}
