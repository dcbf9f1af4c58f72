/*
 * Fragment whose whole view is a WVWebView filling its container, showing the page named by the
 * open_url argument; a new web view is built on each onCreateView.
 */
package com.taobao.myshop.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.myshop.R;

public class MyShopUCWebview extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the WVWebView below is constructed.
        WVUCWebView.setUseSystemWebView(true);
        WVWebView mWebView = new WVWebView(getActivity());
        mWebView.setBackgroundColor(getResources().getColor(R.color.aliwx_common_bg_white));

        Bundle arguments = getArguments();
        String currentShowUrl = arguments != null ? arguments.getString("open_url") : null;

        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // An empty or missing open_url, including when no arguments were set, falls back to a
        // fixed debug page.
        if (!TextUtils.isEmpty(currentShowUrl)){
            mWebView.loadUrl(currentShowUrl);
        }else{
            mWebView.loadUrl("http://app-debug.example/wv/debug/windvane.html");
        }

        return mWebView;
    }

}
