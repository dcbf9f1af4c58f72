/*
 * Stand-in for the app-update SDK (com.alibaba.android.update4mtl.Update4MTL). An update check asks
 * the replacement gateway for the newest version (GET {gateway.url}/update/newest?version=V plus the
 * request's params) and hands the callback an ANResponse whose body is the serialized ResponseData,
 * on the main thread. V is the app version set up through init, else the package's versionName.
 */
package com.alibaba.android.update4mtl;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.plugin.allinone.AllInOneANService;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyBase;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update4mtl.data.ResponseData;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class Update4MTL {
    private static final String TAG = "Update4MTL";
    private static final Update4MTL INSTANCE = new Update4MTL();
    private String mAppVersion;

    private Update4MTL() {
    }

    public static Update4MTL getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, String appGroup, String ttid, int env,
            String networkType, AllInOneANService service) {
        if (service != null && service.getConfig() != null) {
            mAppVersion = service.getConfig().mtopAppVersion;
        }
    }

    public void execute(final Context context, final UpdateRequestParams params, final IUpdateCallback callback) {
        callback.onPreExecute(context);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ANResponse response = check(context, params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPostExecute(context, response);
                    }
                });
            }
        }, TAG).start();
    }

    private ANResponse check(Context context, UpdateRequestParams params) {
        try {
            String version;
            synchronized (this) {
                version = mAppVersion;
            }
            if (version == null) {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
            StringBuilder url = new StringBuilder(System.getProperty("gateway.url", "http://127.0.0.1:8631"))
                    .append("/update/newest?version=").append(URLEncoder.encode(String.valueOf(version), "UTF-8"));
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    url.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    log(true, "update check answered " + conn.getResponseCode());
                    return new ANResponse(false, null);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                JSONObject answer = new JSONObject(out.toString("UTF-8"));
                ResponseData data = new ResponseData();
                data.hasAvailableUpdate = answer.optBoolean("hasUpdate");
                data.updateInfo = new ResponseData.UpdateInfo();
                data.updateInfo.version = answer.optString("version");
                data.updateInfo.info = answer.optString("info");
                data.updateInfo.url = answer.optString("url");
                data.updateInfo.patchUrl = answer.optString("patchUrl");
                data.updateInfo.md5 = answer.optString("md5");
                data.updateInfo.pri = answer.optString("pri");
                data.updateInfo.size = answer.optLong("size");
                log(false, "newest " + data.updateInfo.version + ", newer: " + data.hasAvailableUpdate);
                return new ANResponse(true, Utils.object2Byte(data));
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            log(true, "update check failed: " + e);
            return new ANResponse(false, null);
        }
    }

    private static void log(boolean error, String msg) {
        ServiceProxyBase proxy = ServiceProxyFactory.getProxy();
        Object logger = proxy == null ? null : proxy.getService("common_logger");
        if (logger instanceof ILogger) {
            if (error) {
                ((ILogger) logger).loge(TAG, msg);
            } else {
                ((ILogger) logger).logd(TAG, msg);
            }
        }
    }
}
