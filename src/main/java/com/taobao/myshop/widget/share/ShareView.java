/*
 * Builds a share panel shown inside a popup managed by PopupWindowManager, with a horizontal row
 * of platform targets and a horizontal row of utility actions, each backed by a ShareAdapter over
 * parallel name and icon arrays. Tapping a platform item checks that the target app is installed
 * and then posts an EventShareInMainActivity on the default EventBus, and a subscriber of that
 * event performs the share. Tapping a utility item runs an action in place, such as generating a
 * tao password, copying the link, showing a code dialog or opening an SMS composer, and then
 * dismisses the popup. Both paths read the ShareInfo held here, which setShareInfo can replace.
 */
package com.taobao.myshop.widget.share;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pnf.dex2jar;
import com.taobao.myshop.R;
import com.taobao.myshop.launch.util.ScaffoldConfigImp;
import com.taobao.myshop.util.share.EventShareInMainActivity;
import com.taobao.myshop.util.share.ShareInfo;
import com.taobao.myshop.util.share.SharePlatform;
import com.taobao.myshop.widget.RecyclerItemClickListener;
import com.taobao.myshop.widget.RecyclerVIewSpaceHorizontally;
import com.taobao.myshop.widget.popupWindow.PopupWindowManager;
import com.taobao.taopassword.data.TPOutputData;
import com.taobao.taopassword.data.TPShareContent;
import com.taobao.taopassword.generate.TaoPasswordGenerate;
import com.taobao.taopassword.listener.TPShareHandler;
import com.taobao.taopassword.listener.TPShareListener;
import com.taobao.taopassword.type.TPAction;
import com.taobao.taopassword.type.TPTargetType;

import org.greenrobot.eventbus.EventBus;

public class ShareView extends LinearLayout {
    private Button mCancelBtn;

    /**
     * Icon resources for the platform row. Index i pairs with platformNames[i] and with case i of
     * onPlatformItemClick, so all three must keep the same order and length.
     */
    private final int[] platformIconIds = new int[]{
            2130838073,
            2130838071,
            2130838068,
            2130838069,
            2130838072,
            2130838064
    };
    private final String[] platformNames = new String[]{"微信", "朋友圈", "QQ", "QQ空间", "微博", "支付宝"};


    /**
     * Icons for the utility row, paired by index with utilNames and with the case positions in
     * onUtilItemClick.
     */
    private final int[] utilIconIds = new int[]{
            2130838070
    };
    private final String[] utilNames = new String[]{
            "淘口令"
    };
    private RecyclerView mPlatformView;
    private LinearLayoutManager mPlatformLayoutManager;
    private ShareAdapter mPlatformAdapter;

    private RecyclerView mUtilView;
    private LinearLayoutManager mUtilLayoutManager;
    private ShareAdapter mUtilAdapter;


    /**
     * Content for every share action. It is read at click time, so a value set through
     * setShareInfo applies to later taps.
     */
    private ShareInfo mShareInfo;
    private Activity mActivity;
    private ShareType mShareType;
    private ShareTwoDimensionalCodeDialog codeDialog;
    private PopupWindowManager mPopupWindowManager;
    private ShareTaoPasswordDialog taoPasswordDialog;

    /**
     * The fields are assigned before init runs because initDialog passes mShareInfo to the code
     * dialog, and the listeners created there rely on mPopupWindowManager and mActivity.
     */
    public ShareView(Activity activity, PopupWindowManager popupWindowManager, ShareType shareType, ShareInfo shareInfo) {
        super(activity);
        mShareType = shareType;
        mShareInfo = shareInfo;
        mActivity = activity;
        mPopupWindowManager = popupWindowManager;

        init(activity);
    }

