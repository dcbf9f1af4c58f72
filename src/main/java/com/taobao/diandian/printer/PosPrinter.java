package com.taobao.diandian.printer;

import android.content.Context;

import com.taobao.diandian.printer.printcontext.IPrintContext;
import com.taobao.diandian.printer.printdevice.PrintDevice;
import com.taobao.diandian.printer.printpool.SingleTask;

/**
 * Prints templates on the device chosen in ConfigMgr, one queued task per template.
 */
public class PosPrinter {
    private static final Object mInstanceSync = new Object();
    private static PosPrinter mInstance;

    private final Context mContext;

    private PosPrinter(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        ConfigMgr.init(mContext);
    }

    public static PosPrinter getInstance(Context context) {
        synchronized (mInstanceSync) {
            if (mInstance == null) {
                mInstance = new PosPrinter(context);
            }
        }
        return mInstance;
    }

    private static IPrintContext currentContext() {
        PrintDevice device = ConfigMgr.getPrintDevice();
        return device == null ? null : device.getPrintContext();
    }

    public boolean isconnected() {
        IPrintContext pcontext = currentContext();
        return pcontext != null && pcontext.isConnected();
    }

    /**
     * Queues the template on the print pool. The task prints ConfigMgr's copies on the current
     * device's context; with no device it builds the text and prints nothing.
     */
    public void posPrint(PrintTpl tpl) {
        if (tpl == null) {
            return;
        }
        new SingleTask(mContext, currentContext(), tpl).start();
    }
}
