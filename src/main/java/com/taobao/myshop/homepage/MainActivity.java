/*
 * Hosts the main screen: four tab fragments in one container, switched by a NavigationBarView that
 * calls back into this activity as its click listener. The starting tab comes from the launching
 * or new intent, but only once the shop status is COMPLETE; otherwise the shop tab (index 3) is
 * forced. EventBus subscribers update tab badges, show an in-app order banner, refresh the order
 * red dot and run share requests through the platform share clients. Those share clients and the
 * first red-dot query are set up 500 ms after onCreate, and an update check runs 3 s after it, all
 * through one Handler that onDestroy clears. Config updates for the "myshop_shop_tools" namespace
 * are turned into EventBus events only between onStart and onStop.
 */
package com.taobao.myshop.homepage;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alibaba.openim.kit.R;
import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.IAPApi;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.business.BaseRemoteBusiness;
import com.taobao.myshop.business.query.QueryOrderRedDot;
import com.taobao.myshop.homepage.fragment.GoodsFragment;
import com.taobao.myshop.homepage.fragment.MsgHomeFragment;
import com.taobao.myshop.homepage.fragment.OrderFragment;
import com.taobao.myshop.homepage.fragment.ShopFragment;
import com.taobao.myshop.launch.job.JobInitInMainActivity;
import com.taobao.myshop.shop.Entity.ShopModel;
import com.taobao.myshop.shop.create.CreateShopSuccessDialog;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.MyShopStatus;
import com.taobao.myshop.util.MyShopStatusUtil;
import com.taobao.myshop.util.event4eventBus.EventOrangeConfigUpdate;
import com.taobao.myshop.util.event4eventBus.MsgEvent;
import com.taobao.myshop.util.event4eventBus.TabBarEvent;
import com.taobao.myshop.util.event4eventBus.UserEvent;
import com.taobao.myshop.util.share.EventShareInMainActivity;
import com.taobao.myshop.util.share.ShareUtil;
import com.taobao.myshop.util.update.UpdateUtil;
import com.taobao.myshop.widget.OrderNotificationManager;
import com.taobao.myshop.widget.bar.INaviCLickListener;
import com.taobao.myshop.widget.bar.navigation.NavigationBarView;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.orange.OrangeConfigLocal;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.ut.mini.UTAnalytics;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab indices used throughout are 0 order, 1 message, 2 goods and 3 shop, matching the fragment
 * fields below and the bar's tab item positions.
 */
public class MainActivity extends AppCompatActivity implements INaviCLickListener {
    public static final String TAG = "MainActivity";

    public static final String ARG_MAIN_BOTTOM_TAB_INDEX = "ARG_MAIN_BOTTOM_TAB_INDEX";
    public static final String ARG_INNER_TAB_INDEX = "ARG_INNER_TAB_INDEX";
    public static final String BUNDLE_KEY_TABBAR_INDEX = "BUNDLE_KEY_TABBAR_INDEX";
    public static final String BUNDLE_KEY_BADGE_COUNT = "BUNDLE_KEY_BADGE_COUNT";
    /**
     * Set to true in onCreate; nothing in this class sets it back to false.
     */
    public static boolean isStart = false;
    private OrderFragment orderFragment;
    private MsgHomeFragment messageFragment;
    private GoodsFragment goodsFragment;
    private ShopFragment shopFragment;

    private OrderNotificationManager orderNotification;

    /**
     * Index of the tab now shown. It starts at 3 (shop), is set by initIntentArg and is updated by
     * switchFragment after each commit.
     */
    private int currentMainIndex = 3;
    private int currentSubIndex = -1;
    /**
     * Armed by the first back press and cleared again 1500 ms later, so only a second press inside
     * that window exits.
     */
    private boolean mBackToHome =false;

    /**
     * Created in onCreate and used for the delayed share setup and update check; onDestroy removes
     * every callback still pending on it.
     */
    private Handler handler;

