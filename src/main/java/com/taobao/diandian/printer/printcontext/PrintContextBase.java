/*
 * Implements the connection contract on top of message queues and leaves the device operations to
 * subclasses through the abstract methods. connect and disconnect post requests to
 * mConnectHandler, whose ConnectHandler runs them on its own thread, and writes go as byte buffers
 * to WriteThread's handler. Results come back as codes to the handler made in init, which turns
 * each into a broadcast intent, and StatusGetThread polls getDeviceStatus in the background. init
 * must have run and mConnectHandler and writeThread must be set up before these calls, since each
 * posts to one of them.
 */
package com.taobao.diandian.printer.printcontext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.diandian.util.TaoLog;

import java.io.IOException;

public abstract class PrintContextBase implements IPrintContext {
    public static final int WHAT_REQUEST_CONNECT = 50;
    public static final int WHAT_REQUEST_DISCONNECT = 51;
    public static final int WHAT_REQUEST_WRITE = 55;
    protected static final Object mInstanceSync = new Object();
    public WriteThread writeThread;
    public StatusGetThread statusGetThread;
    /**
     * Read by isConnected; in this class only the disconnect paths assign it, both times to
     * STATE_OFFLINE.
     */
    public int state = STATE_NOT_DEFINE;
    public Handler mConnectHandler;
    protected Context context;
    protected Message msgWriteHandler;
    protected Message msgConnectHandler;
    protected Handler handler;
    protected String content;
    protected boolean isDeviceEnable;

    public abstract void connectLastDevice();

    public abstract void connectfailed();

    public abstract void disconnectDevice();

    public abstract void getDeviceStatus() throws IOException;

    public abstract void write(byte[] buffers) throws IOException;

    public abstract void write(String data, Bitmap image);

    public abstract void connectDevice(String addr) throws Exception;

    public abstract String contentreset(String data);

    @Override
    public void printData(String data, Bitmap image) {
        this.content = data;
        if (isConnected()) {
            write(contentreset(data), image);
        } else {
            connectLastDevice();
        }
    }

    @Override
    public boolean isConnected() {
        // Values 2, 3 and 4 count as connected; 1, 0 and -1 do not.
        if (getState() == STATE_CONNECTED || getState() == STATE_READY || getState() == STATE_NOT_READY) {
            return true;
        } else {
            return false;
        }
    }

