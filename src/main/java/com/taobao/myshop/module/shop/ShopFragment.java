/*
 * Shows the shop tab: it asks the server for the account and shop state, stores the resulting
 * status through MyShopStatusUtil, and redraws either a pre-open prompt (login, verify, create,
 * bind or retry) or the opened-shop header above a tool grid. Control runs from onResume or
 * onHiddenChanged into refreshData, then through the async getVerifyData callback into
 * refreshHeadSection, which persists the status and calls updateViews. Grid items come from an
 * Orange config value with a built-in default list, and are reloaded when the tab is shown or an
 * update event arrives while the fragment is started. The ShopModel singleton filled by
 * parseShopInfo and the static refreshDataAfterLogin flag are shared with the rest of the app.
 */
package com.taobao.myshop.module.shop;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.taobao.myshop.module.shop.Entity.ShopModel;
import com.taobao.myshop.module.shop.announcement.ShopAnnouncementActivity;
import com.taobao.myshop.module.shop.create.CreateShopActivity;
import com.taobao.myshop.module.shop.home.ShopHomeGridAdapter;
import com.taobao.myshop.module.shop.home.ShopHomeGridDefaultList;
import com.taobao.myshop.module.shop.home.ShopHomeGridItem;
import com.taobao.myshop.module.shop.modification.ShopModifyActivity;
import com.taobao.myshop.module.shop.verify.VerifyActivity;
import com.taobao.myshop.network.BaseRemoteBusiness;
import com.taobao.myshop.network.query.QueryShopRequest;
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

import static com.taobao.myshop.util.MyShopStatus.BIND;
import static com.taobao.myshop.util.MyShopStatus.COMPLETE;
import static com.taobao.myshop.util.MyShopStatus.CREATE;
import static com.taobao.myshop.util.MyShopStatus.FAIL_TO_GET_INFO;
import static com.taobao.myshop.util.MyShopStatus.LOGIN;
import static com.taobao.myshop.util.MyShopStatus.VERIFY;

/**
 * Must be hosted by MainActivity, because updateViews casts getActivity() to it on every status to
 * enable or disable its bar view.
 */
public class ShopFragment extends Fragment {
    private static String TAG = ShopFragment.class.getName();

    private View mProgress;
    private RecyclerView mGridView;
    private GridLayoutManager mGridLayoutManager;
    private ShopHomeGridAdapter mAdapter;
    private ScaffoldConfigImp config;
    private ArrayList<ShopHomeGridItem> homeGridItems;

    private TextView mNickNameTv;
    private TextView mIncomeTv;
    private TextView mStatusTv;
    private SimpleDraweeView shopLogo;
    private Button mLogin;
    private TextView mHint;
    private RelativeLayout mAfterOpenLayout;
    private ViewGroup mBeforeOpenLayout;

    private AccountDialogManager bindAlipayDialogManager;
    private AccountDialogManager accountDialogManager;
    /**
     * Mirrors the last onHiddenChanged value; starts false, and while true refreshData does
     * nothing.
     */
    private boolean isHidden;
    /**
     * Set outside this class; onSuccess reads and clears it, so the post-login dialogs and
     * initMsgComponent run once for each time it is set.
     */
    public static boolean refreshDataAfterLogin;

    private BroadcastReceiver mLoginBroadcastReceiver;
    /**
     * Last realNameCertificationStatus from the server; it picks the head state in onSuccess and
     * is passed on to VerifyActivity by verify().
     */
    private int accountCertificationStatus;
    /**
     * Reset to false on every not-yet-open response and set true only when accountType is present
     * and equals 1.
     */
    private boolean isEnterpriseAccount;
    /**
     * Starts empty so verify() always passes non-null strings even when the server never sent
     * these fields.
     */
    private String realName = "";
    private String idCardNum = "";

    // 分享相关
    private PopupWindowManager shareWindowManager;
    private ShareView shareView;

