/*
 * Connects the app to a saved Bluetooth print device and prints templates on it. Settings live in
 * the PrintConfig preferences: a switch, the saved device address, the copy count and the
 * auto-print flag. print sends a template at once when the printer reports a connection and
 * ConfigMgr's device is still among the devices BluePrintDeviceFactory returns. Otherwise it puts
 * the saved device into ConfigMgr, sets needPrint and starts a connect; the receiver registered in
 * the constructor then prints the stored template on the connect-success broadcast. A STATUS
 * broadcast carries 1 before a connect and 9 when no usable device is found.
 */
package com.taobao.myshop.module.printer.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.pnf.dex2jar;
import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.diandian.printer.PosPrinter;
import com.taobao.diandian.printer.PrintTpl;
import com.taobao.diandian.printer.bluetooth.BluePrintDeviceFactory;
import com.taobao.diandian.printer.printdevice.PrintDevice;
import com.taobao.myshop.MyShopApplication;
import com.taobao.orange.util.StringUtil;

import java.util.List;

public class PrintUtil {
    private static final Object mInstanceSync = new Object();
    private static PrintUtil mInstance;

    public static final String sPrefName = "PrintConfig";
    public static final String SP_PRINT_SWITCH = "printer_switch_flag";
    public static final String SP_PRINT_NAME = "printer_name";
    public static final String SP_PRINT_ADDR_KEY = "current_address";
    public static final String SP_PRINT_PAGE_NUM = "printer_page_num";
    public static final String SP_PRINT_ISAUTOPRINT = "printer_is_auto_print";

    /**
     * This class never assigns it; while blank, getCurrentPrintAddress falls back to the stored
     * address.
     */
    public static String sCurrentPrintAddress = "";
    /**
     * Set to the name of the device picked from the saved address.
     */
    public static String sCurrentPrintName = "";

    private final Context context;

    BroadcastReceiver broadcastReceiver;

    /**
     * The first caller's context is kept for the instance's lifetime; contexts passed later are
     * ignored.
     */
    public static PrintUtil getInstance(Context context) {
        synchronized (mInstanceSync) {
            if (mInstance == null) {
                mInstance = new PrintUtil(context);
            }
        }
        return mInstance;
    }

    /**
     * Reads the flag from preferences on each call; returns false when it was never set.
     */
    public static boolean isAutoPrint() {
        SharedPreferences sp = MyShopApplication.sApplication.getSharedPreferences(sPrefName, Activity.MODE_PRIVATE);
        return sp.getBoolean(SP_PRINT_ISAUTOPRINT, false);
    }

    /**
     * Calls checkPrintConnect first, which may pick the saved device and start connecting. The
     * result is the connection state when this returns, not after that connect finishes.
     */
    public static boolean enablePrint() {
        PrintUtil.getInstance(MyShopApplication.sApplication).checkPrintConnect();
        if (ConfigMgr.getPrintDevice() != null && ConfigMgr.getPrintDevice().getPrintContext() != null) {
            return ConfigMgr.getPrintDevice().getPrintContext().isConnected();
        } else
            return false;
    }

    public static int getPrintNum() {
        SharedPreferences sp = MyShopApplication.sApplication.getSharedPreferences(sPrefName, Activity.MODE_PRIVATE);
        return sp.getInt(SP_PRINT_PAGE_NUM, 1);
    }

    public static void setPrintNum(int num) {
        SharedPreferences sp = MyShopApplication.sApplication.getSharedPreferences(sPrefName, Activity.MODE_PRIVATE);
        // apply writes asynchronously. In this class ConfigMgr.setCopies is called only from the
        // constructor, so a new value does not reach ConfigMgr through this method.
        sp.edit().putInt(SP_PRINT_PAGE_NUM, num).apply();
    }

    public static void setIsAutoPrint(boolean isAutoPrint) {
        SharedPreferences sp = MyShopApplication.sApplication.getSharedPreferences(sPrefName, Activity.MODE_PRIVATE);
        sp.edit().putBoolean(SP_PRINT_ISAUTOPRINT, isAutoPrint).apply();
    }

