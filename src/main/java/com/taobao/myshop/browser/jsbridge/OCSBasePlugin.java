/*
 * Adds three page actions to WVBase and passes every other action on to the base class.
 * commitUTEvent turns page JSON into one UserTrackUtil.commitEvent call and answers with success
 * or HY_PARAM_ERR. nav reads pop and url and answers based only on whether the url is blank.
 * openWindow opens the url in a new web view through BrowserUtils and, when asked, finishes the
 * Activity hosting the calling page.
 */
package com.taobao.myshop.browser.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVBase;
import android.taobao.windvane.monitor.UserTrackUtil;
import android.taobao.windvane.util.TaoLog;

import com.alibaba.fastjson.JSON;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.orange.util.StringUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础父类
 */
public class OCSBasePlugin extends WVBase {
    public static final String API_OCSBase = "OCSBase";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("nav".equals(action)) {
            goNav(params, callback);
        } else if ("commitUTEvent".equals(action)) {
            commitUTEvent(callback, params);
        } else if ("openWindow".equals(action)) {
            goOpenWindow(params, callback);
        } else {
            // Actions not matched here keep the WVBase behaviour; the three handled ones return
            // true below.
            return super.execute(action, params, callback);
        }

        return true;
    }

    /**
     * 统计
     */
    @Override
    public void commitUTEvent(WVCallBackContext callback, String params) {

        // isSucc becomes true only after every field has parsed, so any JSONException produces the
        // HY_PARAM_ERR error callback.
        boolean isSucc = false;
        try {
            JSONObject result = new JSONObject(params);
            //  获取对象值
            int eid = result.getInt("eventId");
            String arg1 = result.getString("arg1");
            String arg2 = result.getString("arg2");
            String arg3 = result.getString("arg3");
            // 解析可变参数部分
            JSONObject args = result.getJSONObject("args");
            String arg4[] = null;
            if (args != null) {
                // Each entry of args becomes one "key=value" string in the order keys() yields
                // them; for example {"a":1,"b":"x"} gives "a=1" and "b=x".
                int size = args.length();
                int i = 0;
                arg4 = new String[size];
                Iterator keys = args.keys(); //获得键的迭代器
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = args.getString(key);
                    arg4[i] = String.format("%s=%s", key, value);
                    i++;
                }
            }
            isSucc = true;
            // 调用UT接口
            UserTrackUtil.commitEvent(eid, arg1, arg2, arg3, arg4);
        } catch (JSONException e) {
            // JSON异常
            e.printStackTrace();
        }

        // 结果返回客户端
        WVResult ret = new WVResult();
        // Errors are always logged with the params; success is logged only when TaoLog logging is
        // on.
        if (isSucc) {
            callback.success(ret);
            if (TaoLog.getLogStatus()) {
                TaoLog.d("Base", "commitUTEvent: param=" + params);
            }
        } else {
            TaoLog.e("Base", "commitUTEvent: parameter error, param=" + params);
            ret.setResult("HY_PARAM_ERR");
            callback.error(ret);
        }
    }

    private void goNav(String params, WVCallBackContext callBackContext) {
        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(params);

            // A missing "pop" fails when unboxed. That throw is caught below, which sends the error
            // callback.
            boolean isPop = jsonObject.getBoolean("pop");
            String url = jsonObject.getString("url");

            if (StringUtil.isBlank(url)) {
                callBackContext.error("nav url is empty");
            } else {
                callBackContext.success();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            callBackContext.error();
        }
    }

    private void goOpenWindow(String params, WVCallBackContext callBackContext) {
        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(params);

            Boolean isPop = jsonObject.getBoolean("pop");
            String url = jsonObject.getString("url");

            // A blank url skips opening and finishing and reports "nav url is empty".
            if (!StringUtil.isBlank(url)) {

                BrowserUtils.openNewWebView(url);

                // The hosting Activity is finished only after the new view is opened, and
                // overridePendingTransition(0,0) removes the exit animation so the new page seems
                // to replace the current one.
                if (isPop&&callBackContext.getWebview()!=null) {
                    Context ctx =callBackContext.getWebview().getContext();
                    if (ctx != null && ctx instanceof Activity) {
                        Activity activity = (Activity) ctx;
                        activity.finish();
                        activity.overridePendingTransition(0,0);
                    }
                }
                callBackContext.success();

            } else {
                callBackContext.error("nav url is empty");
            }
        } catch (Throwable t) {
            // Throwable is caught so that any failure, including parse errors, becomes an error
            // callback instead of escaping into the bridge.
            t.printStackTrace();
            callBackContext.error();
        }
    }
}
