/*
 * Runs the app's secondary SDK setup as a background job, then announces that it has finished.
 * onRun first loads the shared ScaffoldConfigImp into the config field, because the analytics,
 * logging and WebView steps read the app key, ttid, version and environment from it. It then calls
 * analytics, logging, remote config, WebView container, image strategy and Ma setup in a fixed
 * order, logs the elapsed milliseconds, and posts EventInitJobFinish on the default EventBus.
 * Every step uses MyShopApplication.sApplication as its context, so that field must already be set
 * when the job runs.
 */
package com.taobao.myshop.launch.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.WindVaneSDKForTB;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.packageapp.WVPackageAppConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.pnf.dex2jar;
import com.ta.utdid2.device.UTDevice;
import com.taobao.browser.jsbridge.CommonJsApiManager;
import com.taobao.ma.core.Ma;
import com.taobao.mtop.MtopWVPluginRegister;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.browser.jsbridge.DevelopTool;
import com.taobao.myshop.browser.jsbridge.OCSAccountPlugin;
import com.taobao.myshop.launch.util.ScaffoldConfigImp;
import com.taobao.myshop.util.PhoneInfo;
import com.taobao.myshop.util.env.EnvironmentSwitcher;
import com.taobao.myshop.util.event4eventBus.EventInitJobFinish;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.image.IImageStrategySupport;
import com.taobao.tao.image.ImageInitBusinss;
import com.taobao.tao.log.TLogController;
import com.taobao.tao.log.TLogInitializer;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;

import mtopsdk.mtop.global.SwitchConfig;

import org.greenrobot.eventbus.EventBus;

public class JobInitMinors extends Job {
    /**
     * Assigned only at the start of onRun; the init helpers dereference it, so calling them before
     * onRun fails with a NullPointerException.
     */
    private ScaffoldConfigImp config;

    public JobInitMinors() {
        // Params(1000) gives this job priority 1000 in the job queue.
        super(new Params(1000));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        long time0 = System.currentTimeMillis();
        // Must come before the init calls below, since initUT, iInitTlog and initWindVane all read
        // from config.
        config = ScaffoldConfigImp.getInstance(MyShopApplication.sApplication);
        initUT();
        iInitTlog();
        initOrange();
        initWindVane();
        initImageStrategy();
        initMa();
        long time1 = System.currentTimeMillis();
        // Logs the total setup time in milliseconds, measured from just before the config lookup
        // to here.
        Log.d("TimeTimeTimeJobSplash",""+(time1-time0));
        // Posted only after every init step has returned; if one of them throws, onRun exits
        // before this line and no finish event is sent.
        EventBus.getDefault().post(new EventInitJobFinish());
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

    private void initOrange(){
        OrangeConfig.getInstance().init(MyShopApplication.sApplication);
    }

    private void initWindVane(){

        WindVaneSDK.openLog(false);

        //Env必须有默认值
        EnvEnum env = EnvEnum.ONLINE;
        // Maps the mtop environment onto WindVane's naming: PREPARE becomes PRE and TEST becomes
        // DAILY, and any other value keeps the ONLINE default set above. config.getEnv() falls
        // back to TEST rather than returning null, so this switch does not throw on an unset
        // environment.
        switch (config.getEnv()){
            case ONLINE:env = EnvEnum.ONLINE;break;
            case PREPARE:env = EnvEnum.PRE;break;
            case TEST:env = EnvEnum.DAILY;break;
            default:
                break;
        }
        WindVaneSDK.setEnvMode(env);

        WVAppParams params = new WVAppParams();
        // IMEI and IMSI are read directly through PhoneInfo here, not through the cached getters
        // on config.
        params.imei = PhoneInfo.getImei(MyShopApplication.sApplication);
        params.imsi = PhoneInfo.getImsi(MyShopApplication.sApplication);
        params.appKey = config.getAppKey();
        params.ttid = config.getTtid();
        // The same tag value that ScaffoldConfigImp keeps in its appTag field.
        params.appTag = "ZY";
        params.appVersion = config.getAppVersion();
        WindVaneSDKForTB.init(MyShopApplication.sApplication,null,0,params);

        //注册appConfig
        WVPackageAppService.registerWvPackageAppConfig(new WVPackageAppConfig());
        // Runs after the package-app config is registered on the line above, so the manager starts
        // with that config in place.
        WVPackageAppManager.getInstance().init(MyShopApplication.sApplication,true);

        WVCamera.registerUploadService(TBUploadService.class);

        WVDebug.init();

        //初始化jsApi
        WVAPI.setup();

        MtopWVPluginRegister.register();

        //初始化myShop相关的插件
        BrowserUtils.initMyShopPlugin();

        //初始化共享的jsbridge
        CommonJsApiManager.initCommonJsbridge();
        // The plugins are registered under these names, which pages use to call them.
        WVPluginManager.registerPlugin("WVDevelopTool", DevelopTool.class);
        WVPluginManager.registerPlugin(OCSAccountPlugin.API_NAME,OCSAccountPlugin.class);

        //初始化debug的环境
        initDebugEnv();

    }

    /**
     * EnvironmentSwitcher.initEnv runs first so that the two strategy getters return the saved
     * choices. For each strategy, DISABLE_DEGRADE turns the mtop global switch on and
     * ENABLE_DEGRADE turns it off. Any other value leaves SwitchConfig unchanged, for example the
     * SSL switch when only the plain strategy is set.
     */
    public void initDebugEnv() {
        //SPDY降级
        EnvironmentSwitcher.initEnv();
        final EnvironmentSwitcher.SpdyStrategy spdyStrategy = EnvironmentSwitcher.getSPDYStrategy();
        if (spdyStrategy == EnvironmentSwitcher.SpdyStrategy.DISABLE_DEGRADE) {
            SwitchConfig.getInstance().setGlobalSpdySwitchOpen(true);
            Log.e("TaoApplication", "SPDY降级关闭");
        } else if (spdyStrategy == EnvironmentSwitcher.SpdyStrategy.ENABLE_DEGRADE) {
            SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);
            Log.e("TaoApplication", "SPDY降级开启");
        }

        final EnvironmentSwitcher.SpdySSLStrategy spdySslStrategy = EnvironmentSwitcher.getSpdySSlStrategy();
        if (spdySslStrategy == EnvironmentSwitcher.SpdySSLStrategy.DISABLE_DEGRADE) {
            SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(true);
            Log.e("TaoApplication", "SPDYSSL降级关闭");
        } else if (spdySslStrategy == EnvironmentSwitcher.SpdySSLStrategy.ENABLE_DEGRADE) {
            SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(false);
            Log.e("TaoApplication", "SPDYSSL降级开启");
        }
    }

