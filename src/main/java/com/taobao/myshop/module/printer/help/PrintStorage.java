/*
 * Keeps printer settings in one shared-preferences file named printer_setting. The file is reached
 * through a lazily built single instance tied to the application context. Each setter writes one
 * key with commit, which returns only after the write finishes, and each getter reads one key with
 * a fixed default. The keys auto_print, papersize and qrcodeMode are read here but never written
 * by this class, and printer is written but never read.
 */
package com.taobao.myshop.module.printer.help;

import android.content.Context;
import android.content.SharedPreferences;

import com.pnf.dex2jar;
import com.taobao.myshop.MyShopApplication;

public class PrintStorage {

    private SharedPreferences mSharedPref;
    private static PrintStorage sPrintStorage;

    private PrintStorage(Context ctx) {
        // MODE_MULTI_PROCESS asks Android to reload the file when another process has changed it.
        mSharedPref = ctx.getSharedPreferences("printer_setting",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /**
     * synchronized keeps two threads from each building an instance; the first call needs
     * MyShopApplication.sApplication to be set already.
     */
    public synchronized static PrintStorage getInstance() {
        if (null == sPrintStorage) {
            sPrintStorage = new PrintStorage(MyShopApplication.sApplication);
        }
        return sPrintStorage;
    }

    public void setBlueToothMode(int bToothMode) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        mSharedPref.edit().putInt("bToothMode", bToothMode).commit();
    }

    public int getBlueToothMode() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        return mSharedPref.getInt("bToothMode", 0);
    }

    public void setPrinter(String printer) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        mSharedPref.edit().putString("printer", printer).commit();
    }

    public void setCopies(int num) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        mSharedPref.edit().putInt("copies", num).commit();
    }

    public int getCopies() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Defaults to one copy when nothing was stored.
        return mSharedPref.getInt("copies", 1);
    }

    public void setHeaderInfo(String info) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        mSharedPref.edit().putString("print_header", info).commit();
    }

    public String getHeaderInfo() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Header and footer default to an empty string, not null.
        return mSharedPref.getString("print_header", "");
    }

    public void setFooterInfo(String info) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        mSharedPref.edit().putString("print_footer", info).commit();
    }

    public String getFooterInfo() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        return mSharedPref.getString("print_footer", "");
    }

    public int getAutoPrintType() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        return mSharedPref.getInt("auto_print", 0);
    }

    public String getPaperSize() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        return mSharedPref.getString("papersize", "");
    }

    public String getQrPrintMode() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        return mSharedPref.getString("qrcodeMode", "");
    }
}
