/*
 * Hosts a WindVane web view inside a fragment, under a title bar that the page can drive. onCreate
 * reads the URL from the intent and builds the title bar. It then attaches the container fragment
 * with that URL and registers for EventBus web events, which show or hide the progress bar. A back
 * press, from the title bar or the device, first asks the page's JavaScript whether it handles
 * back. If it doesn't, the web view history is popped, and only then does the activity leave.
 * Activity results and restarts are forwarded to the current web view.
 */
package com.taobao.myshop.browser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;

import com.alibaba.openim.kit.R;
import com.taobao.myshop.browser.fragment.WebViewContainerFragment;
import com.taobao.myshop.module.homepage.MainActivity;
import com.taobao.myshop.module.splash.SplashActivity;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.event4eventBus.WebEvent;
import com.taobao.myshop.widget.MyShopTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BrowserActivity extends AppCompatActivity implements WebViewContainerFragment.OnReceiveTitleListener {

    private MyShopTitleBar mMyShopTitleBar;
    private Button refreshButtonForTest;
    public static final String INTENT_ARG_OPEN_URL = "INTENT_ARG_OPEN_URL";
    private String mOpenUrl;
    public static final String BUNDLE_PROGRESS_CHANGED = "BUNDLE_PROGRESS_CHANGED";
    private View mProgress;

    private WebViewContainerFragment containerFragment;
    private Handler curHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // A main-looper handler that getHandler exposes so other code can post UI work to this
        // activity.
        curHandler = new Handler(Looper.getMainLooper());
        // Must run before the fragment arguments are built, because it fills mOpenUrl.
        initIntent();
        initView();
        containerFragment = new WebViewContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("open_url", mOpenUrl);
        bundle.putBoolean("ARG_USE_SYSTEMWEBVIEW", false);
        containerFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.browser_fragment_container, containerFragment).commitAllowingStateLoss();
        // executePendingTransactions runs the commit at once, so the fragment is attached before
        // onCreate returns instead of on a later main-loop pass.
        getSupportFragmentManager().executePendingTransactions();
        // From here onWebEvent receives posted WebEvents; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The intent's data URI takes priority; the INTENT_ARG_OPEN_URL extra is read only
            // when the data string is empty.
            if (!TextUtils.isEmpty(intent.getDataString())) {
                mOpenUrl = intent.getDataString();
            } else {
                if (intent.getExtras() != null) {
                    mOpenUrl = intent.getExtras().getString(BrowserActivity.INTENT_ARG_OPEN_URL);
                }
            }
        }
        if (!TextUtils.isEmpty(mOpenUrl)) {
            if (mOpenUrl.contains("ocstopusshop://")) {
                mOpenUrl = mOpenUrl.replace("ocstopusshop://", "http://");
            }
        }
    }

    private void initView() {
        mMyShopTitleBar = (MyShopTitleBar) findViewById(R.id.title_bar);
        mMyShopTitleBar.setButtonsClickListener(new MyShopTitleBar.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                interceptBackEvent();
            }



            @Override
            public void onRightButtonClick() {
                // The event goes to the page only while a web view exists; otherwise the click
                // does nothing.
                if (containerFragment != null && containerFragment.getCurrentWebView() != null) {
                    WVCallBackContext.fireEvent(containerFragment.getCurrentWebView(), "NaviBar.rightItem.clicked", null);
                }
            }
        });
        mProgress = findViewById(R.id.progress);
        // If the layout lacks this view or it is not a Button, the exception is caught and
        // printed, and the activity still starts.
        try {
            refreshButtonForTest = (Button) findViewById(R.id.left_top_bar_btn_refresh);
            //for test
            refreshButtonForTest.setVisibility(View.GONE);
            refreshButtonForTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    containerFragment.refresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the web view only when one exists; otherwise they are dropped after the
        // default handling.
        if (null != containerFragment && null != containerFragment.getCurrentWebView()) {
            containerFragment.getCurrentWebView().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onReceivedTitle(String s) {
        if (mMyShopTitleBar != null) {
            // Writes the page title straight into the title bar's text view, bypassing setTitle.
            mMyShopTitleBar.mTitleTv.setText(s);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Tells the page it is visible again whenever the activity returns from the stopped state.
        WVUCWebView webView = containerFragment.getCurrentWebView();
        if (webView != null) {
            WVCallBackContext.fireEvent(webView, "octopus_pageshow", null);
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

    public void setTitle(String owner) {
        mMyShopTitleBar.setTitle(owner);
    }

    public void setTitlebarRightBtnVisible(boolean visible) {
        if (visible) {
            mMyShopTitleBar.mRightIconText.setVisibility(View.VISIBLE);
        } else {
            mMyShopTitleBar.mRightIconText.setVisibility(View.GONE);
        }
    }

    public void setTitleBarBackBtnVisible(boolean visible) {
        if (visible) {
            mMyShopTitleBar.mLeftBtn.setVisibility(View.VISIBLE);
        } else {
            mMyShopTitleBar.mLeftBtn.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty targetTitle wins over iconfont, and iconfont is parsed as HTML. If both are
     * empty, the previous text stays but the button is still shown.
     */
    public void setTitlebarRightBtn(boolean isShow, String iconfont, String targetTitle) {
        if (isShow) {
            if (!TextUtils.isEmpty(targetTitle)) {
                mMyShopTitleBar.mRightIconText.setText(targetTitle);
            } else {
                if (!TextUtils.isEmpty(iconfont)) {
                    mMyShopTitleBar.mRightIconText.setText(Html.fromHtml(iconfont));
                }
            }
            mMyShopTitleBar.mRightIconText.setVisibility(View.VISIBLE);
            mMyShopTitleBar.mRightIconText.setOnClickListener(rightBarClick);
        } else {
            mMyShopTitleBar.mRightIconText.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener rightBarClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Unlike the title bar listener, this one does not check whether a web view exists
            // before firing.
            WVCallBackContext.fireEvent(containerFragment.getCurrentWebView(), "NaviBar.rightItem.clicked", null);
        }
    };

    @Override
    public void onBackPressed() {
        // 添加对返回键的拦截
        interceptBackEvent();
    }

    /**
     * 拦截返回键事件，交给js处理，如果js没有_windvane_backControl函数则由系统处理
     */
    private void interceptBackEvent() {
        if (null != containerFragment && containerFragment.getCurrentWebView() != null) {
            final WVUCWebView currentWebView = containerFragment.getCurrentWebView();
            // The script returns the value of _windvane_backControl if that function exists, else
            // false. The result arrives later, as a JSON string.
            currentWebView.evaluateJavascript("javascript:(function(){ if(typeof _windvane_backControl ==\"function\"){return _windvane_backControl();}else{return false}})()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    // Quotes are stripped before parsing, so "\"true\"" becomes "true" and the
                    // page gets wvBackClickEvent to handle back itself. Any other value falls
                    // through to the native back logic.
                    if (!TextUtils.isEmpty(s) && Boolean.parseBoolean(s.replaceAll("\"",""))) {
                        WVCallBackContext.fireEvent(currentWebView, "wvBackClickEvent", null);
                    } else {
                        systemBackEvent();
                    }
                }
            });
        }else{
            systemBackEvent();
        }
    }

    /**
     * 系统返回键的处理逻辑
     * webview能后退时先后退，否则退出页面
     * */
    private void systemBackEvent() {
        try {
            //判断webview能否后退
            if (null != containerFragment) {
                WVUCWebView webView = containerFragment.getCurrentWebView();
                // back() returning true means the web view went back in its history, so the
                // activity stays.
                if(webView != null && webView.back()){
                   return;
                }
            }
            // When this activity is the task root, leaving would empty the task. Instead it opens
            // MainActivity if that has started, otherwise SplashActivity, and then finishes.
            if(isTaskRoot()) {
                Intent intent;
                if (MainActivity.isStart) {
                    //主App
                    intent = new Intent(this, MainActivity.class);
                } else {
                    //myShop拉起
                    intent = new Intent(this, SplashActivity.class);
                }
                startActivity(intent);
                finish();
            }else{
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onWebEvent(WebEvent event) {
        if(event != null) {
            switch (event.getAction()) {
                case WebEvent.ACTION_PROGRESS_CHANGED:
                    // The progress comes from the event's bundle under BUNDLE_PROGRESS_CHANGED.
                    // Exactly 100 hides the bar, and any other value shows it.
                    int progress = event.getData().getInt(BUNDLE_PROGRESS_CHANGED);
                    if (progress == 100) {
                        mProgress.setVisibility(View.GONE);
                    }else {
                        if (mProgress.getVisibility() != View.VISIBLE) {
                            mProgress.setVisibility(View.VISIBLE);
                        }
                    }
                    Logger.d("web load progress:" + String.valueOf(progress));
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after super.onDestroy, so the fragment's own teardown has
        // already run.
        containerFragment.getCurrentWebView().destroy();
        EventBus.getDefault().unregister(this);
    }

    public Handler getHandler() {
        return curHandler;
    }
}
