/*
 * Defines the contract for a printer connection and the codes its implementations pass around.
 * Handler message codes (WHAT_*) pick what a thread's queue does, the device result codes travel
 * as the payload of a WHAT_MESSAGE, and the intent actions name the broadcasts built from them.
 * The STATE_* values hold the connection state, and the base implementation counts 2, 3 and 4 as
 * connected.
 */
package com.taobao.diandian.printer.printcontext;

import android.graphics.Bitmap;

import java.util.UUID;

public interface IPrintContext {

    public static final String ACTION_CONNECT_STATUS = "com.taobao.diandian.printer.intent.action.STATUS";
    public static final String KEY_STATUS = "status";

    public static final String ACTION_ACL_CONNECTFAILD = "com.taobao.diandian.printer.intent.action.CONNECT_FAILD";
    public static final String ACTION_ACL_CONNECTED = "com.taobao.diandian.printer.intent.action.CONNECT_SUCCESS";
    public static final String ACTION_ACL_CONNECTSTART = "com.taobao.diandian.printer.intent.action.CONNECT_START";
    public static final String ACTION_ACL_DISCONNECTED = "com.taobao.diandian.printer.intent.action.DISCONNECT_SUCCESS";
    public static final String ACTION_CONNECT_MSG = "com.taobao.diandian.printer.intent.action.MSG";

    public static final int WHAT_CONN_CONNECTED = 20;
    public static final int WHAT_CONN_DISCONNECTED = 21;
    public static final int WHAT_CONN_CONNECTFAILED = 29;
    public static final int WHAT_CONNECT_START = 19;
    public static final String BT_CONNECTED_CHANGE = "app.bluetooth.action.CONNECT_CHANGE";

    /**
     * Result codes carried as the obj of a WHAT_MESSAGE. They share numbers with WHAT_* codes,
     * e.g. DEVICE_CONNECTED and WHAT_STATE_CHANGED are both 10, so a result code used as a
     * message's what would be read as the other meaning.
     */
    public static final int DISCONNECT_SUCCESS = 11;
    public static final int DEVICE_CONNECTED = 10;
    public static final int DEVICE_NOT_FOUND = 9;
    public static final int PRINT_FAILE = 8;
    public static final int PRINT_SUCCESS = 7;
    public static final int CONNECT_FAILE = 6;
    public static final int CONNECT_SUCCESS = 5;

    public static final int STATE_BLUETOOTH_OFF = 0;
    public static final int STATE_NOT_DEFINE = -1;
    public static final int STATE_OFFLINE = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_NOT_READY = 4;

    public static final int WHAT_REQUEST_CONNECT = 50;
    public static final int WHAT_REQUEST_DISCONNECT = 51;
    public static final int WHAT_REQUEST_WRITE = 55;
    public static final int WHAT_STATE_CHANGED = 10;
    public static final int WHAT_MESSAGE = 33;

    public static final int WHAT_DISCOVERY_START = 30;
    public static final int WHAT_DISCOVERY_FOUND = 31;
    public static final int WHAT_DISCOVERY_END = 32;

    // DLE EOT 1: real-time printer status request
    static final byte[] ESC_ST = {0x10, 0x04, 0x01};
    // ESC @: printer initialization
    static final byte[] ESC_AT = {0x1B, 0x40};

    UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Interface fields are static, so this one monitor is shared by every implementation and every
     * instance.
     */
    Object lock = new byte[0];

    void printData(String data, Bitmap image);

    void onDestroy();

    void disconnect();

    /**
     * A true result need not mean the link is up; the base implementation returns true as soon as
     * a connect request is queued.
     */
    boolean connect(String addr);

    boolean isConnected();
}