    public void init() {
        // Handler() binds to the calling thread's Looper, so init must be called from a thread
        // that has one, and before sendMessage, which dereferences handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                case WHAT_MESSAGE:
                    // msg.obj is the Integer from messageBack; e.g. messageBack(DEVICE_NOT_FOUND)
                    // posts what 33 with obj 9, and this broadcasts ACTION_CONNECT_MSG with status
                    // 9.
                    broadcast(IPrintContext.ACTION_CONNECT_MSG, (Integer.valueOf(msg.obj.toString())));
                    break;
                case WHAT_CONNECT_START:
                    broadcast(IPrintContext.ACTION_ACL_CONNECTSTART, 0);
                    break;
                case WHAT_CONN_CONNECTED:
                    broadcast(IPrintContext.ACTION_ACL_CONNECTED, 0);
                    break;
                case IPrintContext.WHAT_STATE_CHANGED:
                    broadcast(IPrintContext.ACTION_CONNECT_STATUS, getState());
                    // Entering STATE_CONNECTED at once queues the DLE EOT status query to the
                    // write thread, so writeThread must already be running.
                    if (getState() == STATE_CONNECTED) {
                        requestReadyState();
                    }
                    break;
                case WHAT_CONN_CONNECTFAILED:
                    broadcast(IPrintContext.ACTION_ACL_CONNECTFAILD, 0);
                    break;
                case WHAT_CONN_DISCONNECTED:
                    broadcast(IPrintContext.ACTION_ACL_DISCONNECTED, 0);
                    break;
                }
            }
        };

    }

    @Override
    public void disconnect() {
        // With no link there is nothing to tear down: the state is forced offline and
        // DEVICE_NOT_FOUND is reported instead.
        if (!isConnected()) {
            state = STATE_OFFLINE;
            messageBack(IPrintContext.DEVICE_NOT_FOUND);
        } else {
            // The request runs later on mConnectHandler's thread, which pauses polling, calls
            // disconnectDevice and sets STATE_OFFLINE.
            synchronized (lock) {
                msgConnectHandler = mConnectHandler.obtainMessage();
                msgConnectHandler.what = PrintContextBase.WHAT_REQUEST_DISCONNECT;
                mConnectHandler.sendMessage(msgConnectHandler);
            }
        }
    }

    /**
     * Returns null once the status query is queued, and non-null text only when no printer is
     * connected.
     */
    public String requestReadyState() {
        String message = null;
        if (!isConnected()) {
            message = "未发现已连接打印机";
        } else {
            writeBytes(ESC_ST);
        }
        return message;
    }

    public void writeBytes(byte[] buf) {

        // writeHandler is assigned inside WriteThread.run, so the thread must have reached that
        // point before any write, or this dereferences null.
        msgWriteHandler = writeThread.writeHandler.obtainMessage();
        msgWriteHandler.what = PrintContextBase.WHAT_REQUEST_WRITE;
        msgWriteHandler.obj = buf;
        writeThread.writeHandler.sendMessage(msgWriteHandler);
    }

    public int getState() {
        return state;
    }

    @Override
    public boolean connect(String addr) {
        // The checks run in this order, so an existing link wins even if the device is disabled or
        // addr is null.
        if (this.isConnected()) {
            this.messageBack(IPrintContext.DEVICE_CONNECTED);
            return true;
        } else if (!isDeviceEnable) {
            this.messageBack(IPrintContext.DEVICE_NOT_FOUND);
            return false;
        } else if (addr == null) {
            this.messageBack(IPrintContext.DEVICE_NOT_FOUND);
            return false;
        } else {
            // Here true means only that the request was queued; the outcome comes later from
            // connectDevice or connectfailed on the connect handler's thread.
            msgConnectHandler = mConnectHandler.obtainMessage();
            msgConnectHandler.what = PrintContextBase.WHAT_REQUEST_CONNECT;
            msgConnectHandler.obj = addr;
            mConnectHandler.sendMessage(msgConnectHandler);
            this.sendMessage(IPrintContext.WHAT_CONNECT_START, addr);
            return true;
        }
    }

    public void sendMessage(int what, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void messageBack(int message) {
        this.sendMessage(IPrintContext.WHAT_MESSAGE, message);
    }

    private void broadcast(String action, int status) {
        TaoLog.Logd("PrintContextBase", "Action:" + action + "Status:" + status);
        Intent broadcast = new Intent();
        broadcast.setAction(action);
        broadcast.putExtra(KEY_STATUS, status);
        // context must be set before any message reaches the handler, since every case ends here.
        context.sendBroadcast(broadcast);
    }

    public class StatusGetThread extends Thread {
        public boolean enable = true;

        @Override
        public void run() {
            Looper.prepare();
            // Polls every 10 s while enable is set. An IOException ends polling. An interrupt
            // during sleep also ends polling.
            while (!Thread.interrupted()) {
                // When enable is false the query is skipped but the thread keeps sleeping and
                // looping; the disconnect request clears it.
                if (enable) {
                    try {
                        getDeviceStatus();
                    } catch (IOException e) {
                        break;
                    }
                }
                try {
                    Thread.sleep(10 * 1000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

            }
            Looper.loop();
        }
    }

    public class WriteThread extends Thread {
        public Handler writeHandler = null;

        @Override
        public void run() {
            Looper.prepare();
            writeHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case WHAT_REQUEST_WRITE:

                        byte[] buf = (byte[]) msg.obj;
                        try {
                            write(buf);
                        } catch (IOException e) {
                            // A failed write becomes a disconnect request, which is queued only if
                            // the state still counts as connected.
                            disconnect();
                        }
                        break;
                    }
                }
            };
            Looper.loop();
        }
    }

    public class ConnectHandler extends Handler {

        public ConnectHandler() {

        }

        public ConnectHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case PrintContextBase.WHAT_REQUEST_CONNECT:
                String addrString = msg.obj.toString();
                try {
                    connectDevice(addrString);
                } catch (Exception e) {
                    try {
                        // The 10 s sleep runs on this handler's thread, so any request queued
                        // behind it, a disconnect included, waits until connectfailed is called.
                        Thread.sleep(10 * 1000);

                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    connectfailed();

                }
                break;
            case PrintContextBase.WHAT_REQUEST_DISCONNECT:
                if (statusGetThread != null) {
                    statusGetThread.enable = false;
                }
                disconnectDevice();
                // The state changes without posting WHAT_STATE_CHANGED, so no status broadcast
                // follows.
                state = STATE_OFFLINE;
                break;

            }
        }
    }

}
