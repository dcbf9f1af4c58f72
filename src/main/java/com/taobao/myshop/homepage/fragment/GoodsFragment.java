/*
 * Shows the goods-management screen: a tab bar whose selected tab loads a store-scoped web page
 * into the content container, plus an add-goods button that opens the publish page in a new web
 * view. onCreateView inflates the layout and calls initView, which wires the tab listener and
 * fires it once for tab 0 so a page is showing at start. It then registers with EventBus. Each tab
 * selection builds a new WebViewContainerFragment, swaps it into the container and keeps it in a
 * field so onDestroy can destroy its web view. A UserEvent with action 1 clicks the first tab,
 * reloading that page.
 */
package com.taobao.myshop.homepage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.myshop.R;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.browser.H5UrlConfig;
import com.taobao.myshop.browser.fragment.WebViewContainerFragment;
import com.taobao.myshop.shop.Entity.ShopModel;
import com.taobao.myshop.util.event4eventBus.UserEvent;
import com.taobao.myshop.widget.bar.goodstab.GoodsTTabBarView;
import com.ut.mini.UTAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoodsFragment extends Fragment {

    public static final String TAG = "HomepageFragment";
    /**
     * Holds only the most recently created container; each tab switch overwrites it, and onDestroy
     * reads it to tear down that one web view.
     */
    public WebViewContainerFragment webViewContainerFragment;
    private GoodsTTabBarView mGoodsTTabBarView;
    private View mSearchView;
    private View mAddGoodsView;

    @Override
    public void onResume() {
        super.onResume();
        // Closes whatever page the tracker last had on this activity before opening this one, so
        // each resume of the fragment is recorded as its own page visit.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(), "商品管理");
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), "商品管理");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage_goods, container, false);
        initView(view);
        // Registration here is paired with the unregister in onDestroy; onUserEvent receives
        // nothing until this runs.
        EventBus.getDefault().register(this);
        return view;
    }

    private void initView(View root) {
        mGoodsTTabBarView = (GoodsTTabBarView) root.findViewById(R.id.fragment_goods_tab_bar_view);
        // The listener field is set by its initializer when the fragment is constructed, so it is
        // non-null here even though it is declared further down.
        mGoodsTTabBarView.setGoodsTabBarListener(mGoodsTabBarListener);

        // Calls the listener directly rather than through the tab bar, with -1 as the previous
        // index, so the tab-0 page loads on creation.
        mGoodsTabBarListener.onItemClick(-1, 0);

        mAddGoodsView = root.findViewById(R.id.fragment_goods_add);

        mSearchView = root.findViewById(R.id.fragment_goods_search);

        mAddGoodsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store id is appended as the only query parameter, and the page opens in a
                // separate web view instead of the content container.
                BrowserUtils.openNewWebView(H5UrlConfig.URL_FOR_PUBLISH_GOODS + "?storeId=" + ShopModel.getStoreId());
            }
        });

        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Maps tab index 0, 1 and 2 to the on-sale, off-shelf and catalog pages, each with
     * "?storeId=<id>" appended. Any other index matches no case and loads nothing. The previous
     * index is ignored.
     */
    private GoodsTTabBarView.GoodsTabBarListener mGoodsTabBarListener = new GoodsTTabBarView.GoodsTabBarListener() {

        @Override
        public void onItemClick(int lastindex, int curindex) {

            switch (curindex) {
                case 0:
                    onActionForClick(H5UrlConfig.URL_FOR_ON_SELL + "?storeId=" + ShopModel.getStoreId());
                    break;
                case 1:
                    onActionForClick(H5UrlConfig.URL_FOR_UN_SHELF + "?storeId=" + ShopModel.getStoreId());
                    break;
                case 2:
                    onActionForClick(H5UrlConfig.URL_FOR_CATALOG + "?storeId=" + ShopModel.getStoreId());
                    break;
            }
        }
    };

    /**
     * params is the full page URL and is passed under the "open_url" argument key. The replace
     * removes the previous container from R.id.fragment_goods_content. commitAllowingStateLoss
     * lets the swap run even after the activity has saved its state.
     */
    private void onActionForClick(String params) {
        webViewContainerFragment = new WebViewContainerFragment();
        Bundle args = new Bundle();
        args.putString("open_url", params);
        webViewContainerFragment.setArguments(args);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_goods_content, webViewContainerFragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the last container's web view is destroyed here; earlier ones were already removed
        // by replace.
        if (webViewContainerFragment != null)
            webViewContainerFragment.getCurrentWebView().destroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserEvent(UserEvent event) {
        if (event != null) {
            // Only action 1 is handled. It clicks the first tab item, so the load goes through the
            // tab bar and its listener.
            switch (event.getAction()) {
                case 1:
                    mGoodsTTabBarView.getTabItemView(0).click();
                    break;
            }
        }
    }
}
