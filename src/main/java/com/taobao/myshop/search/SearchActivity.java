/*
 * A screen with a cancel button that closes it. goForSearch places a WebViewContainerFragment in
 * fl_container and passes the given keyword under the "open_url" argument.
 */
package com.taobao.myshop.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taobao.myshop.R;
import com.taobao.myshop.browser.fragment.WebViewContainerFragment;

public class SearchActivity extends FragmentActivity {
    private View mCancelButton;
    WebViewContainerFragment webViewContainerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search);
        initView();
    }

    public void initView(){
        mCancelButton = findViewById(R.id.btn_search_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void goForSearch(String searchkeyword) {
        webViewContainerFragment = new WebViewContainerFragment();
        Bundle bundle=new Bundle();
        bundle.putString("open_url",searchkeyword);
        webViewContainerFragment.setArguments(bundle);
        // replace removes any fragment shown earlier in fl_container. commitAllowingStateLoss lets
        // the commit happen even after the state was saved, but the change may then be lost when
        // the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,webViewContainerFragment).commitAllowingStateLoss();
    }
}
