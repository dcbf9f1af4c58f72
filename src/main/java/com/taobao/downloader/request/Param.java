package com.taobao.downloader.request;

/**
 * The settings of one request.
 */
public class Param {
    /** Folder the files are stored in. */
    public String fileStorePath;
    public String bizId;
    /** Higher runs first. */
    public int priority;
    /** Bit mask of the networks allowed: 1 metered Wi-Fi, 2 other, 4 unmetered Wi-Fi. */
    public int network = 7;
    /** Runs before tasks that are not in the foreground. */
    public boolean foreground;
    /**
     * On a failed item: 0 cancels the whole request, 1 reports the failure, 2 keeps the item
     * until the network changes.
     */
    public int callbackCondition = 1;
    /** Ask the listener (onNetworkLimit) when the network blocks the request. */
    public boolean askIfNetLimit;
    /** 1 downloads through the system download service, else HttpURLConnection. */
    public int downloadStrategy;
}
