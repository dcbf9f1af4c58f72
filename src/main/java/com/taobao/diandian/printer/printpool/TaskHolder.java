package com.taobao.diandian.printer.printpool;

/**
 * Base class for print task holders registered with the thread pool.
 *
 */
public abstract class TaskHolder {
    /**
     * Called on each holder still queued when the pool is destroyed.
     */
    protected void locked() {
    }

    /**
     * Get next task for the holder.
     */
    protected PrintTask getNextTask() {
        // By default a holder offers no task; subclasses override this together with hasTask.
        return null;
    }

    /**
     * Called once the task has been handed to the executor.
     */
    protected void removeTask(PrintTask t) {
    }

    /**
     * Whether the holder has a pending task.
     */
    protected boolean hasTask() {
        return false;
    }

    /**
     * when the holder has no task left, whether it is removed from the queue.
     */
    protected boolean isAutoDestory() {
        // Returning true lets the pool drop a holder with no task when it scans the queue.
        return true;
    }
}
