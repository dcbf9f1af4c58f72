/*
 * Exposes printing to pages: printOrderByID passes the page's orderID to Printer.printOrder, and
 * getConfig reports the printer switch from the PrintConfig preferences and the PrintUtil
 * auto-print state as 0/1 flags.
 */
package com.taobao.myshop.browser.jsbridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.module.printer.Printer;
import com.taobao.myshop.module.printer.util.PrintUtil;

public class OCSPrinter extends WVApiPlugin {
    public static final String API = "OCSPrinter";

    @Override
    public boolean execute(String method, String paramsJson, WVCallBackContext callback) {
        if (method.equals("printOrderByID")) { //打印订单
            printOrderByID(paramsJson, callback);
        } else if (method.equals("getConfig")) { //获取打印配置
            getConfig(callback);
        } else {
            // Returning false marks any other method as not handled by this plugin.
            return false;
        }
        return true;
    }

    /**
     * Reports success after printing, or an error when parsing or printing throws.
     */
    public void printOrderByID(String jsonStr, WVCallBackContext wvCallBackContext) {
        try {
            String orderId = JSON.parseObject(jsonStr).getString("orderID");
            Printer.printOrder(orderId);
        } catch (Exception e) {
            e.printStackTrace();
            wvCallBackContext.error();
            // Returning here keeps the success call below from following the error callback.
            return;
        }
        wvCallBackContext.success();
    }

    public void getConfig(WVCallBackContext wvCallBackContext) {
        SharedPreferences printerPrefs = MyShopApplication.sApplication.getSharedPreferences("PrintConfig", Context.MODE_PRIVATE);
        // The switch reads as false until printer_switch_flag has been written, so isEnable is 0
        // by default.
        boolean isOpenModule = printerPrefs.getBoolean("printer_switch_flag", false);
        int isAuto = 0;
        if (PrintUtil.isAutoPrint()) {
            isAuto = 1;
        }
        // The JSON is built by hand; for example, auto-print on and the switch off gives
        // {"isAuto":1,"isEnable":0}.
        wvCallBackContext.success("{\"isAuto\":" + isAuto + ",\"isEnable\":" + (isOpenModule ? 1 : 0) + "}");
    }
}
