// Stand-in for the request-gateway client's worker pool: runs tasks and requests off the main thread.
package mtopsdk.mtop.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class MtopSDKThreadPoolExecutorFactory {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mtop-worker");
        t.setDaemon(true);
        return t;
    });

    public static Future<?> submit(Runnable task) {
        return POOL.submit(task);
    }
}
