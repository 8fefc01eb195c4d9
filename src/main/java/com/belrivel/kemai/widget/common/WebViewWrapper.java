package com.belrivel.kemai.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * @Description 包含一个 WebView 的容器，页面在内部加载，加载完成后回调页面标题
 */
public class WebViewWrapper extends FrameLayout {

    private WebView mWebView;
    private WebPageListener mListener;

    public WebViewWrapper(Context context) {
        super(context);
        initView(context);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links open inside this view instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mListener != null) {
                    mListener.onLoaded(view.getTitle());
                }
            }
        });
        addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPageListener(WebPageListener listener) {
        mListener = listener;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * 有上一页时返回上一页
     *
     * @return 没有可返回的页面时为 false
     */
    public boolean goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void onResume() {
        mWebView.onResume();
    }

    public void onPause() {
        mWebView.onPause();
    }

    public void onDestroy() {
        removeView(mWebView);
        mWebView.destroy();
    }

    public interface WebPageListener {
        /**
         * 页面加载完成
         *
         * @param title 页面标题
         */
        void onLoaded(String title);
    }
}
