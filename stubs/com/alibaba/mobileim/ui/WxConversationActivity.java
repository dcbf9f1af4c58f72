/*
 * Stand-in for the IM chat kit's conversation-list screen: hosts WxConversationListFragment.
 */
package com.alibaba.mobileim.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class WxConversationActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WxConversationListFragment()).commit();
        }
    }
}
