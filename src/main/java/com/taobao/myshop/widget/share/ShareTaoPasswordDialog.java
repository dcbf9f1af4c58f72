/*
 * Shows a borderless dialog that copies the given share text to the clipboard as soon as its view
 * exists, then offers a horizontal row of four target apps. A tap on a row goes to
 * taoPasswordClickHandler, which first checks through TaoPasswordGenerate that the target app is
 * installed, and shows a toast and stops if it is not. Positions 0 and 1 hand the text to a
 * TPShareHandler, while positions 2 and 3 only open the target app and rely on the text already on
 * the clipboard. setCopyText must be called before the dialog is shown, since the copy happens in
 * onViewCreated.
 */
package com.taobao.myshop.widget.share;

import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.taobao.myshop.R;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.widget.RecyclerItemClickListener;
import com.taobao.myshop.widget.RecyclerVIewSpaceHorizontally;
import com.taobao.taopassword.generate.TaoPasswordGenerate;
import com.taobao.taopassword.listener.TPShareActionListener;
import com.taobao.taopassword.listener.TPShareHandler;
import com.taobao.taopassword.type.TPTargetType;

/**
 * Share taopassword dialog
 * Includes several platform that supported by TaoPassword
 */
public class ShareTaoPasswordDialog extends DialogFragment {
    private View mCloseBtn;
    private RecyclerView mPlatformRecyclerView;
    private ShareAdapter platformAdapter;
    private LinearLayoutManager mLayoutManager;

    private TPShareHandler handler;

    /**
     * Parallel to platformNames; the index order fixes each entry's position in the row and so
     * which case of taoPasswordClickHandler it reaches.
     */
    private final int[] platformIconIds = new int[]{R.drawable.btn_share_wechat, R.drawable.btn_share_qq,
            R.drawable.btn_share_weibo, R.drawable.btn_share_alipay};
    private final String[] platformNames = new String[]{"微信", "QQ", "微博", "支付宝"};

    public void setCopyText(String CopyText) {
        this.mCopyText = CopyText;
    }

    /**
     * Read once in onViewCreated and again on each tap; it stays null if setCopyText was never
     * called.
     */
    private String mCopyText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.share_taopassword_dialog, container);
        mCloseBtn = root.findViewById(R.id.share_close);
        mPlatformRecyclerView = (RecyclerView) root.findViewById(R.id.platform_icons_rv);

        // Requested here, before the fragment's view becomes the dialog's content, because
        // Window.requestFeature fails once content has been added; the transparent background
        // replaces the default dialog window background.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //复制淘口令至剪贴板
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Both the clip label and the clip text are mCopyText, and the copy happens once per view
        // creation, before any platform is chosen.
        cmb.setPrimaryClip(ClipData.newPlainText(mCopyText, mCopyText));

        // Created here, so taoPasswordClickHandler can only work after onViewCreated has run.
        handler = new TPShareHandler();
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        platformAdapter = new ShareAdapter(platformNames, platformIconIds);
        mPlatformRecyclerView.setAdapter(platformAdapter);
        mPlatformRecyclerView.addItemDecoration(new RecyclerVIewSpaceHorizontally());
        mPlatformRecyclerView.setLayoutManager(mLayoutManager);
        // Taps are caught by one touch listener instead of per-row click listeners, and the
        // reported position is the index into platformNames.
        mPlatformRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                taoPasswordClickHandler(position);
            }
        }));
    }


    private void taoPasswordClickHandler(int position) {
        // Initial value only: cases 0 and 1 overwrite it, cases 2 and 3 return before it is used,
        // and the default sets it again.
        TPTargetType targetType = TPTargetType.ALIPAY;
        switch (position) {
            case 0:{
                // Example: a tap on position 0 with the app for TPTargetType.WEIXIN installed sets
                // that target and breaks out to doShare; without the app a toast is shown and the
                // method returns without sharing.
                if (TaoPasswordGenerate.instance().isInstallApp(
                        getActivity(), TPTargetType.WEIXIN)) {
                    targetType = TPTargetType.WEIXIN;
                } else {
                    showToast("未检测到微信，请安装后分享");
                    return;
                }
                break;
            }
            case 1: {
                if (TaoPasswordGenerate.instance().isInstallApp(
                        getActivity(), TPTargetType.QQFRIEND)) {
                    targetType = TPTargetType.QQFRIEND;
                } else {
                    showToast("未检测到QQ，请安装后分享");
                    return;
                }
                break;
            }
            case 2: {
                // Positions 2 and 3 check by package name instead of by TPTargetType and never
                // reach doShare; they only launch the app.
                if (TaoPasswordGenerate.instance().isInstallApp(
                        getActivity(), "com.sina.weibo")) {
                    //直接打开新浪微博
                    Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.sina.weibo");
                    // getLaunchIntentForPackage returns null when the package has no launchable
                    // activity, so an installed app can still fail to open here.
                    if (null != launchIntent) {
                        getActivity().startActivity(launchIntent);
                    } else {
                        showToast("启动新浪微博失败，请重试");
                    }
                } else {
                    showToast("未检测到新浪微博，请安装后分享");
                }
                return;
            }
            case 3: {
                if (TaoPasswordGenerate.instance().isInstallApp(
                        getActivity(), "com.eg.android.AlipayGphone")) {
                    //直接打开支付宝
                    Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
                    if (null != launchIntent) {
                        getActivity().startActivity(launchIntent);
                    } else {
                        showToast("启动支付宝失败，请重试");
                    }
                } else {
                    showToast("未检测到支付宝，请安装后分享");
                }
                return;
            }
            default: {
                // Reached for any position other than 0 to 3; it shares through doShare with the
                // ALIPAY target.
                targetType = TPTargetType.ALIPAY;
                break;
            }
        }

        // The listener only logs the failure, copy and finish events, so the dialog stays open and
        // shows nothing for them.
        handler.doShare(getActivity(), targetType, mCopyText, new TPShareActionListener() {
            @Override
            public void onFailed(String errorMsg) {
                Logger.d("onFailed" + errorMsg);
            }

            @Override
            public void onDidCopyed(String tokenString) {
                Logger.d("onDidCopyed" + tokenString);
            }

            @Override
            public void onShareFinish(boolean success) {
                Logger.d("onShareFinish" + success);
            }
        });
    }

    /**
     * Short toast in the hosting activity, used for every missing-app and launch failure.
     */
    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

}
