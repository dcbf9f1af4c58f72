/*
 * Finds the first attached USB device whose vendor ID is in ConfigMgr's list and connects to it.
 * It claims interface 0 and passes a UsbConnector built from endpoints 0 and 1 to the caller's
 * callback. connect finishes synchronously when permission is already held. Otherwise it requests
 * permission and returns, and mUsbReceiver, registered at construction, completes the open later
 * using the usbInterface that connect stored. Every failure goes to the callback's onError with a
 * message. onDestroy must be called to unregister the receiver.
 */
package com.taobao.diandian.printer.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.pnf.dex2jar;
import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.diandian.util.TaoLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class UsbConnectorFactory {
    private UsbManager mUsbManager;
    private Context mContext;
    private UsbDeviceConnection conn;
    private UsbInterface usbInterface;
    private UsbConnectorCallback callback;
    /**
     * Sorted in initData so that connect can use Arrays.binarySearch on it.
     */
    private int[] vendorIdData;

    public UsbConnectorFactory(Context context) {
        mContext = context;
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        if (mUsbManager == null) {
            // Thrown before initData runs, so no receiver is registered for a failed construction.
            throw new UsbConnectorException("打印机未发现");
        }
        initData();
    }

    private void initData() {
        //根据支持的打印机种类获得厂家ID
        vendorIdData = ConfigMgr.getVendorIdData();
        // binarySearch gives correct answers only on a sorted array.
        Arrays.sort(vendorIdData);
        // Lets the permission result broadcast reach mUsbReceiver; this stays registered until
        // onDestroy.
        mContext.registerReceiver(mUsbReceiver, new IntentFilter(ACTION_USB_PERMISSION));
    }

    public void connect(UsbConnectorCallback callback) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Kept in a field so that mUsbReceiver can report to it later; a later connect call
        // replaces it.
        this.callback = callback;

        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();

        if (deviceList == null || deviceList.size() < 1) {
            errorHandler("打印机未发现");
            return;
        }

        UsbDevice usbDevice = null;

        // HashMap value order is unspecified, so when several supported devices are attached,
        // which one is chosen is not fixed; only the first match is used.
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice usbDeviceTmp = deviceIterator.next();
            if (Arrays.binarySearch(vendorIdData, usbDeviceTmp.getVendorId()) >= 0) {
                usbDevice = usbDeviceTmp;
                break;
            }
        }

        // when no usbDevice
        if (usbDevice == null) {
            errorHandler("打印机未发现");
            return;
        }

        TaoLog.Logd("UsbConnectorFactory", "usbDevice:VendorId= " + usbDevice.getVendorId() + ";DeviceName= " + usbDevice.getDeviceName() + ";ProductId= " + usbDevice.getProductId() + ";InterfaceCount=" + usbDevice.getInterfaceCount());


        // Only interface 0 is considered, and it is stored for use by mUsbReceiver.
        this.usbInterface = usbDevice.getInterface(0);

        if (usbInterface == null) {
            errorHandler("usb接口未发现");
            return;
        }

        // Without permission, the system shows a request and later delivers the answer as an
        // ACTION_USB_PERMISSION broadcast. This path returns without calling the callback, so the
        // receiver reports the outcome.
        if (!mUsbManager.hasPermission(usbDevice)) {
            mUsbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0));
            return;
        }

        conn = mUsbManager.openDevice(usbDevice);

        // Forcing the claim detaches any kernel driver bound to the interface. A connection that
        // opened but could not claim is closed so that it does not stay open.
        if (conn == null || !conn.claimInterface(usbInterface, true)) {
            if (conn != null) {
                conn.close();
            }
            errorHandler("usb连接失败");
            return;
        }

        if (usbInterface.getEndpointCount() < 2) {
            conn.close();
            errorHandler("usb连接失败");
            return;
        }

        // Endpoint 0 is used as IN and endpoint 1 as OUT; note that UsbConnector takes them in
        // (out, in) order.
        UsbEndpoint epIn = usbInterface.getEndpoint(0);
        UsbEndpoint epOut = usbInterface.getEndpoint(1);
        successHandler(new UsbConnector(conn, epOut, epIn));
    }

    /**
     * Action string for the permission PendingIntent; the filter registered in initData matches
     * it.
     */
    private static final String ACTION_USB_PERMISSION = "com.taobao.zg.USB_PERMISSION";

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            String action = intent.getAction();
            // Only permission results are handled; any other action is ignored.
            if (action != null && ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent
                            .getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    // Both a missing device and a denied or absent grant flag are reported as a
                    // permission error.
                    if (device != null && intent.getBooleanExtra(
                            UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        TaoLog.Logd("UsbConnectorFactory", "EXTRA_PERMISSION_GRANTED");

                        // the device is only opened here once permission has been granted
                        conn = mUsbManager.openDevice(device);
                        // Opens the device named in the intent but claims the interface saved by
                        // the earlier connect call.
                        if (conn != null && conn.claimInterface(usbInterface, true)) {

                            if (usbInterface.getEndpointCount() >= 2) {
                                UsbEndpoint epIn = usbInterface.getEndpoint(0);
                                UsbEndpoint epOut = usbInterface.getEndpoint(1);

                                successHandler(new UsbConnector(conn, epOut, epIn));
                            } else {
                                if (conn != null) {
                                    conn.close();
                                }
                                errorHandler("usb无权限");
                                return;
                            }
                        } else {
                            if (conn != null) {
                                conn.close();
                            }
                            errorHandler("usb连接失败");
                            return;
                        }

                    } else {
                        errorHandler("usb无权限");
                        return;
                    }
                }
            }
        }
    };

    /**
     * Does nothing when connect has not yet set a callback.
     */
    public void errorHandler(String msg) {
        if (callback != null) {
            callback.onError(msg);
        }
    }

    public void successHandler(UsbConnector usbConnector) {
        if (callback != null) {
            callback.onSuccess(usbConnector);
        }
    }

    /**
     * UsbPrintContext calls this before discarding a factory, which keeps each factory's receiver
     * from outliving it.
     */
    public void onDestroy() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (mUsbReceiver != null) {
            mContext.unregisterReceiver(mUsbReceiver);
        }
    }

    /**
     * connect reports through one of these methods, either right away or when the permission
     * broadcast arrives.
     */
    public interface UsbConnectorCallback {
        void onSuccess(UsbConnector usbConnector);

        void onError(String msg);
    }
}
