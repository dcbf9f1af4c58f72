// Stand-in for the sign-in SDK's sign-in screen, which Login.login(true, ...) opens over the app.
// It shows the login fragment the app handed to AliUserLogin (its button signs in), or, when the
// app handed none, signs in the "login.account" account itself; it finishes when the outcome is
// broadcast. Back cancels the sign-in.
package com.taobao.login4android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

public class LoginActivity extends FragmentActivity {
    private final BroadcastReceiver outcome = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!LoginAction.NOTIFY_LOGOUT.name().equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginBroadcastHelper.registerLoginReceiver(this, outcome);
        if (savedInstanceState != null) {
            return;
        }
        LoginApprearanceExtensions look = AliUserLogin.getLoginAppreanceExtions();
        if (look != null && look.getFullyCustomizeLoginFragment() != null) {
            Fragment fragment = Fragment.instantiate(this, look.getFullyCustomizeLoginFragment().getName());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } else {
            Login.login(false);
        }
    }

    @Override
    public void onBackPressed() {
        Login.broadcast(this, LoginAction.NOTIFY_LOGIN_CANCEL);
    }

    @Override
    protected void onDestroy() {
        LoginBroadcastHelper.unregisterLoginReceiver(this, outcome);
        super.onDestroy();
    }
}
