/*
 * Lists the USB printer available to the printing layer. It returns a one-entry list holding a
 * PrintDevice bound to the shared UsbPrintContext when an attached device's vendor ID is
 * supported, and null otherwise. Constructing a factory creates or reuses the UsbPrintContext
 * singleton.
 */
package com.taobao.diandian.printer.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.pnf.dex2jar;
import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.diandian.printer.printdevice.IPrintDeviceFactory;
import com.taobao.diandian.printer.printdevice.PrintDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UsbPrintDeviceFactory implements IPrintDeviceFactory{

	private Context mContext;

	/**
	 * Static, so all factory instances share the context fetched by the most recent constructor.
	 */
	private static UsbPrintContext uPrintContext = null;


	public UsbPrintDeviceFactory(Context context) {
		mContext = context;
		uPrintContext = UsbPrintContext.getInstance(context);
	}

	@Override
	public List<PrintDevice> getDevice() {
		dex2jar.b(dex2jar.a() ? 1 : 0);

		List<PrintDevice> deviceList = new ArrayList<PrintDevice>();

		UsbManager mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);

		if (mUsbManager == null) {
			throw new UsbConnectorException("usb未发现");
		}

		// 根据支持的打印机种类获得厂家ID
		int[] vendorIdData = ConfigMgr.getVendorIdData();
		Arrays.sort(vendorIdData);

		HashMap<String, UsbDevice> deviceList1 = mUsbManager.getDeviceList();

		if ((deviceList1 == null) || (deviceList1.size() < 1)) {
			// Returns null rather than an empty list when nothing is attached, so callers must
			// check for null.
			return null;
		}

		UsbDevice usbDevice = null;

		Iterator<UsbDevice> deviceIterator = deviceList1.values().iterator();
		while (deviceIterator.hasNext()) {
			UsbDevice usbDeviceTmp = deviceIterator.next();
			if (Arrays.binarySearch(vendorIdData, usbDeviceTmp.getVendorId()) >= 0) {
				usbDevice = usbDeviceTmp;
				break;
			}
		}

		if (usbDevice == null) {
			return null;
		}

		// At most one entry is added, even when several supported devices are attached.
		if ((usbDevice.getDeviceName() != null)) {
			PrintDevice p = new PrintDevice("Usb打印机", "usb",
					uPrintContext);
			deviceList.add(p);
		}

		return deviceList;
	}
}
