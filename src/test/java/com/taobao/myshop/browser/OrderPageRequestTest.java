package com.taobao.myshop.browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.taobao.mtop.MtopWVPluginRegister;
import com.taobao.myshop.browser.fragment.WebViewContainerFragment;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import gateway.Gateway;

/** The order list page sends its gateway requests through the page bridge and reads the answer. */
@RunWith(RobolectricTestRunner.class)
public class OrderPageRequestTest {
    private Gateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = Gateway.start();
        final LoginContext session = new LoginContext();
        session.sid = gateway.signIn("noodlehouse").get("sid").getAsString();
        RemoteLogin.setLoginImpl(new IRemoteLogin() {
            @Override
            public void login(onLoginListener listener, boolean showLoginUI) {
            }

            @Override
            public boolean isSessionValid() {
                return true;
            }

            @Override
            public boolean isLogining() {
                return false;
            }

            @Override
            public LoginContext getLoginContext() {
                return session;
            }
        });
    }

    @After
    public void tearDown() {
        gateway.stop();
        RemoteLogin.setLoginImpl(null);
    }

    @Test
    public void orderListPageGetsTheOrdersOfItsStatus() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        WebViewContainerFragment fragment = new WebViewContainerFragment();
        Bundle args = new Bundle();
        args.putString("open_url", "http://h5.shop.example/app/order/orderList.html?PageType=1&storeId=30001");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WVUCWebView webView = fragment.getCurrentWebView();
        MtopWVPluginRegister.register();
        WVJsBridge bridge = (WVJsBridge) shadowOf(webView).getJavascriptInterface(WVJsBridge.NAME);

        bridge.call("MtopWVPlugin", "send", "{\"api\":\"mtop.deepocean.octopus.getorderlist\",\"v\":\"1.0\",\"needLogin\":true,"
                + "\"data\":{\"storeId\":30001,\"orderStatus\":1,\"pageNo\":1,\"pageSize\":10}}", "1");
        String answer = waitForAnswer(webView, "\"1\"");
        assertTrue(answer, answer.contains("WVBridge.onSuccess(\"1\"") && answer.contains("\"tbMainOrderId\":\"9001\""));

        bridge.call("MtopWVPlugin", "send", "{\"api\":\"mtop.deepocean.octopus.getorderlist\",\"needLogin\":true,"
                + "\"data\":{\"storeId\":1}}", "2");
        answer = waitForAnswer(webView, "\"2\"");
        assertTrue(answer, answer.contains("WVBridge.onFailure(\"2\"") && answer.contains("FAIL_BIZ_STORE_NOT_MATCH"));

        bridge.call("MtopWVPlugin", "send", "{\"v\":\"1.0\"}", "3");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("WVBridge.onFailure(\"3\",\"HY_PARAM_ERR\")"));
    }

    private static String waitForAnswer(WVUCWebView webView, String callbackId) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains("(" + callbackId + ",")) {
                return js;
            }
            Thread.sleep(50);
        }
        return "no answer";
    }
}
