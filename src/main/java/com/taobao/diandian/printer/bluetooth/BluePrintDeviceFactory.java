/*
 * Lists the phone's paired Bluetooth devices as PrintDevice entries, each tied to the single
 * shared BToothPrintContext.
 */
package com.taobao.diandian.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.taobao.diandian.printer.printdevice.IPrintDeviceFactory;
import com.taobao.diandian.printer.printdevice.PrintDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluePrintDeviceFactory implements IPrintDeviceFactory {

    /**
     * Static, so every factory shares the singleton fetched by the latest constructor call.
     */
    private static BToothPrintContext bPrintContext;

    public BluePrintDeviceFactory(Context context) {
        bPrintContext = BToothPrintContext.getInstance(context);
    }

    @Override
    public List<PrintDevice> getDevice() {
        List<PrintDevice> mArrayAdapter = new ArrayList<PrintDevice>();
        BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter();
        // Returns null rather than an empty list when there is no adapter or it is off; with the
        // adapter on but nothing paired, the list is empty.
        if (btAdapt == null || btAdapt.getState() == BluetoothAdapter.STATE_OFF) {
            mArrayAdapter = null;
        }else{
            Set<BluetoothDevice> devices = btAdapt.getBondedDevices();
            if (devices.size() > 0) {
                for (BluetoothDevice device : devices) {
                    mArrayAdapter.add(new PrintDevice(device.getName(), device.getAddress(),bPrintContext));
                }
            }
        }
        return mArrayAdapter;
    }

}
