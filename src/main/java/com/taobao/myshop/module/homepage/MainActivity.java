/*
 * Hosts the main screen, where a four-tab bottom bar switches between order (0), message (1),
 * goods (2) and shop (3) fragments. Each fragment is created and tagged on first use, and after
 * that it is only hidden or shown, so it keeps its state. The starting tab comes from the shop
 * status and the launching intent. EventBus events from other screens drive tab badges, in-app
 * notifications, the order red-dot request and share requests; share requests go to platform APIs
 * created 500 ms after onCreate. Setup done in onCreate and onStart is undone in onDestroy and
 * onStop.
 */
package com.taobao.myshop.module.homepage;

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
import com.taobao.myshop.launch.job.JobInitInMainActivity;
import com.taobao.myshop.module.goods.GoodsFragment;
import com.taobao.myshop.module.msg.MsgFragment;
import com.taobao.myshop.module.order.OrderFragment;
import com.taobao.myshop.module.shop.create.CreateShopSuccessDialog;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.module.shop.home.ShopFragment;
import com.taobao.myshop.mtop.GetOrderRedDotRequest;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.MyShopStatus;
import com.taobao.myshop.util.MyShopStatusUtil;
import com.taobao.myshop.TaobaoIntentService;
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
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements INaviCLickListener {
  public static final String ARG_MAIN_BOTTOM_TAB_INDEX = "ARG_MAIN_BOTTOM_TAB_INDEX";
  public static final String ARG_INNER_TAB_INDEX = "ARG_INNER_TAB_INDEX";
  public static final String TAG = "MainActivity";
  public static final String BUNDLE_KEY_TABBAR_INDEX = "BUNDLE_KEY_TABBAR_INDEX";
  public static final String BUNDLE_KEY_BADGE_COUNT = "BUNDLE_KEY_BADGE_COUNT";
  /**
   * Static flag set to true in onCreate; nothing in this class sets it back to false.
   */
  public static boolean isStart = false;
  private NavigationBarView barView;
  /**
   * Index of the selected tab, using the same numbering as the switch cases in switchFragment. It
   * is written by initIntentArg and switchFragment, and starts at 3, the shop tab.
   */
  private int currentMainIndex = 3;
  private int currentSubIndex = -1;
  /**
   * True only during the 1500 ms window after a first back press; a second press inside that
   * window leaves the screen.
   */
  private boolean mBackToHome = false;
  /**
   * These four stay null until their tab is first selected, or until they are recovered by tag
   * when the activity is recreated.
   */
  private OrderFragment orderFragment;
  private MsgFragment messageFragment;
  private GoodsFragment goodsFragment;
  private ShopFragment shopFragment;
  /**
   * Created in onCreate on the main thread; every delayed task posted through it is removed in
   * onDestroy.
   */
  private Handler handler;

  /**
   * Created lazily on the first new message that asks for an in-app notification, and dismissed in
   * onDestroy.
   */
  private OrderNotificationManager orderNotification;

  // 微博 微信 分享api
  private IWeiboShareAPI mWeiboShareAPI;
  /**
   * These share handles, like mWeiboShareAPI, stay null until initShare runs from the delayed task
   * in onCreate.
   */
  private Tencent mTencent;
  private IWXAPI mWxApi;
  private IAPApi mApApi;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2130968758);

    // 页面需要的job
    MyShopApplication.sApplication.getJobManager().addJobInBackground(new JobInitInMainActivity());
    isStart = true;

    // 初始化底部导航栏
    barView = (NavigationBarView) findViewById(R.id.barView);
    // The activity listens to the bar so that tab clicks reach switchFragment through
    // INaviCLickListener.
    barView.addListener(this);

    EventBus.getDefault().register(this);
    // After recreation the system has already re-added the fragments. Fetching them by the same
    // tags that switchFragment uses keeps the fields valid, so no duplicates get added. Hiding all
    // of them lets the tab click in initIntentArg show just one fragment instead of several
    // overlapping.
    if (savedInstanceState != null) {
      orderFragment = (OrderFragment) getSupportFragmentManager().findFragmentByTag("order");
      messageFragment = (MsgFragment) getSupportFragmentManager().findFragmentByTag("msg");
      goodsFragment = (GoodsFragment) getSupportFragmentManager().findFragmentByTag("goods");
      shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag("shop");
      FragmentTransaction restoreTransaction = getSupportFragmentManager().beginTransaction();
      if (orderFragment != null) {
        restoreTransaction.hide(orderFragment);
      }
      if (messageFragment != null) {
        restoreTransaction.hide(messageFragment);
      }
      if (goodsFragment != null) {
        restoreTransaction.hide(goodsFragment);
      }
      if (shopFragment != null) {
        restoreTransaction.hide(shopFragment);
      }
      restoreTransaction.commitAllowingStateLoss();
    }
    // Must run after barView is bound and the restored fragments are hidden, because it clicks a
    // tab view.
    initIntentArg(getIntent());
    UTAnalytics.getInstance().getDefaultTracker().skipPage(this);

    handler = new Handler();
    // Share setup and the first red-dot request are deferred by 500 ms, keeping them off the first
    // frame of the screen.
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        // 初始化分享
        initShare();
        // 更新订单小红点
        updateOrderRedDot();
      }
    }, 500);

    // Depends on handler already existing, so it has to stay after the line that creates it.
    checkUpdateLater();
  }

  public NavigationBarView getBarView() {
    return barView;
  }

  @Override protected void onStart() {
    super.onStart();
    // A new listener is registered on every start. When the group updates, an
    // EventOrangeConfigUpdate is posted so that other subscribers can reload their tools
    // configuration; onStop removes the listener.
    OrangeConfig.getInstance().registerListener(new String[] { "myshop_shop_tools" }, new OrangeConfigListenerV1() {
      @Override public void onConfigUpdate(String groupName, boolean fromCache) {
        if (groupName.equals("myshop_shop_tools")) {
          EventBus.getDefault().post(new EventOrangeConfigUpdate());
        }
      }
    });
  }

  @Override protected void onStop() {
    super.onStop();
    OrangeConfig.getInstance().unregisterListener(new String[] { "myshop_shop_tools" });
  }

  /**
   * 延迟检查更新
   */
  private void checkUpdateLater() {
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        // The update check is skipped if the activity is already closing when the 3 s delay ends.
        if (!isFinishing()) {
          UpdateUtil.checkUpdate(MainActivity.this, false);
        }
      }
    }, 3000);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // Weibo share callbacks are consumed here and leave the current tab alone; any other new
    // intent re-selects a tab.
    if (!sinaShareCallback(intent)) {
      initIntentArg(intent);
    }
  }

  private void initIntentArg(Intent intent) {
    // Until the shop status is COMPLETE, the shop tab is forced. Otherwise the tab comes from the
    // extras, and getInt returns 0 when the key is missing. For example, extras holding
    // ARG_MAIN_BOTTOM_TAB_INDEX=2 select goods, while extras without the key select orders.
    if (MyShopStatus.COMPLETE != MyShopStatusUtil.getShopStatus()) { // 没开店，切到开店tab
      currentMainIndex = 3;
    } else {
      currentMainIndex = 0;   // 一共四个tab页
      if (intent != null && intent.getExtras() != null) {
        currentMainIndex = intent.getExtras().getInt(ARG_MAIN_BOTTOM_TAB_INDEX);
      }
    }
    // The tab is selected by calling click() on its tab view rather than calling switchFragment
    // directly.
    barView.getTabItemView(currentMainIndex).click();
  }

  @Override protected void onRestart() {
    super.onRestart();

    // Fires the octopus_pageshow JavaScript event into the goods tab's current web page, so the
    // page is told it is visible again after the activity comes back from being stopped.
    if (goodsFragment != null && goodsFragment.webViewContainerFragment != null) {
      WVUCWebView webView = goodsFragment.webViewContainerFragment.getCurrentWebView();
      if (webView != null) {
        WVCallBackContext.fireEvent(webView, "octopus_pageshow", null);
      }
    }

  }

  @Override protected void onResume() {
    super.onResume();
    Logger.d("onresume");
  }

  @Override protected void onPause() {
    super.onPause();
    UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Balances the register call in onCreate. Removing every pending callback keeps the share,
    // red-dot and update tasks from running after destruction.
    EventBus.getDefault().unregister(this);
    handler.removeCallbacksAndMessages(null);
    if (orderNotification != null) {
      orderNotification.dismiss();
    }
  }

  /**
   * Does nothing when last equals cur. Otherwise it hides the previous fragment if it is added,
   * then shows the new one, creating and adding it with its tag on first use. For example, last=3
   * and cur=0 on first use hides shopFragment and adds a new OrderFragment tagged "order". The
   * tags must match the ones onCreate looks up. A cur outside 0..3 matches no case but is still
   * stored in currentMainIndex.
   */
  @Override public void switchFragment(int last, int cur) {

    Logger.d("switch begin");
    if (last != cur) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      //请求切换的View隐藏
      switch (last) {
        case 0:
          if (orderFragment != null && orderFragment.isAdded()) {
            transaction.hide(orderFragment);
          }
          break;
        case 1:
          if (messageFragment != null && messageFragment.isAdded()) {
            transaction.hide(messageFragment);
          }
          break;
        case 2:
          if (goodsFragment != null && goodsFragment.isAdded()) {
            transaction.hide(goodsFragment);
          }
          break;
        case 3:
          if (shopFragment != null && shopFragment.isAdded()) {
            transaction.hide(shopFragment);
          }
          break;
      }
      switch (cur) {
        case 0:
          if (orderFragment == null) {
            orderFragment = new OrderFragment();
            transaction.add(R.id.container, orderFragment, "order").show(orderFragment);
          } else {
            transaction.show(orderFragment);
          }
          break;
        case 1:
          if (messageFragment == null) {
            messageFragment = new MsgFragment();

            transaction.add(R.id.container, messageFragment, "msg").show(messageFragment);
          } else {
            transaction.show(messageFragment);
          }
          break;
        case 2:
          if (goodsFragment == null) {
            goodsFragment = new GoodsFragment();
            transaction.add(R.id.container, goodsFragment, "goods").show(goodsFragment);
          } else {
            transaction.show(goodsFragment);
          }
          break;
        case 3:
          if (shopFragment == null) {
            shopFragment = new ShopFragment();
            transaction.add(R.id.container, shopFragment, "shop").show(shopFragment);
          } else {

            transaction.show(shopFragment);
          }
          break;
      }
      // Allowing state loss lets a tab switch commit even after the activity state has been saved.
      transaction.commitAllowingStateLoss();
      currentMainIndex = cur;
    }
  }

  /**
   * 处理开店成功，从其他界面返回首页
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // This result code shows CreateShopSuccessDialog through the platform FragmentManager, not the
    // support one.
    if (resultCode == 32101) {
      FragmentManager fm = getFragmentManager();
      CreateShopSuccessDialog codeDialogFragment = new CreateShopSuccessDialog();
      codeDialogFragment.show(fm, "code_dialog");
    } else { // 其他情况交给交易
      // All other results are passed to the order tab's current web view. Any Throwable from that
      // path is printed and swallowed, so a missing web view cannot crash the activity.
      try {
        if (orderFragment != null && orderFragment.webViewContainerFragment != null) {
          orderFragment.webViewContainerFragment.getCurrentWebView()
              .onActivityResult(requestCode, resultCode, data);
        }
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }
    }
  }

  /**
   * The first press only arms mBackToHome and shows an exit hint, and the app-wide UI handler
   * disarms it after 1500 ms. That runnable is not posted to handler, so onDestroy does not cancel
   * it.
   */
  @Override public void onBackPressed() {
    if (mBackToHome) {
      super.onBackPressed();
      mBackToHome = false;
    } else {
      mBackToHome = true;
      Toast.makeText(this, "再按一次返回键退出章鱼店长", Toast.LENGTH_SHORT).show();
      MyShopApplication.sUIHandler.postDelayed(new Runnable() {
        @Override public void run() {
          mBackToHome = false;
        }
      }, 1500);
    }
  }

  @Override public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    return super.onKeyLongPress(keyCode, event);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Delivered on the main thread, so it can touch views even when the event is posted from a
   * background service. The other subscribers here use EventBus's default thread mode and run on
   * whichever thread posts the event.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onMsgEvent(MsgEvent msgEvent) {
    if (msgEvent != null) {
      switch (msgEvent.getAction()) {
        // Only ACTION_NEW_MSG carries a new message, of type MSG_TYPE_SYSTEM or MSG_TYPE_ORDER.
        case MsgEvent.ACTION_NEW_MSG:
          Bundle newMsgData = msgEvent.getData();
          int type = newMsgData.getInt("BUNDLE_KEY_TYPE");
          // 是否显示App消息通知栏
          boolean showAppNotification = newMsgData.getBoolean("BUNDLE_KEY_SHOW_APP_NOTIFICATION");
          // The notification shows the title, content and URL taken from the same bundle; the flag
          // is read separately from the message type.
          if (showAppNotification) {
            if (orderNotification == null) {
              orderNotification = new OrderNotificationManager(this);
            }
            String orderTitle = newMsgData.getString("BUNDLE_KEY_TITLE");
            String orderContent = newMsgData.getString("BUNDLE_KEY_CONTENT");
            String url = newMsgData.getString("BUNDLE_KEY_MSG_URL");
            orderNotification.show(orderTitle, orderContent, url);
          }
          switch (type) {
            case TaobaoIntentService.MSG_TYPE_SYSTEM:
              // When the message tab is visible its data is reloaded directly; otherwise the tab
              // badge is set.
              if (messageFragment != null && !messageFragment.isHidden()) {
                // 直接请求数据，因为用户在消息页面，不需要更新小红点
                messageFragment.getSysMsg();
              } else {
                barView.getTabItemView(1).showNotification();
              }
              break;
            // Order messages never set the badge directly; they request a fresh red-dot count from
            // the server.
            case TaobaoIntentService.MSG_TYPE_ORDER:
              // 更新订单小红点
              updateOrderRedDot();
              break;
          }
          break;
      }
    }
  }

  /**
   * 接受未读消息通知
   */
  @Subscribe public void onTabBarEvent(TabBarEvent event) {
    if (event != null) {
      switch (event.getAction()) {
        // A count above 0 shows the badge on the given tab, while zero or a negative count takes
        // the displayNotification branch. For example, {index 1, count 3} marks the message tab.
        case TabBarEvent.ACTION_UPDATE_BADGE:
          Bundle badgeData = event.getData();
          int tabIndex = badgeData.getInt(BUNDLE_KEY_TABBAR_INDEX);
          int badgeCount = badgeData.getInt(BUNDLE_KEY_BADGE_COUNT);
          if (badgeCount > 0) {
            barView.getTabItemView(tabIndex).showNotification();
          } else {
            barView.getTabItemView(tabIndex).displayNotification();
          }

          break;
        default:
          break;
      }
    }
  }

  @Subscribe public void onUserEvent(UserEvent event) {
    if (event != null) {
      switch (event.getAction()) {
        // A user refresh event triggers the same server request for the order red dot.
        case UserEvent.ACTION_REFRESH:
          updateOrderRedDot();
          break;
      }
    }
  }

  /**
   * 处理新浪微博回调
   */
  private boolean sinaShareCallback(Intent intent) {
    boolean isSinaCallback = false;
    // Only intents with the Weibo SDK request action count as callbacks. Error codes 0, 1 and 2
    // show success, cancel and failure toasts, and any other code shows nothing.
    if ("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(intent.getAction())) {
      mWeiboShareAPI.handleWeiboResponse(intent, new IWeiboHandler.Response() {
        @Override public void onResponse(BaseResponse baseResponse) {
          switch (baseResponse.errCode) {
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
      isSinaCallback = true;
    }
    return isSinaCallback;
  }

  /**
   * 分享相关
   */
  private void initShare() {
    // 新浪
    mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
    // Each platform API is created and registered here; onEventShare passes these instances to
    // ShareUtil.
    mWeiboShareAPI.registerApp();
    // QQ
    mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    // 微信
    mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
    mWxApi.registerApp("YOUR_WECHAT_APP_ID");
    // 支付宝
    mApApi = APAPIFactory.createZFBApi(this, "YOUR_ALIPAY_APP_ID", true);
    mApApi.registerApp("YOUR_ALIPAY_APP_ID");
  }

  private void showToast(String msg) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  }





  /**
   * Routes each share request to ShareUtil with that platform's API. QQ and QZONE both use
   * mTencent, WECHAT and WECHAT_TIMELINE both use mWxApi, and unknown platforms are ignored.
   */
  @Subscribe public void onEventShare(EventShareInMainActivity event) {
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
      default:
        break;
    }
  }

  /**
   * 更新“订单”小红点
   */
  public void updateOrderRedDot() {
    // The request is sent only for a completed shop with a non-empty storeId, which must parse as
    // a long.
    if (MyShopStatus.COMPLETE == MyShopStatusUtil.getShopStatus()
        && !TextUtils.isEmpty(ShopModel.getStoreId())) {
      GetOrderRedDotRequest request = new GetOrderRedDotRequest();
      request.storeId = Long.parseLong(ShopModel.getStoreId());
      IRemoteBaseListener listener = new IRemoteBaseListener() {
        @Override public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo,
            Object requestContext) {
          try {
            // The badge count is the sum of every integer in the "result" array. For example, [2,
            // 0, 3] gives 5, so the order tab badge is shown. A missing array or a non-integer
            // entry throws, and the catch block only logs the raw response.
            JSONObject jsonObject = response.getDataJsonObject();
            int orderRedDot = 0;
            JSONArray dotNumArray = jsonObject.getJSONArray("result");
            for (int idx = 0; idx < dotNumArray.length(); idx++) {
              orderRedDot += dotNumArray.getInt(idx);
            }
            Logger.d("order red dot num:" + orderRedDot);
            // These checks keep a late response from indexing the bar before its tab items exist;
            // in those cases only a log line is written.
            if  (barView == null) {
              Logger.d("barView is null");
            }
            else if (barView.getTabItemList() == null) {
              Logger.d("barView tabItemList is null");
            }
            else if (barView.getTabItemList().isEmpty()) {
              Logger.d("barView tabItemList is empty");
            }
            else if (orderRedDot > 0) {
              barView.getTabItemView(0).showNotification();
            } else {
              barView.getTabItemView(0).displayNotification();
            }
          } catch (Exception e) {
            Logger.d("query order red dot json error");
            Logger.d("response is null:" + (response == null));
            if (response != null) {
              Logger.d("response result:" + response.getDataJsonObject());
            }
          }
        }

        // Business and system errors are only logged, and the badge keeps its previous state.
        @Override public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
          Logger.d("query order red dot error");
        }

        @Override public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
          Logger.d("query order red dot system error");
        }
      };
      request.call(listener);
    }
  }
}
