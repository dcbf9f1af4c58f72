/*
 * Runs print tasks from registered holders on one executor per process, driven by a daemon manager
 * thread. Callers register a holder and then call wakeup. The manager loop scans the holder queue
 * under its lock, dispatches at most one task per scan, and moves that holder to the tail. When
 * nothing is pending, the loop waits on the manager thread's monitor. destroy drains the queue and
 * lets the loop shut the executor down and clear the singleton. destoryNow does all of this at
 * once.
 */
package com.taobao.diandian.printer.printpool;

import com.pnf.dex2jar;
import com.taobao.diandian.util.TaoLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * thread pool wrapper.<br>
 * unique thread pool instance for process.
 *
 */
public class ThreadPool implements ThreadPoolListener, Runnable {
    private ThreadPlExecutor Threadpool;
    private ThreadPoolListener listener;
    private ArrayBlockingQueue<TaskHolder> TaskHolderQueue;
    private boolean running;
    private boolean needWorking;
    /**
     * Field initializers run before the constructor body, so this value is already 1 when the
     * executor's work queue is built.
     */
    private int QUEUEPOOLSIZE = 1;
    /**
     * With a capacity of 10, registering an eleventh distinct holder makes ArrayBlockingQueue.add
     * throw IllegalStateException.
     */
    private int QUEUETASKSIZE = 10;
    private static ThreadPool single_TP = null;
    /**
     * Once destroy or destoryNow moves this past working, regTaskHolder refuses new holders.
     */
    private int state;
    private static final int working = 0;
    private static final int destorying = 1;
    private static final int destoryed = 2;
    private Thread threadPoolMgr;

    protected ThreadPool(int core, int maxsize) {
        Threadpool = new ThreadPlExecutor(core, maxsize, 10 * 1000,
                TimeUnit.MICROSECONDS,
                new ArrayBlockingQueue<Runnable>(QUEUEPOOLSIZE));
        if (Threadpool != null) {
            Threadpool.setEventListener(this);
        }
        TaskHolderQueue = new ArrayBlockingQueue<TaskHolder>(QUEUETASKSIZE);
        threadPoolMgr = new Thread(this, "DDPrintThreadPoolMgr");
        threadPoolMgr.setDaemon(true);
        state = working;
        running = true;
        needWorking = true;
        // Started only once running is set, or the manager loop can end before its first pass.
        threadPoolMgr.start();
        TaoLog.Logd("threadpool", "create instance:" + toString());
    }

    protected ThreadPool() {
        // one thread.
        this(1, 1);
    }

    /**
     * When the loop or destoryNow sets single_TP to null, the next call builds a fresh pool.
     */
    public static synchronized ThreadPool getInstance() {
        if (single_TP == null) {
            single_TP = new ThreadPool();
        }
        return single_TP;
    }

