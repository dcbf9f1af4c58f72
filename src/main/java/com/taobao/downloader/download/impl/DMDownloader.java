/*
 * Each download call hands a hidden request to the system DownloadManager, then blocks its thread
 * and polls every half second until the service reports success or failure. pause and cancel only
 * set flags, which the loop reads before each poll. Every path ends with exactly one
 * listener.onResult call carrying the task's outcome.
 */
package com.taobao.downloader.download.impl;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.download.IDownloader;
import com.taobao.downloader.download.IListener;
import com.taobao.downloader.manager.task.Task;
import com.taobao.downloader.util.Utils;

import java.io.File;

/**
 * Downloads one Task through the system download service into "<name>.download", polling its
 * progress, then checks md5 and renames it to "<name>". Result codes as HUCDownloader: 10 success,
 * -11 not accepted, -12 download failed, -15 md5 mismatch, -16 cancelled, -17 paused.
 */
public class DMDownloader implements IDownloader {
    private static final long POLL_INTERVAL = 500;

    private volatile boolean mCanceled;
    private volatile boolean mPaused;

    @Override
    public void pause() {
        mPaused = true;
    }

    @Override
    public void cancel() {
        mCanceled = true;
    }

    @Override
    public void download(Task task, IListener listener) {
        DownloadManager dm = (DownloadManager) Configuration.sContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // With no item name, the last url path segment is used, so a url ending in /a/b.zip gives
        // b.zip.
        String name = TextUtils.isEmpty(task.item.name) ? Uri.parse(task.item.url).getLastPathSegment() : task.item.name;
        File file = new File(task.storeDir, name);
        File tmpFile = new File(task.storeDir, name + ".download");
        // The final path is recorded before downloading, so the task carries it even when the
        // download fails.
        task.storeFilePath = file.getAbsolutePath();
        // Any temporary file left by an earlier attempt is removed before the new one is enqueued.
        tmpFile.delete();
        long id;
        try {
            // The service writes only where it may, e.g. the app's external files folder.
            id = dm.enqueue(new DownloadManager.Request(Uri.parse(task.item.url))
                    .setDestinationUri(Uri.fromFile(tmpFile))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN));
        } catch (RuntimeException e) {
            task.success = false;
            task.errorCode = -11; // file error
            task.errorMsg = String.valueOf(e.getMessage());
            listener.onResult(task);
            return;
        }
        // Starting at pending keeps the loop running until the first query reads the real status.
        int status = DownloadManager.STATUS_PENDING;
        while (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
            // Cancel wins if both flags are set, and the system download is removed either way.
            if (mCanceled || mPaused) {
                dm.remove(id);
                task.success = false;
                task.errorCode = mCanceled ? -16 : -17;
                listener.onResult(task);
                return;
            }
            try {
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
            // A null cursor, or one with no row for this id, counts as failure and ends the loop.
            if (c == null) {
                status = DownloadManager.STATUS_FAILED;
                continue;
            }
            try {
                if (!c.moveToFirst()) {
                    status = DownloadManager.STATUS_FAILED;
                } else {
                    status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Progress is the byte count written so far, not a percentage.
                    listener.onProgress(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
                }
            } finally {
                c.close();
            }
        }
        // A failed download is removed from the service, a finished file with the wrong md5 is
        // deleted, and only a matching one is renamed to its final name.
        if (status != DownloadManager.STATUS_SUCCESSFUL) {
            dm.remove(id);
            task.success = false;
            task.errorCode = -12;
            task.errorMsg = "system download failed";
        } else if (!Utils.isMd5Same(task.item.md5, tmpFile.getAbsolutePath())) {
            tmpFile.delete();
            task.success = false;
            task.errorCode = -15;
            task.errorMsg = "md5 mismatch";
        } else {
            tmpFile.renameTo(file);
            task.success = true;
            task.errorCode = 10;
        }
        // Only outcomes reached by the polling loop are reported to the monitor, with their result
        // code.
        Utils.monitorHucDownload(task.item.url, "dm result " + task.errorCode);
        listener.onResult(task);
    }
}
