package com.taobao.downloader.manager.task;

/**
 * A task with one of the requests that asked for it.
 */
public class Pair {
    public Task task;
    public TaskParam taskParam;

    public Pair(Task task, TaskParam taskParam) {
        this.task = task;
        this.taskParam = taskParam;
    }
}