    private AlertDialog mainBusinessAlertDialog;// 提示填写经营类目的对话框
    /**
     * Cleared after the first show, so the business-category dialog appears at most once per
     * fragment instance.
     */
    private boolean isFirstBusinessCategoryAlert = true;

    private Handler handler;

    /**
     * Key read inside the "myshop_shop_tools" Orange namespace by getHomeGridConfig.
     */
    private static final String ORANGE_HOME_GRID_KEY = "homegrid2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view is looked up before initGridView and the listeners below, since those use the
        // fields at once.
        View view = inflater.inflate(R.layout.activity_shop_fragment, container, false);

        mProgress = view.findViewById(R.id.progress);

        mStatusTv = (TextView) view.findViewById(R.id.shop_status);
        shopLogo = (SimpleDraweeView) view.findViewById(R.id.shop_logo);
        mLogin = (Button) view.findViewById(R.id.login);
        mHint = (TextView) view.findViewById(R.id.hint);
        mGridView = (RecyclerView) view.findViewById(R.id.grid_view);
        mBeforeOpenLayout = (ViewGroup) view.findViewById(R.id.before_open_layout);
        mAfterOpenLayout = (RelativeLayout) view.findViewById(R.id.after_open_layout);
        mNickNameTv = (TextView) view.findViewById(R.id.nickname);
        mIncomeTv = (TextView) view.findViewById(R.id.income);

        handler = new Handler();

        // Loads homeGridItems and attaches the adapter; mGridView must already be assigned here.
        initGridView();
        initShopShare();

