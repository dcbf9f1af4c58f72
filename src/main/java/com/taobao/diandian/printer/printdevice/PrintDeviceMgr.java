/*
 * Holds one process-wide list of print devices behind a lazily created singleton. The Context from
 * the first getInstance call is kept and later ones are ignored. setPrintDevices appends without
 * removing duplicates and ignores null, and getPrintDevices returns the live list, so changes made
 * by callers alter the manager's contents.
 */
package com.taobao.diandian.printer.printdevice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PrintDeviceMgr {
    private static PrintDeviceMgr mInstance;
    private Context mContext;
    private static final Object mInstanceSync = new Object();

    List<PrintDevice> mArrayAdapter = new ArrayList<PrintDevice>();

    private PrintDeviceMgr(Context context) {
        mContext = context;
    }

    public static PrintDeviceMgr getInstance(Context context) {
        synchronized (mInstanceSync) {
            if (mInstance == null) {
                mInstance = new PrintDeviceMgr(context);
            }
        }
        return mInstance;
    }

    public List<PrintDevice> getPrintDevices() {
        return mArrayAdapter;
    }

    public void setPrintDevices(List<PrintDevice> lPrintDevice) {
        if (mArrayAdapter != null && lPrintDevice != null) {
            mArrayAdapter.addAll(lPrintDevice);
        }
    }

    public void clearPrintDevices() {
        mArrayAdapter.clear();
    }

}
