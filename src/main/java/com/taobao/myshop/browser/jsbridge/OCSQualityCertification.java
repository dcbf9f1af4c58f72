/*
 * Handles only the getInfos action, answering with a JSON string whose "category" is ShopModel's
 * mainBusinessName; every other action returns false.
 */
package com.taobao.myshop.browser.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.taobao.myshop.module.shop.entity.ShopModel;

public class OCSQualityCertification extends WVApiPlugin {
    public static String API_NAME = "OCSQualityCertification";

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        boolean canhandle = false;
        if (action.equals("getInfos")) {
            getInfos(wvCallBackContext);
            canhandle = true;
        }
        return canhandle;
    }

    /**
     * Answers the page with an object holding the shop's mainBusinessName under "category".
     */
    private void getInfos(WVCallBackContext wvCallBackContext) {
        JSONObject jsonObject = new JSONObject();
        // fastjson leaves out null values by default, so a null mainBusinessName produces {}.
        jsonObject.put("category", ShopModel.getInstance().mainBusinessName);
        wvCallBackContext.success(jsonObject.toJSONString());
    }
}
