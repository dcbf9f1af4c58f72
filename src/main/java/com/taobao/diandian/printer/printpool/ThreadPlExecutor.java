/*
 * Extends the standard pool only to report termination: once the pool has shut down and all its
 * tasks have finished, the JDK calls terminated() and the registered listener is told.
 */
package com.taobao.diandian.printer.printpool;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The print pool's executor; tells its listener once it has terminated.
 */
public class ThreadPlExecutor extends ThreadPoolExecutor {
    private ThreadPoolListener listener;

    public ThreadPlExecutor(int core, int maxsize, int keepAlive, TimeUnit unit,
                            ArrayBlockingQueue<Runnable> queue) {
        super(core, maxsize, keepAlive, unit, queue);
    }

    public void setEventListener(ThreadPoolListener listener) {
        this.listener = listener;
    }

    @Override
    protected void terminated() {
        super.terminated();
        // With no listener set, termination goes unreported.
        if (listener != null) {
            listener.onTPShutDown();
        }
    }
}
