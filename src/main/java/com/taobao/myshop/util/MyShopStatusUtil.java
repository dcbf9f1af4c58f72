/*
 * Caches the account status in a static field backed by the default SharedPreferences under the
 * key shopStatus. Reads return LOGIN whenever the login session is invalid; otherwise they load
 * the stored value once and reuse it. setShopStatusByLocal updates both the cache and the stored
 * value.
 */
package com.taobao.myshop.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taobao.login4android.Login;

/**
 * MyShop的状态，保存在本地
 * 未登录时为： LOGIN
 */

public class MyShopStatusUtil {

    private static MyShopStatus sMyShopStatus;

    public synchronized static MyShopStatus getShopStatus() {
        MyShopStatus shopStatus;
        // The session check runs on every call and does not clear the cached value.
        if (!Login.checkSessionValid()) {
            Logger.d("login false");
            return MyShopStatus.LOGIN;
        }
        if (sMyShopStatus == null) {
            sMyShopStatus = getDataFromRemote();
        }
        shopStatus = sMyShopStatus;
        return shopStatus;
    }

    /**
     * Reads only the local preferences; no network request is made here.
     */
    private synchronized static MyShopStatus getDataFromRemote() {
        //从本地SP读取
        MyShopStatus shopStatus = readFromLocal();
        return shopStatus;
    }

    public synchronized static void setShopStatusByLocal(MyShopStatus shopStatus) {
        sMyShopStatus = shopStatus;
        saveToLocal(shopStatus);
    }

    /**
     *保存到本地
     * @param status
     */
    private static void saveToLocal(MyShopStatus status) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences
                (MyShopUtil.getApplication().getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("shopStatus", status.mID);
        // apply writes asynchronously; the in-memory value was already updated by the caller.
        editor.apply();
    }

    /**
     * 从本地取
     * preferences 中默认时为LOGIN
     * @return 状态
     */
    private static MyShopStatus readFromLocal() {
        MyShopStatus shopStatus;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyShopUtil.getApplication
                ().getApplicationContext());
        // The ids mirror mID in MyShopStatus; a missing key or an unknown id falls back to LOGIN.
        int key = preferences.getInt("shopStatus", 0);
        switch (key) {
            case 0:
                shopStatus = MyShopStatus.LOGIN;
                break;
            case 1:
                shopStatus = MyShopStatus.FAIL_TO_GET_INFO;
                break;
            case 2:
                shopStatus = MyShopStatus.VERIFY;
                break;
            case 3:
                shopStatus = MyShopStatus.BIND;
                break;
            case 4:
                shopStatus = MyShopStatus.CREATE;
                break;
            case 5:
                shopStatus = MyShopStatus.COMPLETE;
                break;
            default:
                shopStatus = MyShopStatus.LOGIN;
                break;
        }
        return shopStatus;
    }
}
