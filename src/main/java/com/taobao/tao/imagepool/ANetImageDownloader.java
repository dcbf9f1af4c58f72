/*
 * Downloads one image over the degradable network channel and reports the outcome to a
 * DownloadNotifier. setURL picks the target, and startDownload checks it and sends an asynchronous
 * request. The inner ANetListener collects response slices and rejects bodies over MAX_SIZE. On
 * finish it rebuilds the bytes and passes them through onDataArrive to finishDownload. The
 * receiver gets code 1016 with the image bytes, or 1020 with no data. stop and the listener
 * callbacks share an AtomicBoolean cancel flag, and stop also cancels the pending Future.
 */
package com.taobao.tao.imagepool;

import android.app.Application;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.AsyncDataListener;
import android.taobao.util.TaoLog;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.common.util.HeaderHandlerUtil;

public class ANetImageDownloader implements AsyncDataListener, IImageDownloader {

    /**
     * This is the largest accepted declared body size, 1024 * 1024 = 1,048,576 bytes, and it is
     * checked against the Content-Length header.
     */
    public static final int MAX_SIZE = 1024 * 1024;
    public static final String CONTENT_LENGTH = "content-length";
    /**
     * stop sets this flag and each new request clears it; the listener reads it to drop further
     * slices and to report a cancelled result.
     */
    private AtomicBoolean isCanceled = new AtomicBoolean(false);
    private DownloadNotifier mReceiver;
    private Future<Response> future;
    private String m_URL;

    private String m_originURL;
    private DegradableNetwork network;

    public ANetImageDownloader(DownloadNotifier receiver, Application context) {
        mReceiver = receiver;

        network = new DegradableNetwork(context);
    }

    @Override
    public void startDownload() {
        TaoLog.Logi("TaoSdk.ImgPool", "ANetImageDownloader, startDownload() ");

        long start = System.nanoTime();

        // An invalid URL is reported at once as 1020 with null data, and nothing is sent.
        if (!isAvailableURL(m_URL)) {
            TaoLog.Logi("TaoSdk.ImgPool", "ANetImageDownloader, startDownload() error invalid url");
            if (mReceiver != null) {
                mReceiver.notify(1020, null, m_URL);
            }
        } else {
            doDownload();
        }

        // Because the request is asynchronous, this time covers only validation and sending, not
        // the transfer; dividing nanoseconds by 1,000,000 logs milliseconds.
        long elapsedTime = System.nanoTime() - start;

        TaoLog.Logd("TaoSdk.ImgPool", "ANetImageDownloader.startDownload() done " + elapsedTime / 1000000);
    }

    @Override
    public void stop() {
        try {
            if (future != null) {
                TaoLog.Logi("TaoSdk.ImgPool", "ANetImageDownloader.stop()!" + m_originURL);
                future.cancel(true);
                ImageFullLinkStatistics.cancleStatistic(m_originURL);
                future = null;
            }
        } catch (Exception e) {
            TaoLog.Logw("TaoSdk.ImgPool", "ANetImageDownloader stop failed!\n" + e.getLocalizedMessage());
        } finally {
            // The flag is set in finally, so it turns true even when there is no pending request
            // or the cancel call throws.
            isCanceled.set(true);
        }
    }

    @Override
    public void destroy() {
        stop();
    }

    @Override
    public final void setURL(String originUrl, String dlUrl, int cachePolicy) {
        // The identity test covers two nulls and equals covers equal strings, so a repeated URL
        // keeps any running download. A new URL first stops the old request, so that request's
        // callbacks are treated as cancelled.
        if (m_URL == dlUrl || (m_URL != null && m_URL.equals(dlUrl))) {
            return;
        }

        stop();
        synchronized (this) {
            m_URL = dlUrl;
            m_originURL = originUrl;
        }
    }

    private static boolean isAvailableURL(String aURL) {
        // A URL is valid only when it is non-null and starts with http or //, so //host/a.jpg
        // passes and an ftp-prefixed URL fails. The pattern checks below only log and never change
        // the result.
        boolean bValid = true;

        if (aURL == null) {
            bValid = false;
        } else {
            if (!aURL.startsWith("http") && !aURL.startsWith("//")) {
                bValid = false;
            }
            if (ImagePool.m_picPattern != null) {
                if (!ImagePool.m_picPattern.matcher(aURL).matches()
                        || aURL.contains("a.tbcdn") || aURL.contains("b.tbcdn")) {
                    TaoLog.Logw("ANetImageDownloader", "pic is not in cdn. url is " + aURL);
                } else if (aURL.contains(".webp") || aURL.contains("x")) {
                } else {
                    TaoLog.Loge("ANetImageDownloader", "url is error " + aURL);
                }
            }
        }

        return bValid;
    }

    private boolean doDownload() {
        boolean bSucceed = false;

        TaoLog.Logv("TaoSdk.ImgPool", "ANetImageDownloader.doDownload()" + this + " url = " + m_URL);
        ImageFullLinkStatistics.statisticEndRequest(m_originURL, System.currentTimeMillis());
        isCanceled.set(false);

        try {
            Request request = new RequestImpl(m_URL);
            request.setFollowRedirects(true);
            future = network.asyncSend(request, null, null, new ANetListener());

        } catch (Exception e) {
            TaoLog.Loge("TaoSdk.ImgPool", "ANetImageDownloader::doDownload() exception" + e.getMessage());
            e.printStackTrace();
            // If sending throws, the failure is reported straight away, and null data makes
            // finishDownload notify 1020. The method returns true only on this path, and
            // startDownload ignores the return value.
            finishDownload(new ApiResult(-10002), null);
            bSucceed = true;
        }
        return bSucceed;
    }

