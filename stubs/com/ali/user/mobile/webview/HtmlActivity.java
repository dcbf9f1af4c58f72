// Stand-in for the sign-in SDK's plain page screen: shows the page at the URL extra in a WebView.
package com.ali.user.mobile.webview;

import android.os.Bundle;
import android.webkit.WebView;

import com.ali.user.mobile.base.BaseActivity;

public class HtmlActivity extends BaseActivity {
    public static final String URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra(URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
