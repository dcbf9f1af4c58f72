package com.taobao.downloader.manager.task;

import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import java.util.List;

/**
 * One request as the task manager holds it.
 */
public class TaskParam {
    public int taskId;
    public Param userParam;
    public List<Item> inputItems;
    public TaskListener listener;
    /** 0 active, 1 skipped, 2 cancelled. */
    public int status;

    @Override
    public String toString() {
        return "TaskParam{" + taskId + ", status=" + status + "}";
    }
}