    public PrintUtil(Context context) {
        this.context = context;
        posPrinter = PosPrinter.getInstance(context);
        // needPrint stops printing on connects that print did not start. A failure clears it, so a
        // later success does not print an old template.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                String action = intent.getAction();
                if ("com.taobao.diandian.printer.intent.action.CONNECT_SUCCESS".equals(action) && needPrint) {
                    //连接成功，开始打印
                    needPrint = false;
                    // Prints the template saved by the latest print call.
                    posPrinter.posPrint(mPrintTpl);
                } else if ("com.taobao.diandian.printer.intent.action.CONNECT_FAILD".equals(action)) {
                    needPrint = false;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taobao.diandian.printer.intent.action.CONNECT_SUCCESS");
        intentFilter.addAction("com.taobao.diandian.printer.intent.action.CONNECT_FAILD");
        context.registerReceiver(broadcastReceiver, intentFilter);

        // Font and copy count are set on the shared ConfigMgr once, when the instance is built.
        ConfigMgr.setFontId("big");

        ConfigMgr.setCopies(getPrintNum());
    }

    PosPrinter posPrinter;

    PrintTpl mPrintTpl;
    /**
     * Static, while mPrintTpl belongs to the instance. It is set just before a connect so the
     * success broadcast knows a print is waiting.
     */
    static boolean needPrint = false;

    public void print(PrintTpl printTpl) {
        dex2jar.b(dex2jar.a() ? 1 : 0);

        PosPrinter posPrinter = PosPrinter.getInstance(context);

        // Stored before either branch so the connect-success receiver prints this template.
        mPrintTpl = printTpl;

        // Both checks must pass: the printer reports a connection, and ConfigMgr's device address
        // is still in the device list.
        if (posPrinter.isconnected() && validatePrintConnect()) {

            posPrinter.posPrint(printTpl);

        } else { //根据已保存的设备地址设置当前打印设备

            // The saved address is looked up only when no device is chosen yet; a device already
            // chosen is kept as is.
            if (ConfigMgr.getPrintDevice() == null) {
                BluePrintDeviceFactory bluePrint = new BluePrintDeviceFactory(MyShopApplication.sApplication);
                List<PrintDevice> devices = bluePrint.getDevice();
                String address = getCurrentPrintAddress();

                if (devices != null && !StringUtil.isBlank(address)) {

                    for (PrintDevice itemDevice : devices) {
                        // Example: a saved address equal to the second listed device's getaddr
                        // selects that device and stops the search.
                        if (address.equals(itemDevice.getaddr())) {
                            ConfigMgr.setPrintDevice(itemDevice);
                            sCurrentPrintName = itemDevice.getName();
                            break;
                        }
                    }

                }
            }

            //连接打印
            if (ConfigMgr.getPrintDevice() != null && validatePrintConnect()) {
                // needPrint is set before connect is called, so a success broadcast arriving right
                // after still prints.
                needPrint = true;
                broadcast(1);
                ConfigMgr.getPrintDevice().connect();
            } else {
                // Reached when no device matches the saved address or the chosen device is no
                // longer listed; needPrint keeps its earlier value.
                broadcast(9);
                Toast.makeText(MyShopApplication.sApplication, "连接打印机失败", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Returns empty when the printer switch is off, whatever address is saved. Otherwise it
     * returns the in-memory address if set, else the stored one, which defaults to empty.
     */
    public String getCurrentPrintAddress() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        boolean isSwitchOpen = MyShopApplication.sApplication.getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).getBoolean(SP_PRINT_SWITCH, false);
        if (!isSwitchOpen)
            return "";
        if (StringUtil.isBlank(sCurrentPrintAddress))
            return MyShopApplication.sApplication.getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).getString(SP_PRINT_ADDR_KEY, "");
        return sCurrentPrintAddress;
    }

    /**
     * Sends a STATUS intent with the given code in its status extra to any receiver registered for
     * it.
     */
    private void broadcast(int status) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Intent intent = new Intent();
        intent.setAction("com.taobao.diandian.printer.intent.action.STATUS");
        intent.putExtra("status", status);
        context.sendBroadcast(intent);
    }

    /**
     * True only when a device is chosen, its address is not blank and a listed device has the same
     * address. A new device factory is built on each call.
     */
    public boolean validatePrintConnect() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (ConfigMgr.getPrintDevice() != null) {
            BluePrintDeviceFactory bluePrint = new BluePrintDeviceFactory(MyShopApplication.sApplication);
            List<PrintDevice> devices = bluePrint.getDevice();
            String address = ConfigMgr.getPrintDevice().getaddr();

            if (devices != null && !StringUtil.isBlank(address)) {

                for (PrintDevice itemDevice : devices) {
                    if (address.equals(itemDevice.getaddr())) {
                        return true;
                    }
                }

            }

        }
        return false;
    }

    /**
     * Does the same saved-address lookup as print, but connects as soon as the device is found and
     * does nothing if a device is already chosen. needPrint is not set, so a success here does not
     * print.
     */
    public void checkPrintConnect() {
        dex2jar.b(dex2jar.a() ? 1 : 0);

        if (ConfigMgr.getPrintDevice() == null) {
            BluePrintDeviceFactory bluePrint = new BluePrintDeviceFactory(MyShopApplication.sApplication);
            List<PrintDevice> devices = bluePrint.getDevice();
            String address = getCurrentPrintAddress();

            if (devices != null && !StringUtil.isBlank(address)) {

                for (PrintDevice itemDevice : devices) {
                    if (address.equals(itemDevice.getaddr())) {
                        ConfigMgr.setPrintDevice(itemDevice);
                        sCurrentPrintName = itemDevice.getName();
                        ConfigMgr.getPrintDevice().connect();
                        break;
                    }
                }

            }


        }
    }


}
