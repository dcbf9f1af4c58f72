/*
 * Hosts a WVWebView under a title bar, loads the URL passed in the launching Intent, and turns
 * certain navigations into activity results. onCreate reads the url and securityId extras and
 * builds the web view, inflates the layout, and then afterSetContentView finds the title bar and
 * container before init attaches the view, sets it up, installs both clients and loads the URL.
 * The two nested clients hold the activity weakly and forward page titles and navigations to it.
 * overrideUrlLoading routes each URL to an SMS intent, a bridge callback result, a close marker
 * result, a separate HtmlActivity, or a load in place. The back key and the title-bar back button
 * both cancel, and onDestroy tears the web view down at most once.
 */
package com.ali.user.mobile.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.utils.BundleUtil;
import com.pnf.dex2jar;
import com.taobao.statistic.TBS;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Properties;

public class WindVaneWebView extends BaseActivity {
    /**
     * Log tag used when the reflective DOM storage call in init fails.
     */
    private String Tag = "WindVaneWebViewActivity";
    /**
     * Only scheme, authority and path are compared by WebUrlHelper, so any query string after this
     * prefix still matches and carries the result parameters.
     */
    protected static final String CALLBACK = "https://www.alipay.com/webviewbridge";
    /**
     * Matched with contains, so the marker may sit anywhere in the URL.
     */
    protected static final String WINDVANECLOSEALL = "aliusersdkwindvane=closeAll";
    protected static final String WINDVANECLOSEW = "aliusersdkwindvane=closeW";
    /**
     * Stays null if the extra is missing or reading it throws; webViewLoadUrl then loads nothing.
     */
    protected String mUrl;
    /**
     * Added to the bridge result bundle only when non-empty.
     */
    protected String mSecurityId;
    /*
    *     webview层级
    * | titlebar   |
    * |------------|
    * | webview    |
    * |            |
    * |            |
    * */
    protected WVWebView webview;
    protected AUTitleBar mAPTitleBar;
    protected RelativeLayout mAPRelativeLayout;
    /**
     * 判断WebviewDestroy是否调用过
     */
    private boolean isWebviewAlive = true;
    /**
     * When false, page titles are never written to the title bar.
     */
    public boolean allowReadTitle = true;
    /**
     * Consulted only when the app id is TAOBAO: true puts the title in the title text, false puts
     * it in the back-button text.
     */
    protected boolean mNick = false;
    protected WebUrlHelper urlHelper;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // Extras are read inside try, so a failure leaves the fields null and the activity still
        // builds its views.
        try {
            mUrl = getIntent().getStringExtra(WVWebViewFragment.URL);
            mSecurityId = getIntent().getStringExtra("securityId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        urlHelper = new WebUrlHelper();
        // The view is created here but attached only in init, because its container comes from the
        // layout inflated below.
        webview = new WVWebView(this);
        RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(viewLayoutParams);
        setContentView(R.layout.aliuser_windvane);
        //初始化layout组件
        afterSetContentView();

    }

    private void afterSetContentView() {
        mAPTitleBar = (AUTitleBar)findViewById(R.id.titleBar_windvane);
        mAPRelativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout_windvane);
        // init needs mAPRelativeLayout and initBackButton needs mAPTitleBar, so both lookups must
        // come first.
        init();
        initBackButton();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void init() {
        mAPRelativeLayout.addView(webview);
        webview.setVerticalScrollbarOverlay(true);
        WebSettings webSetting = webview.getSettings();
        webSetting.setSupportMultipleWindows(false);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSavePassword(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(false);
        webSetting.setDomStorageEnabled(true);
        // getDir with mode 0 creates a private app directory, used here as the app cache path.
        String appCachePath = this.getApplicationContext().getDir("cache", 0)
            .getPath();
        webSetting.setAppCachePath(appCachePath);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setBuiltInZoomControls(false);
        // DOM storage is already enabled above; this reflective call repeats it and a failure is
        // only logged.
        if (android.os.Build.VERSION.SDK_INT >= 7) {
            try {
                Method method = webview.getSettings().getClass()
                    .getMethod("setDomStorageEnabled", boolean.class);
                if (method != null) {
                    method.invoke(webview.getSettings(), true);
                }
            } catch (Exception e) {
                AliUserLog.e(Tag, "2.2 setDomStorageEnabled Failed!");
            }
        }
        // Both clients are set before webViewLoadUrl, so the first page's title and navigations
        // already go through them.
        setWebChromClient();
        setWebViewClient();
        try {
            // 清除与js接口，防止有组件被远程执行
            webview.removeJavascriptInterface("searchBoxJavaBridge_");
            webview.removeJavascriptInterface("accessibility");
            webview.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
            e.printStackTrace();
        }
        webViewLoadUrl(mUrl);
    }

    /**
     * A null or empty URL leaves the view blank rather than loading anything.
     */
    private void webViewLoadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    /**
     * Holds the activity in a WeakReference so the web view's client does not keep it alive; once
     * it is collected, the title is skipped but super still runs.
     */
    static class LoginWebChromeClient extends WVWebChromeClient {
        WeakReference<WindVaneWebView> reference;

        public LoginWebChromeClient(WindVaneWebView windVaneWebView) {
            super(windVaneWebView);
            reference = new WeakReference<>(windVaneWebView);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            WindVaneWebView activity = reference.get();
            if (activity != null) {
                if (activity.allowReadTitle) {
                    // Example: under app id TAOBAO with mNick false, a page titled Login shows
                    // Login as the back-button text; under any other app id it always becomes the
                    // title text.
                    if (AppIdDef.currentAppId().equals("TAOBAO")) {
                        if (activity.mNick) {
                            activity.mAPTitleBar.setTitleText(title);
                        } else {
                            activity.mAPTitleBar.setBackButtonText(title);
                        }
                    } else {
                        activity.mAPTitleBar.setTitleText(title);
                    }
                }
            }
            super.onReceivedTitle(view, title);
        }
    }

    static class LoginWebViewClient extends WVWebViewClient {
        WeakReference<WindVaneWebView> reference;

        public LoginWebViewClient(WindVaneWebView activity) {
            super(activity);
            reference = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // The return value of super is ignored; the result comes from overrideUrlLoading, and
            // stays false if the activity is gone or that call throws, so the WebView then loads
            // the URL itself.
            super.shouldOverrideUrlLoading(view, url);
            boolean ret = false;
            WindVaneWebView activity = reference.get();
            if (activity != null) {
                try {
                    ret = activity.overrideUrlLoading(view, url);
                } catch (Exception e) {
                    AliUserLog.e("WebViewActivity", "webview内跳转地址有问题" + url);
                }
            }
            return ret;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Logs the error and reports an Event_ReceivedSslError event with the page URL and app
            // id, then leaves the handling of the error to super.
            dex2jar.b(dex2jar.a() ? 1 : 0);
            AliUserLog.e("WebViewActivity", "证书校验错误！");

            // 上报证书错误事件
            Properties props = new Properties();
            // getUrl can be null, and Properties, a Hashtable, throws on a null value, so the url
            // key is set only when present.
            if (view.getUrl() != null) {
                props.setProperty("url", view.getUrl());
            }

            props.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
            TBS.Ext.commitEvent("Event_ReceivedSslError", props);

            super.onReceivedSslError(view, handler, error);

        }
    }

    private void setWebChromClient() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        webview.setWebChromeClient(new LoginWebChromeClient(this));
    }

    private void setWebViewClient() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        webview.setWebViewClient(new LoginWebViewClient(this));
    }

