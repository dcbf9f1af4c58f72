package com.taobao.downloader.manager.task;

import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

/**
 * One file to fetch and the outcome of its last attempt. Tasks with equal item and storeDir are
 * the same download.
 */
public class Task {
    public Item item;
    public String storeDir;
    /** Set by the downloader: the file's full path. */
    public String storeFilePath;
    public boolean success;
    public int errorCode;
    public String errorMsg;
    public boolean foreground;
    /** The param of the request that currently decides this task's priority and network. */
    public Param param;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Task)) {
            return false;
        }
        Task other = (Task) o;
        return (item == null ? other.item == null : item.equals(other.item))
                && (storeDir == null ? other.storeDir == null : storeDir.equals(other.storeDir));
    }

    @Override
    public int hashCode() {
        return item == null ? 0 : item.hashCode();
    }

    @Override
    public String toString() {
        return "Task{" + item + ", success=" + success + ", errorCode=" + errorCode + "}";
    }
}
