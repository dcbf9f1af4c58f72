/*
 * Keeps one process-wide ShopModel built from the server's shop JSON and mirrors it in the
 * "config_global" preferences. getInstance() restores the instance from the cached JSON on first
 * use or falls back to an empty object. parserJson() replaces the instance, normalizes the icon
 * URL, hours and booking window, and stores the store id and the raw JSON. onDestroy() clears the
 * instance and the cached keys.
 */
package com.taobao.myshop.module.shop.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.util.Logger;
import com.taobao.orange.util.StringUtil;

import java.io.Serializable;

/**
 * 店铺数据model
 */
public class ShopModel extends BaseShopModel implements Serializable {
    /**
     * Shared by all static methods. parserJson() replaces it instead of updating it, so references
     * held elsewhere keep the older object.
     */
    private static ShopModel instance = null;

    public static final String KEY_STORE_ID = "key_store_id";




    /**
     * 私有化构造器 外界不可以实例化
     */
    private ShopModel() {
    }

    public static synchronized ShopModel getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ShopModel.class) {
            if (instance != null) {
                return instance;
            }
            SharedPreferences configForGlobal =
                    MyShopApplication.sApplication.getSharedPreferences("config_global", Context.MODE_PRIVATE);
            String cache = configForGlobal.getString("LOCAL_CACHE_SHOP_MODEL", null);
            // A restore failure is logged and not rethrown; the check below then creates an empty
            // instance if none was set.
            if (!TextUtils.isEmpty(cache)) {
                try {
                    parserJson(cache);
                } catch (Exception e) {
                    Logger.d("recover shop data error:" + e.getMessage());
                    Logger.d("param json:" + cache);
                }

            }
            if (instance == null) {
                instance = new ShopModel();
            }
            return instance;
        }
    }

    public static synchronized void parserJson(String json) {
        if (TextUtils.isEmpty(json)) {
            Logger.e("parser json error:json data is empty");
            return;
        }
        // fastjson fills the public fields inherited from BaseShopModel. If parsing yields null,
        // the method returns before the store id or the JSON is saved.
        instance = JSON.parseObject(json, ShopModel.class);

        if (instance == null) {
            return;
        }
        if (!TextUtils.isEmpty(instance.iconUrl)) {
            if (instance.iconUrl.contains("https://")) {
                instance.iconUrl = instance.iconUrl.replace("https://", "http://");
            } else if(instance.iconUrl.indexOf("//") == 0 ) {
                instance.iconUrl = "http:" + instance.iconUrl;
            } else if(!instance.iconUrl.contains("http://")) {
                instance.iconUrl = "http://" + instance.iconUrl;
            }
        } else {
            instance.iconUrl = "";
        }
        SharedPreferences configForGlobal =
                MyShopApplication.sApplication.getSharedPreferences("config_global", Context.MODE_PRIVATE);
        // Stored separately so getStoreId() can still answer when the instance is gone.
        configForGlobal.edit().putString(KEY_STORE_ID, instance.storeId).apply();

        if (!TextUtils.isEmpty(instance.bizStartTime)) {
            Logger.d("parse shop info");
            Logger.d("bizStartTime:" + instance.bizStartTime);
            // Drops the seconds so getShopStatus() can parse the value as HH:mm: "09:00:00"
            // becomes "09:00", while a value without seconds is left as it is.
            String[] attr = instance.bizStartTime.split(":");
            if(attr.length == 3) {
                instance.bizStartTime = attr[0] + ":" + attr[1];
            }
        }

        if (!TextUtils.isEmpty(instance.bizEndTime)) {
            Logger.d("parse shop info");
            Logger.d("bizEndTime:" + instance.bizEndTime);
            String[] attr = instance.bizEndTime.split(":");
            if(attr.length == 3) {
                instance.bizEndTime = attr[0] + ":" + attr[1];
            }
        }

        // The array is read again from the raw JSON and replaces whatever fastjson put in
        // bookingTime. For example, ["10:00","12:00"] becomes one element "10:00-12:00" and
        // ["10:00"] becomes "10:00". Entries after the second are ignored, and a missing or empty
        // array gives an empty array.
        JSONObject jObj = JSON.parseObject(json);
        JSONArray bookingTime =  jObj.getJSONArray("bookingTime");
        if(bookingTime != null && bookingTime.size()>0){
            String[] bookingTimeTemp = new String[2];
            for (int i = 0; i < 2 && i < bookingTime.size(); i++) {
                bookingTimeTemp[i] = bookingTime.getString(i);
            }
            instance.bookingTime = new String[]{bookingTimeTemp[1] == null ? bookingTimeTemp[0] : bookingTimeTemp[0]+"-"+bookingTimeTemp[1]};
        } else {
            instance.bookingTime = new String[0];
        }


        // The raw JSON is cached, not the adjusted instance; a later restore in getInstance()
        // goes through parserJson() so the iconUrl, time and bookingTime changes above apply again.
        configForGlobal.edit().putString("LOCAL_CACHE_SHOP_MODEL", json).apply();
    }

    /**
     * Prefers the live instance. When it is absent or its id is blank, this falls back to the id
     * saved by parserJson(), or "" when none was saved.
     */
    public static String getStoreId() {
        if (instance == null || StringUtil.isBlank(instance.storeId)) {
            SharedPreferences configForGlobal =
                    MyShopApplication.sApplication.getSharedPreferences("config_global", Context.MODE_PRIVATE);
            return configForGlobal.getString(KEY_STORE_ID, "");
        } else {
            return instance.storeId;
        }
    }

    /**
     * Clears the static instance even though it is called on an object. The null values remove
     * these keys, so a later getInstance() finds no cache and returns an empty ShopModel.
     */
    public void onDestroy() {
        instance = null;
        SharedPreferences configForGlobal =
                MyShopApplication.sApplication.getSharedPreferences("config_global", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = configForGlobal.edit();
        editor.putString(KEY_STORE_ID, null);
        editor.putString("LOCAL_CACHE_SHOP_LOCATION", null);
        editor.putString("LOCAL_CACHE_SHOP_SERVICE_AREA", null);
        editor.putString("LOCAL_CACHE_SHOP_CREATE", null);
        editor.putString("LOCAL_CACHE_SHOP_MODEL", null);
        editor.apply();
    }

}
