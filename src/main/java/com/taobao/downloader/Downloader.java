/*
 * Singleton entry point that checks a request, wraps each item in a Task and hands the batch, with
 * one shared TaskParam, to TaskManager. OuterListener turns per-task callbacks into overall
 * progress and a single onFinish. init must run before the first getInstance, because the
 * constructor passes Configuration.sContext straight to TaskManager.
 */
package com.taobao.downloader;

import android.content.Context;

import com.taobao.downloader.manager.DownloadManager;
import com.taobao.downloader.manager.TaskManager;
import com.taobao.downloader.manager.task.Task;
import com.taobao.downloader.manager.task.TaskListener;
import com.taobao.downloader.manager.task.TaskParam;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.downloader.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class Downloader {

    protected static Downloader downloader;

    /**
     * Synchronized lazy creation, so concurrent first calls still build only one instance.
     */
    public static synchronized Downloader getInstance() {
        if (downloader == null) {
            downloader = new Downloader();

        }
        return downloader;
    }

    protected TaskManager taskManager;

    public Downloader() {
        // The context is captured once here; calling init after the instance exists does not reach
        // this TaskManager.
        taskManager = new TaskManager(Configuration.sContext);
        taskManager.addObserver(new DownloadManager());
    }

    public static void init(Context context) {
        Configuration.sContext = context;

    }

    /**
     * Returns 0 for a null or invalid request, after an immediate onFinish(false); otherwise
     * returns the new id from Utils.nextId.
     */
    public int download(DownloadRequest request, DownloadListener listener) {
        int taskId = 0;
        if (request == null || !request.validate()) {
            if (listener != null) {
                listener.onFinish(false);
            }
            Utils.monitorFail("add", "param error", null, null);
            return taskId;
        }
        if (Configuration.bizPriManager != null) {
            // Overwrites the priority inside the caller's own request object.
            request.downloadParam.priority = Configuration.bizPriManager.getPriBy(request.downloadParam);
        }
        TaskParam param = new TaskParam();
        param.taskId = Utils.nextId();
        param.userParam = request.downloadParam;
        param.inputItems = request.downloadList;
        param.listener = new OuterListener(request, listener);


        // One Task per item, and every Task shares the request's store directory.
        List<Task> tasks = new ArrayList<Task>();
        for (Item down : request.downloadList) {
            Task task = new Task();
            task.item = down;
            task.storeDir = request.downloadParam.fileStorePath;
            tasks.add(task);
        }
        taskManager.addTask(tasks, param);
        Utils.monitorSuccess("add", request.downloadParam.bizId);
        taskId = param.taskId;

        return taskId;
    }


    /**
     * Adapts TaskListener callbacks for one request to the caller's DownloadListener, tracking
     * finished size and result count across all its tasks.
     */
    private static class OuterListener implements TaskListener {
        private DownloadListener downloadListener;
        private long mFinishSize;
        private long mTotalSize;
        private DownloadRequest request;
        private int onResultCount;
        private boolean hasError;

        public OuterListener(DownloadRequest request, DownloadListener downloadListener) {

            this.request = request;
            this.downloadListener = downloadListener;
            for (Item item : request.downloadList) {
                // Total comes from the declared item sizes; if they sum to 0, onProgress never
                // reports.
                mTotalSize += item.size;
            }
        }

        @Override
        public void onProgress(long size) {
            //call back outer
            if (0 != mTotalSize && downloadListener != null) {

                // Adds the size of the running task to completed items; for example, total 1000,
                // finished 400 and size 300 give 70.
                int percentage = (int) ((mFinishSize + size) * 100 / mTotalSize);
                // Capped in case declared item sizes understate the real data.
                percentage = percentage > 100 ? 100 : percentage;
                downloadListener.onDownloadProgress(percentage);
            }
        }

        @Override
        public void onResult(Task task) {
            // Counted even with no listener, so later progress stays correct.
            mFinishSize += task.item.size;
            if (downloadListener != null) {
                if (task.success) {
                    downloadListener.onDownloadFinish(task.item.url, task.storeFilePath);
                    Utils.monitorSuccess("callback", task.item.url);
                } else {
                    downloadListener.onDownloadError(task.item.url, task.errorCode, task.errorMsg);
                    hasError = true;
                    Utils.monitorFail("callback", task.item.url, String.valueOf(task.errorCode), task.errorMsg);
                }
                onResultCount++;
                // Fires onFinish once, when results for every item have arrived; hasError stays
                // true once any task has failed.
                if (onResultCount == request.downloadList.size()) {
                    downloadListener.onFinish(!hasError);
                    if (hasError) {
                        Utils.monitorFail("allcallback", null, String.valueOf(task.errorCode), task.errorMsg);
                    } else {
                        Utils.monitorSuccess("allcallback", null);
                    }
                }
            }

        }

        @Override
        public void onNetworkLimit(int netType, Param param, DownloadListener.NetworkLimitCallback callback) {
            if (downloadListener != null) {
                downloadListener.onNetworkLimit(netType, param, callback);
            }
        }

        @Override
        public void onDownloadStateChange(String url, boolean isStarted) {
            if (downloadListener != null) {
                downloadListener.onDownloadStateChange(url, isStarted);
            }
        }
    }


}
