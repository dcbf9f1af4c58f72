package com.taobao.myshop.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.myshop.browser.fragment.WebViewContainerFragment;
import com.taobao.myshop.browser.jsbridge.DevelopTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An H5 page in the web container, and a call from the page through the bridge to a plugin. */
@RunWith(RobolectricTestRunner.class)
public class WebViewContainerFragmentTest {

    @Test
    public void loadsOpenUrlAndAnswersBridgeCalls() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        WebViewContainerFragment fragment = new WebViewContainerFragment();
        Bundle args = new Bundle();
        args.putString("open_url", "http://127.0.0.1/app/order/orderList.html?PageType=0");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        WVUCWebView webView = fragment.getCurrentWebView();
        assertEquals("http://127.0.0.1/app/order/orderList.html?PageType=0", shadowOf(webView).getLastLoadedUrl());

        WVPluginManager.registerPlugin("WVDevelopTool", DevelopTool.class);
        WVJsBridge bridge = (WVJsBridge) shadowOf(webView).getJavascriptInterface(WVJsBridge.NAME);
        bridge.call("WVDevelopTool", "clearWindVaneCache", "{}", "7");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("WVBridge.onSuccess(\"7\",{\"ret\":\"HY_SUCCESS\"})"));
        bridge.call("WVDevelopTool", "setWebViewDebugging", "not json", "8");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("WVBridge.onFailure(\"8\",\"HY_PARAM_ERR\")"));
        bridge.call("WVDevelopTool", "noSuchAction", "{}", "9");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("WVBridge.onFailure(\"9\",{\"ret\":\"HY_NO_HANDLER\"})"));
    }
}
