/*
 * Builds the home tab of the shop app: a header that follows the account's shop status, and a
 * three-column grid of tool entries. On show or resume, refreshData checks the login session. With
 * a valid session, getVerifyData queries the shop account remotely and turns the reply into a
 * MyShopStatus; refreshHeadSection stores it through MyShopStatusUtil, and updateViews then
 * redraws the header and button from that stored status. Grid items come from the Orange config
 * key homegrid, with a default list as fallback, and are reloaded when the tab is shown again or a
 * config update arrives over EventBus. Taps open a native screen, the share popup or a web page.
 */
package com.taobao.myshop.homepage.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.pnf.dex2jar;
import com.taobao.accs.ACCSManager;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.session.SessionManager;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.browser.H5UrlConfig;
import com.taobao.myshop.business.BaseRemoteBusiness;
import com.taobao.myshop.business.query.QueryShopRequest;
import com.taobao.myshop.homepage.MainActivity;
import com.taobao.myshop.launch.util.OpenIm;
import com.taobao.myshop.launch.util.ScaffoldConfigImp;
import com.taobao.myshop.setting.SystemSettingActivity;
import com.taobao.myshop.shop.Entity.ShopModel;
import com.taobao.myshop.shop.announcement.ShopAnnouncementActivity;
import com.taobao.myshop.shop.create.CreateShopActivity;
import com.taobao.myshop.shop.home.ShopHomeGridAdapter;
import com.taobao.myshop.shop.home.ShopHomeGridDefaultList;
import com.taobao.myshop.shop.home.ShopHomeGridItem;
import com.taobao.myshop.shop.modification.ShopModifyActivity;
import com.taobao.myshop.shop.verify.VerifyActivity;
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
import com.taobao.orange.OrangeConfigLocal;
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

/**
 * 首页模块
 */
public class ShopFragment extends Fragment {
    /**
     * Header used only for the COMPLETE status. mBeforeOpenLayout is used for every other status,
     * and updateViews makes exactly one of the two visible.
     */
    private RelativeLayout mAfterOpenLayout;
    private ViewGroup mBeforeOpenLayout;
    private GridLayoutManager mGridLayoutManager;
    private TextView mStatusTv, mNickNameTv, mIncomeTv, mHint;
    private SimpleDraweeView shopLogo;
    private RecyclerView mGridView;
    private ShopHomeGridAdapter mAdapter;
    /**
     * Grid entries currently shown. getHomeGridConfig replaces this reference with a new list, so
     * each reload is followed by mAdapter.update to hand the adapter the new list.
     */
    private ArrayList<ShopHomeGridItem> homeGridItems;
    /**
     * Progress overlay. showProgress turns it on when a shop query starts, and hideProgress turns
     * it off inside refreshHeadSection when the reply is handled.
     */
    private View mProgress;

    private BroadcastReceiver mLoginBroadcastReceiver;

    private static String TAG = ShopFragment.class.getName();

    private static final String ORANGE_HOME_GRID_KEY = "homegrid";

    /**
     * Public static flag that this class only clears. When true, the next successful shop query
     * resets it and runs the post-login steps (message login or an account dialog), so those steps
     * happen once per set.
     */
    public static boolean refreshDataAfterLogin = false;

    /**
     * Certification code from the last query's realNameCertificationStatus, passed on to
     * VerifyActivity by verify.
     */
    private int accountCertificationStatus;
    private boolean isEnterpriseAccount;

    /**
     * Filled only for a non-enterprise account whose certification status is 1 or 3, and only when
     * the reply holds the field. Otherwise they keep their earlier values, starting empty.
     */
    private String realName = "";
    private String idCardNum = "";

    private Button mLogin;

    /**
     * Both dialog managers are created on first use and then reused, so each click listener is set
     * once and later calls only change the texts.
     */
    private AccountDialogManager accountDialogManager;
    private AccountDialogManager bindAlipayDialogManager;

    private PopupWindowManager shareWindowManager;
    private ShareView shareView;

    /**
     * Read in the query reply to send a certified personal account to CREATE instead of VERIFY
     * when the environment is TEST.
     */
    private ScaffoldConfigImp config;

    /**
     * Last value from onHiddenChanged. While it is true, refreshData does nothing, so a hidden tab
     * sends no shop query.
     */
    private boolean isHidden;
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        View view = inflater.inflate(2130968790, container, false);

