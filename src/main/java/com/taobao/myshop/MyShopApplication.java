/*
 * Application entry point. attachBaseContext installs MultiDex and sets sApplication before
 * onCreate runs. onCreate starts push registration in any process. Only in the main process does
 * it create the UI handler, job manager and Fresco, and it starts OpenIM only when no permissions
 * are pending. initLater lets a caller finish OpenIM setup afterwards and check the printer
 * connection a second later.
 */
package com.taobao.myshop;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.wxlib.util.SysUtil;
import com.birbit.android.jobqueue.JobManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.pnf.dex2jar;
import com.taobao.accs.ACCSManager;
import com.taobao.myshop.launch.agoo.AgooReceiver;
import com.taobao.myshop.launch.util.OpenIMCore;
import com.taobao.myshop.launch.util.ScaffoldConfigImp;
import com.taobao.myshop.module.msg.wangxin.ChattingOperationCustom;
import com.taobao.myshop.module.msg.wangxin.ChattingUICustom;
import com.taobao.myshop.module.msg.wangxin.GlobalConfig;
import com.taobao.myshop.module.msg.wangxin.NotificationInitCustom;
import com.taobao.myshop.module.printer.util.PrintUtil;
import com.taobao.myshop.util.JobConfigurations;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.PermissionUtil;
import com.taobao.tao.log.ITLogController;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;

import java.util.List;

import org.android.agoo.huawei.HuaWeiRegister;

public class MyShopApplication extends Application {
    /**
     * Assigned in attachBaseContext, so it is already set when onCreate and other classes such as
     * PushHandler read it.
     */
    public static MyShopApplication sApplication;

    /**
     * Created only in the main process during onCreate; it stays null in other processes.
     */
    public static Handler sUIHandler;

    public static final String TAG = MyShopApplication.class.getSimpleName();

    /**
     * Created in onCreate on the main process, or lazily by getJobManager.
     */
    private JobManager jobManager;


    @Override
    public void onCreate() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        super.onCreate();

        Logger.d("Application -> onCreate");
        initAgoo();

        // isMainProcess is given sApplication, which attachBaseContext set earlier.
        if (SysUtil.isMainProcess(sApplication)) {
            sUIHandler = new Handler(Looper.getMainLooper());

            initJobManager();

            initFresco();

            // Holds the permissions still to be requested. OpenIM starts here only when none
            // remain; otherwise initLater can start it later.
            List<String> needPermissionCount = PermissionUtil.needRequestPermission(this);
            if (needPermissionCount.size() == 0) {
                iOpenIM();
            }
        }

    }

    private void initFresco() {
        // Setup errors are printed and swallowed so application start continues.
        try {
            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(sApplication)
                .setDownsampleEnabled(true)
                .build();

            Fresco.initialize(sApplication, config);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initJobManager() {
        jobManager = new JobManager(
            JobConfigurations.getCPUIntensiveConfiguration(this));
    }

    /**
     * Posts to sUIHandler, so it relies on onCreate having run in the main process. The hasInit
     * check keeps OpenIM from being set up twice.
     */
    public void initLater() {
        if (!OpenIMCore.hasInit()) {
            iOpenIM();
        }

        // Printer connection check runs 1000 ms later on the main thread.
        sUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PrintUtil.getInstance(sApplication).checkPrintConnect();
            }
        }, 1000);
    }

    /**
     * 初始化OpenIM相关代码。
     * 1. AdviceBinder.bindAdvice
     * 2. OpenIMCore.initInApplication
     */
    public void iOpenIM() {
        // Advice classes are bound before initInApplication, in the order the method comment
        // lists.
        dex2jar.b(dex2jar.a() ? 1 : 0);
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, ChattingUICustom.class);
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, ChattingOperationCustom.class);
        AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT, NotificationInitCustom.class);
        AdviceBinder.bindAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, GlobalConfig.class);
        OpenIMCore.initInApplication(this);
    }

    /**
     * Synchronized so that concurrent first calls create only one JobManager.
     */
    public synchronized JobManager getJobManager() {
        if (jobManager == null) {
            initJobManager();
        }
        return jobManager;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here because secondary dex classes must be loadable before onCreate runs.
        MultiDex.install(base);
        sApplication = this;
    }

    private void initAgoo() {
        ScaffoldConfigImp scaffoldConfig = ScaffoldConfigImp.getInstance(this);
        // Env modes 0, 1 and 2 pass through unchanged; any other mode falls back to 0.
        int env = 0;
        switch (scaffoldConfig.getEnv().getEnvMode()) {
            case 0:
                env = 0;
                break;
            case 1:
                env = 1;
                break;
            case 2:
                env = 2;
                break;
            default:
                break;
        }
        ACCSManager.setMode(sApplication, env);
        ACCSManager.bindApp(sApplication, scaffoldConfig.getAppKey(), scaffoldConfig.getTtid(), new AgooReceiver());
        /**
         * 华为推送通道注册
         */
        HuaWeiRegister.register(sApplication);

        // The controller may be null; when present, logging is limited to error level.
        ITLogController controller = TLogInitializer.getTLogControler();
        if (controller != null) {
            controller.setLogLevel(LogLevel.E.toString());
        }
    }
}
