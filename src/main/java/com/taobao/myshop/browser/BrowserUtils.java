/*
 * Static helpers that open a URL in BrowserActivity and register the app's JavaScript bridge
 * plugins with WindVane, together with the aliases that route some calls to them.
 */
package com.taobao.myshop.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.browser.jsbridge.CustomWVUIDialog;
import com.taobao.myshop.browser.jsbridge.DiagnoseBridge;
import com.taobao.myshop.browser.jsbridge.OCSBasePlugin;
import com.taobao.myshop.browser.jsbridge.OCSGoodsDetailEditorPlugin;
import com.taobao.myshop.browser.jsbridge.OCSPrinter;
import com.taobao.myshop.browser.jsbridge.OCSQualityCertification;
import com.taobao.myshop.browser.jsbridge.OCSSharePlugin;
import com.taobao.myshop.browser.jsbridge.TBDeviceInfo;
import com.taobao.myshop.browser.jsbridge.WebAppInterface;

public class BrowserUtils {

    public static final String SPNAME = "browserSP";

    public static String Spyd_demote = "demote";

    public static void openNewWebView(String url) {
        // Uses the application context, which is not an Activity, so the launch below adds
        // FLAG_ACTIVITY_NEW_TASK.
        openNewWebView(MyShopApplication.sApplication, url);
    }

    public static void openNewWebView(Context mContext, String url) {
        Intent intent = new Intent(mContext, BrowserActivity.class);
        intent.putExtra(BrowserActivity.INTENT_ARG_OPEN_URL, url);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (mContext != null && !(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        mContext.startActivity(intent);
    }

    /**
     * init windvane custom plugin
     */
    public static void initMyShopPlugin(){

        // OCSBasePlugin is registered under both "Base" and "OCSBase", so pages can call either
        // name.
        WVPluginManager.registerPlugin("Base", OCSBasePlugin.class);
        WVPluginManager.registerPlugin("WebAppInterface", WebAppInterface.class);
        WVPluginManager.registerPlugin("OCSBase", OCSBasePlugin.class);
        WVPluginManager.registerPlugin("CustomWVUIDialog", CustomWVUIDialog.class);
        WVPluginManager.registerPlugin("OCSShare", OCSSharePlugin.class);

        WVPluginManager.registerPlugin("OCSGoodsDetailEditor", OCSGoodsDetailEditorPlugin.class);
        WVPluginManager.registerPlugin("DiagnoseBridge", DiagnoseBridge.class);
        WVPluginManager.registerPlugin("TBDeviceInfo",TBDeviceInfo.class);
        WVPluginManager.registerPlugin("OCSPrinter",OCSPrinter.class);
        WVPluginManager.registerPlugin(OCSQualityCertification.API_NAME, OCSQualityCertification.class);
        
        // Routes calls to WVNative.nativeBack to WebAppInterface.pop, and calls to
        // TBSharedModule.showSharedMenu to OCSShare.showSharedMenu. The aliases need the target
        // plugins registered above.
        WVPluginManager.registerAlias("WVNative", "nativeBack", "WebAppInterface", "pop");
        WVPluginManager.registerAlias("TBSharedModule", "showSharedMenu", "OCSShare", "showSharedMenu");
    }

}
