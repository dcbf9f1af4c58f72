/*
 * Callbacks for one Task's progress size and its final result.
 */
package com.taobao.downloader.download;

import com.taobao.downloader.manager.task.Task;

public interface IListener {

    void onResult(Task task);

    void onProgress(long size);


}
