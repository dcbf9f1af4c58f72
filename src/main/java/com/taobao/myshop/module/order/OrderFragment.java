/*
 * Shows the order list as a web page under a title-bar spinner that offers three order states.
 * Picking a state builds a URL from the environment's template, the state index and the store id,
 * then swaps a new WebViewContainerFragment into fl_container to open it. onCreateView picks the
 * template and inflates the custom title, and initView wires the spinner and the nav bar and loads
 * the first state. onResume schedules a one-time automatic opening of the menu, may prompt for a
 * business category, and reports the page to UT analytics. An EventBus refresh event sets a flag,
 * and the next time the fragment is shown it reloads the list.
 */
package com.taobao.myshop.module.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.myshop.R;
import com.taobao.myshop.browser.fragment.WebViewContainerFragment;
import com.taobao.myshop.module.printer.PrinterActivity;
import com.taobao.myshop.module.scan.ScanCodeActivity;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.module.shop.setting.ShopSettingActivity;
import com.taobao.myshop.util.env.ServerEnvSwitcher;
import com.taobao.myshop.util.event4eventBus.UserEvent;
import com.taobao.myshop.widget.CustomSpinner;
import com.taobao.myshop.widget.MyShopTitleBar;
import com.taobao.tao.log.TLog;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.ArrayList;

