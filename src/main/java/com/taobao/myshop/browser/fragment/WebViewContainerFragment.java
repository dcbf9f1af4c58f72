/*
 * Builds its whole view as one WindVane web view in onCreateView, taking the url and the web view
 * kind from the fragment arguments. That web view is then the target of refresh, onActivityResult
 * and getCurrentWebView, which all see null until onCreateView has run. Each later onCreateView
 * replaces it with a new one.
 */
package com.taobao.myshop.browser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.myshop.util.event4eventBus.WebEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one web view that loads the "open_url" argument. Page titles go to the host activity when
 * it is an OnReceiveTitleListener, and load progress is posted as WebEvent(ACTION_PROGRESS_CHANGED).
 */
public class WebViewContainerFragment extends Fragment {

    public static final String ARG_OPEN_URL = "open_url";
    public static final String ARG_USE_SYSTEMWEBVIEW = "ARG_USE_SYSTEMWEBVIEW";
    /** Same key as BrowserActivity.BUNDLE_PROGRESS_CHANGED, which reads the progress back. */
    private static final String BUNDLE_PROGRESS_CHANGED = "BUNDLE_PROGRESS_CHANGED";

    public interface OnReceiveTitleListener {
        void onReceivedTitle(String s);
    }

    private WVUCWebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        String url = arguments != null ? arguments.getString(ARG_OPEN_URL) : null;
        // The flag is set on the class, not the instance, before the web view is made. It defaults
        // to true when there are no arguments or the flag is absent.
        WVUCWebView.setUseSystemWebView(arguments == null || arguments.getBoolean(ARG_USE_SYSTEMWEBVIEW, true));

        mWebView = new WVUCWebView(getActivity());
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setWebChromeClient(new WVWebChromeClient(getActivity()) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // getActivity() is re-read on each title and is null after detach. instanceof is
                // false for null, so such a title is dropped.
                if (getActivity() instanceof OnReceiveTitleListener) {
                    ((OnReceiveTitleListener) getActivity()).onReceivedTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A new Bundle per callback carries the progress value, which WebChromeClient
                // reports from 0 to 100.
                Bundle data = new Bundle();
                data.putInt(BUNDLE_PROGRESS_CHANGED, newProgress);
                EventBus.getDefault().post(new WebEvent(WebEvent.ACTION_PROGRESS_CHANGED, data));
            }
        });
        // With a missing or empty open_url, the web view is returned blank and nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        return mWebView;
    }

    /** The web view, or null before the fragment's view is made. */
    public WVUCWebView getCurrentWebView() {
        return mWebView;
    }

    public void refresh() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the web view only after super has handled them, and they are dropped when
        // the view was never created.
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