    private boolean finishDownload(ApiResult res, byte[] data) {
        if (mReceiver == null) {
            TaoLog.Logw("TaoSdk.ImgPool", "ANetImageDownloader::handleMessage() no default receiver set");
        }

        // The receiver is notified with the origin URL, not the download URL. Null or empty data
        // means 1020; anything else means 1016 with the bytes.
        String originUrl = m_originURL;
        if (mReceiver != null) {
            if (data == null || data.length == 0) {
                TaoLog.Loge("TaoSdk.ImgPool", "download image failed " + m_URL);
                mReceiver.notify(1020, data, originUrl);
            } else {
                mReceiver.notify(1016, data, originUrl);
            }
        }

        return true;
    }

    @Override
    public void onProgress(String progress, int curDataSize, int totalDataSize) {
        mReceiver.onProgress(progress, curDataSize, totalDataSize);
    }

    @Override
    public void onDataArrive(ApiResult apiResult) {
        // A cancelled result (code -1) is only logged here and then goes on to finishDownload like
        // any other result.
        if (-1 == apiResult.resultCode) {
            TaoLog.Logv("TaoSdk.ImgPool", "!!!image download canceled:" + m_URL);
        }
        byte[] data = apiResult.getBytedata();
        if (data == null || data.length <= 0) {
            TaoLog.Logi("TaoSdk.ImgPool", "!!!mState STATE_IDLE no data:" + m_URL);
            ImageFullLinkStatistics.cancleStatistic(m_originURL);
        }
        finishDownload(apiResult, data);
    }

    private class ANetListener implements NetworkCallBack.FinishListener, NetworkCallBack.ProgressListener, NetworkCallBack.ResponseCodeListener {
        /**
         * Slices are keyed by their index, and the TreeMap iterates in ascending index order, so
         * bytes are joined in index order whatever order they were stored in.
         */
        private Map<Integer, NetworkEvent.ProgressEvent> progressEventMap = new TreeMap<>();
        private int receivedLength = 0;
        private int contentLength = 0;
        /**
         * This holds the oversize rejection from onResponseCode, and later the result built in
         * onFinished.
         */
        private ApiResult apiResult = null;

        @Override
        public void onFinished(NetworkEvent.FinishEvent finishEvent, Object context) {
            // apiResult is only set before finishing when onResponseCode rejected an oversized
            // body. That result is delivered instead of the finish event's own result.
            if (apiResult != null) {
                onDataArrive(apiResult);
                return;
            }
            // The stop call in onResponseCode also sets the cancel flag, so the oversize check
            // above must come first or the -6 result would be reported as a plain cancel.
            if (isCanceled.get()) {
                onDataArrive(ApiResult.Cancelled);
                return;
            }

            if (null != finishEvent) {
                apiResult = new ApiResult(finishEvent.getHttpCode(),
                        finishEvent.getDesc(), handleSliceData(progressEventMap));
                if (finishEvent.getStatisticData() != null) {
                    apiResult.setDataSpeed(finishEvent.getStatisticData().dataSpeed);
                }
                onDataArrive(apiResult);
            }
        }

        @Override
        public void onDataReceived(NetworkEvent.ProgressEvent progressEvent, Object o) {
            if (isCanceled.get() || progressEvent == null) {
                return;
            }
            // Index 1 marks the first slice, so anything collected before it, along with the
            // running length, is discarded.
            if (progressEvent.getIndex() == 1) {
                progressEventMap.clear();
                receivedLength = 0;
            }
            progressEventMap.put(progressEvent.getIndex(), progressEvent);

            receivedLength += progressEvent.getSize();

            onProgress("下载中", receivedLength, progressEvent.getTotal());

        }

        private byte[] handleSliceData(Map<Integer, NetworkEvent.ProgressEvent> progressEventMap) {
            byte[] data = null;
            if (progressEventMap != null && progressEventMap.size() >= 1) {
                // The buffer is sized from receivedLength, and a slice is copied only if it fits;
                // entries with no event or no bytes are skipped. Example: slices 1 (300 bytes) and
                // 2 (200 bytes) give a 500-byte array, with copies at offsets 0 and 300.
                data = new byte[receivedLength];
                int destLen = 0;
                for (Map.Entry<Integer, NetworkEvent.ProgressEvent> entry : progressEventMap.entrySet()) {
                    if (null != entry.getValue()) {
                        if (null == entry.getValue().getBytedata()) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    NetworkEvent.ProgressEvent tmpData = entry.getValue();
                    byte[] bytedata = tmpData.getBytedata();
                    int curLength = tmpData.getSize();
                    if (destLen + curLength <= receivedLength) {
                        System.arraycopy(bytedata, 0, data, destLen, curLength);
                        destLen += curLength;
                    }
                }
            }
            return data;
        }

        // 内容长度超过MAX_SIZE时停止下载
        @Override
        public boolean onResponseCode(int i, Map<String, List<String>> map, Object o) {
            String contentLengthString = HeaderHandlerUtil.getSingleHeaderFieldByKey(
                    map, CONTENT_LENGTH);
            if (null != contentLengthString && !contentLengthString.isEmpty()) {
                contentLength = Integer.valueOf(contentLengthString);
                // Example: a content-length of 2000000 exceeds 1048576, so a -6 result is stored
                // and the download is stopped. A missing or empty header is never rejected.
                if (contentLength > MAX_SIZE) {
                    apiResult = new ApiResult(
                            -6,
                            "The Content-Length is to large: " + contentLengthString,
                            null);
                    // This is the outer stop(), which cancels the Future and sets the flag that
                    // makes onDataReceived ignore later slices.
                    stop();
                    return true;
                }
            }
            return false;
        }
    }
}
