/*
 * Runs queued print jobs one at a time off the main thread. Each start intent goes into a blocking
 * queue, and a single worker started in onCreate takes intents in arrival order. For each intent
 * it loads the class named by the PRINT_TYPE extra, creates it with its no-argument constructor
 * and calls print with the intent. onDestroy interrupts the worker and empties the queue, so jobs
 * still waiting are dropped.
 */
package com.taobao.myshop.module.printer.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.pnf.dex2jar;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class AutoPrintService extends Service {


    private static final String TAG = "AutoPrintService";
    public static final String PRINT_TYPE = "AutoPrintService.Extra.PRINT_TYPE";

    private ExecutorService executorService;


    private LinkedBlockingQueue<Intent> printQueue;

    @Override
    public void onCreate() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        super.onCreate();
        // A single-thread executor keeps jobs in order, with only one print running at a time.
        executorService = Executors.newSingleThreadExecutor();
        printQueue = new LinkedBlockingQueue<Intent>();
        executorService.execute(new AutoPrintProxy());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (intent != null) {
            try {
                if (printQueue != null) {
                    // put does not block on this unbounded queue, so onStartCommand returns
                    // quickly.
                    printQueue.put(intent);
                }
            } catch (InterruptedException e) {
                TaoLog.Loge(TAG, e.getMessage());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (executorService != null) {
                // shutdownNow interrupts the worker, which ends its wait in take or its loop
                // check.
                executorService.shutdownNow();
                executorService = null;
            }

            if (printQueue != null) {
                printQueue.clear();
                printQueue = null;
            }
        } catch (Exception e) {
        }
    }

    private class AutoPrintProxy implements Runnable {
        @Override
        public void run() {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            try {
                TaoLog.Logd(TAG, "auto print start");
                // An interrupt during take throws InterruptedException; the outer catch logs it,
                // and that also ends the loop.
                while (!Thread.interrupted()) {
                    Intent intent = printQueue.take();
                    String type = intent.getStringExtra(PRINT_TYPE);
                    // Intents without a type are taken off the queue and dropped.
                    if (!TextUtils.isEmpty(type)) {
                        try {
                            // PRINT_TYPE must hold the fully qualified name of a class with a
                            // no-argument constructor.
                            Class<AutoPrintFactory> clazz = (Class<AutoPrintFactory>) Class.forName(type);
                            AutoPrintFactory autoPrintFactory = clazz.newInstance();
                            autoPrintFactory.print(intent);
                        } catch (InstantiationException e) {
                            TaoLog.Loge(TAG, e.getMessage());
                        } catch (IllegalAccessException e) {
                            TaoLog.Loge(TAG, e.getMessage());
                        } catch (ClassNotFoundException e) {
                            TaoLog.Loge(TAG, e.getMessage());
                        }
                    }
                }
                TaoLog.Logd(TAG, "auto print end");
            } catch (Exception e) {
                TaoLog.Loge(TAG, e.getMessage());
            }

        }


    }


}
