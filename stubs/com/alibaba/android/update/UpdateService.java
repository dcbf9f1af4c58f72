/*
 * Stand-in for the app-update SDK (com.alibaba.android.update.UpdateService). For
 * ACTION_DOWNLOAD_INSTALL and ACTION_DOWNLOAD_SILENT it downloads the new version
 * (extra_update_download_url, checked against extra_update_apk_md5, saved as
 * extra_update_download_file_name in files/update) through the app's com.taobao.downloader; after
 * ACTION_DOWNLOAD_INSTALL it hands the file to the platform's package installer.
 */
package com.alibaba.android.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import java.io.File;

public class UpdateService extends Service {
    private static final String TAG = "UpdateService";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String action = intent == null ? null : intent.getAction();
        final boolean install = UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString().equals(action);
        if (!install && !UpdateActionType.ACTION_DOWNLOAD_SILENT.toString().equals(action)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Item item = new Item();
        item.url = intent.getStringExtra("extra_update_download_url");
        item.md5 = intent.getStringExtra("extra_update_apk_md5");
        item.name = intent.getStringExtra("extra_update_download_file_name");
        DownloadRequest request = new DownloadRequest();
        request.downloadList.add(item);
        request.downloadParam.fileStorePath = new File(getFilesDir(), "update").getPath();
        request.downloadParam.bizId = "update";
        request.downloadParam.foreground = install;
        Downloader.init(getApplicationContext());
        Downloader.getInstance().download(request, new DownloadListener() {
            @Override
            public void onDownloadError(String url, int errorCode, String errorMsg) {
                Log.e(TAG, "download of " + url + " failed: " + errorCode + " " + errorMsg);
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                if (install) {
                    Uri uri = FileProvider.getUriForFile(UpdateService.this, getPackageName() + ".update", new File(filePath));
                    Intent installer = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(uri, "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(installer);
                }
            }

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadStateChange(String url, boolean isDownloading) {
            }

            @Override
            public void onFinish(boolean allSuccess) {
                stopSelf(startId);
            }

            @Override
            public void onNetworkLimit(int netType, Param param, NetworkLimitCallback callback) {
                callback.hasChangeParams(false);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
