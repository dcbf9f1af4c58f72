/*
 * Maps ACCS service ids to the class names that handle them, and logs the bind, unbind, data and
 * send callbacks it receives. The static map is filled once when the class loads. getService looks
 * an id up in that map and falls back to the agoo service class when nothing is found.
 * getAllServices hands out the same map, so getService and every caller share one mutable table.
 */
package com.taobao.myshop.launch.agoo;

import android.text.TextUtils;
import android.util.Log;

import com.pnf.dex2jar;
import com.taobao.accs.IAppReceiver;

import java.util.HashMap;
import java.util.Map;

public class AgooReceiver implements IAppReceiver {
    /**
     * One static instance shared by getService and getAllServices, so an entry a caller adds
     * through getAllServices changes what getService returns.
     */
    private static Map<String, String> serviceMap = new HashMap<String, String>();

    static {
        // agoo的通道
        serviceMap.put("agooSend", "org.android.agoo.accs.AgooService");
        // The three agoo ids all resolve to the same service class.
        serviceMap.put("agooAck", "org.android.agoo.accs.AgooService");
        serviceMap.put("agooTokenReport", "org.android.agoo.accs.AgooService");
        //motu上报的通道
        serviceMap.put("motu-remote", "com.taobao.myshop.util.tlog.AccsTlogService");
        //数据同步通道
        serviceMap.put("cloudsync", "com.taobao.datasync.network.accs.AccsCloudSyncService");
        //动态配置通道
        serviceMap.put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
    }

    @Override
    public void onData(String userId, String dataId, byte[] msg) {
        // Only dataId is logged; userId and the msg payload are not read.
        Log.d("aggo",dataId);
    }

    @Override
    public void onBindApp(int i) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Log.d("aggo-bindApp",String.valueOf(i));
    }

    @Override
    public void onUnbindApp(int i) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Log.d("aggo",String.valueOf(i));
    }

    @Override
    public void onBindUser(String userId, int i) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Log.d("aggo-bindUser",userId+String.valueOf(i));
    }

    @Override
    public void onUnbindUser(int i) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Log.d("aggo",String.valueOf(i));
    }

    @Override
    public void onSendData(String dataId, int i) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Log.d("aggo",dataId+String.valueOf(i));

    }

    @Override
    public String getService(String service) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        String s = serviceMap.get(service);
        // TextUtils.isEmpty covers both a missing key (null from get) and an empty class name,
        // e.g. getService("unknown") yields the agoo service class.
        if(TextUtils.isEmpty(s)) {
            // 未知通道时回退到agoo
            s = "org.android.agoo.accs.AgooService";
        }
        return s;
    }

    @Override
    public Map<String, String> getAllServices() {
        // Returns the live map, not a copy.
        return serviceMap;
    }
}
