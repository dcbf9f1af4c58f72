/*
 * Shows a borderless dialog with a shop avatar, a shop name and a code image generated from the
 * share URL, plus a button that saves that whole block to the gallery. setInfo must supply a
 * ShareInfo before the dialog is shown, since onViewCreated reads it at once to fill the views.
 * The saved picture is taken from the wrapper's drawing cache, which onCreateView switches on.
 */
package com.taobao.myshop.widget.share;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.taobao.ma.encode.InputParameters.Gen0InputParameters;
import com.taobao.ma.encode.InputParameters.MaEncodeInputParameters;
import com.taobao.ma.encode.api.MaEncodeAPI;
import com.taobao.myshop.R;
import com.taobao.myshop.util.DensityUtil;
import com.taobao.myshop.util.FileUtil;
import com.taobao.myshop.util.share.ShareInfo;

/**
 * Share Two dimensional code dialog
 * Includes shop header & name, and two dimensional image
 */
public class ShareTwoDimensionalCodeDialog extends DialogFragment {
    private View mCloseBtn;
    private LinearLayout mCodeWrapper;
    private Button mSaveBtn;

    private SimpleDraweeView mHeadIv;
    private TextView mShopNameTv;
    private ImageView mCodeImageIv;

    /**
     * Source of imageUrl, title and url; read in onViewCreated and again when saving.
     */
    private ShareInfo mShareInfo;

    public void setInfo(ShareInfo shareInfo) {
        mShareInfo = shareInfo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.share_twodimensional_code_dialog, container);
        mCloseBtn = root.findViewById(R.id.dialog_twodimensional_code_close);
        mCodeWrapper = (LinearLayout) root.findViewById(R.id.dialog_two_dimensional_code_wrapper);
        mSaveBtn = (Button) root.findViewById(R.id.take_two_dimensional_code_save_btn);
        mHeadIv = (SimpleDraweeView) root.findViewById(R.id.dialog_two_dimensional_head_iv);
        mShopNameTv = (TextView) root.findViewById(R.id.dialog_two_dimensional_shop_name_tv);
        mCodeImageIv = (ImageView) root.findViewById(R.id.dialog_two_dimensional_code_iv);
        // Enabling the cache here lets the save button read the wrapper, with avatar, name and
        // code inside it, as one bitmap from getDrawingCache.
        mCodeWrapper.setDrawingCacheEnabled(true);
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

        // A null imageUrl leaves the avatar view with whatever the layout gives it.
        if (null != mShareInfo.imageUrl) {
            mHeadIv.setImageURI(Uri.parse(mShareInfo.imageUrl));
        }

        if (null != mShareInfo.title) {
            mShopNameTv.setText(mShareInfo.title);
        } else {
            // Shown only when title is null; the save below still passes title itself, not this
            // text.
            mShopNameTv.setText("章鱼小店");
        }

        // Encoded once per view creation from url; the bitmap is not kept in a field, so saving
        // reads it back through the drawing cache.
        mCodeImageIv.setImageBitmap(generateCodeImage(mShareInfo.url));

        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveImageToGallery reports success as a boolean; either way a toast is shown and
                // the dialog is dismissed.
                if (FileUtil.saveImageToGallery(mCodeWrapper.getDrawingCache(), mShareInfo.title)) {
                    Toast.makeText(getActivity(), "二维码已保存到相册", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "保存失败，请检查存储空间", Toast.LENGTH_SHORT).show();
                }
                dismiss();
            }
        });
    }

    private Bitmap generateCodeImage(String qrCode) {
        // The size argument is 190 dp turned into pixels for this screen by DensityUtil.dip2px,
        // the string becomes the encoded content, and MaEncodeAPI.encodeMa2 returns the finished
        // bitmap.
        MaEncodeInputParameters maEncodeInput = new Gen0InputParameters(DensityUtil.dip2px(getActivity(), 190.0F), qrCode);
        return MaEncodeAPI.encodeMa2(maEncodeInput);
    }

}
