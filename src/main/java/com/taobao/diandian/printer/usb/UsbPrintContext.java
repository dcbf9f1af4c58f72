/*
 * Process-wide singleton print context for a USB printer, built on PrintContextBase. The
 * constructor registers an attach/detach receiver, starts the write thread and creates a connect
 * handler on its own looper thread. connectPrinter builds a fresh UsbConnectorFactory each time.
 * Its callback either stores the UsbConnector, sends ESC_AT and sets state to 2, or sets state to
 * 1 and reports failure. Text and bitmaps are turned into printer command bytes and passed to
 * writeBytes, while write(byte[]) sends bytes through the stored connector. onDestroy undoes the
 * registrations, quits both loopers and clears the singleton.
 */
package com.taobao.diandian.printer.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;
import android.os.HandlerThread;
import android.util.Log;

import com.pnf.dex2jar;
import com.taobao.diandian.printer.metadataparser.CmdParserUtil;
import com.taobao.diandian.printer.printcontext.IPrintContext;
import com.taobao.diandian.printer.printcontext.PrintContextBase;
import com.taobao.diandian.util.TaoLog;

import java.io.IOException;

public class UsbPrintContext extends PrintContextBase {

	private static UsbPrintContext mInstance;
	private static final Object mInstanceSync = new Object();

	private BroadcastReceiver broadcastReceiver;

	/**
	 * Creation is locked, so only one instance exists; the Context from the first call is kept and
	 * later contexts are ignored.
	 */
	public static UsbPrintContext getInstance(Context context) {
		synchronized (mInstanceSync) {
			if (mInstance == null)
				mInstance = new UsbPrintContext(context);
		}

		return mInstance;
	}

	/**
	 * private constructor to avoid multiple listeners
	 */
	private UsbPrintContext(Context context) {

		this.context = context;
		isDeviceEnable = true;
		init();

		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				dex2jar.b(dex2jar.a() ? 1 : 0);
				String action = intent.getAction();
				// On detach, the context drops its connection, marks the device disabled and
				// reports state through message 10.
				if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
					TaoLog.Logv("UsbPrinterContext", "ACTION_USB_DEVICE_DETACHED");
					disconnectDevice();
					isDeviceEnable = false;
					sendMessage(10, state);
				}
				if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
					TaoLog.Logv("UsbPrinterContext", "ACTION_USB_DEVICE_ATTACHED");
					// The connection may still be waiting on a permission reply when
					// isDeviceEnable becomes true.
					connectPrinter();
					isDeviceEnable = true;
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		context.registerReceiver(broadcastReceiver, filter);
		writeThread = new PrintContextBase.WriteThread();
		writeThread.start();
		HandlerThread thread = new HandlerThread("threadconnect");
		thread.start();

		// Connection work posted to mConnectHandler runs on the threadconnect looper, not on the
		// caller's thread.
		mConnectHandler = new PrintContextBase.ConnectHandler(thread.getLooper());
	}

	@Override
	public String contentreset(String content){
		return content;
	}

	@Override
	public void write(String s, Bitmap b){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		content = s;
		// The latest string is kept in content before its text and bitmap are converted to command
		// bytes.
		byte[] cmdData = CmdParserUtil.parseMutidata(s, b);
		writeBytes(cmdData);
	}

	@Override
	public void getDeviceStatus() throws IOException{
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// An IOException is caught here, followed by messageBack(8) and a disconnect, so callers
		// never receive it. With no connector, disconnect is called instead.
		try{
			if(usbConnector != null) {
				TaoLog.Logv("UsbPrinterContext", "write begin");
				usbConnector.write(buffer);
				TaoLog.Logv("UsbPrinterContext", "write end");
			}
			else {
				disconnect();
			}
		} catch (IOException e) {
			TaoLog.Logv("UsbPrinterContext", "write IOException");
			TaoLog.Loge("UsbPrinterContext", e.getMessage());
			messageBack(8);
			disconnect();
		}
	}

	private void connectPrinter() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		TaoLog.Logv("UsbPrinterContext", "connectPrinter");
		try {
			// The old factory is destroyed first so that its permission receiver is unregistered
			// before a new one registers.
			if (usbConnectorFactory != null) {
				usbConnectorFactory.onDestroy();
				usbConnectorFactory = null;
			}
			usbConnectorFactory = new UsbConnectorFactory(context);
			usbConnectorFactory.connect(usbConnectorCallback);
		} catch (UsbConnectorException e) {
			TaoLog.Logv("UsbPrinterContext", "connectPrinter fail");
			messageBack(6);
			disconnect();
		}
	}

	private UsbConnector usbConnector;
	private UsbConnectorFactory usbConnectorFactory;

	private UsbConnectorFactory.UsbConnectorCallback usbConnectorCallback = new UsbConnectorFactory.UsbConnectorCallback() {

		@Override
		public void onError(String msg) {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			TaoLog.Logd("UsbPrinterContext", "usb connect faile");
			connectfailed();
		}

		@Override
		public void onSuccess(UsbConnector usbConnector) {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			setusbConnector(usbConnector);
			TaoLog.Logd("UsbPrinterContext", "usb connect success");

			if (usbConnector != null) {

				try {
					// ESC_AT is sent before reporting the connection; if that write fails, the
					// connection is treated as failed.
					usbConnector.write(IPrintContext.ESC_AT);
					connected();
				} catch (IOException e) {
					TaoLog.Loge("UsbPrinterContext", e.getMessage());
					connectfailed();
				}
			}
		}
	};

	@Override
	public void connectfailed() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		Log.v("UsbPrinterContext", "ACTION_ACL_CONNECTFAILD");
		// Cleanup runs only when state is not already 1, but the failure messages are sent every
		// time.
		if (state != 1) {
			state = 1;
			if (usbConnectorFactory !=null) {
				usbConnectorFactory.onDestroy();
				usbConnectorFactory = null;
			}
			if (usbConnector != null) {
				usbConnector = null;
			}
		}
		// 通知连接失败
		sendMessage(29, "USB");
		messageBack(6);
	}

	@Override
	public void connectLastDevice() {
		connectPrinter();
	}

	@Override
	public void connectDevice(String address) {
		connectPrinter();
	}

	@Override
	public void disconnectDevice() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// Guarded like connectfailed; messages 21 and 10 are sent even when already disconnected.
		if (state != 1) {
			state = 1;
			if (usbConnectorFactory !=null) {
				usbConnectorFactory.onDestroy();
				usbConnectorFactory = null;
			}
			if(usbConnector != null) {
				usbConnector = null;
			}
		}
		// 通知断开连接
		sendMessage(21, "USB");
		sendMessage(10, state);
	}

	private void connected() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// state 2 marks connected; connectfailed and disconnectDevice reset it to 1.
		state = 2;
		sendMessage(20, "USB");
		sendMessage(10, state);
		messageBack(10);
	}

	public void setusbConnector(UsbConnector usbConc) {
		usbConnector = usbConc ;
	}

	@Override
	public void onDestroy() {
		// Disconnecting first unregisters the factory's receiver. Clearing mInstance at the end
		// lets the next getInstance build a new context.
		disconnectDevice();
		context.unregisterReceiver(broadcastReceiver);
		if (writeThread.writeHandler != null) {
			writeThread.writeHandler.getLooper().quit();
		}
		mConnectHandler.getLooper().quit();
		mInstance = null;
	}

}
