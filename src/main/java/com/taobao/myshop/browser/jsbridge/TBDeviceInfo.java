/*
 * Answers getModelInfo with EnvironmentInfo's model string and getInfo with EnvironmentInfo's app
 * info serialized as JSON; any other action returns false.
 */
package com.taobao.myshop.browser.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.util.feedback.mtop.EnvironmentInfo;

public class TBDeviceInfo extends WVApiPlugin {
    public static final String API_NAME = "TBDeviceInfo";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean ret = true;
        if ("getModelInfo".equals(action)) { //获取手机相关信息
            callback.success(EnvironmentInfo.getModel());
        } else if ("getInfo".equals(action)) { //获取版本和productid等 信息
            callback.success(EnvironmentInfo.getAppInfo(MyShopApplication.sApplication).toJSONString());
        } else {
            ret = false;
        }
        return ret;
    }
}