    private void initUT() {
        // Disables UT's crash handler before the context is set.
        UTAnalytics.getInstance().turnOffCrashHandler();
        UTAnalytics.getInstance().setContext(MyShopApplication.sApplication);
        UTAnalytics.getInstance().setAppApplicationInstance(MyShopApplication.sApplication);
        // The ttid doubles as the analytics channel.
        UTAnalytics.getInstance().setChannel(config.getTtid());
        UTAnalytics.getInstance().setRequestAuthentication(new UTSecuritySDKRequestAuthentication(config.getAppKey()));
    }

    /**
     * Configures the TLog controller (logging on, level ERROR, init) and only then hands it to
     * TLogInitializer along with the app key and device utdid. TLogInitializer.init runs last,
     * with "logs" and "TAOBAO" as its arguments.
     */
    private void iInitTlog() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        TLogController.getInstance().openLog(true);
        TLogController.getInstance().setLogLevel("ERROR");
        TLogController.getInstance().init(MyShopApplication.sApplication);

        TLogInitializer.setAppKey(config.getAppKey());
        TLogInitializer.setUtdid(UTDevice.getUtdid(MyShopApplication.sApplication));
        TLogInitializer.setTLogController(TLogController.getInstance());
        TLogInitializer.init(MyShopApplication.sApplication, "logs", "TAOBAO");
    }

    private void initFresco() {
        try {
            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(MyShopApplication.sApplication).setDownsampleEnabled(true).build();
            Fresco.initialize(MyShopApplication.sApplication, config);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initMa() {
        Ma.init();
    }

    private void initImageStrategy() {
        // Sets up the image module with a fixed strategy instead of remote settings, then calls
        // notifyConfigsChange so the module applies it.
        ImageInitBusinss.newInstance(
                MyShopApplication.sApplication, new IImageStrategySupport() {
                    @Override
                    public String getConfigString(String group, String key, String defaultVal) {
                        // Every config lookup gets the caller's own default back.
                        return defaultVal;
                    }

                    @Override
                    public boolean isSupportWebP() {
                        // WebP is always reported as unsupported.
                        return false;
                    }

                    @Override
                    public boolean isNetworkSlow() {
                        // The network is always reported as slow.
                        return true;
                    }
                })
                .notifyConfigsChange();
    }

}
