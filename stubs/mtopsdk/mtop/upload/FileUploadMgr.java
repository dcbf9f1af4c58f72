// Stand-in for the request-gateway client's file upload: posts the file to the gateway's /upload
// and hands back the URL it answers, on the main thread.
package mtopsdk.mtop.upload;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.mtop.upload.domain.UploadFileInfo;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

public final class FileUploadMgr {
    private static final FileUploadMgr INSTANCE = new FileUploadMgr();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<UploadFileInfo, Future<?>> tasks = new ConcurrentHashMap<>();

    public static FileUploadMgr getInstance() {
        return INSTANCE;
    }

    public void addTask(UploadFileInfo info, FileUploadBaseListener listener) {
        addTask(info, listener, true);
    }

    public void addTask(final UploadFileInfo info, final FileUploadBaseListener listener, boolean useHttps) {
        tasks.put(info, MtopSDKThreadPoolExecutorFactory.submit(new Runnable() {
            @Override
            public void run() {
                post(() -> listener.onStart());
                try {
                    File file = new File(info.getFilePath());
                    String url = MtopSetting.getGatewayUrl() + "/upload?bizCode="
                            + URLEncoder.encode(String.valueOf(info.getBizCode()), "UTF-8")
                            + "&name=" + URLEncoder.encode(file.getName(), "UTF-8");
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        Files.copy(file.toPath(), out);
                    }
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            body.write(buf, 0, n);
                        }
                    }
                    final String fileUrl = new JSONObject(body.toString("UTF-8")).getString("url");
                    post(() -> {
                        if (tasks.remove(info) != null) {
                            listener.onProgress(100);
                            listener.onFinish(info, fileUrl);
                        }
                    });
                } catch (Exception e) {
                    final String msg = String.valueOf(e.getMessage());
                    post(() -> {
                        if (tasks.remove(info) != null) {
                            listener.onError("ANDROID_SYS_UPLOAD_ERROR", msg, info.getFilePath());
                        }
                    });
                }
            }
        }));
    }

    /** A removed task no longer reports to its listener. */
    public void removeTask(UploadFileInfo info) {
        Future<?> task = tasks.remove(info);
        if (task != null) {
            task.cancel(true);
        }
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
