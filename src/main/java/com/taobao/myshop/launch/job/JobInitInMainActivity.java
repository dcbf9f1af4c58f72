/*
 * Job delayed 2000 ms at priority 1000 that sets up the app-update check. It registers an update
 * logger proxy and builds an all-in-one network service configured with the MTOP identity from
 * ScaffoldConfigImp. It then hands that service to Update4MTL together with a composed tid. onRun
 * loads config before initUpdate reads it.
 */
package com.taobao.myshop.launch.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.android.anynetwork.core.ANConfig;
import com.alibaba.android.anynetwork.plugin.allinone.AllInOneANService;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update4mtl.Update4MTL;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.launch.util.ScaffoldConfigImp;
import com.taobao.myshop.util.update.UpdateLoggerServiceProxy;

import mtopsdk.mtop.domain.EnvModeEnum;

public class JobInitInMainActivity extends Job {
    private ScaffoldConfigImp config;
    private static final long DELAY_TIME = 2000;

    public JobInitInMainActivity() {
        // The 2000 ms delay holds the update setup back after the job is added; JobInitCore runs
        // without a delay.
        super(new Params(1000).delayInMs(DELAY_TIME));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // Must precede initUpdate, whose every config read uses this field.
        config = ScaffoldConfigImp.getInstance(MyShopApplication.sApplication);
        initUpdate();

    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

    private void initUpdate() {
        UpdateLoggerServiceProxy impl = new UpdateLoggerServiceProxy(MyShopApplication.sApplication);
        // The logger proxy is registered before the network service and Update4MTL are created.
        ServiceProxyFactory.registerProxy(impl);

        AllInOneANService anService = new AllInOneANService(MyShopApplication.sApplication);
        ANConfig anConfig4Mtop = new ANConfig();
        anConfig4Mtop.setNetworkMtopAppKey(config.getAppKey())
                .setDebug(true)
                .setNetworkMtopAppVersion(config.getAppVersion())
                .setNetworkMtopDeviceid(config.getDeviceId())
                .setNetworkMtopTtid(config.getTtid())
                .setNetworkMtopImei(config.getImei())
                .setNetworkMtopImsi(config.getImsi())
                .setNetworkMtopEnvironment(config.getEnv() == EnvModeEnum.ONLINE ? 4 : config.getEnv().getEnvMode());
        anService.init(anConfig4Mtop);
        // 组合成：ttid@name_os_os_version，传给更新服务
        String tid = ScaffoldConfigImp.ttid + "@myshop_android_android_" + config.getAppVersion();
        Update4MTL.getInstance().init(MyShopApplication.sApplication, config.getAppGroup(), tid,
                config.getEnv().getEnvMode(), "AllInOne", anService);
    }
}
