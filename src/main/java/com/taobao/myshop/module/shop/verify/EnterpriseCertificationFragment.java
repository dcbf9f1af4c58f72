/*
 * Shows the enterprise certification page by inflating a fixed layout into the given container
 * without attaching it, leaving the fragment manager to add the view.
 */
package com.taobao.myshop.module.shop.verify;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 企业认证 (实名认证式样)
 */
public class EnterpriseCertificationFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2130968846, container, false);
    }
}
