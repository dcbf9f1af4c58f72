/*
 * Process-wide shop model kept in one static instance and mirrored to the config_global
 * preferences. parserJson builds the instance from JSON: it normalises the logo URL and business
 * times, records storeId under its own key, then caches the raw JSON. getInstance returns the live
 * instance, or rebuilds it from that cache and falls back to an empty model when nothing can be
 * restored. getStoreId reads the live value first and the stored key second, and onDestroy clears
 * both the instance and the stored keys.
 */
package com.taobao.myshop.shop.Entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.util.Logger;
import com.taobao.orange.util.StringUtil;

import java.io.Serializable;

public class ShopModel extends BaseShopModel implements Serializable {

    public static final String KEY_STORE_ID = "key_store_id";
    /**
     * Shared by every static method; replaced as a whole by each parserJson call and cleared by
     * onDestroy.
     */
    private static ShopModel instance;



    /**
     * Private, so code outside this class reaches the model through getInstance or parserJson.
     */
    private ShopModel(){

    }

    public static synchronized ShopModel getInstance(){
        if(instance != null){
            return instance;
        }
        synchronized (ShopModel.class){
            if(instance != null){
                return instance;
            }
            // 尝试去磁盘上面恢复一次
            String shopCache = MyShopApplication.sApplication.getSharedPreferences("config_global", Context.MODE_PRIVATE)
                    .getString("LOCAL_CACHE_SHOP_MODEL", null);
            if(!TextUtils.isEmpty(shopCache)){
                try{
                    // A corrupt cache is logged and replaced by an empty model below. The cache holds
                    // the JSON as received, so it goes through parserJson's normalising again.
                    parserJson(shopCache);
                }catch (Exception e){
                    Logger.d("recover shop data error:"+e.getMessage());
                    Logger.d("param json:"+shopCache);
                }

            }
            // Reached when there was no cache or restoring it failed, giving an empty model.
            if(instance == null){
                instance = new ShopModel();
            }
        }
        return instance;
    }

    public static synchronized void parserJson(String json){
        // Empty input is logged and leaves the current instance untouched.
        if(TextUtils.isEmpty(json)){
            Logger.e("parser json error:json data is empty");
            return;
        }
        // The instance is replaced as a whole, so any field absent from the JSON takes its
        // declared default, such as bizCategory 33.
        instance = JSON.parseObject(json,ShopModel.class);
        if(instance != null){
            // 做一次图片的处理, https -> http
            if(!TextUtils.isEmpty(instance.iconUrl)){
                if(instance.iconUrl.contains("https://")){
                    instance.iconUrl = instance.iconUrl.replace("https://","http://");
                }else if(instance.iconUrl.indexOf("//") == 0){
                    instance.iconUrl = "http:" + instance.iconUrl;
                }else if(!instance.iconUrl.contains("http://")){
                    instance.iconUrl = "http://" + instance.iconUrl;
                }
            }else{
                instance.iconUrl = "";
            }
            // 在本地保存一次storeId
            SharedPreferences configForGlobal = MyShopApplication.sApplication.getSharedPreferences("config_global", Context.MODE_PRIVATE);
            // Stored separately so getStoreId can answer even when no instance is in memory.
            configForGlobal.edit().putString(KEY_STORE_ID,instance.storeId).apply();
            // 做一次时间的处理 00:00:00 --> 00:00
            if (!TextUtils.isEmpty(instance.bizStartTime)) {
                Logger.d("parse shop info");
                Logger.d("bizStartTime:"+instance.bizStartTime);
                // Only a three-part value such as 09:30:00 is cut to 09:30; 09:30 and other shapes
                // are kept as they are.
                String[] attr = instance.bizStartTime.split(":");
                if(attr.length == 3){
                    instance.bizStartTime = attr[0] + ":" + attr[1];
                }
            }
            if (!TextUtils.isEmpty(instance.bizEndTime)) {
                Logger.d("parse shop info");
                Logger.d("bizEndTime:"+instance.bizEndTime);
                String[] attr = instance.bizEndTime.split(":");
                if(attr.length == 3){
                    instance.bizEndTime = attr[0] + ":" + attr[1];
                }
            }
            // 保存到本地
            configForGlobal.edit().putString("LOCAL_CACHE_SHOP_MODEL",json).apply();
        }
    }

    public static String getStoreId(){
        // A blank in-memory id falls through to the stored key, which yields an empty string when
        // nothing is saved.
        if(instance != null && !StringUtil.isBlank(instance.storeId)){
            return instance.storeId;
        }
        final SharedPreferences configForGlobal = MyShopApplication.sApplication.getSharedPreferences("config_global", Context.MODE_PRIVATE);
        return configForGlobal.getString(KEY_STORE_ID, "");

    }

    public void onDestroy() {
        // This clears the static instance, not just this object, so it affects every caller of
        // getInstance. Putting null removes each key, so a later getInstance finds no cache and
        // returns a fresh empty model, and getStoreId returns an empty string.
        instance = null;
        SharedPreferences configForGlobal = MyShopApplication.sApplication.getSharedPreferences("config_global", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = configForGlobal.edit();
        editor.putString(KEY_STORE_ID,null);
        editor.putString("LOCAL_CACHE_SHOP_LOCATION",null);
        editor.putString("LOCAL_CACHE_SHOP_SERVICE_AREA",null);
        editor.putString("LOCAL_CACHE_SHOP_CREATE",null);
        editor.putString("LOCAL_CACHE_SHOP_MODEL",null);
        editor.apply();
    }
}