    /**
     * This and the other share clients stay null until initShare runs, 500 ms after onCreate.
     */
    private IWeiboShareAPI mWeiboShareAPI;

    private Tencent mTencent;
    private IWXAPI mWxApi;

    private IAPApi mApApi;

    private NavigationBarView barView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Queues JobInitInMainActivity on the application's job manager so it runs in the
        // background rather than blocking onCreate.
        MyShopApplication.sApplication.getJobManager().addJobInBackground(new JobInitInMainActivity());
        isStart = true;

        barView = (NavigationBarView)findViewById(R.id.navigation_bar);
        barView.addListener(this);
        // Registration is paired with the unregister in onDestroy, so the @Subscribe methods
        // receive events for the activity's whole lifetime.
        EventBus.getDefault().register(this);

        // On recreation the FragmentManager re-adds the tab fragments by tag. Restoring them first
        // lets switchFragment reuse them instead of adding a second copy under the same tag.
        if (savedInstanceState != null) {
            restoreTabFragments();
        }
        // Runs after the restore so that the tab click it triggers sees the restored fragment
        // fields.
        initIntentArg(this.getIntent());
        UTAnalytics.getInstance().getDefaultTracker().skipPage(this);

        handler = new Handler();

        // The 500 ms delay keeps share SDK setup and the network query out of the first frame.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initShare();
                updateOrderRedDot();
            }
        },500L);

        checkUpdateLater();

        Logger.d("oncreate");
    }

    public NavigationBarView getBarView(){
        return barView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered on every onStart and removed in onStop, so config changes are
        // forwarded only while the activity is visible.
        OrangeConfigLocal.getInstance().registerListener(new String[]{"myshop_shop_tools"}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String s, boolean b) {
                // Only the subscribed namespace is forwarded; subscribers react to the
                // EventOrangeConfigUpdate rather than to the raw callback.
                if(s.equals("myshop_shop_tools")){
                    EventBus.getDefault().post(new EventOrangeConfigUpdate());
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        OrangeConfigLocal.getInstance().unregisterListener(new String[]{"myshop_shop_tools"});
    }

    /**
     * The isFinishing check skips the update dialog if the activity is already closing when the 3
     * s delay ends.
     */
    private void checkUpdateLater(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()){
                    UpdateUtil.checkUpdate(MainActivity.this, false);
                }
            }
        }, 3 * 1000L);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents carrying a Weibo share response are consumed here and never reach tab selection.
        if (sinaShareCallback(intent)) {
            return;
        }

        initIntentArg(intent);
    }

    /**
     * With a COMPLETE shop the tab comes from ARG_MAIN_BOTTOM_TAB_INDEX, and Bundle.getInt gives 0
     * when the key is absent. For example, extras {ARG_MAIN_BOTTOM_TAB_INDEX: 2} select goods, and
     * extras without the key select orders. Any other status always lands on tab 3.
     */
    private void initIntentArg(Intent intent){
        if (MyShopStatus.COMPLETE != MyShopStatusUtil.getShopStatus()) {
            currentMainIndex = 3;
        } else {
            currentMainIndex = 0;
            if (intent != null && intent.getExtras() != null) {
                currentMainIndex = intent.getExtras().getInt(ARG_MAIN_BOTTOM_TAB_INDEX);
            }
        }
        // Selection goes through the bar item's click instead of calling switchFragment directly,
        // so the bar's own selected state stays in step with the shown fragment.
        barView.getTabItemView(currentMainIndex).click();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // When the activity comes back from stopped, the goods tab's current web view gets an
        // "octopus_pageshow" JS event, if that tab and its web view exist.
        if (goodsFragment != null && goodsFragment.webViewContainerFragment != null) {
            // 页面切换到前台
            WVUCWebView wvUCWebView = goodsFragment.webViewContainerFragment.getCurrentWebView();
            if (wvUCWebView != null) {
                WVCallBackContext.fireEvent(wvUCWebView, "octopus_pageshow", null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("onresume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the pending share setup and update-check runnables so they cannot run against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // The banner exists only if an order message with showAppNotification ever arrived.
        if(orderNotification != null){
            orderNotification.dismiss();
        }
    }

    @Override
    public void switchFragment(int lastIndex, int index) {

        Logger.d("switch begin");

        // Re-selecting the shown tab does nothing, which avoids an empty transaction and a
        // hide/show flicker.
        if (lastIndex == index) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The previous tab is hidden only when its fragment exists and is added; a fragment that
        // was never created needs no hide.
        switch (lastIndex) {
            case 0: {
                if (null != orderFragment && orderFragment.isAdded()) {
                    transaction.hide(orderFragment);
                }
                break;
            }
            case 1: {
                if (null != messageFragment && messageFragment.isAdded()) {
                    transaction.hide(messageFragment);
                }
                break;
            }
            case 2: {
                if (null != goodsFragment && goodsFragment.isAdded()) {
                    transaction.hide(goodsFragment);
                }
                break;
            }
            case 3: {
                if (null != shopFragment && shopFragment.isAdded()) {
                    transaction.hide(shopFragment);
                }
                break;
            }
        }

        // Each tab fragment is created on its first visit and added under the tag TAB_TAG_PREFIX +
        // index. Later visits only show it, so its state is kept across switches.
        switch (index) {
            case 0: {
                if (null == orderFragment) {
                    orderFragment = new OrderFragment();
                    transaction.add(R.id.container, orderFragment, TAB_TAG_PREFIX + 0)
                            .show(orderFragment);
                } else {
                    transaction.show(orderFragment);
                }
                break;
            }
            case 1: {
                if (null == messageFragment) {
                    messageFragment = new MsgHomeFragment();
                    transaction.add(R.id.container, messageFragment, TAB_TAG_PREFIX + 1)
                            .show(messageFragment);
                } else {
                    transaction.show(messageFragment);
                }
                break;
            }
            case 2: {
                if (null == goodsFragment) {
                    goodsFragment = new GoodsFragment();
                    transaction.add(R.id.container, goodsFragment, TAB_TAG_PREFIX + 2)
                            .show(goodsFragment);
                } else {
                    transaction.show(goodsFragment);
                }
                break;
            }
            case 3: {
                if (null == shopFragment) {
                    shopFragment = new ShopFragment();
                    transaction.add(R.id.container, shopFragment, TAB_TAG_PREFIX + 3)
                            .show(shopFragment);
                } else {
                    transaction.show(shopFragment);
                }
                break;
            }
        }
        // commitAllowingStateLoss lets a switch go through even after onSaveInstanceState, for
        // example from an event delivered while the activity is in the background.
        transaction.commitAllowingStateLoss();
        currentMainIndex = index;
    }

    /**
     * Gives the tags "main_tab_0" to "main_tab_3", which restoreTabFragments looks up by the same
     * index.
     */
    private static final String TAB_TAG_PREFIX = "main_tab_";

    /**
     * Re-binds the four fields to fragments the system re-added and hides every one found.
     * initIntentArg then shows exactly one, so no two tabs end up visible together.
     */
    private void restoreTabFragments() {
        orderFragment = (OrderFragment) getSupportFragmentManager().findFragmentByTag(TAB_TAG_PREFIX + 0);
        messageFragment = (MsgHomeFragment) getSupportFragmentManager().findFragmentByTag(TAB_TAG_PREFIX + 1);
        goodsFragment = (GoodsFragment) getSupportFragmentManager().findFragmentByTag(TAB_TAG_PREFIX + 2);
        shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag(TAB_TAG_PREFIX + 3);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (orderFragment != null) {
            transaction.hide(orderFragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (goodsFragment != null) {
            transaction.hide(goodsFragment);
        }
        if (shopFragment != null) {
            transaction.hide(shopFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of 32101 shows CreateShopSuccessDialog through the framework
        // FragmentManager (android.app), not the support one used for the tabs.
        if (resultCode == 32101) {
            FragmentManager fm = getFragmentManager();
            CreateShopSuccessDialog successDialog = new CreateShopSuccessDialog();
            successDialog.show(fm, "code_dialog");

        }else{

            try {
                // Every other result is passed to the order tab's current web view. Any Throwable,
                // such as a null web view, is only printed and never ends the activity.
                if (orderFragment != null && orderFragment.webViewContainerFragment != null) {
                    orderFragment.webViewContainerFragment.getCurrentWebView().onActivityResult(requestCode, resultCode, data);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onBackPressed() {
        // The first press arms mBackToHome and shows a toast. A second press within 1500 ms runs
        // the default back handling, which finishes the activity.
        if (mBackToHome) {
            super.onBackPressed();
            mBackToHome = false;
        } else {
            mBackToHome =true;
            Toast.makeText(this, "再按一次返回键退出章鱼店长", Toast.LENGTH_SHORT).show();
            // The reset runs on the application-wide UI handler, so it is not among the callbacks
            // that onDestroy removes from this activity's handler.
            MyShopApplication.sUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBackToHome=false;
                }
            }, 1500);
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread because it touches views. Only action 2 is handled: type 1 puts a
     * badge on the message tab, and type 2 may show the order banner and then refreshes the order
     * red dot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent msgEvent) {
        if (msgEvent != null) {
            switch (msgEvent.getAction()) {
                case 2: {
                    Bundle newMsgData = msgEvent.getData();
                    int type = newMsgData.getInt("BUNDLE_KEY_TYPE");
                    boolean showAppNotification = newMsgData.getBoolean("BUNDLE_KEY_SHOW_APP_NOTIFICATION");
                    switch (type) {

                        case 1: {
                            barView.getTabItemView(1).showNotification();
                            break;
                        }

                        case 2: {
                            if(showAppNotification){
                                if(orderNotification == null){
                                    // Created lazily on the first order message and reused after
                                    // that; onDestroy dismisses it.
                                    orderNotification = new OrderNotificationManager(this);
                                }
                                String orderTitle = newMsgData.getString("BUNDLE_KEY_TITLE");
                                String orderContent = newMsgData.getString("BUNDLE_KEY_CONTENT");
                                String url = newMsgData.getString("BUNDLE_KEY_MSG_URL");
                                orderNotification.show(orderTitle, orderContent, url);
                            }
                            // The query runs whether or not the banner was shown, so the order
                            // tab's dot tracks the server count.
                            updateOrderRedDot();
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * For action 1 the payload names a tab and a count. A count above 0 shows that tab's badge,
     * and 0 or a negative count calls displayNotification instead.
     */
    @Subscribe
    public void onTabBarEvent(TabBarEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                case 1:
                    Bundle badgeData = event.getData();
                    int tabIndex = badgeData.getInt(BUNDLE_KEY_TABBAR_INDEX);
                    int badgeCount = badgeData.getInt(BUNDLE_KEY_BADGE_COUNT);
                    if (badgeCount > 0) {
                        barView.getTabItemView(tabIndex).showNotification();
                    } else {
                        barView.getTabItemView(tabIndex).displayNotification();
                    }
                    break;
            }
        }
    }

    /**
     * Action 1 triggers a fresh order red-dot query; other actions are ignored.
     */
    @Subscribe
    public void onUserEvent(UserEvent event){
        if(event != null){
            switch (event.getAction()){
                case 1:
                    updateOrderRedDot();
                    break;
            }
        }
    }

    /**
     * Returns true only for the Weibo SDK request action. In that case the response is handed to
     * mWeiboShareAPI and the result is shown as a toast.
     */
    private boolean sinaShareCallback(Intent intent) {
        boolean actionOk = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(intent.getAction());
        if (actionOk) {
            mWeiboShareAPI.handleWeiboResponse(intent, new IWeiboHandler.Response() {
                @Override
                public void onResponse(BaseResponse baseResp) {
                    // errCode 0, 1 and 2 give success, cancelled and failed toasts; any other code
                    // shows nothing.
                    switch (baseResp.errCode) {
                        case 0:
                            showToast("分享成功");
                            break;
                        case 1:
                            showToast("分享取消");
                            break;
                        case 2:
                            showToast("分享失败");
                            break;
                    }
                }
            });
        }
        return actionOk;
    }

    /**
     * Creates and registers one client for each share platform. onEventShare and the Weibo
     * response handling use these fields.
     */
    private void initShare() {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");

        mApApi = APAPIFactory.createZFBApi(this, "YOUR_ALIPAY_APP_ID", true);
        mApApi.registerApp("YOUR_ALIPAY_APP_ID");
    }

    private void showToast(String callbackMsg) {
        Toast.makeText(this, callbackMsg, Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onEventShare(EventShareInMainActivity event) {
        // Each platform is routed to its ShareUtil method with the matching client. QQ and QZONE
        // share mTencent, and WECHAT and WECHAT_TIMELINE share mWxApi.
        switch (event.getPlatform()) {
            case WEIBO:
                ShareUtil.shareToWeibo(event.getInfo(), mWeiboShareAPI, this);
                break;
            case QQ:
                ShareUtil.shareToQQ(event.getInfo(), mTencent, this);
                break;
            case QZONE:
                ShareUtil.shareToQzone(event.getInfo(), mTencent, this);
                break;
            case WECHAT:
                ShareUtil.shareToWx(event.getInfo(), mWxApi, this);
                break;
            case WECHAT_TIMELINE:
                ShareUtil.shareToWxTimeline(event.getInfo(), mWxApi, this);
                break;
            case ALIPAY:
                ShareUtil.shareToAlipay(event.getInfo(), mApApi, this);
                break;
        }
    }

    /**
     * Queries the server only for a COMPLETE shop with a non-empty store id, which is parsed as a
     * long seller id. The result only switches the order tab's (index 0) dot on or off and shows
     * no number.
     */
    public void updateOrderRedDot() {
        if (MyShopStatus.COMPLETE == MyShopStatusUtil.getShopStatus() && !TextUtils.isEmpty(ShopModel.getStoreId())) {
            Logger.d("called update order red dot");
            QueryOrderRedDot queryOrderRedDot = new QueryOrderRedDot();
            queryOrderRedDot.sellerId = Long.parseLong(ShopModel.getStoreId());
            BaseRemoteBusiness baseRemoteBusiness = new BaseRemoteBusiness();
            baseRemoteBusiness.asyncRequest(queryOrderRedDot, new MtopResponse(), new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    try{
                        // The count is read from the "1000" key of the response data. A missing
                        // key or data object throws, and the catch below only logs the response.
                        int num = mtopResponse.getDataJsonObject().getInt("1000");
                        Logger.d("order red dot num:" + num);
                        // The bar and its item list are checked before getTabItemView(0) is used;
                        // each missing piece is only logged and the badge is left unchanged.
                        if(barView == null){
                            Logger.d("barView is null");
                        }else if(barView.getTabItemList() == null){
                            Logger.d("barView tabItemList is null");
                        }else if(barView.getTabItemList().isEmpty()){
                            Logger.d("barView tabItemList is empty");
                        }else{//只提示有无
                            // Example: num 3 shows the dot, and num 0 calls displayNotification on
                            // tab 0.
                            if(num > 0){
                                barView.getTabItemView(0).showNotification();
                            }else{
                                barView.getTabItemView(0).displayNotification();
                            }
                        }
                    }catch (Exception e){
                        Logger.d("query order red dot json error");
                        Logger.d("response is null:" + String.valueOf(mtopResponse == null));
                        if(mtopResponse != null){
                            Logger.d("response result:" + mtopResponse.getDataJsonObject());
                        }
                    }
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    Logger.d("query order red dot error");
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    Logger.d("query order red dot system error");
                }
            });

        }
    }
}
