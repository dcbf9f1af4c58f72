/*
 * Shows the order list as a web page, with a title-bar spinner that picks among three statuses
 * whose ids are 0, 1 and 2. onCreateView chooses the URL template from the server environment and
 * builds the custom title view. It then runs initView, which wires the spinner and the nav-bar
 * buttons and loads status 0. Picking a spinner item updates the title, sends an analytics control
 * hit, and swaps in a new WebViewContainerFragment for template + id + "&storeId=" + store id. A
 * UserEvent with action 1 reloads status 0.
 */
package com.taobao.myshop.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.ma.ScanCodeActivity;
import com.taobao.myshop.R;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.browser.fragment.WebViewContainerFragment;
import com.taobao.myshop.printer.PrinterActivity;
import com.taobao.myshop.shop.Entity.ShopModel;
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
    private final String Template_Url_Daily = "http://h5-test.example/app/orders/orderList.html?PageType=";
    private final String Template_Url_Normal = "http://h5.example/app/orders/orderList.html?PageType=";
    public WebViewContainerFragment webViewContainerFragment;
    private CustomSpinner mSnipperView;
    private MyShopTitleBar mCustomNavBar;
    private View mTitleBarContainer;
    private TextView mTitleText;
    private TIconFontTextView mTitleArrow;
    /**
     * Empty until onCreateView assigns one of the two templates, so URLs built before that would
     * lack a host. Every URL appends the status id to it, then "&storeId=".
     */
    private String Template_Url = "";

    @Override
    public void onResume() {
        super.onResume();
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(), "订单");
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), "订单");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The TEST and PREPARE environments both use the test-host template; every other
        // environment uses the normal one.
        if (ServerEnvSwitcher.getCurrentEnvMode() == EnvModeEnum.TEST || ServerEnvSwitcher.getCurrentEnvMode() == EnvModeEnum.PREPARE) {
            Template_Url = Template_Url_Daily;
        } else {
            Template_Url = Template_Url_Normal;
        }

        // Inflated without a parent because it is attached later by setCenterView in initView.
        // mTitleText and mTitleArrow must be looked up before initView uses them.
        mTitleBarContainer = inflater.inflate(R.layout.custom_titlebar_text_layout, null);
        mTitleText = (TextView) mTitleBarContainer.findViewById(R.id.text);
        mTitleArrow = (TIconFontTextView) mTitleBarContainer.findViewById(R.id.arrow);

        View view = inflater.inflate(R.layout.fragment_order, container, false);
        initView(view);
        // The isRegistered check avoids registering twice if the view is recreated while the
        // fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    /**
     * params is the full page URL and is passed under "open_url". The replace drops the previous
     * order container, and commitAllowingStateLoss lets the swap run after the state is saved.
     */
    private void onActionForClick(String params) {
        webViewContainerFragment = new WebViewContainerFragment();
        Bundle args = new Bundle();
        args.putString("open_url", params);
        webViewContainerFragment.setArguments(args);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_order_content, webViewContainerFragment).commitAllowingStateLoss();
    }

    private void initView(View view) {

        mSnipperView = (CustomSpinner) view.findViewById(R.id.fragment_order_spiner);

        ArrayList<CustomSpinner.SpinnerItem> menuDatas = new ArrayList<>();

        menuDatas.add(new CustomSpinner.SpinnerItem(0, "待处理"));
        menuDatas.add(new CustomSpinner.SpinnerItem(1, "已完成"));
        menuDatas.add(new CustomSpinner.SpinnerItem(2, "已关闭"));

        mSnipperView.setMenuData(menuDatas);
        mSnipperView.setSpinnerCallback(new CustomSpinner.SpinnerCallback() {
            @Override
            public void onItemClick(int itemId, String itemName) {

                mTitleText.setText(itemName);
                mSnipperView.initViewUseData();

                // Example: picking item id 1 with store id 42 gives the template followed by
                // "1&storeId=42".
                String curUrl = Template_Url + itemId + "&storeId=" + ShopModel.getStoreId();

                UTHitBuilders.UTControlHitBuilder lHitBuilderGoods = new UTHitBuilders.UTControlHitBuilder(
                        "订单", itemName);
                UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilderGoods.build());

                onActionForClick(curUrl);
                TLog.loge(TAG, "the check is : " + itemName);
            }

            @Override
            public void onShowState(boolean state) {
                // true sets the up-arrow icon glyph and false the down-arrow one, keeping the
                // title arrow in step with the spinner's shown state.
                if (state) {
                    mTitleArrow.setText(getText(R.string.appiconfont_up_arrow));
                } else {
                    mTitleArrow.setText(getText(R.string.appiconfont_down_arrow));
                }
            }
        });

        mCustomNavBar = (MyShopTitleBar) view.findViewById(R.id.buy_title_bar);
        mCustomNavBar.mRightIconText.setText(getString(R.string.title_bar_right_icon));
        mCustomNavBar.mRightIconText.setTextColor(getResources().getColor(R.color.gray_to_tab_bar));
        // The left button is hidden, so its print listener and text take effect only if it is made
        // visible elsewhere.
        mCustomNavBar.mLeftBtn.setVisibility(View.GONE);

        mCustomNavBar.mLeftBtn.setText(getString(R.string.appiconfont_print));
        mCustomNavBar.mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PrinterActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // The left-button callback does nothing. The right button opens the code scanner.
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


        mCustomNavBar.setCenterView(mTitleBarContainer);


        // The initial title is item 0's name, matching the page loaded at the end of initView.
        mTitleArrow.setText(getText(R.string.appiconfont_down_arrow));
        mTitleText.setText(menuDatas.get(0).itemName);

        mTitleBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSnipperView.initViewUseData();
            }
        });

        // Loads the same URL as picking item 0, but without the spinner callback, so no analytics
        // hit is sent.
        onActionForClick(Template_Url + "0&storeId=" + ShopModel.getStoreId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the most recent container's web view is destroyed; earlier ones were removed by
        // replace.
        if (webViewContainerFragment != null)
            webViewContainerFragment.getCurrentWebView().destroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserEvent(UserEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                // Action 1 reloads the status-0 page directly and sends no analytics hit. Other
                // actions are ignored.
                case 1:
                    String curUrl = Template_Url + "0&storeId=" + ShopModel.getStoreId();
                    onActionForClick(curUrl);
                    break;
            }
        }
    }
}