    private void onUtilItemClick(int position) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        switch (position) {
            case 0: {
                // Builds the request for a tao password, with fields chosen by mShareType.
                TPShareContent tpShareContent = new TPShareContent();
                switch (mShareType) {
                    case SHOP: {
                        // SHOP uses a fixed title and takes neither mShareInfo.title nor imageUrl.
                        // GOOD below takes the title and picture from mShareInfo, and both send
                        // the same bizId and type.
                        tpShareContent.bizId = "zhangyudianzhang";
                        tpShareContent.title = "章鱼店长";
                        tpShareContent.text = mShareInfo.content;
                        tpShareContent.url = mShareInfo.url;
                        tpShareContent.picUrl = "";
                        tpShareContent.type = "shop";
                        break;
                    }
                    case GOOD: {
                        tpShareContent.bizId = "zhangyudianzhang";
                        tpShareContent.title = mShareInfo.title;
                        tpShareContent.text = mShareInfo.content;
                        tpShareContent.url = mShareInfo.url;
                        tpShareContent.picUrl = mShareInfo.imageUrl;
                        tpShareContent.type = "shop";
                        break;
                    }
                }

                // The result comes back through the listener, which shows the password dialog with
                // the returned text. An exception thrown by this call is logged and reported with
                // a failure toast instead.
                try {
                    TaoPasswordGenerate.instance().generateTaoPassword(mActivity, tpShareContent, TPAction.OTHER,
                            new TPShareListener() {
                                @Override
                                public void didPasswordRequestFinished(TPShareHandler tpShareHandler, TPOutputData tpOutputData) {
                                    dex2jar.b(dex2jar.a() ? 1 : 0);
                                    showTaoPasswordDialog(tpOutputData.passwordText);
                                }
                            }, ScaffoldConfigImp.ttid);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "淘口令生成失败，请重试", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Copies the share URL to the clipboard, using it as both the clip label and the text.
            case 1: {

                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cd = ClipData.newPlainText(mShareInfo.url, mShareInfo.url);
                cmb.setPrimaryClip(cd);

                Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();

                break;
            }

            case 2: {
                showCodeDialog();
                break;
            }

            // Opens an SMS composer with the URL prefilled through the sms_body extra.
            // startActivity throws if no activity handles this type.
            case 3: {
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.putExtra("sms_body", mShareInfo.url);
                it.setType("vnd.android-dir/mms-sms");
                mActivity.startActivity(it);
                break;
            }
        }
        // Runs after every case, so the popup closes whether or not the action succeeded. Dialogs
        // opened above are shown through the activity's FragmentManager, not inside this view.
        mPopupWindowManager.dismiss();
    }

    /**
     * Maps a platform row position to a SharePlatform after checking that the target app is
     * installed. A missing app shows a toast and returns without posting anything. Unlike the
     * utility row, this path leaves the popup open.
     */
    private void onPlatformItemClick(int position) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        SharePlatform platform;
        switch (position) {
            case 0: {
                // WECHAT here and WECHAT_TIMELINE in case 1 both check the same WEIXIN target.
                if (TaoPasswordGenerate.instance().isInstallApp(mActivity, TPTargetType.WEIXIN)) {
                    platform = SharePlatform.WECHAT;
                } else {
                    showToast("未检测到微信，请安装后分享");
                    return;
                }

                break;
            }

            case 1: {
                if (TaoPasswordGenerate.instance().isInstallApp(mActivity, TPTargetType.WEIXIN)) {
                    platform = SharePlatform.WECHAT_TIMELINE;
                } else {
                    showToast("未检测到微信，请安装后分享");
                    return;
                }


                break;
            }


            case 2: {
                if (TaoPasswordGenerate.instance().isInstallApp(mActivity, TPTargetType.QQFRIEND)) {
                    platform = SharePlatform.QQ;
                } else {
                    showToast("未检测到QQ，请安装后分享");
                    return;
                }

                break;
            }

            case 3: {
                // QQ and QZONE share the same QQFRIEND install check.
                if (TaoPasswordGenerate.instance().isInstallApp(mActivity, TPTargetType.QQFRIEND)) {
                    platform = SharePlatform.QZONE;
                } else {
                    showToast("未检测到QQ，请安装后分享");
                    return;
                }

                break;
            }

            case 4: {

                String weiboPkg = "com.sina.weibo";
                // This case and the Alipay case check by package name instead of by a
                // TPTargetType.
                if (TaoPasswordGenerate.instance().isInstallApp(mActivity, weiboPkg)) {
                    platform = SharePlatform.WEIBO;
                } else {
                    showToast("未检测到新浪微博，请安装后分享");
                    return;
                }

                break;
            }


            case 5: {
                String alipayPkg = "com.eg.android.AlipayGphone";
                if (TaoPasswordGenerate.instance().isInstallApp(mActivity, alipayPkg)) {
                    platform = SharePlatform.ALIPAY;
                } else {
                    showToast("未检测到支付宝，请安装后分享");
                    return;
                }

                break;
            }

            // Positions outside 0 to 5 fall back to ALIPAY without any install check.
            default:
                platform = SharePlatform.ALIPAY;
                break;
        }

        // The share itself happens in whichever subscriber handles EventShareInMainActivity. This
        // view only reports the chosen platform and the current info.
        EventBus.getDefault().post(new EventShareInMainActivity(platform, mShareInfo));
    }


