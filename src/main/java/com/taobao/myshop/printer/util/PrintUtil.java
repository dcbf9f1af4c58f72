/*
 * Prints templates on a Bluetooth printer through PosPrinter and keeps printer settings in the
 * "PrintConfig" shared preferences. print sends at once when the printer is connected and still
 * listed by BluePrintDeviceFactory. Otherwise it picks the device from the saved address, stores
 * the template and sets needPrint, then starts connect. The broadcast receiver registered in the
 * constructor prints the stored template when CONNECT_SUCCESS arrives. The shared state is the
 * chosen device in ConfigMgr, the static needPrint flag and the current address and name.
 */
package com.taobao.myshop.printer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.diandian.printer.PosPrinter;
import com.taobao.diandian.printer.PrintTpl;
import com.taobao.diandian.printer.bluetooth.BluePrintDeviceFactory;
import com.taobao.diandian.printer.printdevice.PrintDevice;
import com.taobao.myshop.MyShopApplication;
import com.taobao.orange.util.StringUtil;

import java.util.List;

public class PrintUtil {


    public static final String sPrefName = "PrintConfig";
    public static final String SP_PRINT_SWITCH = "printer_switch_flag";
    public static final String SP_PRINT_ADDR_KEY = "current_address";
    public static final String SP_PRINT_NAME = "printer_name";
    public static final String SP_PRINT_ISAUTOPRINT = "printer_is_auto_print";
    public static final String SP_PRINT_PAGE_NUM = "printer_page_num";

    /**
     * Created lazily under the mInstanceSync lock, so only one instance comes from getInstance.
     */
    private static PrintUtil mInstance;
    private static final Object mInstanceSync = new Object();
    private final Context context;
    PosPrinter posPrinter;

    /**
     * The context of the first call is kept for the singleton's whole life, and the receiver is
     * registered on it; contexts passed in later calls are ignored.
     */
    public static PrintUtil getInstance(Context context) {
        synchronized (mInstanceSync) {
            if (mInstance == null) {
                mInstance = new PrintUtil(context);
            }
        }
        return mInstance;
    }

    public static boolean isAutoPrint() {
        return MyShopApplication.sApplication.
                getSharedPreferences(PrintUtil.sPrefName, Context.MODE_PRIVATE).
                getBoolean(PrintUtil.SP_PRINT_ISAUTOPRINT, false);
    }

    /**
     * checkPrintConnect runs first and may choose a device from the saved address and call
     * connect. The result is read straight afterwards and is false when there is no device, no
     * print context or no connection.
     */
    public static boolean enablePrint(){
        boolean isconnect = false;
        PrintUtil.getInstance(MyShopApplication.sApplication).checkPrintConnect();
        if(ConfigMgr.getPrintDevice() != null){
            if(ConfigMgr.getPrintDevice().getPrintContext() != null){
                if(ConfigMgr.getPrintDevice().getPrintContext().isConnected() == true){
                    isconnect = true;
                }
            }
        }
        return isconnect;
    }

    /**
     * Returns 1 copy when nothing was saved. ConfigMgr only picks this value up when a PrintUtil
     * is constructed.
     */
    public static int getPrintNum()
    {
        return MyShopApplication.sApplication.
                getSharedPreferences(PrintUtil.sPrefName, Context.MODE_PRIVATE).
                getInt(PrintUtil.SP_PRINT_PAGE_NUM, 1);
    }

    /**
     * apply updates the in-memory preferences at once and writes them to disk in the background.
     */
    public static void setPrintNum(int num)
    {
        MyShopApplication.sApplication
                .getSharedPreferences(sPrefName, Context.MODE_PRIVATE)
                .edit().putInt(SP_PRINT_PAGE_NUM, num).apply();
    }

    public static void setIsAutoPrint(boolean isAuto)
    {
        MyShopApplication.sApplication
                .getSharedPreferences(sPrefName, Context.MODE_PRIVATE)
                .edit().putBoolean(SP_PRINT_ISAUTOPRINT, isAuto).apply();
    }
    /**
     * 当前的打印机地址
     */
    public static String sCurrentPrintAddress = "";

    /**
     * 当前的打印机名称
     */
    public static String sCurrentPrintName = "";

    /**
     * 是否需要打印，开始连接设备时置为true，接收到连接结果广播时置为false
     */
    static boolean needPrint = false;

    /**
     * 打印模版
     */
    PrintTpl mPrintTpl;

    /**
     * Finishes a print that print() deferred until the connection result arrives.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("com.taobao.diandian.printer.intent.action.CONNECT_SUCCESS".equals(action)) {
                if (needPrint) {
                    // needPrint is cleared before printing, so a repeated success broadcast does
                    // not print the same template again.
                    needPrint = false;
                    posPrinter.posPrint(mPrintTpl);

                }
            } else if ("com.taobao.diandian.printer.intent.action.CONNECT_FAILD".equals(action)) {
                // A failed connect only drops the pending print; mPrintTpl keeps the old template.
                needPrint = false;
            }

        }
    };

    /**
     * Each construction registers another receiver, so getInstance should be used to get the
     * single instance.
     */
    public PrintUtil(Context context) {
        this.context = context;
        posPrinter = PosPrinter.getInstance(context);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taobao.diandian.printer.intent.action.CONNECT_SUCCESS");
        filter.addAction("com.taobao.diandian.printer.intent.action.CONNECT_FAILD");
        context.registerReceiver(broadcastReceiver, filter);

        ConfigMgr.setFontId("big");
        ConfigMgr.setCopies(PrintUtil.getPrintNum());
    }