        mProgress = view.findViewById(R.id.progress);
        shopLogo = (SimpleDraweeView) view.findViewById(R.id.iv_shop_logo);

        mLogin = (Button) view.findViewById(R.id.login);
        mHint = (TextView) view.findViewById(R.id.hint);
        mGridView = (RecyclerView) view.findViewById(R.id.gridView);
        mBeforeOpenLayout = (ViewGroup) view.findViewById(R.id.layout_before_open);
        mAfterOpenLayout = (RelativeLayout) view.findViewById(R.id.layout_after_open);
        mStatusTv = (TextView) view.findViewById(R.id.tv_open_status);
        mNickNameTv = (TextView) view.findViewById(R.id.nick_name);
        mIncomeTv = (TextView) view.findViewById(R.id.tv_yesterday_income);

        handler = new Handler();

        // The grid must exist before any refresh, because onHiddenChanged and
        // onEventOrangeConfigUpdate call mAdapter.update, and updateViews calls
        // notifyDataSetChanged on it.
        initGridView();
        initShopShare();

        view.findViewById(R.id.ll_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dex2jar.b(dex2jar.a() ? 1 : 0);
                    Intent intent = new Intent(getActivity(), SystemSettingActivity.class);
                    startActivity(intent);
            }
        });


        // The logo opens the shop edit screen only when the stored status is COMPLETE. In any
        // other status the tap does nothing.
        shopLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                if (MyShopStatus.COMPLETE == MyShopStatusUtil.getShopStatus()) {
                    Intent intent = new Intent(getActivity(), ShopModifyActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The config instance is looked up from the application object and kept for the
        // environment check in the query reply.
        config = ScaffoldConfigImp.getInstance(MyShopApplication.sApplication);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        super.onHiddenChanged(hidden);
        // Stored before refreshData, which reads it. When hiding, refreshData returns at once;
        // when showing, it re-queries and the grid config is also re-read and pushed to the
        // adapter.
        isHidden = hidden;
        refreshData();
        if(!hidden) {
            getHomeGridConfig();
            mAdapter.update(homeGridItems);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so config update events reach this fragment only while
        // it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the adapter can be updated directly after the grid config
     * is read again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrangeConfigUpdate(EventOrangeConfigUpdate event) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        getHomeGridConfig();
        mAdapter.update(homeGridItems);
    }

    @Override
    public void onResume() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        super.onResume();

        // Closes any page the tracker has open for the activity, then opens the shop page and
        // names it for analytics.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(), "我的店铺");
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), "我的店铺");
        // Runs on every resume, so a logged-in user gets a fresh shop query each time the screen
        // returns.
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Chooses between the remote query and the login prompt. With a live session, getVerifyData
     * runs and its reply sets the status later. Without one, the status becomes LOGIN at once and
     * the header is redrawn with no network call.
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
        shareWindowManager = new PopupWindowManager(getActivity());
        shareView = new ShareView(getActivity(), shareWindowManager, ShareType.SHOP, null);
        shareWindowManager.setView(shareView);
    }

    /**
     * Reads the grid entries as a JSON array from group myshop_shop_tools, key homegrid, with an
     * empty default. An empty value and a parsed array with no entries both fall back to
     * ShopHomeGridDefaultList; for example, a value of [] parses to size 0 and yields the default
     * list.
     */
    private void getHomeGridConfig() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        String homeGridJsonStr = OrangeConfigLocal.getInstance().getConfig("myshop_shop_tools", ORANGE_HOME_GRID_KEY, "");
        Logger.d(homeGridJsonStr);
        if (homeGridJsonStr.equals("")) {
            homeGridItems = ShopHomeGridDefaultList.getDefaultList();
        } else {
            homeGridItems = JSON.parseObject(homeGridJsonStr, new TypeReference<ArrayList<ShopHomeGridItem>>() {
            });
            if (homeGridItems.size() == 0)
                homeGridItems = ShopHomeGridDefaultList.getDefaultList();
        }
    }

    private void initGridView() {

        getHomeGridConfig();

        // Three columns. RecyclerItemClickListener passes each tap's view and adapter position to
        // gridItemClickEvent.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mAdapter = new ShopHomeGridAdapter(homeGridItems);
        mGridView.setHasFixedSize(true);
        mGridView.setLayoutManager(mGridLayoutManager);
        mGridView.addItemDecoration(new RecyclerGridDividerItemDecoration(getActivity()));
        mGridView.setAdapter(mAdapter);

        mGridView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                gridItemClickEvent(view, position);
            }
        }));
    }

    /**
     * Dispatches on the clicked view's tag, read as a String. Three fixed names open built-in
     * features. Any other tag goes to the default branch, which uses position to read the title,
     * link and storeIdKey from homeGridItems, so position must index the list the adapter shows.
     */
    private void gridItemClickEvent(View view, int position) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        String itemName = (String) view.getTag();
        switch (itemName) {
            case "店铺设置": {
                UTHitBuilders.UTControlHitBuilder lHitBuilderSetting = new UTHitBuilders.UTControlHitBuilder("我的店铺", "店铺设置");
                UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilderSetting.build());

                // Without parsed shop data, the tap shows the failure toast and switches the
                // header to FAIL_TO_GET_INFO instead of opening the screen.
                if (ShopModel.getInstance() == null) {
                    refreshHeadSection(MyShopStatus.FAIL_TO_GET_INFO, getString(2131231167));
                    return;
                }
                Intent intent = new Intent(getActivity(), ShopModifyActivity.class);
                startActivity(intent);
                break;
            }
            case "店铺公告": {
                UTHitBuilders.UTControlHitBuilder lHitBuilderAnnouncement = new UTHitBuilders.UTControlHitBuilder("我的店铺", "店铺公告");
                UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilderAnnouncement.build());

                // Same guard as the settings entry: no shop data means the failure state instead
                // of the announcement screen.
                if (ShopModel.getInstance() == null) {
                    refreshHeadSection(MyShopStatus.FAIL_TO_GET_INFO, getString(2131231167));
                    return;
                }
                Intent intent = new Intent(getActivity(), ShopAnnouncementActivity.class);
                startActivity(intent);
                break;
            }
            case "店铺分享": {
                UTHitBuilders.UTControlHitBuilder lHitBuilderShare = new UTHitBuilders.UTControlHitBuilder("我的店铺", "店铺分享");
                UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilderShare.build());
                // Without shop data the popup still opens, with a ShareInfo whose fields stay
                // unset.
                ShareInfo info = new ShareInfo();
                ShopModel shopModel = ShopModel.getInstance();
                String preffix = H5UrlConfig.getPrefix();
                if (shopModel != null) {
                    // The share link is the prefix from H5UrlConfig, then the shop page path, then
                    // the store id as shopId. Title, image and text come from the same ShopModel.
                    info.url = preffix + "taobao.com/app/daojia/www/shop/index.html?shopId=" + shopModel.storeId;
                    info.imageUrl = shopModel.iconUrl;
                    info.title = shopModel.shopName;
                    info.content = "这里有个好店！买买买！#" + shopModel.shopName + "#";
                }
                shareView.setShareInfo(info);
                shareWindowManager.show();
                break;
            }
            default: {
                // Every tap on a config-driven entry is tracked under its title, even when it has
                // no link and nothing else happens.
                UTHitBuilders.UTControlHitBuilder defaultHitBuilderFeedback = new UTHitBuilders.UTControlHitBuilder("我的店铺", homeGridItems.get(position).title);
                UTAnalytics.getInstance().getDefaultTracker().send(defaultHitBuilderFeedback.build());
                if (TextUtils.isEmpty(homeGridItems.get(position).link)) {
                    break;
                }

                // When storeIdKey is set, the store id is appended under that key name. For
                // example, with key sid and store 42, page becomes page?sid=42 and page?x=1
                // becomes page?x=1&sid=42. Without shop data the value after the equals sign is
                // empty.
                String storeIdKey = homeGridItems.get(position).storeIdKey;
                if (TextUtils.isEmpty(storeIdKey)) {
                    BrowserUtils.openNewWebView(getActivity(), homeGridItems.get(position).link);
                } else {
                    String shopId = "";
                    if (ShopModel.getInstance() != null) {
                        shopId = ShopModel.getInstance().storeId;
                    }
                    String split = "?";
                    if (homeGridItems.get(position).link.contains("?")) {
                        split = "&";
                    }
                    BrowserUtils.openNewWebView(getActivity(), homeGridItems.get(position).link + split + storeIdKey + "=" + shopId);
                }
                break;
            }
        }
    }


    /**
     * Redraws from the status stored in MyShopStatusUtil, not from a parameter, in two passes. The
     * first sets the button text, hint and click action, and enables the host bar view only for
     * COMPLETE. The second picks the visible header layout and, for COMPLETE, fills it from
     * ShopModel. The host activity must be a MainActivity for the bar view cast.
     */
    private void updateViews() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        switch (MyShopStatusUtil.getShopStatus()) {
            case LOGIN:
                mLogin.setText(2131231171);
                mHint.setText(2131231179);
                // A new listener is set on every redraw, so the button always acts for the latest
                // status. Here it starts login.
                mLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login();
                    }
                });
                ((MainActivity) getActivity()).getBarView().setEnable(false);
                break;
            case FAIL_TO_GET_INFO:
                mLogin.setText("重新加载");
                mHint.setText("服务器开小差去了,点击'重新加载'重试~");
                // Retry calls the shop query directly, not refreshData, so the session and hidden
                // flag are not checked again.
                mLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getVerifyData();
                    }
                });
                ((MainActivity) getActivity()).getBarView().setEnable(false);
                break;

            case VERIFY:
                // Enterprise and personal accounts get different button and hint texts. Each hint
                // is formatted with the login nick.
                if (isEnterpriseAccount) {
                    mLogin.setText(2131231169);
                    mHint.setText(String.format(Locale.CHINA, getString(2131231177), Login.getNick()));
                } else {
                    mLogin.setText(2131231172);
                    mHint.setText(String.format(Locale.CHINA, getString(2131231180), Login.getNick()));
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
                if (isEnterpriseAccount) {
                    mLogin.setText(getString(2131231170));
                } else {
                    mLogin.setText(getString(2131231173));
                }
                mHint.setText(String.format(Locale.CHINA, getString(2131231176), Login.getNick()));
                mLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        create();
                    }
                });
                ((MainActivity) getActivity()).getBarView().setEnable(false);
                break;
            // COMPLETE leaves the button text and listener as they were and only enables the bar
            // view.
            case COMPLETE:
                ((MainActivity) getActivity()).getBarView().setEnable(true);
                break;
            case BIND:
                // Binding status: the button opens the account management web page, the same
                // target as the first button of showAlipayDialog.
                mLogin.setText(getString(2131231168));
                mHint.setText(String.format(Locale.CHINA, getString(2131231174), Login.getNick()));
                mLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowserUtils.openNewWebView("https://member1.taobao.com/member/fresh/account_management.htm");
                    }
                });
                ((MainActivity) getActivity()).getBarView().setEnable(false);
                break;
            default:
                break;
        }
        switch (MyShopStatusUtil.getShopStatus()) {
            case COMPLETE:
                mBeforeOpenLayout.setVisibility(View.GONE);
                mAfterOpenLayout.setVisibility(View.VISIBLE);
                // ShopModel is used here without a null check, so COMPLETE must only be stored
                // after shop data is parsed, as the query reply does. Shop code 0 shows 营业中, 1
                // shows 休息中, 4 shows 临时歇业, and any other code hides the label.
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
                // The name line combines shop name and yesterday's order count. The income line
                // shows yesterday's income.
                mNickNameTv.setText(String.format(Locale.CHINA, getString(2131231175), ShopModel.getInstance().shopName, ShopModel.getInstance().yesterdayOrderNum));
                mIncomeTv.setText(String.format(Locale.CHINA, getString(2131231178), ShopModel.getInstance().yesterdayIncome));
                // An empty or missing icon URL clears the logo instead of keeping an earlier
                // image.
                if (!TextUtils.isEmpty(ShopModel.getInstance().iconUrl)) {
                    shopLogo.setImageURI(Uri.parse(ShopModel.getInstance().iconUrl));
                } else {
                    shopLogo.setImageURI(null);
                }
                break;
            default:
                mBeforeOpenLayout.setVisibility(View.VISIBLE);
                mAfterOpenLayout.setVisibility(View.GONE);
                mStatusTv.setVisibility(View.GONE);
                break;
        }
        // The grid is redrawn on every status change, not only when its config changes.
        mAdapter.notifyDataSetChanged();
    }

    private void login() {
        // Starts the login flow only when no session is valid. With a valid session the tap does
        // nothing.
        if (!Login.checkSessionValid()) {
            Login.login(true);
        }
    }

    /**
     * Hands VerifyActivity the certification status, name, ID number and account type kept from
     * the latest query reply, so the values are only as current as that reply.
     */
    private void verify() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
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
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Intent intent = new Intent(getActivity(), CreateShopActivity.class);
        // Started through the activity with request code 111, so the result goes to the host
        // activity's onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent, 111);
    }

    /**
     * Queries the shop account asynchronously and turns the reply into one MyShopStatus through
     * refreshHeadSection. Each callback first returns if the fragment is no longer added, so no
     * view or resource string is touched after detaching.
     */
    private void getVerifyData() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        showProgress();
        new BaseRemoteBusiness().asyncRequest(new QueryShopRequest(), new MtopResponse(), new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                if (!isAdded()) return;
                // A system error shows its own fixed message, unlike the resource string used by
                // onError and parse failures.
                refreshHeadSection(MyShopStatus.FAIL_TO_GET_INFO, "系统开小差了，请重试");
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                if (!isAdded()) return;
                Logger.d(mtopResponse.toString());
                try {
                    JSONObject jsonObject = mtopResponse.getDataJsonObject();
                    // accountStatus 1 takes the created-shop path: shopInfo is parsed into
                    // ShopModel before COMPLETE is stored. Any other value goes to the
                    // certification checks.
                    boolean isCreated = jsonObject.getInt("accountStatus") == 1;
                    if (isCreated) {
                        parseShopInfo(jsonObject.getString("shopInfo"));
                        refreshHeadSection(MyShopStatus.COMPLETE, "");

                        // The flag is cleared before initMsgComponent runs, so a second reply does
                        // not bind the message components again.
                        if (refreshDataAfterLogin) {
                            refreshDataAfterLogin = false;
                            initMsgComponent();
                        }
                    } else {
                        // Reset first, so a reply with no accountType or a null one counts as a
                        // personal account; only a value of 1 marks an enterprise account.
                        isEnterpriseAccount = false;
                        if (!jsonObject.isNull("accountType")) {
                            isEnterpriseAccount = (jsonObject.getInt("accountType") == 1);
                        }
                        accountCertificationStatus = jsonObject.getInt("realNameCertificationStatus");

                        // Only right after a login: status 5 shows the binding dialog, and any
                        // other status shows the account dialog with enterprise or personal texts.
                        // The header status is still set by the switch below.
                        if (refreshDataAfterLogin) {
                            refreshDataAfterLogin = false;
                            if (accountCertificationStatus == 5) {
                                showAlipayDialog();
                            } else if (isEnterpriseAccount)
                                showAccountDialog(getString(2131230776),
                                        getString(2131230774),
                                        getString(2131230775),
                                        getString(2131230780));
                            else {
                                showAccountDialog(getString(2131230779),
                                        getString(2131230777),
                                        getString(2131230778),
                                        getString(2131230780));
                            }
                        }

                        // Maps certification status to the header state. 0, 2 and 4 go to VERIFY.
                        // 1 and 3 go to CREATE for enterprise accounts. For personal accounts they
                        // go to CREATE only in the TEST environment and to VERIFY otherwise. 5
                        // goes to BIND, and other codes go to FAIL_TO_GET_INFO with a toast.
                        // Example: a personal account with status 1 in production stores realName
                        // and idCardNum, then shows VERIFY.
                        switch (accountCertificationStatus) {
                            case 0:
                                //未认证
                                refreshHeadSection(MyShopStatus.VERIFY, "");
                                break;
                            case 1:
                                //已认证
                            case 3:
                                if (isEnterpriseAccount) {
                                    refreshHeadSection(MyShopStatus.CREATE, "");
                                } else {
                                    // has checks keep the earlier values when the reply leaves
                                    // these fields out.
                                    if (jsonObject.has("realName")) {
                                        realName = jsonObject.getString("realName");
                                    }
                                    if (jsonObject.has("idCardNum")) {
                                        idCardNum = jsonObject.getString("idCardNum");
                                    }
                                    //测试环境直接进入创建店铺
                                    if (config.getEnv() == EnvModeEnum.TEST) {
                                        refreshHeadSection(MyShopStatus.CREATE, "");
                                    } else {
                                        refreshHeadSection(MyShopStatus.VERIFY, "");
                                    }
                                }
                                break;
                            case 2:
                                //待审核
                            case 4:
                                //认证失败
                                refreshHeadSection(MyShopStatus.VERIFY, "");
                                break;
                            case 5:
                                // 需要绑定支付宝
                                refreshHeadSection(MyShopStatus.BIND, "");
                                break;
                            default:
                                refreshHeadSection(MyShopStatus.FAIL_TO_GET_INFO, getString(2131231145));
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshHeadSection(MyShopStatus.FAIL_TO_GET_INFO, getString(2131231145));
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                if (!isAdded()) return;
                Logger.d(mtopResponse.toString());
                // Business errors show the same resource message as a parse failure.
                refreshHeadSection(MyShopStatus.FAIL_TO_GET_INFO, getString(2131231145));
            }
        });
    }

    /**
     * Shared exit for query outcomes and grid guards. It hides the progress overlay, stores the
     * status for updateViews and any other reader of MyShopStatusUtil, and shows message as a
     * toast only for FAIL_TO_GET_INFO. Other callers pass an empty message, which is ignored.
     */
    private void refreshHeadSection(MyShopStatus shopStatus, String message) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        hideProgress();
        MyShopStatusUtil.setShopStatusByLocal(shopStatus);
        if (shopStatus == MyShopStatus.FAIL_TO_GET_INFO)
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        updateViews();
    }

    /**
     * Fills the ShopModel singleton from the shopInfo JSON string and sets the logo at once.
     * updateViews sets it again from the same model right after, in the COMPLETE branch.
     */
    private void parseShopInfo(String shopInfoJson) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        ShopModel.parserJson(shopInfoJson);
        if(TextUtils.isEmpty(ShopModel.getInstance().iconUrl)) {
            shopLogo.setImageURI(null);
        } else {
            Uri uri = Uri.parse(ShopModel.getInstance().iconUrl);
            shopLogo.setImageURI(uri);
        }
    }

    public void releaseReceiver() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (mLoginBroadcastReceiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(getActivity(), mLoginBroadcastReceiver);
            mLoginBroadcastReceiver = null;
        }
    }

    public void showProgress() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        mProgress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        mProgress.setVisibility(View.GONE);
    }


    private void showAccountDialog(String title, String content, String firstBtnLabel, String secondBtnLabel) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (accountDialogManager == null) {
            accountDialogManager = new AccountDialogManager(getContext());
            accountDialogManager.setOnclickListener(new AccountDialogManager.OnClickListener() {
                // The first button binds the message components, then runs verify or create
                // depending on the status stored when it is tapped. By then the same reply has
                // already set that status. Other statuses only get the binding step.
                @Override
                public void firstBtnListener() {
                    dex2jar.b(dex2jar.a() ? 1 : 0);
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
                    // The second button of both dialogs hands off to
                    // LoginUtil.redirect2LoginAfterLogout with the fragment's context.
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

    private void showAlipayDialog() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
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
        // Texts are set on every call, although the manager and its listener are created only
        // once.
        bindAlipayDialogManager.setTitle(getString(2131230773));
        bindAlipayDialogManager.setContent(getString(2131230771));
        bindAlipayDialogManager.setFirstBtnLabel(getString(2131230772));
        bindAlipayDialogManager.setSecondBtnLabel(getString(2131230780));
        bindAlipayDialogManager.showDialog();
    }

    /**
     * Binds the logged-in user id to ACCS, logs into OpenIm, and posts UserEvent(1) on EventBus.
     * An OpenIm failure is only logged, so the event is still posted. It runs after the first
     * reply following a login for a created shop, or when the account dialog's first button is
     * tapped.
     */
    private void initMsgComponent() {
        //登录消息组件
        ACCSManager.bindUser(MyShopApplication.sApplication, Login.getUserId());
        try {
            OpenIm.getInstance().login();
        } catch (Exception e) {
            Logger.d("openIM login error:" + e.getMessage());
        }
        EventBus.getDefault().post(new UserEvent(1));
    }

}