    public ShareInfo getShareInfo() {
        return mShareInfo;
    }


    /**
     * Also pushes the new info into the code dialog, which received the earlier info in
     * initDialog. The password dialog needs no update because its text comes from each generation
     * result.
     */
    public void setShareInfo(ShareInfo shareInfo) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        mShareInfo = shareInfo;

        if (codeDialog != null) {
            codeDialog.setInfo(mShareInfo);
        }
    }


    /**
     * The order matters. initSelf sets vertical orientation before initViews inflates into this
     * view, and initDialog needs mShareInfo already set by the constructor. initSharePlugins has
     * an empty body.
     */
    private void init(Context context) {
        initSelf();
        initSharePlugins();
        initViews(context);
        initDialog();
    }

    private void initSelf() {
        setBackgroundResource(2131624219);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void initViews(Context context) {
        // Inflating with this view as root attaches the layout to it and returns it, so the
        // lookups through content search this view's children.
        View content = inflate(context, 2130968786, this);
        mPlatformView = ((RecyclerView) content.findViewById(R.id.share_pannel_platform_recyclerView));
        mUtilView = (RecyclerView) content.findViewById(R.id.share_pannel_util_recyclerView);
        mCancelBtn = ((Button) content.findViewById(R.id.share_pannel_cancel_btn));


        // Each row gets its own horizontal LinearLayoutManager, since one layout manager can be
        // attached to only one RecyclerView.
        mPlatformLayoutManager = new LinearLayoutManager(context);
        mPlatformLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mPlatformAdapter = new ShareAdapter(platformNames, platformIconIds);
        mPlatformView.setAdapter(mPlatformAdapter);
        mPlatformView.addItemDecoration(new RecyclerVIewSpaceHorizontally());

        mPlatformView.setLayoutManager(mPlatformLayoutManager);
        // RecyclerItemClickListener detects taps and routes them by adapter position, which
        // indexes platformNames and platformIconIds.
        mPlatformView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ShareView.this.onPlatformItemClick(position);
            }
        }));


        mUtilLayoutManager = new LinearLayoutManager(context);
        mUtilLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mUtilAdapter = new ShareAdapter(utilNames, utilIconIds);
        mUtilView.setAdapter(mUtilAdapter);
        mUtilView.addItemDecoration(new RecyclerVIewSpaceHorizontally());

        mUtilView.setLayoutManager(mUtilLayoutManager);
        mUtilView.addOnItemTouchListener(new RecyclerItemClickListener(context,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        ShareView.this.onUtilItemClick(position);
                    }
                }));


        // Cancel only closes the popup, and no share event is posted.
        mCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindowManager.dismiss();
            }
        });
    }

    private void initSharePlugins() {
    }

    /**
     * Both dialogs are created once and reused for every show. The code dialog gets the current
     * info now and again on each setShareInfo call.
     */
    private void initDialog() {
        codeDialog = new ShareTwoDimensionalCodeDialog();
        codeDialog.setInfo(mShareInfo);
        taoPasswordDialog = new ShareTaoPasswordDialog();

    }

    private void showCodeDialog() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        FragmentManager fm = mActivity.getFragmentManager();
        codeDialog.show(fm, "code_dialog");
    }

    /**
     * The same dialog instance is reused across taps, and its copy text is replaced after show is
     * requested.
     */
    private void showTaoPasswordDialog(String copyText) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        FragmentManager fm = mActivity.getFragmentManager();
        taoPasswordDialog.show(fm, "tao_password_dialog");
        taoPasswordDialog.setCopyText(copyText);
    }

    private void showToast(String msg) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
