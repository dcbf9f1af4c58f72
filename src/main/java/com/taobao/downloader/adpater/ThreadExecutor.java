/*
 * Hook that runs a Runnable on a host-supplied executor.
 */
package com.taobao.downloader.adpater;

public interface ThreadExecutor {

    void execute(Runnable runnable);

}
