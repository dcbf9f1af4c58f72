/*
 * Contract for print jobs that AutoPrintService creates by class name and hands the queued intent
 * to; the constants are intent extra keys.
 */
package com.taobao.myshop.module.printer.util;

import android.content.Intent;

/**
 * 自动打印任务工厂，主要用于把打印人物交给打印线程来处理，保证每一个打印订单都应该被处理，需要保证每一个打印对象都有一个默认的构造方法
 */
public interface AutoPrintFactory {

    public static final String SHOP_ID = "AutoPrintService.Extra.SHOP_ID";
    public static final String ORDER_ID = "AutoPrintService.Extra.ORDER_ID";
    static final String TAG = "AutoPrintFactory";


    public void print(Intent intent);
}
