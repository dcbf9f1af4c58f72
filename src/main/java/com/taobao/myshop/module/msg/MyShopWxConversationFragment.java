/*
 * Wraps the IM kit's conversation fragment, reporting the wx account type and catching any
 * Throwable thrown by the parent's onResume or onCreateView. The stack trace is printed, and
 * onCreateView then returns null as its view.
 */
package com.taobao.myshop.module.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.YWAccountType;
import com.alibaba.mobileim.ui.WxConversationFragment;

public class MyShopWxConversationFragment extends WxConversationFragment {

    @Override public YWAccountType getAccountType() {
        return YWAccountType.wx;
    }
    @Override public void onResume() {
        try {
            super.onResume();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View resultView = null;
        try {
            resultView = super.onCreateView(inflater, container, savedInstanceState);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return resultView;
    }
}
