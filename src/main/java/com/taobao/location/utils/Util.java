/*
 * Groups static helpers for the location service: getLocation turns an integer type code into the
 * matching AbstractLocation strategy, each built on the same handler, option and callback;
 * setLocalData fills a TBLocationDTO with fixed fallback values; processLogLat formats a
 * coordinate pair as strings; getBSSID and getSSID read the current Wi-Fi connection through
 * LocationConstants.sApplicationContext, which both dereference and so must already be set.
 */
package com.taobao.location.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.taobao.activelocation.server.common.LocationConstants;
import com.taobao.activelocation.server.location.AbstractLocation;
import com.taobao.activelocation.server.location.impl.GDLocation;
import com.taobao.activelocation.server.location.impl.MemoryLocation;
import com.taobao.activelocation.server.location.impl.NLPLocation;
import com.taobao.activelocation.server.location.impl.NoNetworkLocation;
import com.taobao.activelocation.server.location.impl.SingleWifiLocation;
import com.taobao.activelocation.server.manager.ILocationCache;
import com.taobao.location.aidl.ITBLocationCallback;
import com.taobao.location.common.LocationTypeEnum;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.common.TBLocationOption;

public class Util {
    public static AbstractLocation getLocation(int locationType, Handler handler, TBLocationOption locationOption,
                                               ITBLocationCallback callback, ILocationCache locationCache) {

        AbstractLocation location = null;
        // The integer code is resolved to a LocationTypeEnum so the switch can pick a concrete
        // class; only the memory variant also receives locationCache.
        LocationTypeEnum locationTypeEnum = LocationTypeEnum.valueOfType(locationType);

        switch(locationTypeEnum){
            case GDLOCATION:
                location = new GDLocation(handler, locationOption, callback);
                break;
            case NoNetwork:
                location = new NoNetworkLocation(handler, locationOption, callback);
                break;
            case WIFILOCATION:
                location = new SingleWifiLocation(handler, locationOption, callback);
                break;
            case MEMORYLOCATION:
                location = new MemoryLocation(handler, locationOption, callback,locationCache);
                break;
            case NLPLOCATION:
                location = new NLPLocation(handler, locationOption, callback);
                break;
            // Any enum value without a case here, such as NOLOCATION, yields null, so callers must
            // check the result before using it.
            default:
                location = null;
                break;
        }

        return location;
    }

    /**
     * Overwrites result in place with constant city, coordinate and accuracy values, clears the
     * address, and marks it as NOLOCATION stamped with the current time.
     */
    public static void setLocalData(TBLocationDTO result){
        result.setCityCode("330100");
        result.setCityName("\u676d\u5dde");
        result.setLongitude("120.153576");
        result.setLatitude("30.287459");
        result.setAddress("");
        result.setAccuracy(1000);
        result.setLocationType(LocationTypeEnum.NOLOCATION.getType());
        result.setTimeStamp(System.currentTimeMillis());
    }

    /**
     * 获取小数部分最多保留6位的经纬度字符串数组
     * @param logLat logLat[0]为经度,logLat[1]为纬度
     */
    public static String[] processLogLat(double[] logLat){
        // logLat must hold at least two entries; index 0 is formatted into slot 0 and index 1 into
        // slot 1, each the same way.
        String[] newLogLat = new String[2];
        String log = Double.toString(logLat[0]);
        int logIndex = log.indexOf(".");
        // Splitting at the decimal point keeps the integer part and any sign unchanged; for finite
        // values Double.toString always writes a point and at least one fraction digit, so 120.0
        // stays 120.0.
        String logPart1 = log.substring(0,logIndex);
        String logPart2 = log.substring(logIndex+1);
        // Extra digits are cut, not rounded: 120.1535769 gives the fraction 1535769, trimmed to
        // 153576, so the result is 120.153576; shorter fractions such as 30.5 pass through
        // unchanged.
        if(logPart2.length() > 6){
            logPart2 = logPart2.substring(0,6);
        }
        log = logPart1+"."+logPart2;
        newLogLat[0] = log;
        String lat = Double.toString(logLat[1]);
        int latIndex = lat.indexOf(".");
        String latPart1 = lat.substring(0,latIndex);
        String latPart2 = lat.substring(latIndex+1);
        if(latPart2.length()>6){
            latPart2 = latPart2.substring(0,6);
        }
        lat = latPart1+"."+latPart2;
        newLogLat[1] = lat;
        return newLogLat;
    }

    public static String getBSSID() {
        String macAddress = null;
        // Any exception while fetching the Wi-Fi service or its connection info is swallowed and
        // reported as null, the same result as having no connection info.
        try {
            WifiManager wifiManager = (WifiManager) LocationConstants.sApplicationContext
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (wifiInfo == null) {
                return macAddress;
            }
            macAddress = wifiInfo.getBSSID();
        } catch (Exception e) {
            return macAddress;
        }
        return macAddress;
    }

    public static String getSSID() {
        // Unlike getBSSID, nothing here catches exceptions, so a failed service lookup propagates
        // to the caller; missing connection info still returns null.
        WifiManager wifiManager = (WifiManager)LocationConstants.sApplicationContext
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        return wifiInfo.getSSID();
    }
}