import mtopsdk.mtop.domain.EnvModeEnum;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderFragment extends Fragment {

    public static final String TAG = "OrderFragment";

    /**
     * Created at the end of onCreateView; onResume posts to it, so it relies on the view having
     * been created first.
     */
    private Handler handler;


    /**
     * 订单状态选择视图
     */
    private CustomSpinner mSnipperView;
    /**
     * 标题栏视图
     */
    private MyShopTitleBar mCustomNavBar;


    /**
     * 标题名称
     */
    private TextView mTitleText;
    /**
     * 小箭头
     */
    private TIconFontTextView mTitleArrow;
    /**
     * 我自己的标题布局
     */
    private View mTitleBarContainer;

    /**
     * Both templates end with "PageType=" because loadUrlByIndex appends the index and then
     * "&storeId=...".
     */
    private final String Template_Url_Daily = "http://h5.test.shop.example/app/order/orderList.html?PageType=";
    private final String Template_Url_Normal = "http://h5.shop.example/app/order/orderList.html?PageType=";
    /**
     * Empty until onCreateView chooses between the two templates by server environment.
     */
    private String Template_Url = "";

    /**
     * 首次加载标志
     */
    private boolean isFirst = true;


    @Override
    public void onResume() {
        super.onResume();
        // Runs one second after each resume; only the first run per preference store actually
        // opens the menu.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkIfFirstToShowMenus();
            }
        }, 1000);
        // The field belongs to this fragment instance, so the category prompt appears at most on
        // the first resume of each instance.
        if (isFirst) {
            isFirst = false;
            // The prompt appears only when a ShopModel exists and its mainBusinessName is null or
            // empty; the button opens the shop settings screen.
            if (ShopModel.getInstance() != null && TextUtils.isEmpty(ShopModel.getInstance().mainBusinessName)) {
                new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("请尽快完成「经营类目」的选择").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent modifyIntent = new Intent(getActivity(), ShopSettingActivity.class);
                        startActivity(modifyIntent);
                    }
                }).create().show();
            }
        }

        // Ends any page the tracker considers current before marking this screen as appeared under
        // the name 订单.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(), "订单");
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), "订单");
    }

    /**
     * Reads "order_top_menu", which defaults to true, and on the first run taps the title
     * container so its listener opens the spinner, then stores false so later calls do nothing.
     * The null check covers the delayed runnable firing after the fragment has left its activity.
     */
    private void checkIfFirstToShowMenus(){
        if(getActivity() != null) {
            // This local variable shadows the field of the same name; it tracks the preference,
            // not the dialog state.
            boolean isFirst = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("order_top_menu", true);
            if (isFirst) {
                mTitleBarContainer.performClick();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("order_top_menu", false).apply();
            }
        }
    }

    /**
     * Webview 是否重新Load
     */
    private boolean reloadUrl;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // reloadUrl is set by onUserEvent ACTION_REFRESH and is cleared here, so only the next show
        // reloads. This clicks the spinner's first child view so its click handling runs, and
        // falls back to loading index 0 directly when the spinner has no children.
        if(!hidden && reloadUrl){
            reloadUrl = false;
            if(mSnipperView.getChildAt(0) != null){
                mSnipperView.getChildAt(0).callOnClick();
            }else {
                loadUrlByIndex(0);
            }
        }
    }

    //申明WebViewContainerFragment
    public WebViewContainerFragment webViewContainerFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // TEST and PREPARE both use the test-host template; every other mode uses the normal one.
        if (ServerEnvSwitcher.getCurrentEnvMode() == EnvModeEnum.TEST || ServerEnvSwitcher.getCurrentEnvMode() == EnvModeEnum.PREPARE) {
            Template_Url = Template_Url_Daily;
        } else {
            Template_Url = Template_Url_Normal;
        }
        // Inflated with no parent because initView installs it as the nav bar's center view.
        mTitleBarContainer = inflater.inflate(R.layout.spinner_view, null);
        mTitleText = (TextView) mTitleBarContainer.findViewById(R.id.tv_title_content);
        mTitleArrow = (TIconFontTextView) mTitleBarContainer.findViewById(R.id.tv_title_arrow);

        View view = inflater.inflate(R.layout.fragment_order, container, false);

        // Must follow the title inflation above, because initView uses the title views and calls
        // loadUrlByIndex(0), which needs Template_Url already chosen.
        initView(view);

        // Paired with the unregister in onDestroy; a recreated view finds it registered already.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        handler = new Handler(); 

        return view;
    }

    /**
     * 点击事件跳转到hybird
     */
    private void onActionForClick(String url) {
        //实例化WebViewContainerFragment
        webViewContainerFragment = new WebViewContainerFragment();

        Bundle bundle = new Bundle();
        bundle.putString("open_url", url);
        webViewContainerFragment.setArguments(bundle);
        // Each call makes a new container fragment and replaces whatever fl_container holds, so
        // the field always refers to the latest one. commitAllowingStateLoss lets the swap go
        // through even after the activity has saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, webViewContainerFragment).commitAllowingStateLoss();
    }


    private void initView(View view) {
        mSnipperView = (CustomSpinner) view.findViewById(R.id.spinner);
        //数据
        final ArrayList<CustomSpinner.SpinnerItem> menuDatas = new ArrayList<CustomSpinner.SpinnerItem>();
        // Item ids double as the PageType index: 0 is 待处理, 1 is 已完成, 2 is 已关闭.
        menuDatas.add(new CustomSpinner.SpinnerItem(0, "待处理"));
        menuDatas.add(new CustomSpinner.SpinnerItem(1, "已完成"));
        menuDatas.add(new CustomSpinner.SpinnerItem(2, "已关闭"));

        mSnipperView.setMenuData(menuDatas);
        mSnipperView.setSpinnerCallback(new CustomSpinner.SpinnerCallback() {
            @Override
            public void onItemClick(int itemId, String itemName) {
                //更新标题
                mTitleText.setText(itemName);
                mSnipperView.initViewUseData();
                UTHitBuilders.UTControlHitBuilder lHitBuilderGoods = new UTHitBuilders.UTControlHitBuilder("订单", itemName);
                UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilderGoods.build());
                // For example, itemId 1 with store id 42 loads the template followed by
                // "1&storeId=42".
                loadUrlByIndex(itemId);
                TLog.loge(TAG, "the check is : " + itemName);
            }

            @Override
            public void onShowState(boolean isShow) {
                // The arrow glyph switches between two string resources, one for the menu shown
                // and one for it hidden.
                if (isShow) {//显示了
                    mTitleArrow.setText(getText(R.string.taobao_app_1003_1_7801));
                } else {//隐藏了
                    mTitleArrow.setText(getText(R.string.taobao_app_1003_1_7800));
                }
            }
        });


        mCustomNavBar = (MyShopTitleBar) view.findViewById(R.id.order_cus_nav);
        mCustomNavBar.mRightIconText.setText(getString(R.string.taobao_app_1003_1_3766));
        mCustomNavBar.mRightIconText.setTextColor(getResources().getColor(R.color.theme_color_write));
        // The left button is hidden, yet it still gets its text and a listener that opens
        // PrinterActivity.
        mCustomNavBar.mLeftBtn.setVisibility(View.GONE);
        mCustomNavBar.mLeftBtn.setText(getString(R.string.taobao_app_1003_1_6582));
        mCustomNavBar.mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PrinterActivity.class);
                getActivity().startActivity(intent);
            }
        });
        // Only the right button acts; it opens the code scanner, and the left callback is empty.
        mCustomNavBar.setButtonsClickListener(new MyShopTitleBar.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                Intent intent = new Intent(getActivity(), ScanCodeActivity.class);
                startActivity(intent);
            }
        });

        //设置标题栏为个性布局
        mCustomNavBar.setCenterView(mTitleBarContainer);
        //默认都是箭头朝下的，所以设置该文字
        mTitleArrow.setText(getText(R.string.taobao_app_1003_1_7800));
        //默认第一项
        mTitleText.setText(menuDatas.get(0).itemName);
        //设置标题栏可以点击的
        mTitleBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSnipperView.initViewUseData();
            }
        });

        // Loads 待处理 every time the view is created.
        loadUrlByIndex(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recently created container fragment's WebView is destroyed.
        if (webViewContainerFragment != null) {
            webViewContainerFragment.getCurrentWebView().destroy();
        }
        // Undoes the register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserEvent(UserEvent userEvent) {
        if (userEvent != null) {
            // Only ACTION_REFRESH is handled. It marks the list for reload on the next
            // onHiddenChanged(false), and is ignored until a web fragment exists.
            switch (userEvent.getAction()) {
                case UserEvent.ACTION_REFRESH:
                    if(webViewContainerFragment != null) {
                        reloadUrl = true;
                    }
                    break;
            }
        }
    }

    private void loadUrlByIndex(int index) {
        // The store id is read from ShopModel at call time, so every reload picks up the current
        // store.
        onActionForClick(Template_Url + index + "&storeId=" + ShopModel.getStoreId());
    }
}
