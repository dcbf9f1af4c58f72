/*
 * Receives start, stop and cancel commands as Observer notifications and runs one downloader per
 * started command. A start picks the downloader from the task's strategy, records it in
 * downloaderMap and runs the download on a worker through Utils.execute. Stop and cancel look up
 * that record to pause or cancel it. The entry is dropped on a result, a stop or a cancel, so
 * later commands for that task find nothing and do nothing.
 */
package com.taobao.downloader.manager;

import android.util.Log;

import com.taobao.downloader.download.IDownloader;
import com.taobao.downloader.download.IListener;
import com.taobao.downloader.download.impl.DMDownloader;
import com.taobao.downloader.download.impl.HUCDownloader;
import com.taobao.downloader.manager.task.DownloadTask;
import com.taobao.downloader.manager.task.Task;
import com.taobao.downloader.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class DownloadManager implements Observer {

    /**
     * Keyed by the start command, while stop and cancel look it up with their own command objects,
     * so matching depends on how DownloadTask defines equality.
     */
    private  Map<DownloadTask,IDownloader> downloaderMap = new HashMap<DownloadTask, IDownloader>();

    @Override
    public void update(Observable o, Object task) {
        Log.d("DownloadManager","on update "+task);
        // Any other object passed to notifyObservers is only logged.
        if (task instanceof DownloadTask.StartDownloadTask) {
            startDownload((DownloadTask.StartDownloadTask)task);
        } else if (task instanceof DownloadTask.StopDownloadTask) {
            stopDownload((DownloadTask.StopDownloadTask)task);
        } else if (task instanceof DownloadTask.CancelDownloadTask) {
            cancelDownload((DownloadTask.CancelDownloadTask)task);
        }
    }

    private void startDownload(final DownloadTask.StartDownloadTask downloadContext) {
        Log.d("DownloadManager","start downloading "+ downloadContext.task.item.url);
        final IDownloader downloader;
        // A downloadStrategy of 1 selects DMDownloader; every other value falls back to
        // HUCDownloader.
        if (1 == downloadContext.task.param.downloadStrategy) {
            downloader = new DMDownloader();
        } else {
            downloader = new HUCDownloader();
        }
        // Registered before the worker runs, so a stop or cancel that arrives before the download
        // begins can still reach this downloader.
        downloaderMap.put(downloadContext,downloader);
        Utils.execute(new Runnable() {
            @Override
            public void run() {
                Task task = downloadContext.task;
                // A task that failed on an earlier run has its error fields reset, so this run
                // starts from a success state that the downloader can overwrite.
                if (!task.success){
                    task.success = true;
                    task.errorCode = 0;
                    task.errorMsg = null;
                }
                File f = new File(task.storeDir);
                // Creates the store directory and any missing parents; the mkdirs result is not
                // checked.
                if (!f.exists()){
                    f.mkdirs();
                }
                downloader.download(task,new DownloadListener(downloadContext,downloaderMap));
            }
        });
    }

    private void stopDownload(DownloadTask.StopDownloadTask downloadContext) {
        Log.d("DownloadManager","stop downloading "+ downloadContext.task.item.url);
        IDownloader downloader = downloaderMap.get(downloadContext);
        if (downloader !=  null) {
            downloader.pause();
            downloaderMap.remove(downloadContext);
        }
    }

    private void cancelDownload(DownloadTask.CancelDownloadTask downloadContext) {
        Log.d("DownloadManager","stop downloading "+ downloadContext.task.item.url);
        IDownloader downloader = downloaderMap.get(downloadContext);
        if (downloader !=  null) {
            downloader.cancel();
            downloaderMap.remove(downloadContext);
        }
    }

    /**
     * Forwards downloader callbacks to the start command and drops its map entry once a result
     * arrives, so a finished task no longer answers stop or cancel.
     */
    private static class DownloadListener implements IListener {
        private DownloadTask.StartDownloadTask downloadTask;

        private Map<DownloadTask,IDownloader> downloaderMap;

        public DownloadListener(DownloadTask.StartDownloadTask downloadTask, Map<DownloadTask,IDownloader> downloaderMap){
            this.downloadTask = downloadTask;
            this.downloaderMap = downloaderMap;
        }

        @Override
        public void onProgress(long now) {
            downloadTask.onProgress(now);
        }

        @Override
        public void onResult(Task task) {
            Log.d("DownloadManager","on result "+ task);
            downloadTask.onResult(task);
            downloaderMap.remove(downloadTask);
        }
    }
}
