/*
 * Downloads one task's URL over HttpURLConnection into a storage directory, resuming partial files
 * and checking the result before handing it to a listener. download() checks the pause and cancel
 * flags, then runs a retry loop around doDownloadTask. doDownloadTask first looks for a finished
 * or temp file that already matches the expected size and MD5. Otherwise it streams the body
 * through downloadBy and saveData into a ".download" temp file, which is renamed once verified.
 * Results travel through the Task's errorCode, success and errorMsg fields, which each step reads
 * and overwrites, and end in one onResult call.
 */
package com.taobao.downloader.download.impl;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.downloader.download.Config;
import com.taobao.downloader.download.IDownloader;
import com.taobao.downloader.download.IListener;
import com.taobao.downloader.manager.task.Task;
import com.taobao.downloader.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class HUCDownloader implements IDownloader {
    /**
     * Shared fallback used when this instance has no Config of its own; timeouts, redirects and
     * retry limits all come from whichever Config getDownloadConfig returns.
     */
    private static final Config sDefaultConfig = new Config();

    private IListener mListener;
    /**
     * Total bytes of the current file, counting a resumed prefix; downloadBy seeds or resets it,
     * and saveData adds each chunk before reporting it through onProgress.
     */
    private long mDownloadSize = 0;
    /**
     * cancel() and pause() write these flags, and saveData polls them between chunks; nothing here
     * clears them, so once set, every later download call on this instance ends as canceled or
     * paused.
     */
    private volatile boolean mCanceled;
    private volatile boolean mPaused;
    private String mFileStorePath;
    private Config mConfig;

    public Config getDownloadConfig() {
        return mConfig == null ? sDefaultConfig : mConfig;
    }

    @Override
    public void cancel() {
        mCanceled = true;
    }

    @Override
    public void pause() {
        mPaused = true;
    }

    @Override
    public void download(Task item, IListener listener) {
        mListener = listener;
        mFileStorePath = item.storeDir;

        // Cancel is checked before pause, so with both flags set the task reports -16.
        if (!mCanceled) {
            if (!mPaused) {
                retryDownloadIfNetError(item);
            } else {
                Utils.monitorHucDownload(item.item.url, "user pause");
                item.success = false;
                item.errorCode = -17; // paused by user
            }
        } else {
            Utils.monitorHucDownload(item.item.url, "user cancel");
            item.success = false;
            item.errorCode = -16; // canceled by user
        }

        // Every path ends in one listener call, with success set either by the flag checks above
        // or by the last download attempt.
        if (item.success) {
            Utils.monitorHucDownload(item.item.url, "success");
            callbackSuccess(item);
        } else {
            Utils.monitorHucDownload(item.item.url, "fail " + item.errorCode);
            callbackError(item);
        }
    }

    private void retryDownloadIfNetError(Task item) {
        int retryTimes = 0;
        Config config = getDownloadConfig();
        // The first attempt always runs, and only a -12 result leads to a wait and another pass;
        // the wait grows linearly, so with waitInterval 1000 the sleeps are 1000, 2000, 3000 ms.
        do {
            // retryTimes > 0 tells downloadBy to keep the accumulated progress count instead of
            // reseeding it from the bytes on disk.
            doDownloadTask(item, retryTimes > 0);

            // only network errors (-12) are retried
            if (-12 == item.errorCode) {
                try {
                    Thread.sleep(++retryTimes * config.waitInterval);
                    Utils.monitorHucDownload(item.item.url, "retry " + retryTimes);
                    Log.d("Downloader", "retry download after wait " + retryTimes * config.waitInterval);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the wait short; the loop condition still decides
                    // whether another attempt follows.
                    e.printStackTrace();
                }
            } else {
                break;
            }
        } while (retryTimes < config.maxRetryTimes && config.canRetry());
    }

    private void doDownloadTask(Task item, boolean isRetry) {
        URL url = null;
        try {
            url = new URL(item.item.url);
        } catch (Throwable e) {
            Utils.monitorHucDownload(item.item.url, "exception: new url");
            Log.e("Downloader", "on exception", e);
            item.errorCode = -10; // illegal url
            return;
        }
        String fileName = TextUtils.isEmpty(item.item.name) ? new File(url.getPath()).getName() : item.item.name;
        File file = new File(mFileStorePath, fileName);
        File tmpFile = new File(mFileStorePath, fileName + ".download");

        item.storeFilePath = file.getAbsolutePath();

        // A size of 0 means the size is unknown, so only the MD5 check decides; otherwise the file
        // length must match exactly.
        if (file.exists() && (0 == item.item.size || item.item.size == file.length())
                && Utils.isMd5Same(item.item.md5, item.storeFilePath)) {
            Utils.monitorHucDownload(item.item.url, "hit cache");
            item.success = true;
            item.errorCode = 11; // cache hit
        } else if (tmpFile.exists() && (0 == item.item.size || item.item.size == tmpFile.length())
                && Utils.isMd5Same(item.item.md5, tmpFile.getAbsolutePath())) {
            Utils.monitorHucDownload(item.item.url, "hit tmp cache");
            item.success = true;
            item.errorCode = 11; // cache hit
            // A complete temp file left by an earlier run is promoted without any network access.
            tmpFile.renameTo(file);
        } else {
            downloadBy(url, item, tmpFile, isRetry);
            // size mismatch: drop the partial file and download again from scratch
            if (-14 == item.errorCode) {
                tmpFile.delete();
                // The fresh attempt passes isRetry false, so with the temp file gone, progress is
                // reseeded at zero instead of added to the discarded bytes.
                downloadBy(url, item, tmpFile, false);
            }
            // A canceled download discards its partial file, while a paused one (-17) keeps it so
            // a later call can resume with a Range request.
            if (item.errorCode == -16) {
                tmpFile.delete();
            }
            if (item.success) {
                // Only a temp file that passes the MD5 check is renamed to the final name; a
                // failed check leaves the data under the temp name.
                if (Utils.isMd5Same(item.item.md5, tmpFile.getAbsolutePath())) {
                    tmpFile.renameTo(file);
                } else {
                    Utils.monitorHucDownload(item.item.url, "md5 error");
                    item.success = false;
                    item.errorCode = -15; // md5 mismatch
                }
            }
        }
    }

    private void downloadBy(URL url, Task item, File file, boolean isRetry) {
        HttpURLConnection connection = null;
        try {
            // A failure here returns before the try below, setting -12 so that the retry loop
            // treats it as a network error.
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(getDownloadConfig().connectTimeout);
            connection.setReadTimeout(getDownloadConfig().readTimeout);
            connection.setInstanceFollowRedirects(getDownloadConfig().canRedirect);
        } catch (IOException e) {
            Utils.monitorHucDownload(item.item.url, "exception: open connection");
            item.errorCode = -12;
            return;
        }
        long fileSize = 0;
        if (file.exists()) {
            Utils.monitorHucDownload(item.item.url, "range mode");

            fileSize = file.length();
            // A temp file as long as or longer than the expected size cannot be resumed, so it is
            // dropped; otherwise the request asks for the rest, e.g. 4096 bytes on disk gives
            // Range bytes=4096-.
            if (0 != item.item.size && fileSize >= item.item.size) {
                file.delete();
                fileSize = 0;
            } else {
                connection.addRequestProperty("Range", "bytes=" + fileSize + "-");
            }
        }

        InputStream is = null;
        RandomAccessFile os = null;
        try {
            connection.connect();
            int responseCode = connection.getResponseCode();
            Utils.monitorHucDownload(item.item.url, "response code :" + responseCode);

            if (responseCode >= 200 && responseCode < 300) {
                if (fileSize > 0 && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    // The server sent the whole body, so the partial file is discarded.
                    file.delete();
                    fileSize = 0;
                    mDownloadSize = 0;
                }
                // On a first attempt the counter is seeded with the bytes already on disk, so
                // progress starts at the resumed offset; on a retry the running count is kept.
                if (!isRetry) {
                    mDownloadSize = fileSize;
                    updateProgress();
                }
                is = connection.getInputStream();
                try {
                    // If the partial file was deleted above, rw mode creates it again empty.
                    os = new RandomAccessFile(file, "rw");
                } catch (FileNotFoundException e) {
                    Utils.monitorHucDownload(item.item.url, "exception: file");
                    Log.e("Downloader", "on exception", e);
                    item.errorCode = -11; // file error
                    return;
                }
                // saveData's code becomes the task result; only 10 marks a complete body.
                item.errorCode = saveData(item.item.url, item.item.size, is, os);
            } else {
                item.errorCode = -12;
            }
        } catch (Throwable e) {
            Utils.monitorHucDownload(item.item.url, "exception:" + e.getMessage());
            Log.e("Downloader", "on exception", e);
            item.errorCode = -12;
        } finally {
            // The finally block also runs on the early return after a file error, so success
            // mirrors errorCode on every exit from the try, and failures get the status and header
            // summary.
            item.success = 10 == item.errorCode;
            if (!item.success) {
                item.errorMsg = getHeaderInfo(connection);
            }
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.e("Downloader", "on exception", e);
                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("Downloader", "on exception", e);
                }
            }
            connection.disconnect();
        }
    }

    private int saveData(String url, long expectSize, InputStream is, RandomAccessFile os) {
        // Null streams give -11, the same file-error code returned for I/O failures below.
        if (is == null || os == null) {
            return -11;
        }

        try {
            FileChannel channel = os.getChannel();
            byte[] buffer = new byte[8192];

            // append after whatever was already downloaded
            channel.position(os.length());

            BufferedInputStream bis = new BufferedInputStream(is, 8192);
            int length = 0;
            // Pause is tested before cancel, and both only between reads, so a flag set during a
            // read takes effect after that chunk is written.
            do {
                if (!mPaused) {
                    if (!mCanceled) {
                        try {
                            length = bis.read(buffer, 0, 8192);
                        } catch (Throwable e) {
                            Utils.monitorHucDownload(url, "exception: read buffer");
                            Log.e("Downloader", "on exception", e);
                            return -12;
                        }

                        if (-1 == length) {
                            // End of stream succeeds when the size is unknown (0) or the file
                            // length equals it; expected 10000 with 9800 bytes on disk gives -14,
                            // which doDownloadTask answers with one fresh download.
                            return 0 == expectSize || expectSize == os.length() ? 10 : -14;
                        }

                        channel.write(ByteBuffer.wrap(buffer, 0, length));
                        mDownloadSize += length;
                        updateProgress();
                    } else {
                        return -16;
                    }
                } else {
                    return -17;
                }
            } while (true);
        } catch (IOException e) {
            Utils.monitorHucDownload(url, "exception: save data io exception");
            Log.e("Downloader", "on exception", e);
        }
        // Reached only after an IOException from seeking, writing or measuring the file.
        return -11;
    }

    private void callbackError(Task item) {
        if (null != mListener) {
            // Codes -10, -12 and -11 keep the header summary from downloadBy behind a fixed
            // prefix, while any other code replaces errorMsg with a fixed text.
            switch (item.errorCode) {
                case -10:
                    item.errorMsg = "url\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd CDN HEAD INFO: " + item.errorMsg;
                    break;
                case -12:
                    item.errorMsg = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd CDN HEAD INFO: "
                            + item.errorMsg;
                    break;
                case -11:
                    item.errorMsg = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd CDN HEAD INFO: "
                            + item.errorMsg;
                    break;
                default:
                    item.errorMsg = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
                    break;
            }
            mListener.onResult(item);
        }
    }

    private void callbackSuccess(Task item) {
        if (null != mListener) {
            mListener.onResult(item);
        }
    }

    private void updateProgress() {
        // Without a listener, progress values are simply dropped.
        if (null != mListener) {
            mListener.onProgress(mDownloadSize);
        }
    }

    private String getHeaderInfo(HttpURLConnection httpResponse) {
        String info;
        if (null == httpResponse) {
            info = "HttpResponse is empty!";
        } else {
            StringBuilder sb = new StringBuilder();
            int responseCode = 0;
            // If reading the status throws, responseCode stays 0, so the Location branch below is
            // skipped.
            try {
                responseCode = httpResponse.getResponseCode();
                sb.append(" statusCode-->" + responseCode);
            } catch (IOException e) {
                e.printStackTrace();
            }
            sb.append(" Via-->");
            sb.append(httpResponse.getHeaderField("Via"));

            // Location is added only for 301 and 302, where it shows the redirect target.
            if (301 == responseCode || 302 == responseCode) {
                sb.append(" Location-->");
                sb.append(httpResponse.getHeaderField("Location"));
            }
            info = sb.toString();
        }
        return info;
    }

}
