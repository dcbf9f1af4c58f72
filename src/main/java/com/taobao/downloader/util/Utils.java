/*
 * Shared helpers for the downloader: running tasks off the caller's thread, handing out request
 * ids, checking a file against an expected md5, and reporting to Configuration.monitor. Tasks go
 * to Configuration.threadExecutor when it is set, otherwise to one cached pool made on first use.
 * The monitor calls do nothing without a Monitor, but a failure is still written as a warning
 * through Log.
 */
package com.taobao.downloader.util;

import android.text.TextUtils;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.adpater.Monitor;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Utils {

    private static final AtomicInteger sId = new AtomicInteger();

    private static ExecutorService sPool;

    /**
     * Runs on Configuration.threadExecutor when one is set, else on a shared pool.
     */
    public static void execute(Runnable runnable) {
        if (Configuration.threadExecutor != null) {
            Configuration.threadExecutor.execute(runnable);
            return;
        }
        // The lock makes concurrent first calls share a single pool instead of each creating one.
        synchronized (Utils.class) {
            if (sPool == null) {
                sPool = Executors.newCachedThreadPool();
            }
        }
        sPool.execute(runnable);
    }

    /** Request ids start at 1; 0 means no request. */
    public static int nextId() {
        // incrementAndGet keeps ids unique even when several threads ask at once.
        return sId.incrementAndGet();
    }

    /**
     * True when md5 is empty or equals (any case) the md5 of the file; false when it can't be read.
     */
    public static boolean isMd5Same(String md5, String filePath) {
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            // Hex-encodes the 16 digest bytes as 32 lowercase digits. The mask stops negative
            // bytes from sign-extending, so a byte of 0xAB prints "ab". Because the comparison
            // below uses equalsIgnoreCase, an uppercase expected value also matches.
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return md5.equalsIgnoreCase(sb.toString());
        } catch (Exception e) {
            return false;
        } finally {
            // The stream is closed on every path, and a failing close is ignored so it cannot
            // change the result already chosen.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void monitorSuccess(String point, String arg) {
        Monitor monitor = Configuration.monitor;
        if (monitor != null) {
            monitor.commitSuccess(point, arg);
        }
    }

    public static void monitorFail(String point, String arg, String errorCode, String errorMsg) {
        Monitor monitor = Configuration.monitor;
        if (monitor != null) {
            monitor.commitFail(point, arg, errorCode, errorMsg);
        }
        Log.warn("monitor", "{} fail {} {} {}", point, arg, errorCode, errorMsg);
    }

    public static void monitorHucDownload(String url, String msg) {
        Log.debug("huc", "{} {}", url, msg);
    }
}
