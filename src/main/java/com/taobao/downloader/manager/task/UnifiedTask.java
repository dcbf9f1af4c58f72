package com.taobao.downloader.manager.task;

/**
 * A task with the settings of the request that ranks it highest.
 */
public class UnifiedTask {
    public Task item;
    /** Starts below any request priority, so the first request always sets the fields. */
    public int priority = Integer.MIN_VALUE;
    /** Position of the item in its request. */
    public int order;
    public int network;
}
