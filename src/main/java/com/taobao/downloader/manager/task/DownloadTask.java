package com.taobao.downloader.manager.task;

/**
 * A start, stop or cancel order for one task; orders for equal tasks are equal, so a stop finds
 * the downloader its start made.
 */
public abstract class DownloadTask {
    public Task task;

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadTask && task != null && task.equals(((DownloadTask) o).task);
    }

    @Override
    public int hashCode() {
        return task == null ? 0 : task.hashCode();
    }

    public abstract static class StartDownloadTask extends DownloadTask {
        public abstract void onProgress(long size);

        public abstract void onResult(Task task);
    }

    public static class StopDownloadTask extends DownloadTask {
    }

    public static class CancelDownloadTask extends DownloadTask {
    }
}
