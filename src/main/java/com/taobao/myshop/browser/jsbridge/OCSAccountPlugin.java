/*
 * Bridges shop data between web pages and local storage: getShopInfo answers with one JSON object
 * merged from the cached service-area JSON, the cached location JSON and the fields of ShopModel
 * serialized by fastjson. setShopInfo stores either the raw location payload or a rebuilt
 * service-area list in the default SharedPreferences. The two methods share the keys
 * LOCAL_CACHE_SHOP_SERVICE_AREA and LOCAL_CACHE_SHOP_LOCATION, so getShopInfo returns cached areas
 * or coordinates only after a setShopInfo call has stored them. ShopModel.auditStatus is also
 * updated in memory by setShopInfo and read back through the serialized model.
 */
package com.taobao.myshop.browser.jsbridge;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.util.Logger;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OCSAccountPlugin extends WVApiPlugin {
    public static String API_NAME = "OCSAccount";

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        boolean ret = true;
        if ("getShopInfo".equals(action)) { //获取商店信息
            getShopInfo(wvCallBackContext);
        } else if ("setShopInfo".equals(action)) { //设置商店信息
            setShopInfo(params, wvCallBackContext);
        } else {
            // Returning false tells the bridge that this plugin does not handle the action.
            ret = false;
        }
        return ret;
    }

    public void getShopInfo(WVCallBackContext callback) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyShopApplication.sApplication);
        String shopAreaJson = sp.getString("LOCAL_CACHE_SHOP_SERVICE_AREA", null);
        org.json.JSONObject result = null;
        if(!TextUtils.isEmpty(shopAreaJson)) {
            // setShopInfo stores the area list under "bizArea", and the page expects "bizAreas".
            // Only the exact quoted key is replaced, so an already plural key is left as it is.
            shopAreaJson = shopAreaJson.replace("\"bizArea\"", "\"bizAreas\"");
            // Malformed area text is ignored; result stays null and becomes an empty object below,
            // so the page still receives the location and model fields.
            try {
                result = new org.json.JSONObject(shopAreaJson);
            }catch (Exception e){}
        }
        if(result == null) {
            result = new org.json.JSONObject();
        }
        // Location values are put after the area JSON, so they overwrite any same-named keys that
        // came from it.
        String locationJson = sp.getString("LOCAL_CACHE_SHOP_LOCATION", null);
        if(!TextUtils.isEmpty(locationJson)) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(locationJson);
                // getDouble throws when a key is missing or not numeric; if only the latitude
                // fails, the longitude is already written.
                result.put("shopLocationLng",json.getDouble("shopLocationLng"));
                result.put("shopLocationLat",json.getDouble("shopLocationLat"));
            }catch (Exception e) {
                Logger.d("locationJsBridge getShopInfo:parse json error");
                Logger.d("json param:"+locationJson);
            }
        }
        try {
            // Model fields are copied last and overwrite same-named keys from the caches, except
            // the two coordinates, which come only from the location cache.
            com.alibaba.fastjson.JSONObject shopInfoJson = (com.alibaba.fastjson.JSONObject) JSON.toJSON(ShopModel.getInstance());
            Iterator<Map.Entry<String, Object>> it = shopInfoJson.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                if(!entry.getKey().equals("shopLocationLng") && !entry.getKey().equals("shopLocationLat")) //已经有更精确的经纬度,不需要这个
                    result.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success is sent even when every source was empty, with an empty object as data.
        WVResult wvResult = new WVResult();
        wvResult.setData(result);
        callback.success(wvResult);
    }

    /**
     * Picks the storage key by payload: a payload with non-null location, shopLocationLng and
     * shopLocationLat is stored unchanged under the location key; otherwise its bizAreas array is
     * rebuilt and stored under the area key.
     */
    private void setShopInfo(String params, WVCallBackContext callBackContext) {
        String key = "LOCAL_CACHE_SHOP_SERVICE_AREA";
        // With empty params no parsing happens; the callback still succeeds and the empty text is
        // written under the area key.
        if(!TextUtils.isEmpty(params)){
            try {
                org.json.JSONObject param = new org.json.JSONObject(params);
                // auditStatus is applied before the branch, so both payload kinds can carry it,
                // and an empty value leaves the model unchanged.
                if(!TextUtils.isEmpty(param.optString("auditStatus"))) {
                    ShopModel.getInstance().auditStatus = param.optString("auditStatus");
                }
                if(!param.isNull("location") && !param.isNull("shopLocationLng") && !param.isNull("shopLocationLat")) {
                        key = "LOCAL_CACHE_SHOP_LOCATION";
                    } else {
                        // getJSONArray throws when bizAreas is missing, which lands in the catch
                        // below without rebuilding the payload.
                        JSONArray bizAreas = param.getJSONArray("bizAreas");
                        JSONArray n_bizAreas = new JSONArray();
                        for(int i = 0; i < bizAreas.length(); i ++) {
                            org.json.JSONObject bizArea = bizAreas.getJSONObject(i);
                            org.json.JSONObject n_bizArea = new org.json.JSONObject();
                            // Each area keeps a fixed set of keys, with numbers turned into
                            // strings, range always "Polygon" and coordinates an empty array; for
                            // example deliverPrice 5 and agentFee 1.5 become "5.0" and "1.5".
                            n_bizArea.put("id", bizArea.getInt("id"));
                            n_bizArea.put("alias", bizArea.getString("alias"));
                            n_bizArea.put("range", "Polygon");
                            n_bizArea.put("poiId", bizArea.getString("poiId"));
                            n_bizArea.put("deliverPrice", String.valueOf(bizArea.getDouble("deliverPrice")));
                            n_bizArea.put("agentFee", String.valueOf(bizArea.getDouble("agentFee")));
                            boolean isFullAmountFree = false;
                            // A missing or null fullAmountPostFree counts as false;
                            // amountPostPrice is then not read and is stored as "0.0".
                            if(!bizArea.isNull("fullAmountPostFree")) {
                                isFullAmountFree = bizArea.getBoolean("fullAmountPostFree");
                            }
                            n_bizArea.put("fullAmountPostFree", String.valueOf(isFullAmountFree));
                            if(isFullAmountFree) {
                                n_bizArea.put("amountPostPrice", String.valueOf(bizArea.getDouble("amountPostPrice")));
                            } else {
                                n_bizArea.put("amountPostPrice", String.valueOf(0f));
                            }
                            n_bizArea.put("coordinates", new JSONArray());
                            n_bizAreas.put(n_bizArea);
                        }
                        org.json.JSONObject n_param = new org.json.JSONObject();
                        // The list is stored under the singular "bizArea", which getShopInfo
                        // renames to "bizAreas" when reading.
                        n_param.put("bizArea", n_bizAreas);
                        params = n_param.toString();
                    }
                } catch (Exception e) {
                    Logger.d("locationJsBridge setShopInfo:parse json error");
                    Logger.d("json param:" + params);
                }
            }
            // The page is answered before the write; apply() makes the value visible to later
            // reads at once and writes it to disk in the background.
            callBackContext.success();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyShopApplication.sApplication);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, params);
            editor.apply();
        }
    }
