/*
 * Lazily creates two shared scheduled executors for background work: one with a core size of two
 * threads, and one with a single thread that runs tasks one after another in submission order.
 * Both use double-checked locking on volatile fields, so each executor is built once even when
 * first calls race. execute and executeInSingle catch and log any Throwable from submission, such
 * as a rejected task, instead of passing it to the caller. All threads come from TBThreadFactory
 * and share one counter for their names.
 */
package com.taobao.orange;

import com.pnf.dex2jar;
import com.taobao.orange.util.OLog;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class OThreadPoolExecutorFactory {

    private volatile static ScheduledThreadPoolExecutor scheduleThreadPoolExecutor;
    private volatile static ScheduledThreadPoolExecutor singleThreadPoolExecutor;
    /**
     * Shared by every factory instance, so thread names across both pools run Orange:0, Orange:1,
     * and so on without repeats.
     */
    private static final AtomicInteger integer = new AtomicInteger();

    public static ScheduledThreadPoolExecutor getScheduledExecutor(){
        if(scheduleThreadPoolExecutor == null){
            synchronized (OThreadPoolExecutorFactory.class){
                if(scheduleThreadPoolExecutor == null){
                    scheduleThreadPoolExecutor = new ScheduledThreadPoolExecutor(2, new TBThreadFactory());
                }
            }
        }
        return scheduleThreadPoolExecutor;
    }

    public static ScheduledThreadPoolExecutor getSingleExecutor(){
        if(singleThreadPoolExecutor == null){
            synchronized (OThreadPoolExecutorFactory.class){
                if(singleThreadPoolExecutor == null){
                    singleThreadPoolExecutor = new ScheduledThreadPoolExecutor(1, new TBThreadFactory());
                }
            }
        }
        return singleThreadPoolExecutor;
    }

    public static void execute(Runnable r){
        try {
            getScheduledExecutor().execute(r);
        } catch (Throwable e) {
            OLog.e("OThreadPoolExecutorFactory", "execute", e);
        }
    }

    public static void executeInSingle(Runnable r){
        try {
            getSingleExecutor().execute(r);
        } catch (Throwable e) {
            OLog.e("OThreadPoolExecutorFactory", "executeInSingle", e);
        }
    }

    static class TBThreadFactory implements ThreadFactory {

        public TBThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable r) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            int i = integer.getAndIncrement();
            Thread thread = new Thread(r, "Orange:" + i);
            // Set explicitly, because a new Thread otherwise inherits the priority of whichever
            // thread created it.
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }
}
