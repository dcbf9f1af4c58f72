/*
 * Fragment the login SDK shows as its sign-in screen: it inflates a layout and passes a tap on
 * zy_login_btn to Login.login(false).
 */
package com.taobao.myshop.util;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.login4android.Login;
import com.taobao.myshop.R;

/**
 * 登录界面，交给登录SDK使用
 */
public class ZyTaobaoUserLoginFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.frag_zy_taobao_user_login, container, false);
        view.findViewById(R.id.zy_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Login.login(false);
            }
        });
        return view;
    }
}
