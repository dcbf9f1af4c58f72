package com.taobao.diandian.printer;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.diandian.printer.printdevice.PrintDevice;

/**
 * Printer settings shared by the library and the app. Copies, font, paper size, Bluetooth mode
 * and QR mode are kept in the "diandian_printer" preferences once a context is known (PosPrinter
 * hands it over); the current device and the USB vendor ids live for the process only.
 */
public class ConfigMgr {
    private static final String PREF_NAME = "diandian_printer";

    private static Context sContext;
    private static SharedPreferences sPref;

    private static int copies = 1;
    private static String fontId = "big";
    private static String paperSize = "58";
    private static int blueToothMode = 0;
    private static int printQrMode = 0;
    private static PrintDevice printDevice;
    private static int[] vendorIdData = new int[0];

    /**
     * Loads the saved settings the first time; later calls keep the first context.
     */
    static synchronized void init(Context context) {
        if (sPref != null || context == null) {
            return;
        }
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        sPref = sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        copies = sPref.getInt("copies", copies);
        fontId = sPref.getString("fontId", fontId);
        paperSize = sPref.getString("paperSize", paperSize);
        blueToothMode = sPref.getInt("bToothMode", blueToothMode);
        printQrMode = sPref.getInt("qrMode", printQrMode);
    }

    /**
     * The application context handed over by PosPrinter, or null before it was built.
     */
    public static Context getContext() {
        return sContext;
    }

    private static SharedPreferences.Editor edit() {
        return sPref == null ? null : sPref.edit();
    }

    public static int getCopies() {
        return copies;
    }

    public static void setCopies(int num) {
        copies = num;
        SharedPreferences.Editor e = edit();
        if (e != null) {
            e.putInt("copies", num).commit();
        }
    }

    public static String getFontId() {
        return fontId;
    }

    public static void setFontId(String id) {
        fontId = id;
        SharedPreferences.Editor e = edit();
        if (e != null) {
            e.putString("fontId", id).commit();
        }
    }

    public static String getPaperSize() {
        return paperSize;
    }

    public static void setPaperSize(String size) {
        paperSize = size;
        SharedPreferences.Editor e = edit();
        if (e != null) {
            e.putString("paperSize", size).commit();
        }
    }

    /**
     * 0 sends through the standard SPP socket, 1 through RFCOMM channel 1.
     */
    public static int getBlueToothMode() {
        return blueToothMode;
    }

    public static void setBlueToothMode(int mode) {
        blueToothMode = mode;
        SharedPreferences.Editor e = edit();
        if (e != null) {
            e.putInt("bToothMode", mode).commit();
        }
    }

    /**
     * 0 prints QR codes by printer command, 1 as a raster picture, 2 as a dot matrix.
     */
    public static int getPrintQrMode() {
        return printQrMode;
    }

    public static PrintDevice getPrintDevice() {
        return printDevice;
    }

    public static void setPrintDevice(PrintDevice device) {
        printDevice = device;
    }

    public static int[] getVendorIdData() {
        return vendorIdData;
    }

    public static void setVendorIdData(int[] data) {
        vendorIdData = data == null ? new int[0] : data;
    }
}