    /**
     * Returns true when this code has handled the URL and the WebView must not load it; returns
     * false only for a bridge URL whose action is neither empty nor quit. The query is parsed into
     * a Bundle by BundleUtil.serialBundle, and a null result becomes an empty Bundle so later
     * getString calls work.
     */
    @SuppressLint("NewApi")
    protected boolean overrideUrlLoading(WebView view, String url) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        boolean ret = true;
        Bundle param = null;
        Uri uri = Uri.parse(url);
        param = BundleUtil.serialBundle(uri.getQuery());
        if (param == null) {
            param = new Bundle();
        }

        // Read before any branch but used only by the HtmlActivity branch, which opens only for
        // the exact value true.
        String isOpenInOtherWebView = param.getString("havana_mobile_reg_otherWebView");

        if (url.startsWith("sms:")) {
            try {
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse(url));
                startActivity(smsIntent);
            } catch (Exception e) {
                AliUserLog.e("WebViewActivity", "sms exception" + url);
            }
        } else if (urlHelper.checkWebviewBridge(url)) {
            if (!TextUtils.isEmpty(mSecurityId)) {
                param.putString("securityId", mSecurityId);
            }
            String action = param.getString("action");
            if (TextUtils.isEmpty(action) || "quit".equals(action)) {
                try {
                    // putExtras merges the parsed query into the launching Intent, which is then
                    // sent back as the result data.
                    this.setResult(258,
                        this.getIntent().putExtras(param));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            } else {
                ret = false;
            }

        } else if (url.contains(WINDVANECLOSEW)) {
            // The whole URL goes back under the windvane extra with code 720; a URL holding both
            // markers takes this branch because it is tested first.
            Intent windVaneIntent = new Intent();
            windVaneIntent.putExtra("windvane", url);
            setResult(720, windVaneIntent);
            finish();
        } else if (url.contains(WINDVANECLOSEALL)) {
            // Code 721 with a fixed result string, then the activity finishes.
            Intent windVaneIntent = new Intent();
            windVaneIntent.putExtra("result", "My name is windvanecloseall");
            setResult(721, windVaneIntent);
            finish();
        } else if (isOpenInOtherWebView != null && "true".equals(isOpenInOtherWebView)) {
            // The URL opens in a separate HtmlActivity while this one stays open; ret stays true
            // so this view does not navigate.
            Intent toWebView = new Intent();
            toWebView.setClass(this, HtmlActivity.class);
            toWebView.putExtra(HtmlActivity.URL, url);
            startActivity(toWebView);
        } else {
            // Loads the URL into the same view and returns true, so the WebView does not load it a
            // second time.
            view.loadUrl(url);
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never walks the page history; it always cancels and closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancleOperation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void initBackButton() {
        mAPTitleBar.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleOperation();
            }
        });
    }

    protected void cancleOperation() {
        // RESULT_CANCELED with no data, shared by the back key and the title-bar button.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        if (webview != null) {
            // Results go to the web view first, then to the superclass.
            webview.onActivityResult(pRequestCode, pResultCode, pData);
        }
        super.onActivityResult(pRequestCode, pResultCode, pData);
    }

    @Override
    public void onDestroy() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Detaches, empties, hides and destroys the view in that order; Throwable is caught so
        // super.onDestroy still runs, and the finally clears the flag so a repeated call skips
        // teardown.
        if (isWebviewAlive) {
            try {
                mAPRelativeLayout.removeView(webview);
                webview.removeAllViews();
                webview.setVisibility(View.GONE);
                webview.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                isWebviewAlive = false;
            }
        }
        super.onDestroy();
    }

    public class WebUrlHelper {
        public boolean checkWebviewBridge(String pStr) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            Uri s = Uri.parse(pStr);
            Uri callback = Uri.parse(CALLBACK);
            if (TextUtils.equals(callback.getScheme(), s.getScheme())
                && TextUtils.equals(callback.getAuthority(), s.getAuthority())
                && TextUtils.equals(callback.getPath(), s.getPath())) {
                return true;
            }
            return false;
        }
    }

}
