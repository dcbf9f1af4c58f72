/*
 * Shows a borderless dialog after a shop has been created. It offers three actions: close it, open
 * a qualification-check web page, or open the goods-publishing page for the current store. The
 * buttons are found in onCreateView and wired in onViewCreated, which the fragment lifecycle calls
 * afterward.
 */
package com.taobao.myshop.module.shop.create;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.taobao.myshop.R;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.browser.H5UrlConfig;
import com.taobao.myshop.module.shop.entity.ShopModel;

public class CreateShopSuccessDialog extends DialogFragment {

    private View mCloseBtn;
    private Button mSaveBtn;
    private Button checkQualification;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.shop_create_success_dialog, container);
        mCloseBtn = root.findViewById(R.id.dialog_create_close);
        mSaveBtn = (Button) root.findViewById(R.id.shop_create_success_save);
        checkQualification = (Button) root.findViewById(R.id.shop_create_check_qualification);

        // The title feature is turned off while the view is being created, before the dialog shows
        // its content. The transparent background lets the layout's own shape form the visible
        // edge.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        checkQualification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The page address is built by putting H5UrlConfig's environment prefix in front
                // of a fixed path; after the page is opened, the dialog dismisses itself.
                BrowserUtils.openNewWebView(getActivity(),
                        H5UrlConfig.getPrefixWapp() + "shop.example/locallife/lifeBuyerStore/checkQualification.html");
                dismiss();
            }
        });
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The storeId query value is read from ShopModel's static store id at tap time,
                // not when the dialog is created.
                BrowserUtils.openNewWebView(getActivity(), H5UrlConfig.URL_FOR_PUBLISH_GOODS + "?storeId=" + ShopModel.getStoreId());
                dismiss();
            }
        });
    }
}
