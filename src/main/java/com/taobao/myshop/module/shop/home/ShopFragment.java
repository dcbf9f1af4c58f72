/*
 * Runs the shop home tab: a header that switches between a call-to-action panel (log in, reload,
 * verify, create, bind) and an opened-shop summary, plus a three-column tool grid whose items come
 * from remote config. On resume, or when the tab becomes visible, refreshData checks the login
 * session; with a valid session, getVerifyData fetches the shop info. The response picks the
 * account type, the grid config key and a MyShopStatus. refreshHeadSection stores that status
 * through MyShopStatusUtil, and updateViews then redraws from the stored value. Dialogs cover
 * unsupported accounts, a missing business category and follow-ups after login, and EventBus
 * delivers config updates between onStart and onStop.
 */
package com.taobao.myshop.module.shop.home;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.openim.kit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.taobao.accs.ACCSManager;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.browser.H5UrlConfig;
import com.taobao.myshop.launch.util.OpenIMCore;
import com.taobao.myshop.launch.util.ScaffoldConfigImp;
import com.taobao.myshop.module.homepage.MainActivity;
import com.taobao.myshop.module.setting.SystemSettingActivity;
import com.taobao.myshop.module.shop.announcement.ShopAnnouncementActivity;
import com.taobao.myshop.module.shop.create.CreateShopActivity;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.module.shop.setting.ShopSettingActivity;
import com.taobao.myshop.module.shop.verify.VerifyActivity;
import com.taobao.myshop.mtop.GetShopInfoRequest;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.LoginUtil;
import com.taobao.myshop.util.MyShopStatus;
import com.taobao.myshop.util.MyShopStatusUtil;
import com.taobao.myshop.util.event4eventBus.EventOrangeConfigUpdate;
import com.taobao.myshop.util.event4eventBus.UserEvent;
import com.taobao.myshop.util.share.ShareInfo;
import com.taobao.myshop.widget.AccountDialogManager;
import com.taobao.myshop.widget.RecyclerGridDividerItemDecoration;
import com.taobao.myshop.widget.RecyclerItemClickListener;
import com.taobao.myshop.widget.popupWindow.PopupWindowManager;
import com.taobao.myshop.widget.share.ShareType;
import com.taobao.myshop.widget.share.ShareView;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.tencent.open.utils.Global;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.ArrayList;
import java.util.Locale;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ShopFragment extends Fragment {

    private static String TAG = ShopFragment.class.getName();
    /**
     * Keys in the myshop_shop_tools config namespace. The sub-account key is used only when the
     * response type is MAIN_STORE_SUB_ACCOUNT; every other grid load uses the first key.
     */
    private static final String ORANGE_HOME_GRID_KEY = "homegrid2";
    private static final String ORANGE_HOME_GRID_MAIN_STORE_SUB_ACCOUNT_KEY = "homegrid2_main_store_sub_account";

    /**
     * Process-wide flag read by a successful shop-info response, which resets it to false and then
     * runs initMsgComponent or a one-off account or bind dialog, so that follow-up happens once
     * each time the flag is raised.
     */
    public static boolean refreshDataAfterLogin = false;
    private View mProgress;
    private Button mLogin;
    private TextView mHint;
    private ShareView shareView;
    private PopupWindowManager shareWindowManager;

    private RecyclerView mGridView;
    private ShopHomeGridAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;

    private ViewGroup mBeforeOpenLayout;
    private RelativeLayout mAfterOpenLayout;
    private TextView mStatusTv;
    private TextView mNickNameTv;
    private TextView mIncomeTv;
    private SimpleDraweeView shopLogo;
    private Handler handler;
    private BroadcastReceiver mLoginBroadcastReceiver;
    /**
     * Read only for its environment: in the TEST environment, individual accounts with
     * certification status 1 or 3 go straight to CREATE instead of VERIFY.
     */
    private ScaffoldConfigImp config;

    /**
     * Certification details cached from the last response for a shop that is not open yet, and
     * forwarded by verify(). realName and idCardNum are overwritten only for individual accounts
     * with status 1 or 3 when the keys are present; otherwise they keep earlier values, starting
     * from empty strings.
     */
    private String realName = "";
    private String idCardNum = "";
    private int accountCertificationStatus;

    /**
     * Current grid items. getHomeGridConfig replaces the whole list, so the adapter must be handed
     * the new list through update after each reload.
     */
    private ArrayList<ShopHomeGridItem> homeGridItems;
    /**
     * Mirrors onHiddenChanged; while it is true, refreshData does nothing.
     */
    private boolean isHidden;
    /**
     * Raw account type from the last successful response, exposed statically. It is written before
     * the type switch, so it also holds types that lead to the exit dialog.
     */
    public static String accountTypeForStore = "";
    /**
     * Set from accountType == 1 only for a shop that is not open yet. It selects the enterprise
     * texts in updateViews and the dialog strings, and is passed to the verify screen.
     */
    private boolean isEnterpriseAccount;

    private AccountDialogManager accountDialogManager;

    /**
     * Built once on first use and reused; only its message changes between calls.
     */
    private AlertDialog accountWillExitDialog;

    private AlertDialog mainBusinessAlertDialog;
    /**
     * Cleared the first time the category dialog is shown, so later refreshes in this fragment
     * instance do not show it again.
     */
    private boolean isFirstBusinessCategoryAlert = true;

    /**
     * Kept separate from accountDialogManager so each dialog keeps its own listener, which is
     * attached only when the manager is created.
     */
    private AccountDialogManager bindAlipayDialogManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130968792, container, false);
        mProgress = view.findViewById(R.id.progress);
        shopLogo = (SimpleDraweeView) view.findViewById(R.id.iv_shop_logo);
        mLogin = (Button) view.findViewById(R.id.btn_open_shop);
        mHint = (TextView) view.findViewById(R.id.tv_hint);
        mGridView = (RecyclerView) view.findViewById(R.id.grid_layout);
        mBeforeOpenLayout = (ViewGroup) view.findViewById(R.id.before_open_layout);
        mAfterOpenLayout = (RelativeLayout) view.findViewById(R.id.after_open_layout);
        mStatusTv = (TextView) view.findViewById(R.id.status_tv);
        mNickNameTv = (TextView) view.findViewById(R.id.shop_nickname_tv);
        mIncomeTv = (TextView) view.findViewById(R.id.shop_income_tv);
        handler = new Handler();
        // initGridView needs mGridView bound above, and it loads the grid config before building
        // the adapter.
        initGridView();
        initShopShare();
        view.findViewById(R.id.open_set_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent systemSetting = new Intent(getActivity(),
                        SystemSettingActivity.class);
                startActivity(systemSetting);
            }
        });
        shopLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The logo opens shop settings only when the stored status is COMPLETE; in any
                // other state the tap is ignored.
                if (MyShopStatus.COMPLETE == MyShopStatusUtil.getShopStatus()) {
                    Intent modifyIntent = new Intent(getActivity(),
                            ShopSettingActivity.class);
                    startActivity(modifyIntent);
                }
            }
        });
        config = ScaffoldConfigImp.getInstance(MyShopApplication.sApplication);
        // Built here but shown only from getVerifyData. Its confirm button drops to the
        // FAIL_TO_GET_INFO state when no ShopModel is loaded, and otherwise opens shop settings.
        mainBusinessAlertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("请尽快完成「经营类目」的选择")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ShopModel.getInstance() == null) {
                            refreshHeadSection(MyShopStatus.FAIL_TO_GET_INFO, getString(2131231209));
                        } else {
                            Intent modifyIntent = new Intent(getActivity(), ShopSettingActivity.class);
                            startActivity(modifyIntent);
                        }
                    }
                }).create();
        return view;
    }

    // 可见性变化时刷新数据
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isHidden must be set before refreshData, which checks it. The grid is reloaded only when
        // showing, with the default key; a sub-account grid comes back only when the shop-info
        // response reloads it with its own key.
        isHidden = hidden;
        refreshData();
        if (!hidden) {
            getHomeGridConfig();
            mAdapter.update(homeGridItems);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop. EventBus rejects registering the same subscriber twice, so the two
        // calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrangeConfigUpdate(EventOrangeConfigUpdate event) {
        getHomeGridConfig();
        mAdapter.update(homeGridItems);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ends the previous page record before starting one named for this tab, then refreshes the
        // header data.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(), "我的店铺");
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), "我的店铺");
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * With a valid session, the header waits for the network response. Without one, the LOGIN
     * state is stored and drawn at once and no request is made. Nothing happens while the tab is
     * hidden.
     */
    private void refreshData() {
        if (!isHidden) {
            if (SessionManager.getInstance(getContext()) != null && SessionManager.getInstance(getContext()).checkSessionValid()) {
                getVerifyData();
            } else {
                MyShopStatusUtil.setShopStatusByLocal(MyShopStatus.LOGIN);
                updateViews();
            }
        }
    }

    private void initShopShare() {
        // The share popup is created once; onGridItemClick only fills its ShareInfo and shows it.
        shareWindowManager = new PopupWindowManager(getActivity());
        shareView = new ShareView(getActivity(), shareWindowManager,
                ShareType.SHOP, null);
        shareWindowManager.setView(shareView);
    }

    @Override
    public void setInitialSavedState(SavedState state) {
        super.setInitialSavedState(state);
    }

    private void getHomeGridConfig(){
        getHomeGridConfig(ORANGE_HOME_GRID_KEY);
    }

    private void getHomeGridConfig(String keyName) {
        // Reads a JSON array of grid items with an empty-string default. An empty string, or an
        // array that parses to zero items such as [], falls back to the built-in default list.
        // This only sets homeGridItems; callers must push the list to the adapter.
        String config = OrangeConfig.getInstance().getConfig("myshop_shop_tools", keyName, "");
        Log.d(keyName, config);
        if(config.equals("")){
            homeGridItems = ShopHomeGridDefaultList.getDefaultList();
        }else {
            homeGridItems = JSON.parseObject(config, new TypeReference<ArrayList<ShopHomeGridItem>>() {
            });
            if(homeGridItems.size()==0){
                homeGridItems = ShopHomeGridDefaultList.getDefaultList();
            }
        }
    }

    private void initGridView() {

        getHomeGridConfig();
        // Three columns; the adapter gets the list loaded just above.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mAdapter = new ShopHomeGridAdapter(homeGridItems);
        mGridView.setHasFixedSize(true);
        mGridView.setLayoutManager(mGridLayoutManager);
        mGridView.addItemDecoration(new RecyclerGridDividerItemDecoration(getActivity()));
        mGridView.setAdapter(mAdapter);
        // Clicks arrive through a touch listener, which passes the child view and its adapter
        // position to onGridItemClick.
        mGridView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                onGridItemClick(view, position);
            }

        }));
    }

    private void onGridItemClick(View view, int position) {
        // The three built-in tiles are matched by the view's String tag; any other tile is looked
        // up by position in homeGridItems.
        String tag = (String) view.getTag();
        switch (tag){
            case "店铺公告":
                UTHitBuilders.UTControlHitBuilder lHitBuilderAnnouncement = new UTHitBuilders.UTControlHitBuilder("我的店铺", "店铺公告");
                UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilderAnnouncement.build());
                // Announcement and settings need loaded shop info. Without it, the header drops to
                // FAIL_TO_GET_INFO with a toast instead of opening the screen.
                if (ShopModel.getInstance() == null) {
                    refreshHeadSection(MyShopStatus.FAIL_TO_GET_INFO, getString(2131231209));
                    return;
                }
                Intent announceIntent = new Intent(getActivity(), ShopAnnouncementActivity.class);
                startActivity(announceIntent);
                break;
            case "店铺设置":
                UTHitBuilders.UTControlHitBuilder lHitBuilderSetting = new UTHitBuilders.UTControlHitBuilder("我的店铺", "店铺设置");
                UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilderSetting.build());
                if (ShopModel.getInstance() == null) {
                    refreshHeadSection(MyShopStatus.FAIL_TO_GET_INFO, getString(2131231209));
                    return;
                }
                Intent modifyIntent = new Intent(getActivity(), ShopSettingActivity.class);
                startActivity(modifyIntent);
                break;
            case "店铺分享":
                UTHitBuilders.UTControlHitBuilder lHitBuilderShare = new UTHitBuilders.UTControlHitBuilder("我的店铺", "店铺设置");
                UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilderShare.build());
                // ShareInfo is filled only when shop info exists; otherwise the popup shows an
                // empty info.
                ShareInfo info = new ShareInfo();
                ShopModel shopModel = ShopModel.getInstance();
                String prefix = H5UrlConfig.getPrefixWapp();
                if (shopModel != null) {
                    info.url = prefix + "taobao.com/app/daojia/www/shop/index.html?shopId=" + shopModel.storeId;
                    info.imageUrl = shopModel.iconUrl;
                    info.title = shopModel.shopName;
                    info.content = "这里有个好店！买买买！#" + shopModel.shopName + "#";
                }
                shareView.setShareInfo(info);
                shareWindowManager.show();
                break;
            default:
                // A negative position means no item lies under the touch, so nothing is logged or
                // opened.
                if(position<0)return;
                UTHitBuilders.UTControlHitBuilder defaultHitBuilderFeedback = new UTHitBuilders.UTControlHitBuilder("我的店铺", homeGridItems.get(position).title);
                UTAnalytics.getInstance().getDefaultTracker().send(defaultHitBuilderFeedback.build());

                // Items without a link only log the click.
                if (!TextUtils.isEmpty(homeGridItems.get(position).link)) {
                    String shopIdKey = homeGridItems.get(position).storeIdKey;
                    // Without storeIdKey the link opens as is. With one, the store id is appended
                    // as a query parameter, using & when the link already has a query. For
                    // example, link page?a=1, key sid and store id 42 give page?a=1&sid=42; with
                    // no shop info the value is empty, giving page?a=1&sid=.
                    if (TextUtils.isEmpty(shopIdKey)) {
                        BrowserUtils.openNewWebView(getActivity(), homeGridItems.get(position).link);
                    }else {
                        String shopId = "";
                        if (ShopModel.getInstance() != null) {
                            shopId = ShopModel.getInstance().storeId;
                        }
                        String symbol = "?";
                        if(homeGridItems.get(position).link.contains("?"))symbol="&";
                        BrowserUtils.openNewWebView(getActivity(), homeGridItems.get(position).link + symbol + shopIdKey + "=" + shopId);
                    }
                }
                break;
        }

    }

    private void updateViews() {
        // Redraws from the status stored in MyShopStatusUtil rather than from an argument, so
        // callers must store the status first. This switch sets the button text and action and
        // enables the host's bar only for COMPLETE; the cast requires the host to be MainActivity.
        switch (MyShopStatusUtil.getShopStatus()) {
            case LOGIN:
                mLogin.setText(2131231213);
                mHint.setText(2131231221);
                mLogin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        login();
                    }
                });
                ((MainActivity) getActivity()).getBarView().setEnable(false);
                break;
            case FAIL_TO_GET_INFO:
                // Turns the button into a reload that calls getVerifyData directly.
                mLogin.setText("重新加载");
                mHint.setText("网络异常或服务器开小差,点击'重新加载'重试");
                mLogin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getVerifyData();
                    }
                });
                ((MainActivity) getActivity()).getBarView().setEnable(false);
                break;
            case VERIFY:
                // Enterprise accounts get their own label and hint; both hint variants are
                // formatted with the current nick.
                if(isEnterpriseAccount){
                    mLogin.setText(2131231211);
                    mHint.setText(String.format(Locale.CHINA, getString(2131231219), Login.getNick()));
                } else {
                    mLogin.setText(2131231214);
                    mHint.setText(String.format(Locale.CHINA, getString(2131231222), Login.getNick()));
                }

                mLogin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        verify();
                    }
                });
                ((MainActivity) getActivity()).getBarView().setEnable(false);
                break;
            case CREATE:
                if(isEnterpriseAccount){
                    mLogin.setText(getString(2131231212));
                } else {
                    mLogin.setText(getString(2131231215));
                }
                mHint.setText(String.format(Locale.CHINA, getString(2131231218), Login.getNick()));
                mLogin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        create();
                    }
                });
                ((MainActivity) getActivity()).getBarView().setEnable(false);
                break;
            case COMPLETE:
                ((MainActivity) getActivity()).getBarView().setEnable(true);
                break;

            case BIND:
                // The button opens the account management web page for binding.
                mLogin.setText(getString(2131231210));
                mHint.setText(String.format(Locale.CHINA, getString(2131231216), Login.getNick()));
                mLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BrowserUtils.openNewWebView("https://member1.taobao.com/member/fresh/account_management.htm");
                    }
                });
                ((MainActivity) getActivity()).getBarView().setEnable(false);
                break;
        }

        // Chooses between the before-open and after-open panels; only COMPLETE shows the shop
        // summary.
        switch (MyShopStatusUtil.getShopStatus()) {
            case COMPLETE:
                mBeforeOpenLayout.setVisibility(View.GONE);
                mAfterOpenLayout.setVisibility(View.VISIBLE);
                // Only codes 0, 1 and 4 have a label (open, resting, temporarily closed); any
                // other code hides the status text. In getVerifyData, parseShopInfo runs before
                // COMPLETE is stored, so the model is filled when this branch runs from there.
                switch (ShopModel.getInstance().getShopStatus()){
                    case 0:
                        mStatusTv.setText("营业中");
                        mStatusTv.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mStatusTv.setText("休息中");
                        mStatusTv.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        mStatusTv.setText("临时歇业");
                        mStatusTv.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mStatusTv.setVisibility(View.GONE);
                        break;
                }
                // The nickname line is formatted with the shop name and yesterday's order count;
                // the income line uses yesterday's income.
                mNickNameTv.setText(String.format(Locale.CHINA, getString(2131231217), ShopModel.getInstance().shopName, ShopModel.getInstance().yesterdayOrderNum));
                mIncomeTv.setText(String.format(Locale.CHINA, getString(2131231220), ShopModel.getInstance().yesterdayIncome));
                if (!TextUtils.isEmpty(ShopModel.getInstance().iconUrl)) {
                    shopLogo.setImageURI(Uri.parse(ShopModel.getInstance().iconUrl));
                } else {
                    // An empty URI clears a logo shown earlier.
                    shopLogo.setImageURI("");
                }
                break;
            default:
                mBeforeOpenLayout.setVisibility(View.VISIBLE);
                mAfterOpenLayout.setVisibility(View.GONE);
                mStatusTv.setVisibility(View.GONE);
                break;
        }
        // Rebinds the grid tiles after the header state changes.
        mAdapter.notifyDataSetChanged();
    }

    private void login() {
        // Starts the login flow only when no valid session exists, so repeated taps while logged
        // in do nothing.
        if (!Login.checkSessionValid()) {
            Login.login(true);
        }
    }

    private void verify() {
        // Passes the cached certification state to VerifyActivity; the values come from the last
        // response for a shop that is not open yet.
        Bundle bundle = new Bundle();
        bundle.putInt(VerifyActivity.PARAM_CERTIFICATION_STATUS, accountCertificationStatus);
        bundle.putString(VerifyActivity.PARAM_REAL_NAME, realName);
        bundle.putString(VerifyActivity.PARAM_IDCARD_NUMBER, idCardNum);
        bundle.putBoolean(VerifyActivity.PARAM_ENTERPRISE_ACCOUNT, isEnterpriseAccount);
        Intent i = new Intent(getActivity(), VerifyActivity.class);
        i.putExtras(bundle);
        getActivity().startActivity(i);
    }

    //创建店铺
    private void create() {

        Intent intent = new Intent(getActivity(), CreateShopActivity.class);
        // Started through the host activity, so the result with request code 111 arrives at the
        // activity's onActivityResult, not at this fragment's.
        getActivity().startActivityForResult(intent, 111);
    }

    /**
     * 弹出账号即将退出的提示框
     */
    private void alertAccountWillExit(boolean isUnknow) {

        // The dialog is not cancelable, so the user can leave it only through the confirm button,
        // which logs out.
        if (accountWillExitDialog == null) {

            accountWillExitDialog = new AlertDialog.Builder(getActivity())
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // Saves the current nick under LOCAL_CACHE_LOGIN_NICK only if
                                    // nothing is saved yet, so the earliest cached nick survives
                                    // several forced logouts. It then logs out and hides the
                                    // progress that getVerifyData left showing.
                                    SharedPreferences sp = Global.getSharedPreferences("config_global",
                                            0);
                                    String nickCache = sp.getString("LOCAL_CACHE_LOGIN_NICK", null);
                                    if (TextUtils.isEmpty(nickCache)) {
                                        // 仅在未缓存login nick时需要缓存上次登录账号
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("LOCAL_CACHE_LOGIN_NICK", Login.getNick());
                                        editor.apply();
                                    }
                                    Login.logout();
                                    hideProgress();
                                }
                            })
                    .setCancelable(false)
                    .setTitle("登录提示").create();
        }
        // isUnknow selects the unrecognized-account message; false means a known type this app
        // does not accept.
        if (isUnknow) {
            accountWillExitDialog.setMessage("无法识别的账号类型或者账号异常，请更换账号重试");
        } else {
            accountWillExitDialog.setMessage("该账号不支持章鱼App登录，请更换账号重试");
        }
        accountWillExitDialog.show();
    }

    // 获取店铺信息，校验账号类型、是否拥有店铺、是否绑定支付宝、是否实名认证
    private void getVerifyData() {
        // refreshHeadSection hides this progress on every path except the exit-dialog returns,
        // where it stays until the dialog's confirm button is pressed.
        showProgress();
        new GetShopInfoRequest().call(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int reqType, MtopResponse rsp, Object pTag) {
                // Each callback returns early once the fragment is detached, since it touches
                // views and resources.
                if (!isAdded()) return;
                refreshHeadSection(MyShopStatus.FAIL_TO_GET_INFO, "系统开小差了，请重试");
            }

            @Override
            public void onSuccess(int reqType, MtopResponse rsp, BaseOutDo baseOutDo, Object resultObj) {
                if (!isAdded()) return;
                try {
                    // org.json getters throw on missing keys, such as no type or accountStatus;
                    // such failures reach the catch below and end in FAIL_TO_GET_INFO.
                    JSONObject jsonObject = rsp.getDataJsonObject();
                    accountTypeForStore = jsonObject.getString("type");
                    // Only MAIN_STORE_SUB_ACCOUNT, SINGLE_STORE_MAIN_ACCOUNT and
                    // NONE_STORE_ACCOUNT continue, each reloading the grid with its key. The other
                    // listed types get the unsupported-account dialog; UNKNOW_STORE_ACCOUNT and
                    // any unlisted type get the unrecognized one. All of these return before a
                    // status is stored.
                    switch (accountTypeForStore) {
                        case "MAIN_STORE_MAIN_ACCOUNT":
                            alertAccountWillExit(false);
                            return;
                        case "MAIN_STORE_SUB_ACCOUNT":
                            getHomeGridConfig(ORANGE_HOME_GRID_MAIN_STORE_SUB_ACCOUNT_KEY);
                            mAdapter.update(homeGridItems);
                            break;
                        case "SINGLE_STORE_MAIN_ACCOUNT":
                            getHomeGridConfig();
                            mAdapter.update(homeGridItems);
                            break;
                        case "SINGLE_STORE_SUB_ACCOUNT":
                            alertAccountWillExit(false);
                            return;
                        case "SINGLE_STORE_API_ACCOUNT":
                            alertAccountWillExit(false);
                            return;
                        case "SINGLE_STORE_XIAOER_ACCOUNT":
                            alertAccountWillExit(false);
                            return;
                        case "NONE_STORE_ACCOUNT":
                            getHomeGridConfig();
                            mAdapter.update(homeGridItems);
                            break;
                        case "UNKNOW_STORE_ACCOUNT":
                            alertAccountWillExit(true);
                            return;
                        default:
                            alertAccountWillExit(true);
                            return;
                    }
                    // accountStatus 1 leads to the shop summary. The shop info is parsed before
                    // COMPLETE is stored, so updateViews can read ShopModel.
                    boolean accountStatus = jsonObject.getInt("accountStatus") == 1;
                    if (accountStatus) {
                        parseShopInfo(jsonObject.getString("shopInfo"));
                        refreshHeadSection(MyShopStatus.COMPLETE, "");

                        if (refreshDataAfterLogin) {
                            // 登录后成功获取店铺信息，则需要更新im相关信息
                            refreshDataAfterLogin = false;
                            initMsgComponent();
                        }
                        // 主营类目未设置时只弹一次提示，避免重新走refreshData时重复弹框
                        if (TextUtils.isEmpty(ShopModel.getInstance().mainBusinessName) && isFirstBusinessCategoryAlert) {
                            mainBusinessAlertDialog.show();
                            isFirstBusinessCategoryAlert = false;
                        }
                    } else {
                        // Reset on every response so an earlier enterprise result cannot carry
                        // over; it is set only when accountType exists, is not null and equals 1.
                        isEnterpriseAccount = false;
                        if(!jsonObject.isNull("accountType") && jsonObject.getInt("accountType") == 1){
                            isEnterpriseAccount = true;
                        }
                        accountCertificationStatus = jsonObject.getInt("realNameCertificationStatus");
                        // After a login, status 5 gets the bind dialog and every other status gets
                        // the account dialog with enterprise or individual strings. The dialog
                        // opens before the status is stored below, but its first button reads the
                        // status at click time, so it follows the state set here.
                        if (refreshDataAfterLogin) {
                            refreshDataAfterLogin = false;
                            if(accountCertificationStatus == 5){
                                showAlipayDialog();
                            } else {
                                if(isEnterpriseAccount){
                                    showAccountDialog(getString(2131230776),getString(2131230774),getString(2131230775),getString(2131230780));
                                } else {
                                    showAccountDialog(getString(2131230779),getString(2131230777),getString(2131230778),getString(2131230780));
                                }
                            }
                        }
                        // Maps the certification code to a header state: 0, 2 and 4 to VERIFY. 1
                        // and 3 go to CREATE for enterprise accounts; for individuals they go to
                        // CREATE only in the TEST environment and to VERIFY otherwise. 5 goes to
                        // BIND, and any other code to FAIL_TO_GET_INFO with a toast.
                        switch (accountCertificationStatus) {
                            case 0:
                                refreshHeadSection(MyShopStatus.VERIFY, "");
                                break;

                            case 1:
                            case 3:
                                if(isEnterpriseAccount){
                                    refreshHeadSection(MyShopStatus.CREATE, "");
                                } else {
                                    // These keys are optional; when absent, the previous values
                                    // stay.
                                    if (jsonObject.has("realName")) {
                                        realName = jsonObject.getString("realName");
                                    }

                                    if (jsonObject.has("idCardNum")) {
                                        idCardNum = jsonObject.getString("idCardNum");
                                    }
                                    if (config.getEnv() == EnvModeEnum.TEST) {
                                        refreshHeadSection(MyShopStatus.CREATE, "");
                                    } else {
                                        refreshHeadSection(MyShopStatus.VERIFY, "");
                                    }
                                }
                                break;

                            case 2:
                            case 4:
                                refreshHeadSection(MyShopStatus.VERIFY, "");
                                break;
                            case 5:
                                refreshHeadSection(MyShopStatus.BIND, "");
                                break;
                            default:
                                refreshHeadSection(MyShopStatus.FAIL_TO_GET_INFO, getString(2131231187));
                                break;

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure, including a missing key or a bad shop-info string, shows
                    // the failure state with a toast and hides the progress.
                    refreshHeadSection(MyShopStatus.FAIL_TO_GET_INFO, getString(2131231187));
                }
            }

            @Override
            public void onError(int reqType, MtopResponse rsp, Object pTag) {
                if (!isAdded()) return;
                // Logs the raw response, then shows the same failure state and message as a parse
                // failure.
                Logger.d(rsp.toString());
                refreshHeadSection(MyShopStatus.FAIL_TO_GET_INFO, getString(2131231187));
            }
        });
    }

    private void refreshHeadSection(MyShopStatus status, String errorMsg) {
        // Central exit for responses. It hides the progress and stores the status so updateViews
        // can read it back. errorMsg is toasted only for FAIL_TO_GET_INFO, so the empty messages
        // passed with other states are never shown.
        hideProgress();
        MyShopStatusUtil.setShopStatusByLocal(status);
        if (status == MyShopStatus.FAIL_TO_GET_INFO) {
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        }
        updateViews();
    }

    // 解析店铺信息
    private void parseShopInfo(String jsonString) {
        // Fills the shared model that later getInstance reads depend on; the logo is set from its
        // icon URL, or cleared when that URL is empty.
        ShopModel.parserJson(jsonString);
        if (TextUtils.isEmpty(ShopModel.getInstance().iconUrl)) {
            shopLogo.setImageURI("");
        } else {
            Uri iconUri = Uri.parse(ShopModel.getInstance().iconUrl);
            shopLogo.setImageURI(iconUri);
        }
    }

    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }

    /**
     * 显示账户弹框
     */
    private void showAccountDialog(String title, String content, String firstBtnLabel, String secondBtnLabel) {
        // The manager and its listener are created once; later calls only replace the title,
        // content and labels.
        if (accountDialogManager == null) {
            accountDialogManager = new AccountDialogManager(getContext());
            accountDialogManager.setOnclickListener(new AccountDialogManager.OnClickListener() {
                @Override
                public void firstBtnListener() {
                    // Starts the messaging components, then continues to verify or create
                    // according to the status stored at that moment; other states do nothing more.
                    initMsgComponent();
                    switch (MyShopStatusUtil.getShopStatus()) {
                        case VERIFY:
                            verify();
                            break;
                        case CREATE:
                            create();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void secondBtnListener() {
                    // Logs out and goes back to login through LoginUtil.
                    LoginUtil.redirect2LoginAfterLogout(getContext());
                }
            });
        }
        accountDialogManager.setTitle(title);
        accountDialogManager.setContent(content);
        accountDialogManager.setFirstBtnLabel(firstBtnLabel);
        accountDialogManager.setSecondBtnLabel(secondBtnLabel);
        accountDialogManager.showDialog();

    }

    /**
     * 显示支付宝绑定弹框
     */

    private void showAlipayDialog() {
        // Built once like the account dialog. The first button opens the same account management
        // page as the BIND state; the second logs out and returns to login.
        if (bindAlipayDialogManager == null) {
            bindAlipayDialogManager = new AccountDialogManager(getContext());
            bindAlipayDialogManager.setOnclickListener(new AccountDialogManager.OnClickListener() {
                @Override
                public void firstBtnListener() {
                    BrowserUtils.openNewWebView("https://member1.taobao.com/member/fresh/account_management.htm");
                }

                @Override
                public void secondBtnListener() {
                    LoginUtil.redirect2LoginAfterLogout(getContext());
                }
            });
        }
        bindAlipayDialogManager.setTitle(getString(2131230773));
        bindAlipayDialogManager.setContent(getString(2131230771));
        bindAlipayDialogManager.setFirstBtnLabel(getString(2131230772));
        bindAlipayDialogManager.setSecondBtnLabel(getString(2131230780));
        bindAlipayDialogManager.showDialog();
    }

    private void initMsgComponent(){
        // Binds the logged-in user id to the ACCS push channel and attempts the IM login. Any
        // exception from that login is dropped, so the UserEvent ACTION_REFRESH is still posted
        // over EventBus for other subscribers.
        ACCSManager.bindUser(MyShopApplication.sApplication, Login.getUserId());
        try {
            OpenIMCore.getInstance().login();
        } catch (Exception e) {
        }
        EventBus.getDefault().post(new UserEvent(UserEvent.ACTION_REFRESH));
    }

    @Override
    public void onDestroy() {
        // Only calls through, because EventBus unregistration already happens in onStop.
        super.onDestroy();

    }
}
