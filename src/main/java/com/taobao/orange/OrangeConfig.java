/*
 * Client facade for a configuration service reached through an AIDL interface. init stores the
 * application context and, on a pool thread, binds to OrangeApiService and waits up to 20 seconds
 * for the connection. In the main process it falls back to a local stub if none arrives, then
 * replays recorded group names and calls init on the service. Lookups and listener calls delegate
 * to mService; while it is null, lookups return the caller's default or null, record the group,
 * and queue another bind on the single-thread executor. The ServiceConnection sets mService and
 * releases the latch that getService waits on.
 */
package com.taobao.orange;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.pnf.dex2jar;
import com.taobao.orange.aidl.IOrangeApiService;
import com.taobao.orange.aidl.OrangeApiServiceStub;
import com.taobao.orange.aidl.OrangeConfigListenerStub;
import com.taobao.orange.aidl.OrangeConfigListenerStubV1;
import com.taobao.orange.service.OrangeApiService;
import com.taobao.orange.util.AndroidUtil;
import com.taobao.orange.util.OLog;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OrangeConfig {
    private static final String TAG = "OrangeConfig";
    private static OrangeConfig mInstance = new OrangeConfig();
    /**
     * True from a bindService call until a connection callback or a failed bind clears it; it
     * stops a second bind request while one is pending.
     */
    private volatile boolean mIsBinding = false;
    private static Context mContext;
    /**
     * Latch that getService threads wait on; it is replaced once counted down and released by
     * either connection callback.
     */
    private CountDownLatch mServiceBindLock = null;

    public static OrangeConfig getInstance(){
        return mInstance;
    }

    /**
     * 在application中初始化
     */
    public void init(final Context c){
        if(c == null){
            OLog.e(TAG, "init context null");
            return;
        }
        // Stored before scheduling the task, because bindService returns early while mContext is
        // null.
        mContext = c.getApplicationContext();
        OThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                long time = System.currentTimeMillis();
                // Blocks this pool thread, not the caller of init, for up to 20 seconds while
                // binding.
                getService(c);
                OLog.i(TAG, "getService", "cost", System.currentTimeMillis()-time);
                if(mService == null){
                    OLog.e(TAG, "init get service fail");
                    return;
                }
                try {
                    // Groups that were looked up before the service existed are passed to addFail
                    // once it is available.
                    for(String name : mGroupNames){
                        OLog.i(TAG, "bind success, add fail", "namespace", name);
                        mService.addFail(name);
                    }
                    mService.init();
                } catch (Throwable e1) {
                    OLog.e(TAG, "init", e1);
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 注册配置更新的监听
     */
    @Deprecated
    public void registerListener(String[] groupnames, OrangeConfigListener listener){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Null or empty arrays are rejected before any work is queued; only the first name is
        // logged.
        if(groupnames == null || groupnames.length == 0){
            OLog.i(TAG, "registerListener groups null");
            return;
        }
        OLog.i(TAG, "registerListener", "groupnames", groupnames[0]);
        OThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                try {
                    // getService may wait for the binding, so registration runs on the pool rather
                    // than the calling thread.
                    getService(mContext);
                    if(mService == null){
                        OLog.e(TAG, "registerListener mService null");
                    } else {
                        // Wraps the plain listener in an AIDL stub so the service can call it
                        // across the binder.
                        OrangeConfigListenerStub aidllistener = new OrangeConfigListenerStub(listener);
                        mService.registerListener(groupnames, aidllistener);
                    }
                } catch (Throwable e1) {
                    OLog.e(TAG, "registerListener", e1);
                    e1.printStackTrace();
                }

            }
        });

    }

    /**
     * Same flow as the deprecated overload, but wraps the listener in the V1 stub and calls
     * registerListenerV1.
     */
    public void registerListener(String[] groupnames, OrangeConfigListenerV1 listener){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if(groupnames == null || groupnames.length == 0){
            OLog.i(TAG, "registerListener groups null");
            return;
        }
        OLog.i(TAG, "registerListener", "groupnames", groupnames[0]);
        OThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                try {
                    getService(mContext);
                    if(mService == null){
                        OLog.e(TAG, "registerListener mService null");
                    } else {
                        OrangeConfigListenerStubV1 aidllistener = new OrangeConfigListenerStubV1(listener);
                        mService.registerListenerV1(groupnames, aidllistener);
                    }
                } catch (Throwable e1) {
                    OLog.e(TAG, "registerListener", e1);
                    e1.printStackTrace();
                }

            }
        });

    }

    /**
     * 取消注册
     */
    public void unregisterListener(String[] groupnames){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Without a service the unregistration is not kept for later; only a bind is requested, so
        // the call must be repeated once connected.
        if(mService == null){
            OLog.e(TAG, "unregisterListener mService null");
            asyncBindService();
        } else {
            try {
                mService.unregisterListener(groupnames);
            } catch (Throwable e1) {
                OLog.e(TAG, "unregisterListener", e1);
                e1.printStackTrace();
            }
        }
    }

    /**
     * 根据挂件和key获取配置
     */
    public String getConfig(String groupName, String key, String defaultValue){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // An empty group or key skips the service entirely and returns defaultValue unchanged.
        if(TextUtils.isEmpty(groupName) || TextUtils.isEmpty(key)){
            OLog.e(TAG, "getConfig input null", "groupName", groupName, "key", key);
        } else {
            if(mService == null){
                OLog.e(TAG, "getConfig mService null", "groupName", groupName, "key", key);
                // For example, getConfig("g", "k", "d") before binding returns "d", adds "g" to
                // mGroupNames and queues a bind; the same call after connection asks the service.
                catchUnInit(groupName);
                asyncBindService();
            } else {
                try {
                    // If the remote call throws, the value passed in is returned.
                    defaultValue = mService.getConfig(groupName, key, defaultValue);
                } catch (Throwable e1) {
                    OLog.e(TAG, "getConfig", e1);
                    e1.printStackTrace();
                }
            }
        }
        return defaultValue;
    }

    /**
     * 根据挂件获取所有配置
     */
    public Map<String, String> getConfigs(String groupName){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Unlike getConfig there is no default: null comes back for empty input, a missing
        // service, or a failed call.
        Map<String, String> map = null;
        if(TextUtils.isEmpty(groupName)){
            OLog.e(TAG, "getConfig input null");
        }  else {
            if(mService == null){
                OLog.e(TAG, "getConfigs mService null", "groupName", groupName);
                catchUnInit(groupName);
                asyncBindService();
            } else {
                try {
                    map = mService.getConfigs(groupName);
                } catch (Throwable e1) {
                    OLog.e(TAG, "getConfigs", e1);
                    e1.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * As in the other delegating calls, the event is not queued while unbound; it only triggers a
     * bind.
     */
    public void enterForeground(){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if(mService == null){
            OLog.e(TAG, "enterForeground mService null");
            asyncBindService();
        } else {
            try {
                mService.enterForeground();
            } catch (Throwable e1) {
                OLog.e(TAG, "enterForeground", e1);
                e1.printStackTrace();
            }
        }
    }

    public void enterBackground(){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if(mService == null){
            OLog.e(TAG, "enterBackground mService null");
            asyncBindService();
        } else {
            try {
                mService.enterBackground();
            } catch (Throwable e) {
                OLog.e(TAG, "enterBackground", e);
                e.printStackTrace();
            }
        }
    }

    private IOrangeApiService mService;

    /**
     * Returns at once when connected; otherwise it queues a bind, then waits on a shared latch so
     * concurrent callers all wake on the same connection callback.
     */
    private IOrangeApiService getService(Context context){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if(mService != null) {
            return mService;
        }
        OLog.i(TAG, "getRemoteService");
        asyncBindService();
        // 等待服务绑定完成
        CountDownLatch lock;
        synchronized (this){
            // A latch at count zero was already released by an earlier callback, so a fresh one is
            // needed for this wait.
            if(mServiceBindLock == null || mServiceBindLock.getCount() == 0){
                mServiceBindLock = new CountDownLatch(1);
            }
            lock = mServiceBindLock;
        }
        try {
            // A timeout or interrupt simply falls through. A null service is handled below. A
            // service that connected before the latch was made is not waited for.
            if(mService == null){
                lock.await(20, TimeUnit.SECONDS);
            }
        } catch (Throwable e) {
            OLog.e(TAG, "getRemoteService", e);
        }
        // The local stub is used only in the main process; other processes keep a null service,
        // and callers fall back to defaults.
        if(mService == null && AndroidUtil.isMainProcess(mContext)){
            OLog.e(TAG, "getRemoteService null, use local api");
            try {
                mService = new OrangeApiServiceStub(context);
            } catch (Throwable e) {
                OLog.e(TAG, "getService", e);
            }
        }
        return mService;
    }

    /**
     * The single-thread executor makes queued bind requests execute one at a time, in order.
     */
    private void asyncBindService(){
        OThreadPoolExecutorFactory.executeInSingle(new Runnable() {
            @Override
            public void run() {
                bindService();
            }
        });
    }

    private void bindService(){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // The lock plus mIsBinding allow only one outstanding bind; repeated calls while it is
        // pending just log.
        synchronized (this){
            if(mIsBinding){
                OLog.i(TAG, "asyncBindService isBinding");
            } else {
                if(mContext == null){
                    OLog.i(TAG, "mContext null, not init yet");
                    return;
                }
                try {
                    mIsBinding = true;
                    Intent service = new Intent(mContext, OrangeApiService.class);
                    service.setAction(OrangeApiService.class.getName());
                    service.addCategory(Intent.CATEGORY_DEFAULT);
                    // BIND_AUTO_CREATE starts the service if it is not running; a false return
                    // means no connection callback will come.
                    if(!mContext.bindService(service, mConnection, Context.BIND_AUTO_CREATE)){
                        OLog.e(TAG, "asyncBindService bind fail");
                        // Clearing the flag on failure lets the next asyncBindService try again.
                        mIsBinding = false;
                    }
                } catch (Throwable e) {
                    OLog.e(TAG, "asyncBindService", e);
                    e.printStackTrace();
                    mIsBinding = false;
                }
            }
        }
    }

    // 保存getConfig/Configs的group信息,用于初始化后再次调用addFail
    private Set<String> mGroupNames = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * The concurrent set collapses duplicates and accepts adds from several threads at once.
     */
    private void catchUnInit(String groupName){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        try {
            mGroupNames.add(groupName);
        } catch (Throwable e) {
            OLog.e(TAG, "catchUnInit", e);
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // Clearing the reference sends later calls back to the unbound path, which requests a
            // new bind; the latch is released so waiters see the null.
            mIsBinding = false;
            mService = null;
            if(mServiceBindLock != null){
                mServiceBindLock.countDown();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            mIsBinding = false;
            // asInterface returns the local object for a same-process binder and a proxy
            // otherwise; the countDown below wakes every thread waiting in getService.
            mService = IOrangeApiService.Stub.asInterface(service);
            if(mServiceBindLock != null){
                mServiceBindLock.countDown();
            }
        }
    };

}