    public void print(PrintTpl printTpl) {
        PosPrinter posPrinter = PosPrinter.getInstance(context);
        // Stored before any connect attempt, so the receiver can print it once the connection
        // succeeds.
        mPrintTpl = printTpl;

        if (posPrinter.isconnected() == true && validatePrintConnect() == true) {
            posPrinter.posPrint(printTpl);
        } else {

            // If no device is chosen yet, it looks up the listed device whose address equals the
            // saved one; a blank saved address skips the lookup.
            if (ConfigMgr.getPrintDevice() == null) {

                BluePrintDeviceFactory bpdf = new BluePrintDeviceFactory(
                        MyShopApplication.sApplication);
                List<PrintDevice> deviceList = bpdf.getDevice();
                String prevPrinAddr = getCurrentPrintAddress();

                if (deviceList != null && !StringUtil.isBlank(prevPrinAddr)) {
                    for (PrintDevice padev : deviceList) {
                        if (prevPrinAddr.equals(padev.getaddr())) {

                            ConfigMgr.setPrintDevice(padev);
                            sCurrentPrintName = padev.getName();
                            break;
                        }
                    }
                }
            }

            // Also re-checks a device that was chosen earlier. Status 1 is broadcast before
            // connect, and the printing itself is left to the receiver.
            if (ConfigMgr.getPrintDevice() != null && validatePrintConnect() == true) {
                needPrint = true;
                broadcast(1);
                ConfigMgr.getPrintDevice().connect();

            } else {
                // If no usable device is found, it broadcasts status 9 and shows a short failure
                // toast.
                broadcast(9);
                Toast.makeText(MyShopApplication.sApplication, "连接打印机失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns "" when the printer switch preference is off. Otherwise it returns the in-memory
     * address if that is not blank, and falls back to the saved address (default "").
     */
    public String getCurrentPrintAddress() {
        boolean isOpenSwitch = MyShopApplication.sApplication.
                getSharedPreferences(PrintUtil.sPrefName, Context.MODE_PRIVATE).
                getBoolean(PrintUtil.SP_PRINT_SWITCH, false);

        if (!isOpenSwitch)
            return "";

        if (StringUtil.isBlank(sCurrentPrintAddress)) {
            return MyShopApplication.sApplication.
                    getSharedPreferences(PrintUtil.sPrefName, Context.MODE_PRIVATE).
                    getString(PrintUtil.SP_PRINT_ADDR_KEY, "");
        } else
            return sCurrentPrintAddress;
    }

    /**
     * Sends the STATUS action with an integer "status" extra; print uses 1 when a connect starts
     * and 9 when none can start.
     */
    private void broadcast(int status) {
        Intent intent = new Intent();
        intent.setAction("com.taobao.diandian.printer.intent.action.STATUS");
        intent.putExtra("status", status);
        context.sendBroadcast(intent);
    }

    /**
     * 检查当前打印设备是否在蓝牙设备列表中
     *
     * @return false 当前设备不可用
     */
    public boolean validatePrintConnect() {

        // Returns true only when the chosen device's address equals the address of some device in
        // the factory's list; returns false when there is no device, the list is null or the
        // address is blank.
        if (ConfigMgr.getPrintDevice() != null) {

            BluePrintDeviceFactory bpdf = new BluePrintDeviceFactory(
                    MyShopApplication.sApplication);
            List<PrintDevice> deviceList = bpdf.getDevice();
            String prevPrinAddr = ConfigMgr.getPrintDevice().getaddr();

            if (deviceList != null && !StringUtil.isBlank(prevPrinAddr)) {
                for (PrintDevice padev : deviceList) {
                    if (prevPrinAddr.equals(padev.getaddr())) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * 未设置打印设备时，按当前设置的地址查找设备并连接
     */
    public void checkPrintConnect() {
        // Does nothing once a device is chosen. It also leaves needPrint unchanged, so a success
        // broadcast from this connect prints only if a deferred print is already pending.
        if (ConfigMgr.getPrintDevice() == null) {

            BluePrintDeviceFactory bpdf = new BluePrintDeviceFactory(
                    MyShopApplication.sApplication);
            List<PrintDevice> dl = bpdf.getDevice();
            String currAddr = getCurrentPrintAddress();

            if (dl != null && !StringUtil.isBlank(currAddr)) {
                for (PrintDevice padev : dl) {
                    if (currAddr.equals(padev.getaddr())) {
                        ConfigMgr.setPrintDevice(padev);
                        sCurrentPrintName = padev.getName();
                        ConfigMgr.getPrintDevice().connect();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Hands the order straight to AutoTakeoutPrintFactory.printCustom, without using this
     * instance's state.
     */
    public void printOrder(JSONObject order) {
        AutoTakeoutPrintFactory.printCustom(order);
    }
}