        view.findViewById(R.id.settings).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent systemSetting = new Intent(getActivity(), SystemSettingActivity.class);
                startActivity(systemSetting);
            }
        });

        shopLogo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the locally stored status, so the logo only opens the modify screen after a
                // query has returned COMPLETE; otherwise the click is ignored.
                if (MyShopStatus.COMPLETE == MyShopStatusUtil.getShopStatus()) {
                    Intent modifyIntent = new Intent(getActivity(), ShopModifyActivity.class);
                    startActivity(modifyIntent);
                }
            }
        });

        // Kept for onSuccess, which reads its environment to choose between CREATE and VERIFY for
        // personal accounts.
        config = ScaffoldConfigImp.getInstance(MyShopApplication.sApplication);

        // Built once here and only shown from onSuccess; its button falls back to the failure
        // state when ShopModel is missing, because the modify screen needs loaded shop data.
        mainBusinessAlertDialog = new AlertDialog.Builder(getActivity()).setTitle("提示")
            .setMessage("请尽快完成「经营类目」的选择").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ShopModel.getInstance() == null) {
                        refreshHeadSection(FAIL_TO_GET_INFO, getString(R.string.shop_info_fail));
                        return;
                    }
                    Intent modifyIntent = new Intent(getActivity(), ShopModifyActivity.class);
                    startActivity(modifyIntent);
                }
            }).create();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        refreshData();
        if (!hidden) {
            // Reloading here picks up grid config that changed while the tab was hidden; the
            // adapter must be handed the new list because getHomeGridConfig replaces the field.
            getHomeGridConfig();
            mAdapter.update(homeGridItems);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so Orange update events reach this fragment only
        // while it is started.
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
        // Closes any open page record before opening the "我的店铺" page, so every resume counts as a
        // fresh page view.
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
     * Chooses the path by session: a valid session starts the remote query, otherwise LOGIN is
     * stored locally and the views redraw with no network call.
     */
    private void refreshData() {
        if (!isHidden) {
            if (SessionManager.getInstance(getContext()) != null && SessionManager.getInstance(getContext()).checkSessionValid()) {
                getVerifyData();
            } else {
                MyShopStatusUtil.setShopStatusByLocal(LOGIN);
                updateViews();
            }
        }
    }

    /**
     * Popup and share view are created once; gridItemClickEvent only fills in a ShareInfo and
     * shows the popup.
     */
    private void initShopShare() {
        shareWindowManager = new PopupWindowManager(getActivity());
        shareView = new ShareView(getActivity(), shareWindowManager, ShareType.SHOP, null);
        shareWindowManager.setView(shareView);
    }

    @Override
    public void setInitialSavedState(SavedState state) {
        super.setInitialSavedState(state);
    }

    /**
     * Picks the grid list: an absent key gives the default "" and so the default list, and a
     * config of "[]" parses to an empty list and is also replaced by the default list. Each call
     * assigns a new list, so callers must pass it to the adapter.
     */
    private void getHomeGridConfig() {
        String gridConfig = OrangeConfig.getInstance().getConfig("myshop_shop_tools",
            ORANGE_HOME_GRID_KEY, "");

        if (gridConfig.equals("")) {
            homeGridItems = ShopHomeGridDefaultList.getDefaultList();
        } else {
            homeGridItems = JSON.parseObject(gridConfig,
                new TypeReference<ArrayList<ShopHomeGridItem>>() {
                });
            if (homeGridItems.size() == 0) {
                homeGridItems = ShopHomeGridDefaultList.getDefaultList();
            }
        }
    }

    private void initGridView() {
        getHomeGridConfig();

        // Three columns; the adapter starts with the list that getHomeGridConfig just loaded.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mAdapter = new ShopHomeGridAdapter(homeGridItems);
        mGridView.setHasFixedSize(true);
        mGridView.setLayoutManager(mGridLayoutManager);
        mGridView.addItemDecoration(new RecyclerGridDividerItemDecoration(getActivity()));

        mGridView.setAdapter(mAdapter);

        // Clicks come through a touch listener rather than the adapter, which supplies the tapped
        // view and its adapter position.
        mGridView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
            new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    gridItemClickEvent(view, position);
                }
            })
        );
    }

    /**
     * Dispatches on the tapped cell's tag, which must be a non-null String. Three tags name
     * built-in tools; every other tag uses the config entry at the given position and its link.
     */
    private void gridItemClickEvent(View view, int position) {

        switch ((String) view.getTag()) {
            case "店铺公告":
                UTHitBuilders.UTControlHitBuilder lHitBuilderAnnouncement = new UTHitBuilders.UTControlHitBuilder(
                    "我的店铺", "店铺公告");
                UTAnalytics.getInstance().getDefaultTracker()
                    .send(lHitBuilderAnnouncement.build());

                // The announcement and settings screens need loaded shop data, so without
                // ShopModel the failure state and a toast are shown instead.
                if (ShopModel.getInstance() == null) {
                    refreshHeadSection(FAIL_TO_GET_INFO, getString(R.string.shop_info_fail));
                } else {
                    Intent announceIntent = new Intent(getActivity(), ShopAnnouncementActivity.class);
                    startActivity(announceIntent);
                }
                break;

            case "店铺设置":
                UTHitBuilders.UTControlHitBuilder lHitBuilderSetting = new UTHitBuilders.UTControlHitBuilder(
                    "我的店铺", "店铺设置");
                UTAnalytics.getInstance().getDefaultTracker()
                    .send(lHitBuilderSetting.build());
                if (ShopModel.getInstance() == null) {
                    refreshHeadSection(FAIL_TO_GET_INFO, getString(R.string.shop_info_fail));
                } else {
                    Intent modifyIntent = new Intent(getActivity(), ShopModifyActivity.class);
                    startActivity(modifyIntent);
                }
                break;
            case "店铺分享":
                UTHitBuilders.UTControlHitBuilder lHitBuilderShare = new UTHitBuilders.UTControlHitBuilder(
                    "我的店铺", "店铺设置");
                UTAnalytics.getInstance().getDefaultTracker()
                    .send(lHitBuilderShare.build());

                // When ShopModel is null the ShareInfo is passed with its fields unset.
                ShareInfo info = new ShareInfo();
                ShopModel shopModel = ShopModel.getInstance();
                String prefix = H5UrlConfig.getPrefixWapp();
                if (shopModel != null) {
                    // Share link is the wap prefix, a fixed shop page path and the store id as the
                    // shopId query value.
                    info.url = prefix + "taobao.com/app/daojia/www/shop/index.html?shopId=" + shopModel.storeId;
                    info.imageUrl = shopModel.iconUrl;
                    info.title = shopModel.shopName;
                    info.content = "这里有个好店！买买买！#" + shopModel.shopName + "#";
                }
                shareView.setShareInfo(info);
                shareWindowManager.show();
                break;
            default:
                // A negative position means no grid item was hit, so nothing is logged or opened.
                if (position < 0) return;
                UTHitBuilders.UTControlHitBuilder defaultHitBuilderFeedback = new UTHitBuilders.UTControlHitBuilder(
                    "我的店铺", homeGridItems.get(position).title);
                UTAnalytics.getInstance().getDefaultTracker()
                    .send(defaultHitBuilderFeedback.build());

                // An entry with an empty link is only logged and opens nothing.
                if (!TextUtils.isEmpty(homeGridItems.get(position).link)) {
                    String shopIdKey = homeGridItems.get(position).storeIdKey;
                    if (TextUtils.isEmpty(shopIdKey)) {
                        BrowserUtils.openNewWebView(getActivity(),
                            homeGridItems.get(position).link);
                    } else {
                        // Appends the store id under the entry's key. Example: link "h/x" with key
                        // "sid" and storeId "42" gives "h/x?sid=42", and link "h/x?a=1" gives
                        // "h/x?a=1&sid=42"; with no ShopModel the value is empty, as in
                        // "h/x?sid=".
                        String shopId = "";
                        if (ShopModel.getInstance() !=null){
                            shopId = ShopModel.getInstance().storeId;
                        }
                        String symbol = "?";
                        if (homeGridItems.get(position).link.contains("?"))
                            symbol = "&";
                        BrowserUtils.openNewWebView(getActivity(),
                            homeGridItems.get(position).link + symbol + shopIdKey + "=" + shopId);
                    }
                }
                break;
        }
    }

    /**
     * Reads the stored status twice. The first switch sets the button text, hint, click action and
     * bar enable state; the second toggles the before-open and after-open layouts and fills the
     * header only for COMPLETE.
     */
    private void updateViews() {
        switch (MyShopStatusUtil.getShopStatus()) {
            case LOGIN://显示登录页面
                mLogin.setText(R.string.shop_login);
                mHint.setText(R.string.shop_after_login);
                mLogin.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login();
                    }
                });
                ((MainActivity) getActivity()).getBarView().setEnable(false);
                break;
            case FAIL_TO_GET_INFO://显示加载失败页面
                mLogin.setText("重新加载");
                mHint.setText("网络异常或服务器开小差,点击'重新加载'重试");
                mLogin.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getVerifyData();
                    }
                });
                ((MainActivity) getActivity()).getBarView().setEnable(false);
                break;
            case VERIFY://显示认证页面
                if (isEnterpriseAccount) {
                    mLogin.setText(R.string.shop_submit_enterprise);
                    mHint.setText(String.format(Locale.CHINA,
                        getString(R.string.shop_verify_enterprise), Login.getNick()));
                } else {
                    mLogin.setText(R.string.shop_verify);
                    mHint.setText(String.format(Locale.CHINA,
                        getString(R.string.shop_verify_person), Login.getNick()));
                }
                mLogin.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        verify();
                    }
                });
                ((MainActivity) getActivity()).getBarView().setEnable(false);
                break;
            case CREATE://显示创建页面
                if (isEnterpriseAccount)
                    mLogin.setText(getString(R.string.shop_enter_enterprise));
                else
                    mLogin.setText(getString(R.string.shop_enter));
                mHint.setText(String.format(Locale.CHINA, getString(R.string.shop_enterable),
                    Login.getNick()));
                mLogin.setOnClickListener(new OnClickListener() {//显示商家入驻按钮
                    @Override
                    public void onClick(View v) {
                        create();
                    }
                });
                ((MainActivity) getActivity()).getBarView().setEnable(false);
                break;
            case COMPLETE://显示已开店页面
                ((MainActivity) getActivity()).getBarView().setEnable(true);
                break;
            case BIND://显示绑定支付宝页面
                mLogin.setText(getString(R.string.shop_bind));
                mHint.setText(String.format(Locale.CHINA,
                    getString(R.string.shop_bind_hint), Login.getNick()));
                mLogin.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowserUtils.openNewWebView("https://member1.taobao.com/member/fresh/account_management.htm");
                    }
                });
                ((MainActivity) getActivity()).getBarView().setEnable(false);
                break;
        }

        switch (MyShopStatusUtil.getShopStatus()) {
            case COMPLETE:
                mBeforeOpenLayout.setVisibility(View.GONE);
                mAfterOpenLayout.setVisibility(View.VISIBLE);

                // Only codes 0, 1 and 4 get a label; any other shop status code hides the label.
                switch (ShopModel.getInstance().getShopStatus()) {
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
                }
                // The nickname format gets the shop name and yesterday's order count; the income
                // format gets yesterday's income.
                mNickNameTv.setText(String.format(Locale.CHINA, getString(R.string.shop_nick_name), ShopModel.getInstance().shopName, ShopModel.getInstance().yesterdayOrderNum));
                mIncomeTv.setText(String.format(Locale.CHINA, getString(R.string.shop_income), ShopModel.getInstance().yesterdayIncome));
                // An empty icon URL clears the logo rather than keeping an image from an earlier
                // state.
                if (TextUtils.isEmpty(ShopModel.getInstance().iconUrl))
                    shopLogo.setImageURI("");
                else
                    shopLogo.setImageURI(Uri.parse(ShopModel.getInstance().iconUrl));
                break;
            default:
                mBeforeOpenLayout.setVisibility(View.VISIBLE);
                mAfterOpenLayout.setVisibility(View.GONE);
                mStatusTv.setVisibility(View.GONE);
                break;
        }
        // Grid cells are rebound after every status change, not only when the item list changes.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Starts login only when the session is not already valid, so a second tap during a valid
     * session does nothing.
     */
    private void login() {
        if (!Login.checkSessionValid())
            Login.login(true);
    }

    /**
     * Passes the values cached by the last onSuccess, so it shows what the latest query returned.
     */
    private void verify() {
        Bundle bundle = new Bundle();
        bundle.putInt(VerifyActivity.PARAM_CERTIFICATION_STATUS, accountCertificationStatus);
        bundle.putString(VerifyActivity.PARAM_REAL_NAME, realName);
        bundle.putString(VerifyActivity.PARAM_IDCARD_NUMBER, idCardNum);
        bundle.putBoolean(VerifyActivity.PARAM_ENTERPRISE_ACCOUNT, isEnterpriseAccount);

        Intent intent = new Intent(getActivity(), VerifyActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    private void create() {
        Intent intent = new Intent(getActivity(), CreateShopActivity.class);
        // Started through the activity, so the result with request code 111 goes to the host
        // activity's onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent, 111);
    }

    /**
     * Shows progress, then queries the shop state asynchronously; every callback first checks
     * isAdded because the reply can arrive after the fragment is detached, when getString and
     * getActivity would fail. Each handled path ends in refreshHeadSection, which hides the
     * progress again.
     */
    private void getVerifyData() {
        showProgress();
        BaseRemoteBusiness baseRemote = new BaseRemoteBusiness();
        baseRemote.asyncRequest(new QueryShopRequest(), new MtopResponse(),
            new IRemoteBaseListener() {
                @Override
                public void onSystemError(int requestType, MtopResponse response,
                                          Object requestContext) {
                    if (!isAdded()) return;
                    refreshHeadSection(FAIL_TO_GET_INFO, "系统开小差了，请重试");
                }

                @Override
                public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo,
                                      Object requestContext) {
                    if (!isAdded()) return;
                    try {
                        JSONObject jsonData = response.getDataJsonObject();
                        // accountStatus 1 is treated as an opened shop; any other value goes to
                        // the certification branch.
                        boolean accountStatus = jsonData.getInt("accountStatus") == 1;

                        // 店铺已开通
                        if (accountStatus) {
                            // Must run before refreshHeadSection(COMPLETE), since updateViews then
                            // reads ShopModel for the header.
                            parseShopInfo(jsonData.getString("shopInfo"));
                            refreshHeadSection(COMPLETE, "");
                            if (refreshDataAfterLogin) {
                                refreshDataAfterLogin = false;
                                initMsgComponent();
                            }
                            // The category dialog is shown only when the shop has no main business
                            // name and it has not been shown yet.
                            if (TextUtils.isEmpty(ShopModel.getInstance().mainBusinessName) && isFirstBusinessCategoryAlert) {
                                mainBusinessAlertDialog.show();
                                isFirstBusinessCategoryAlert = false;
                            }
                        } else {
                            // 店铺未开通
                            isEnterpriseAccount = false;
                            // accountType is optional; when absent the account is treated as
                            // personal.
                            if (!jsonData.isNull("accountType"))
                                isEnterpriseAccount =
                                    jsonData.getInt("accountType") == 1;
                            accountCertificationStatus =
                                jsonData.getInt("realNameCertificationStatus");

                            // Right after login the user sees one dialog: status 5 gets the bind
                            // dialog, and any other status gets the account dialog with enterprise
                            // or personal text.
                            if (refreshDataAfterLogin) {
                                refreshDataAfterLogin = false;
                                if (accountCertificationStatus == 5) {// 5：需绑定支付宝
                                    showAlipayDialog();
                                } else {
                                    if (isEnterpriseAccount)
                                        showAccountDialog(getString(R.string.dialog_enterprise_account_title), getString(R.string.dialog_enterprise_account_content),
                                            getString(R.string.dialog_enterprise_account_complete_btn),
                                            getString(R.string.dialog_person_account_change_btn));
                                    else
                                        showAccountDialog(getString(R.string.dialog_person_account_title), getString(R.string.dialog_person_account_content),
                                            getString(R.string.dialog_person_account_complete_btn),
                                            getString(R.string.dialog_person_account_change_btn));
                                }
                            }

                            // Maps certification status to the head state: 0, 2 and 4 go to
                            // VERIFY, 5 to BIND, and anything else to the failure state. For 1 or
                            // 3, enterprise accounts go to CREATE; personal accounts store
                            // realName and idCardNum and go to CREATE only in the TEST
                            // environment, otherwise VERIFY. Example: a personal account with
                            // status 3 outside TEST ends in VERIFY, and verify() then passes the
                            // stored name.
                            switch (accountCertificationStatus) {
                                case 0:
                                    refreshHeadSection(VERIFY, "");
                                    break;
                                case 1:
                                case 3:
                                    if (isEnterpriseAccount) {
                                        refreshHeadSection(CREATE,  "");
                                    } else {
                                        if (jsonData.has("realName"))
                                            realName = jsonData.getString("realName");
                                        if (jsonData.has("idCardNum"))
                                            idCardNum = jsonData.getString("idCardNum");

                                        if (config.getEnv() == EnvModeEnum.TEST)
                                            refreshHeadSection(CREATE, "");
                                        else
                                            refreshHeadSection(VERIFY, "");
                                    }
                                    break;
                                case 2:
                                case 4:
                                    refreshHeadSection(VERIFY, "");
                                    break;
                                case 5:
                                    refreshHeadSection(BIND, "");
                                    break;
                                default:
                                    refreshHeadSection(FAIL_TO_GET_INFO,
                                        getString(R.string.query_info_fail));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        refreshHeadSection(FAIL_TO_GET_INFO, getString(R.string.query_info_fail));
                    }
                }

                @Override
                public void onError(int requestType, MtopResponse response, Object requestContext) {
                    if (!isAdded()) return;
                    // The raw response is logged before the generic failure message is shown.
                    Logger.d(response.toString());
                    refreshHeadSection(FAIL_TO_GET_INFO, getString(R.string.query_info_fail));
                }
            });
    }

    /**
     * Hides progress, stores the status, shows a toast only for FAIL_TO_GET_INFO, then redraws.
     * The status must be stored before updateViews because that method reads it back from
     * MyShopStatusUtil.
     */
    private void refreshHeadSection(MyShopStatus status, String errorMsg) {
        hideProgress();
        MyShopStatusUtil.setShopStatusByLocal(status);
        if (status == FAIL_TO_GET_INFO) {
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        }
        updateViews();
    }


    /**
     * Fills the ShopModel singleton from the shopInfo JSON and sets the logo, clearing it when the
     * icon URL is empty.
     */
    private void parseShopInfo(String shopInfoJson) {
        ShopModel.parserJson(shopInfoJson);
        if (TextUtils.isEmpty(ShopModel.getInstance().iconUrl))
            shopLogo.setImageURI("");
        else {
            Uri logoUri = Uri.parse(ShopModel.getInstance().iconUrl);
            shopLogo.setImageURI(logoUri);
        }
    }

    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }

    /**
     * The manager and its listener are created once and reused; only the title, content and labels
     * are replaced on each call.
     */
    private void showAccountDialog(String title, String content, String firstBtnLabel, String secondBtnLabel) {
        if (accountDialogManager == null) {
            accountDialogManager = new AccountDialogManager(getContext());
            accountDialogManager.setOnclickListener(new AccountDialogManager.OnClickListener() {
                @Override
                public void firstBtnListener() {
                    // Runs at click time, after onSuccess has already stored the head state, so
                    // the status read below is the one chosen for this query. VERIFY opens
                    // verification, CREATE opens shop creation, and any other status only binds
                    // messaging.
                    initMsgComponent();
                    switch (MyShopStatusUtil.getShopStatus()) {
                        case VERIFY:
                            verify();
                            break;
                        case CREATE:
                            create();
                            break;
                    }
                }

                @Override
                public void secondBtnListener() {
                    // The second button logs out and returns to login, so the user can switch
                    // accounts.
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
     * Same lazy single-instance pattern as showAccountDialog, with fixed texts read on every call.
     */
    private void showAlipayDialog() {
        if (bindAlipayDialogManager == null) {
            bindAlipayDialogManager = new AccountDialogManager(getContext());
            bindAlipayDialogManager.setOnclickListener(new AccountDialogManager.OnClickListener() {
                @Override
                public void firstBtnListener() {
                    // Opens the account management web page where the binding is done; the status
                    // is read again the next time the tab refreshes.
                    BrowserUtils.openNewWebView("https://member1.taobao.com/member/fresh/account_management.htm");
                }

                @Override
                public void secondBtnListener() {
                    LoginUtil.redirect2LoginAfterLogout(getContext());
                }
            });
        }
        bindAlipayDialogManager.setTitle(getString(R.string.dialog_bind_alipay_title));
        bindAlipayDialogManager.setContent(getString(R.string.dialog_bind_alipay_content));
        bindAlipayDialogManager.setFirstBtnLabel(getString(R.string.dialog_bind_alipay_complete_btn));
        bindAlipayDialogManager.setSecondBtnLabel(getString(R.string.dialog_person_account_change_btn));
        bindAlipayDialogManager.showDialog();
    }

    private void initMsgComponent() {
        // Binds the push channel to the logged-in user id before the IM login.
        ACCSManager.bindUser(MyShopApplication.sApplication, Login.getUserId());

        // IM login failures are swallowed so that the user event below is still posted.
        try {
            OpenIMCore.getInstance().login();
        } catch (Exception e) {
        }

        EventBus.getDefault().post(new UserEvent(1));
    }
}
