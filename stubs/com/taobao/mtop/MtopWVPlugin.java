/*
 * Stand-in for the page plugin of the request-gateway client (page calls "MtopWVPlugin.send"):
 * params {"api", "v", "data": {...}, "post": true|false, "needLogin": true|false} go through the
 * mtopsdk stand-in (MtopBuilder) on a worker thread; the page gets the gateway's answer
 * {"api", "v", "ret": ["CODE::msg"], "data": {...}} through onSuccess when the call succeeded,
 * else through onFailure. A missing "api" answers onFailure with HY_PARAM_ERR.
 */
package com.taobao.mtop;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class MtopWVPlugin extends WVApiPlugin {

    /** A request named by the page: the builder reads the naming fields, its entries are the data. */
    public static class PageRequest extends HashMap<String, JsonElement> implements IMTOPDataObject {
        public String API_NAME;
        public String VERSION;
        public boolean NEED_ECODE;
        public boolean NEED_SESSION;
    }

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        if (!"send".equals(action)) {
            return false;
        }
        final PageRequest request = new PageRequest();
        final boolean post;
        try {
            JSONObject p = new JSONObject(params);
            request.API_NAME = p.getString("api");
            request.VERSION = p.optString("v", "1.0");
            request.NEED_SESSION = p.optBoolean("needLogin", false);
            request.NEED_ECODE = p.optBoolean("ecode", false);
            post = p.optBoolean("post", false) || "POST".equalsIgnoreCase(p.optString("type"));
            Object data = p.opt("data");
            JSONObject dataObject = data instanceof String ? new JSONObject((String) data) : p.optJSONObject("data");
            if (dataObject != null) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(dataObject.toString()).getAsJsonObject().entrySet()) {
                    request.put(e.getKey(), e.getValue());
                }
            }
        } catch (JSONException e) {
            callback.error("HY_PARAM_ERR");
            return true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MtopResponse response = Mtop.instance(mContext).build(request, null)
                        .reqMethod(post ? MethodEnum.POST : MethodEnum.GET).syncRequest();
                JSONObject answer = new JSONObject();
                try {
                    answer.put("api", response.getApi());
                    answer.put("v", response.getV());
                    answer.put("ret", new JSONArray().put(response.getRetCode() + "::" + response.getRetMsg()));
                    answer.put("data", response.getDataJsonObject() != null ? response.getDataJsonObject() : new JSONObject());
                } catch (JSONException ignored) {
                }
                if (response.isApiSuccess()) {
                    callback.success(answer.toString());
                } else {
                    callback.error(answer.toString());
                }
            }
        }, "MtopWVPlugin").start();
        return true;
    }
}
