/*
 * Shows a dialog with no title and a transparent window after a shop is created. The close control
 * only dismisses it, while the button opens the goods-publishing web page for the current store id
 * and then dismisses.
 */
package com.taobao.myshop.shop.create;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.alibaba.openim.kit.R;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.browser.H5UrlConfig;
import com.taobao.myshop.shop.Entity.ShopModel;

/**
 * 入驻成功弹窗
 */
public class CreateShopSuccessDialog extends DialogFragment {

    private View mCloseBtn;
    private Button mSaveBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.create_shop_success_dialog, container);
        mCloseBtn = root.findViewById(R.id.tv_close);
        mSaveBtn = (Button) root.findViewById(R.id.btn_save);
        // The title feature is requested during view creation, before the dialog's content is set,
        // because a window refuses feature requests after that. The transparent background lets
        // the layout's own shape show.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转H5的发布商品页面
                BrowserUtils.openNewWebView(getActivity(), H5UrlConfig.URL_FOR_PUBLISH_GOODS +
                        "?storeId=" + ShopModel.getStoreId());
                dismiss();
            }
        });
    }
}
