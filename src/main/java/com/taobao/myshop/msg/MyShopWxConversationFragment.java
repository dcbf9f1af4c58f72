/*
 * Conversation-list fragment that reports the wx account type. It wraps its parent's resume and
 * view creation in catches that print any Throwable, so a failure there is logged rather than
 * crashing the host screen.
 */
package com.taobao.myshop.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.YWAccountType;
import com.alibaba.mobileim.ui.WxConversationFragment;
import com.pnf.dex2jar;

/**
 * 我的店铺的OPENIm的Fragment, 在这里catch住父类抛出的异常
 */
public class MyShopWxConversationFragment extends WxConversationFragment {
    @Override
    public YWAccountType getAccountType() {
        return YWAccountType.wx;
    }

    @Override
    public void onResume() {
        try{
            super.onResume();
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // view stays null when the parent throws, and a null view leaves the fragment with no UI.
        View view = null;
        try{
          view = super.onCreateView(inflater, container, savedInstanceState);
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
        return view;
    }
}
