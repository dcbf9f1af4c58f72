package com.taobao.myshop.browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.widget.TextView;

import com.taobao.myshop.R;
import com.taobao.myshop.browser.fragment.WebViewContainerFragment;
import com.taobao.myshop.browser.jsbridge.CustomWVUIDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A page asks for a confirm dialog and gets the button the user pressed. */
@RunWith(RobolectricTestRunner.class)
public class PageDialogTest {

    @Test
    public void confirmAnswersTheButtonPressed() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        WebViewContainerFragment fragment = new WebViewContainerFragment();
        Bundle args = new Bundle();
        args.putString("open_url", "http://h5.shop.example/app/order/orderList.html?PageType=0");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WVUCWebView webView = fragment.getCurrentWebView();
        WVPluginManager.registerPlugin(CustomWVUIDialog.API_NAME, CustomWVUIDialog.class);
        WVJsBridge bridge = (WVJsBridge) shadowOf(webView).getJavascriptInterface(WVJsBridge.NAME);

        bridge.call("CustomWVUIDialog", "confirm", "{\"title\":\"接单\",\"message\":\"确定接单吗\",\"okbutton\":\"接单\",\"canclebutton\":\"再想想\"}", "1");
        TextView cancel = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_left);
        cancel.performClick();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("WVBridge.onSuccess(\"1\",{\"type\":\"再想想\""));
        bridge.call("CustomWVUIDialog", "alert", "not json", "2");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("WVBridge.onFailure(\"2\",\"HY_PARAM_ERR\")"));
    }
}
