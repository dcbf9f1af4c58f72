/*
 * Handles the showEditor action by opening GoodsDetailWriterActivity with the page's "content"
 * value passed as the "text" extra, and returns false for any other action. A parse or launch
 * failure shows a toast and sends the error callback.
 */
package com.taobao.myshop.browser.jsbridge;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.module.goods.GoodsDetailWriterActivity;

public class OCSGoodsDetailEditorPlugin extends WVApiPlugin {
    public static final String API_NAME = "OCSGoodsDetailEditor";
    private static final String SHARE_METHOD_NAME = "showEditor";

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        boolean ret = false;
        // ret is true as soon as the action matches, even when the launch below fails.
        if (SHARE_METHOD_NAME.equals(action)) {
            ret = true;
            try {
                JSONObject jsonObject = JSON.parseObject(params);
                if (!jsonObject.containsKey("content")) {
                    Toast.makeText(MyShopApplication.sApplication, "商品描述格式错误，请重试", Toast.LENGTH_SHORT).show();
                }
                String text = jsonObject.getString("content");
                Intent intent = new Intent(MyShopApplication.sApplication, GoodsDetailWriterActivity.class);
                // The Activity is started from the application Context, not an Activity, which is
                // why FLAG_ACTIVITY_NEW_TASK is needed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("text", text);
                MyShopApplication.sApplication.startActivity(intent);
                wvCallBackContext.success();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MyShopApplication.sApplication, "商品描述格式错误，请重试", Toast.LENGTH_SHORT).show();
                wvCallBackContext.error();
            }
        }
        return ret;
    }
}