    /**
     * Registers a task holder with the pool's queue.
     */
    public void regTaskHolder(TaskHolder t) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        synchronized (TaskHolderQueue) {
            // Null holders and holders registered after destroy are dropped without notice.
            if (t != null && state != destorying && state != destoryed) {
                if (TaskHolderQueue != null) {
                    if (!TaskHolderQueue.contains(t)) {
                        TaskHolderQueue.add(t);
                        TaoLog.Logd("threadpool", "regTaskHolder high stack size:" + TaskHolderQueue.size());
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        while (running && !Thread.interrupted()) {
            try {
                boolean hasTask = false;
                synchronized (TaskHolderQueue) {
                    // The scan holds the queue lock throughout, so regTaskHolder and destroy
                    // cannot change the queue mid-scan.
                    hasTask = executeTask(Threadpool, TaskHolderQueue);
                }
                if (!hasTask) {
                    // The executor shuts down only after a scan that dispatches nothing, and
                    // destroy has already emptied the queue.
                    if (state == destorying) {
                        Threadpool.shutdown();
                        running = false;
                        single_TP = null;
                        state = destoryed;
                    } else {
                        // A wakeup forces one more scan. Example: needWorking is true, so the loop
                        // sleeps 1 ms, skips the wait, clears the flag and rescans. Only a pass
                        // with the flag false blocks.
                        if (needWorking) {
                            TaoLog.Logd("Threadpool", "sleep");
                            Thread.sleep(1);
                        }
                        synchronized (threadPoolMgr) {
                            if (!needWorking) {
                                TaoLog.Logd("Threadpool", "wait");
                                threadPoolMgr.wait();
                            }
                        }
                        needWorking = false;
                    }
                } else {
                    // While holders keep yielding tasks, the loop polls every millisecond and
                    // never waits.
                    needWorking = false;
                    Thread.sleep(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TaoLog.Logd("threadpool", "running out");
    }

    @Override
    public void onTPShutDown() {
        if (Threadpool.isTerminated() && listener != null) {
            listener.onTPShutDown();
        }
    }

    public static void destroy() {
        ThreadPool tp = single_TP;
        if (tp != null) {
            TaoLog.Logd("Threadpool", "Threadpool_destroy");
            // The drain below empties the queue, so the manager's next scan finds nothing and
            // shuts the pool down.
            tp.state = destorying;
            tp.wakeup();
            synchronized (tp.TaskHolderQueue) {
                int len = tp.TaskHolderQueue.size();
                TaskHolder t = null;
                for (int i = 0; i < len; i++) {
                    t = tp.TaskHolderQueue.poll();
                    t.locked();
                }
            }
        }
    }

    public static void destoryNow() {
        if (single_TP != null) {
            TaoLog.Logd("Threadpool", "Threadpool_destroy_now");
            // Unlike destroy, this skips locked and calls shutdownNow on the executor.
            single_TP.state = destoryed;
            synchronized (single_TP.TaskHolderQueue) {
                single_TP.TaskHolderQueue.clear();
            }
            single_TP.running = false;
            single_TP.wakeup();
            single_TP.Threadpool.shutdownNow();
            single_TP = null;
        }
    }

    /**
     * @param t          thread pool executor instance
     * @param holderQueue task holder queue
     * @return true if there is task,otherwise false.
     */
    private boolean executeTask(ThreadPlExecutor t,
                               ArrayBlockingQueue<TaskHolder> holderQueue) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        boolean hasTask = false;
        if (holderQueue != null) {
            // Only holders present at the start of the scan are visited. Each is polled off the
            // head and re-added to the tail unless it is dropped.
            int len = holderQueue.size();
            TaskHolder taskHolder;
            for (int i = 0; i < len; i++) {
                taskHolder = holderQueue.poll();
                if (taskHolder.hasTask()) {
                    PrintTask task = taskHolder.getNextTask();
                    if (task != null) {
                        hasTask = true;
                        if (t != null) {
                            try {
                                // If no thread is free, the holder goes back to the tail, the scan
                                // still reports a task, and the loop retries after 1 ms.
                                if (t.getActiveCount() < t
                                        .getMaximumPoolSize()) {
                                    t.execute(task);
                                    taskHolder.removeTask(task);
                                    if (t.getActiveCount() >= t
                                            .getCorePoolSize()) {
                                        Runnable e = new EmptyTask();
                                        t.execute(e);
                                        t.remove(e);
                                    }
                                    holderQueue.add(taskHolder);
                                } else {
                                    // Not dispatched: back in the queue for the next scan.
                                    holderQueue.add(taskHolder);
                                }
                                // One dispatch per scan. Example: the queue is [A, B] and A has a
                                // task, so A moves to the tail, giving [B, A]. The next scan then
                                // starts with B.
                                break;
                            } catch (RejectedExecutionException e) {
                                e.printStackTrace();
                                holderQueue.add(taskHolder);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    // The holder was already polled off, so an auto-destroying holder is simply
                    // not re-added.
                    if (taskHolder.isAutoDestory()) {
                        holderQueue.remove(taskHolder);
                    } else {
                        holderQueue.add(taskHolder);
                    }
                }
            }
        }
        return hasTask;
    }

    /**
     * wake up the manager thread, restarting it if it has died.
     */
    public void wakeup() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // The loop holds this same monitor between its needWorking check and its wait, so a wake
        // cannot fall between the two.
        synchronized (threadPoolMgr) {
            needWorking = true;
            threadPoolMgr.notify();
        }

        synchronized (this) {
            // If the manager thread has died while running is still true, a replacement daemon
            // thread is started.
            if (!threadPoolMgr.isAlive() && running) {
                TaoLog.Logd("threadpool", "runing dead, recreater");
                threadPoolMgr = new Thread(this, "TBThreadPoolMgr_back");
                threadPoolMgr.setDaemon(true);
                threadPoolMgr.start();
                state = working;
                running = true;
            }
        }
    }

    class EmptyTask implements Runnable {
        @Override
        public void run() {
        }
    }
}
