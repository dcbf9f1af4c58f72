/*
 * Stand-in for the start-up task coordinator (com.taobao.android.task.Coordinator): runs posted
 * tasks one after another on a background thread.
 */
package com.taobao.android.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Coordinator {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private Coordinator() {
    }

    public static void postTask(TaggedRunnable task) {
        EXECUTOR.execute(task);
    }

    public abstract static class TaggedRunnable implements Runnable {
        public final String tag;

        public TaggedRunnable(String tag) {
            this.tag = tag;
        }
    }
}
