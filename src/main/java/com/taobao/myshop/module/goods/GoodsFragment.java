/*
 * Hosts the goods-management tab: a three-tab bar where each tab loads a store-scoped H5 URL into
 * a newly created WebViewContainerFragment placed in R.id.webview. The first tab is loaded as soon
 * as the view is built. A refresh UserEvent from EventBus only marks a reload as pending, and the
 * current tab is reloaded the next time this fragment is shown. Each resume also reports the page
 * to UT analytics under "商品管理".
 */
package com.taobao.myshop.module.goods;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.myshop.R;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.browser.H5UrlConfig;
import com.taobao.myshop.browser.fragment.WebViewContainerFragment;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.util.event4eventBus.UserEvent;
import com.taobao.myshop.widget.bar.goodstab.GoodsTTabBarView;
import com.ut.mini.UTAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoodsFragment extends Fragment {

    public static final String TAG = "HomepageFragment";
    private GoodsTTabBarView mGoodsTTabBarView;
    private View mSearchView;
    private View mAddGoodsView;
    /**
     * Always the most recently created container, replaced on every tab load; only this one's web
     * view is destroyed in onDestroy.
     */
    public WebViewContainerFragment webViewContainerFragment;
    /**
     * Pending-reload flag, set by onUserEvent and cleared by onHiddenChanged just before the
     * reload.
     */
    private boolean reloadUrl;

    @Override
    public void onResume() {
        super.onResume();
        // The activity's current tracked page is ended before the page is reopened and named, so
        // each resume starts a fresh page view.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(),"商品管理");
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), "商品管理");
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to visible with a pending flag reloads, so a refresh event received
        // while visible waits until the next hide and show.
        if(!hidden&&reloadUrl){
            //如果有需要刷新的标识
            //取消需要刷新的标识，刷新后不可重复刷新
            reloadUrl=false;
            loadUrlByTabIndex(mGoodsTTabBarView.mCurTabIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods, container, false);
        initView(view);
        // Registered here and unregistered in onDestroy; a recreated view finds it registered
        // already.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    private void initView(View root) {
        mGoodsTTabBarView = (GoodsTTabBarView) root.findViewById(R.id.goods_tab_bar);
        mGoodsTTabBarView.setGoodsTabBarListener(mGoodsTabBarListener);
        //主动触发第一个tab
        mGoodsTabBarListener.onItemClick(-1,0);
        mAddGoodsView = root.findViewById(R.id.add_goods);
        mSearchView = root.findViewById(R.id.search);
        mAddGoodsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publish page opens in a separate web view with the store id as a query
                // parameter, for example the publish URL followed by "?storeId=" and the id.
                BrowserUtils.openNewWebView(H5UrlConfig.URL_FOR_PUBLISH_GOODS + "?storeId=" + ShopModel.getStoreId());
            }
        });
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    private GoodsTTabBarView.GoodsTabBarListener mGoodsTabBarListener = new GoodsTTabBarView.GoodsTabBarListener() {
        @Override
        public void onItemClick(int lastIndex, int curIndex) {
            loadUrlByTabIndex(curIndex);
        }
    };
    private void loadUrlByTabIndex(int curIndex) {
        // Indexes outside 0 to 2 match no case, so nothing is loaded.
        switch (curIndex) {
            case 0:
                //所有商品
                onActionForClick(H5UrlConfig.URL_FOR_CATALOG + "?storeId=" + ShopModel.getStoreId());
                break;
            case 1:
                //在售商品
                onActionForClick(H5UrlConfig.URL_FOR_ON_SELL + "?storeId=" + ShopModel.getStoreId());
                break;
            case 2:
                //未上架商品
                onActionForClick(H5UrlConfig.URL_FOR_UN_SHELF + "?storeId=" + ShopModel.getStoreId());
                break;
        }
    }


    private void onActionForClick(String url) {
        // A fresh container is made on every call, so the previous tab's page is discarded instead
        // of reused.
        webViewContainerFragment = new WebViewContainerFragment();
        Bundle args = new Bundle();
        args.putString("open_url", url);
        webViewContainerFragment.setArguments(args);
        // The transaction goes through the activity's fragment manager, and
        // commitAllowingStateLoss lets it run even after state is saved, at the cost of the change
        // being lost on restore.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.webview, webViewContainerFragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(webViewContainerFragment!=null)
            webViewContainerFragment.getCurrentWebView().destroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onUserEvent(final UserEvent userEvent) {
        if (userEvent != null) {
            // ACTION_REFRESH only marks a reload as pending, and only once a web container exists. The
            // reload itself runs in onHiddenChanged.
            switch (userEvent.getAction()) {
                case UserEvent.ACTION_REFRESH:
                    if (webViewContainerFragment != null) {
                        reloadUrl=true;//在showfragment的时候刷新
                    }
                    break;
                default:
            }
        }
    }

}
