/*
 * Implements the service interface by passing each call to the shared ConfigCenter, so every stub
 * in a process works on the same groups and listeners. A stub keeps only the application context,
 * which init hands to ConfigCenter.
 */
package com.taobao.orange.aidl;

import android.content.Context;

import com.taobao.orange.ConfigCenter;

import java.util.Map;

/**
 * The config service's work: every call goes to {@link ConfigCenter}. The bound service hands
 * it out, and {@code OrangeConfig} makes one itself when no service could be bound.
 */
public class OrangeApiServiceStub extends IOrangeApiService.Stub {
    private final Context mContext;

    public OrangeApiServiceStub(Context context) {
        // The application context outlives the service or activity that was passed in.
        mContext = context.getApplicationContext();
    }

    @Override
    public void init() {
        // ConfigCenter keeps the first context it gets and, on every call, re-reads all groups.
        ConfigCenter.getInstance().init(mContext);
    }

    @Override
    public void addFail(String groupName) {
        ConfigCenter.getInstance().addFail(groupName);
    }

    @Override
    public String getConfig(String groupName, String key, String defaultValue) {
        return ConfigCenter.getInstance().getConfig(groupName, key, defaultValue);
    }

    @Override
    public Map<String, String> getConfigs(String groupName) {
        return ConfigCenter.getInstance().getConfigs(groupName);
    }

    @Override
    public void registerListener(String[] groupNames, OrangeConfigListenerStub listener) {
        ConfigCenter.getInstance().registerListener(groupNames, listener);
    }

    @Override
    public void registerListenerV1(String[] groupNames, OrangeConfigListenerStubV1 listener) {
        // Both register methods reach the same name; the stub's type picks the overload at compile
        // time.
        ConfigCenter.getInstance().registerListener(groupNames, listener);
    }

    @Override
    public void unregisterListener(String[] groupNames) {
        ConfigCenter.getInstance().unregisterListener(groupNames);
    }

    @Override
    public void enterForeground() {
        // Coming to the foreground re-reads every known group; going to the background does
        // nothing.
        ConfigCenter.getInstance().refreshAll();
    }

    @Override
    public void enterBackground() {
    }
}
