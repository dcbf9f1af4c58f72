/*
 * Background job that initialises the app's SDKs in a fixed order: security, crash reporting,
 * MTOP, login, remote business, app monitoring, downloader and hot patch. It then logs the elapsed
 * milliseconds and posts EventInitJobFinish on the default EventBus. onRun loads config first, and
 * the later steps read it from that field. Only the security step, the login step and the
 * remote-login setup catch their exceptions. A throw from any other step leaves onRun before the
 * finish event is posted.
 */
package com.taobao.myshop.launch.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.pnf.dex2jar;
import com.taobao.downloader.Downloader;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.launch.util.RemoteLoginImpl;
import com.taobao.myshop.launch.util.ScaffoldConfigImp;
import com.taobao.myshop.util.LoginUtil;
import com.taobao.myshop.util.ZyTaobaoUserLoginFragment;
import com.taobao.myshop.util.event4eventBus.EventInitJobFinish;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.updatecenter.hotpatch.HotPatchManager;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.global.MtopSDK;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

import org.greenrobot.eventbus.EventBus;

public class JobInitCore extends Job {

    public JobInitCore() {
        // Priority 1000 with no delay, unlike JobInitInMainActivity, which waits 2000 ms.
        super(new Params(1000));
    }


    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        long time = System.currentTimeMillis();
        // Must run before the init steps, because crash reporting, MTOP, login, monitoring and hot
        // patch all read this field.
        config = ScaffoldConfigImp.getInstance(MyShopApplication.sApplication);
        //阿里安全
        initSecurity();
        //阿里trace异常上报
        initCrashReport();
        //mtop
        iMtopSDK();
        //登录模块
        iLogin();
        //网络层
        iRemoteBusiness();
        //异常监控
        iAppMonitor();
        //下载
        iDownLoader();
        //热修复
        iHotPatch();
        long end = System.currentTimeMillis();
        // Elapsed wall-clock milliseconds for the whole init sequence.
        Log.d("TimeTimeTimeJobApp", end - time + "");
        // Posted only after every step has returned, so subscribers see it once initialisation has
        // finished.
        EventBus.getDefault().post(new EventInitJobFinish());
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

    /**
     * Written in onRun. initCrashReport is public but reads it, so it expects onRun to have set
     * the field first.
     */
    private ScaffoldConfigImp config;


    /**
     * 初始化安全保护组件
     */
    private void initSecurity() {
        try {
            // SecException is caught and printed, so a security init failure does not stop the
            // remaining steps.
            SecurityGuardManager.getInitializer().initialize(getApplicationContext());
        } catch (SecException e) {
            e.printStackTrace();
        }
    }


    public void initCrashReport() {
        ReporterConfigure configure = new ReporterConfigure();
        configure.setEnableDebug(true);
        configure.setEnableDumpSysLog(true);
        configure.setEnableDumpRadioLog(true);
        configure.setEnableDumpEventsLog(true);
        configure.setEnableCatchANRException(true);
        // ANR capture is turned on but limited to the main thread, while the dump options capture
        // all threads and the system, radio and event logs.
        configure.setEnableANRMainThreadOnly(true);
        configure.setEnableDumpAllThread(true);
        configure.enableDeduplication = true;
        MotuCrashReporter.getInstance().enable(
                MyShopApplication.sApplication,
                config.getAppKey(),
                config.getAppVersion(),
                config.getTtid(),
                "default",
                configure);
    }

    private void iMtopSDK() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        MtopSetting.setAppKeyIndex(0, 2);
        Mtop instance = Mtop.instance(MyShopApplication.sApplication, config.getTtid());
        // The same config.getEnv() value is mapped to a login environment in iLogin, so MTOP and
        // login target matching environments.
        instance.switchEnvMode(config.getEnv());
        MtopSDK.setLogSwitch(true);
        // MTOP logging is switched on at SDK level, but console printing and TLog are off and only
        // errors are let through.
        TBSdkLog.setPrintLog(false);
        instance.registerDeviceId(config.getDeviceId());
        TBSdkLog.setTLogEnabled(false);
        TBSdkLog.setLogEnable(TBSdkLog.LogEnable.ErrorEnable);
    }

    private void iLogin() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        try {
            // Pre-set to ONLINE so any environment not matched by the switch falls back to
            // production login.
            LoginEnvType env = LoginEnvType.ONLINE;
            // PREPARE maps to PRE and TEST maps to DEV; ONLINE stays ONLINE.
            switch (config.getEnv()) {
                case ONLINE:
                    env = LoginEnvType.ONLINE;
                    break;
                case PREPARE:
                    env = LoginEnvType.PRE;
                    break;
                case TEST:
                    env = LoginEnvType.DEV;
                    break;
            }
            LoginApprearanceExtensions loginApprearanceExtensions = new LoginApprearanceExtensions();
            // The custom login fragment is registered before Login.init is called.
            loginApprearanceExtensions.setFullyCustomizeLoginFragment(ZyTaobaoUserLoginFragment.class);
            AliUserLogin.setLoginAppreanceExtions(loginApprearanceExtensions);
            Login.init(MyShopApplication.sApplication, config.getTtid(), config.getAppVersion(), env);
            LoginStatus.init(MyShopApplication.sApplication);
            LoginUtil.registerListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void iRemoteBusiness() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Outside the try, so a failure here propagates out of onRun; only setting the remote
        // login implementation is guarded.
        RemoteBusiness.init(MyShopApplication.sApplication, null);
        try {
            RemoteLogin.setLoginImpl(RemoteLoginImpl.getDefaultLoginImpl(MyShopApplication.sApplication));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void iAppMonitor() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        AppMonitor.init(MyShopApplication.sApplication);
        AppMonitor.setRequestAuthInfo(true, config.getAppKey(), null);
        AppMonitor.setChannel(config.getTtid());
    }

    private void iDownLoader() {
        Downloader.init(MyShopApplication.sApplication);
    }

    private void iHotPatch() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Registers the app version and ttid, then starts the patch manager, then queries for new
        // patches for the configured app group, in that order.
        HotPatchManager.getInstance().appendInit(
                MyShopApplication.sApplication,
                config.getAppVersion(),
                config.getTtid(),
                null);
        HotPatchManager.getInstance().startHotPatch();
        HotPatchManager.getInstance().queryNewHotPatch(config.getAppGroup());
    }

}
