// Stand-in for the sign-in SDK's login-screen settings: the fragment class the app's login screen uses.
package com.ali.user.mobile.common.api;

import android.support.v4.app.Fragment;

public class LoginApprearanceExtensions {
    private Class<? extends Fragment> fullyCustomizeLoginFragment;

    public void setFullyCustomizeLoginFragment(Class<? extends Fragment> fragment) {
        fullyCustomizeLoginFragment = fragment;
    }

    public Class<? extends Fragment> getFullyCustomizeLoginFragment() {
        return fullyCustomizeLoginFragment;
    }
}
