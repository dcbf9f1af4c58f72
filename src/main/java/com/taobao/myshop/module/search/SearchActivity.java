/*
 * Screen for searching. onCreate inflates search_activity and wires the cancel button to finish
 * the activity. goForSearch passes a URL to a new WebViewContainerFragment under the "open_url"
 * argument. It then puts that fragment into the webview_content container, replacing any fragment
 * already there.
 */
package com.taobao.myshop.module.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pnf.dex2jar;
import com.taobao.myshop.R;
import com.taobao.myshop.browser.fragment.WebViewContainerFragment;

public class SearchActivity extends FragmentActivity{

    private View mCancelButton;

    WebViewContainerFragment webViewContainerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        initView();
    }

    public void initView() {
        mCancelButton = findViewById(R.id.search_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void goForSearch(String url)
    {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        webViewContainerFragment = new WebViewContainerFragment();
        Bundle dataBundle = new Bundle();
        dataBundle.putString("open_url", url);
        webViewContainerFragment.setArguments(dataBundle);
        // commitAllowingStateLoss lets the replace run even after the activity state is saved. If
        // the activity is later restored, this change can be lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.webview_content, webViewContainerFragment).commitAllowingStateLoss();
    }
}
