/*
 * Lets pages jump to the home screen and control the title bar of BrowserActivity. navToHomePage
 * is static, so native code can also start MainActivity on given tabs. Title-bar and pop actions
 * need the web view's context to be a BrowserActivity and otherwise answer "error context".
 * Actions not listed return false.
 */
package com.taobao.myshop.browser.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.myshop.browser.BrowserActivity;
import com.taobao.myshop.module.homepage.MainActivity;

public class WebAppInterface extends WVApiPlugin {

    public static final String API_NAME = "WebAppInterface";

    /**
     * The main index goes under ARG_MAIN_BOTTOM_TAB_INDEX and the inner index under
     * ARG_INNER_TAB_INDEX in the Intent extras.
     */
    public static void navToHomePage(Context context, int mainTabIndex, int innerTabIndex) {
        Intent intent = new Intent(context, MainActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("ARG_INNER_TAB_INDEX", innerTabIndex);
        bundle.putInt("ARG_MAIN_BOTTOM_TAB_INDEX", mainTabIndex);
        intent.putExtras(bundle);

        // Starting an Activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        if ("navToHomePage".equals(action)) {
            JSONObject jsonObject = JSON.parseObject(params);
            Boolean isPop = jsonObject.getBoolean("popBeforeOpen");
            // getIntValue gives 0 for a missing key, so omitted index or subIndex selects tab 0.
            int mainTabIndex = jsonObject.getIntValue("index");
            int innerTabIndex = jsonObject.getIntValue("subIndex");
            Context context = wvCallBackContext.getWebview().getContext();
            navToHomePage(context, mainTabIndex, innerTabIndex);
            // A missing popBeforeOpen counts as a request to close; false keeps the page open. The
            // close happens after home is launched, and MainActivity itself is never finished.
            if(isPop==null || (isPop && wvCallBackContext.getWebview()!=null)) {
                Context ctx = wvCallBackContext.getWebview().getContext();
                if (ctx != null && ctx instanceof Activity && !(ctx instanceof MainActivity)) {
                    Activity activity = (Activity) ctx;
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
            wvCallBackContext.success();
        } else if("setNaviBarRightItem".equals(action)){
            JSONObject jsonObject = JSON.parseObject(params);
            String title = jsonObject.getString("title");
            String iconFont = jsonObject.getString("iconfont");
            Context context = wvCallBackContext.getWebview().getContext();
            if(context instanceof BrowserActivity){
                ((BrowserActivity)context).setTitlebarRightBtn(true, iconFont,title);
                wvCallBackContext.success();
            }else{
                wvCallBackContext.error("error context");
            }
        } else if("pop".equals(action)){ //关闭
            Context context = wvCallBackContext.getWebview().getContext();
            if(context instanceof BrowserActivity){
                ((BrowserActivity) context).finish();
                wvCallBackContext.success();
            }else{
                wvCallBackContext.error("error context");
            }
        } else if("setCustomPageTitle".equals(action)){
            JSONObject jsonObject = JSON.parseObject(params);
            String title = jsonObject.getString("title");
            Context context = wvCallBackContext.getWebview().getContext();
            if(context instanceof BrowserActivity){
                ((BrowserActivity) context).setTitle(title);
                wvCallBackContext.success();
            }else{
                wvCallBackContext.error("error context");
            }
        } else if("clearNaviBarRightItem".equals(action)){
            Context context = wvCallBackContext.getWebview().getContext();
            if(context instanceof BrowserActivity){
                ((BrowserActivity) context).setTitlebarRightBtnVisible(false);
                wvCallBackContext.success();
            }else{
                wvCallBackContext.error("error context");
            }
        }else if("clearNaviBarBackItem".equals(action)){
            JSONObject jsonObject = JSON.parseObject(params);
            boolean hideBack = jsonObject.getBoolean("hide");
            Context context = wvCallBackContext.getWebview().getContext();
            if(context instanceof BrowserActivity){
                ((BrowserActivity) context).setTitleBarBackBtnVisible(!hideBack);
                wvCallBackContext.success();
            }else{
                wvCallBackContext.error("error context");
            }
        }else {
            // Unknown actions return false so that the bridge treats them as not handled here.
            return false;
        }
        return true;
    }
}
