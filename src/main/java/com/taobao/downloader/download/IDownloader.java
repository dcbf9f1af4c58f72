/*
 * Runs one Task, reporting through IListener; supports pause and cancel.
 */
package com.taobao.downloader.download;

import com.taobao.downloader.manager.task.Task;

public interface IDownloader {
    public void pause();


    public void cancel();

    public void download(Task task, IListener listener);

}
