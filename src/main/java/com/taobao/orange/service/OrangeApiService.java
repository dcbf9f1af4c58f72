package com.taobao.orange.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taobao.orange.aidl.OrangeApiServiceStub;

/**
 * The config service that {@code OrangeConfig} binds to.
 */
public class OrangeApiService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new OrangeApiServiceStub(this);
    }
}
