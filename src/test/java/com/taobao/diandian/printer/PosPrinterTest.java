/*
 * Checks that templates sent through PosPrinter arrive as GBK-encoded printer bytes on a
 * Robolectric-shadowed Bluetooth socket or USB connection. Each test resets the PosPrinter and
 * ConfigMgr singletons, picks a device through a device factory, and stores it in ConfigMgr before
 * connecting. It then waits for the connect broadcast and prints. readUntil polls the shadow's
 * output while idling the main looper, and count searches the captured bytes for the expected text
 * and command sequences. tearDown destroys any Bluetooth or USB print context a test created, so
 * later tests start without an open connection.
 */
package com.taobao.diandian.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import com.taobao.diandian.printer.bluetooth.BToothPrintContext;
import com.taobao.diandian.printer.bluetooth.BluePrintDeviceFactory;
import com.taobao.diandian.printer.printcontext.IPrintContext;
import com.taobao.diandian.printer.printdevice.PrintDevice;
import com.taobao.diandian.printer.templatemgr.TemplateXml;
import com.taobao.diandian.printer.usb.UsbPrintContext;
import com.taobao.diandian.printer.usb.UsbPrintDeviceFactory;
import com.taobao.myshop.R;
import com.taobao.myshop.module.printer.util.DemoPrintTpl;
import com.taobao.myshop.module.printer.util.DishItem;
import com.taobao.myshop.module.printer.util.PrintData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Templates printed through PosPrinter on a Bluetooth or USB printer. */
@RunWith(RobolectricTestRunner.class)
public class PosPrinterTest {
    private Application app;

    /** A takeout receipt filled from the app's PrintData. */
    static class OrderTpl extends PrintTpl {
        /**
         * The test fills this before posPrint, and setJsonObject hands the same object to the
         * template.
         */
        final PrintData data = new PrintData();

        @Override public String getXmlFile() { return "takeout.xml"; }

        /**
         * Besides the data object, the template gets a shop2dcode key set to "QR-12", which the
         * Bluetooth test expects inside a QR command.
         */
        @Override public void setJsonObject(TemplateXml xml) {
            xml.setobject(data);
            xml.addKeyToJsonobject("shop2dcode", "QR-12");
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the cached singleton and preferences so this test's new Application is used, not
        // one kept from an earlier test.
        ReflectionHelpers.setStaticField(PosPrinter.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ConfigMgr.class, "sPref", null);
        // Default state: no device, one copy and 58 paper, which the copies and paper-size tests
        // then change.
        ConfigMgr.setPrintDevice(null);
        ConfigMgr.setCopies(1);
        ConfigMgr.setPaperSize("58");
    }

    @After
    public void tearDown() {
        // The field is checked first because calling getInstance here would create a context only
        // to destroy it.
        if (ReflectionHelpers.getStaticField(BToothPrintContext.class, "mInstance") != null) {
            BToothPrintContext.getInstance(app).onDestroy();
        }
        if (ReflectionHelpers.getStaticField(UsbPrintContext.class, "mInstance") != null) {
            UsbPrintContext.getInstance(app).onDestroy();
        }
    }

    /**
     * Expected text is encoded the same way as the bytes written to the printer, so Chinese
     * strings can be matched byte for byte.
     */
    private static byte[] gbk(String s) throws Exception {
        return s.getBytes("GBK");
    }

    /**
     * Counts every start position where part matches, overlapping ones included, so searching "aa"
     * in "aaa" gives 2.
     */
    private static int count(byte[] data, byte[] part) {
        int n = 0;
        for (int i = 0; i + part.length <= data.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) j++;
            if (j == part.length) n++;
        }
        return n;
    }

    /** Reads what reaches the device until want appears `times` times or 5 s pass. */
    private static byte[] readUntil(InputStream in, byte[] want, int times) throws Exception {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + 5000;
        // The whole buffer is recounted on each pass, so a match split across two reads is still
        // found.
        while (System.currentTimeMillis() < end && count(got.toByteArray(), want) < times) {
            // Print work posted to the main looper only runs when the looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            int n = in.available();
            if (n > 0) {
                byte[] buf = new byte[n];
                // Only the bytes read actually returned are kept, since read may return fewer than
                // available reported.
                got.write(buf, 0, in.read(buf));
            } else {
                Thread.sleep(10);
            }
        }
        // After the target appears, the method waits briefly and drains the rest so that commands
        // sent after the text are also captured. On timeout it returns what it has, and the
        // caller's count assertions then fail.
        Thread.sleep(200);
        while (in.available() > 0) got.write(in.read());
        return got.toByteArray();
    }

    /**
     * Succeeds as soon as any broadcast recorded for this app has the action and a KEY_STATUS
     * extra equal to status, including broadcasts sent before the call. A missing extra reads as
     * -1 and never matches status 0.
     */
    private boolean broadcast(String action, int status) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if (action.equals(i.getAction()) && i.getIntExtra(IPrintContext.KEY_STATUS, -1) == status) return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    private PrintDevice pairedBluetoothPrinter() {
        // Grants the Bluetooth permissions, enables the adapter and bonds one named device, so the
        // factory must list exactly that printer.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("BT Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        List<PrintDevice> devices = new BluePrintDeviceFactory(app).getDevice();
        assertEquals(1, devices.size());
        assertEquals("BT Printer", devices.get(0).getName());
        return devices.get(0);
    }

    /** Attaches a USB device of this vendor, with permission, and hands the library the printer vendor ids. */
    private void attachUsb(int vendorId) {
        // One interface with two bulk endpoints, one per direction, inside a single configuration.
        UsbInterface iface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        iface.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "cfg", 0, 50);
        config.setInterfaces(new Parcelable[]{iface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, 0x5011, 0, 0, 0, "maker",
                "POS58", "1.0", new UsbConfiguration[]{config}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override public String getSerial(String pkg) { return "1"; }
                });
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // The true flag also grants the app permission for the device.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        // The factory accepts only devices whose vendor id is in this resource array.
        ConfigMgr.setVendorIdData(app.getResources().getIntArray(R.array.usb_printer_info));
    }

    private UsbDeviceConnection usbPrinter() throws Exception {
        // This vendor id must be in the listed ids, since the factory has to return exactly one
        // device.
        attachUsb(0x0416);
        List<PrintDevice> devices = new UsbPrintDeviceFactory(app).getDevice();
        assertEquals(1, devices.size());
        ConfigMgr.setPrintDevice(devices.get(0));
        devices.get(0).connect();
        assertTrue(broadcast(IPrintContext.ACTION_ACL_CONNECTED, 0));
        // The connection is read out of the connector inside UsbPrintContext so the test can see,
        // through the shadow, every byte the printer was sent.
        Object connector = ReflectionHelpers.getField(UsbPrintContext.getInstance(app), "usbConnector");
        return ReflectionHelpers.getField(connector, "myDeviceConnection");
    }

    @Test
    public void bluetoothPrinterGetsTheFilledReceipt() throws Exception {
        PrintDevice device = pairedBluetoothPrinter();
        ConfigMgr.setPrintDevice(device);
        device.connect();
        // Printing only starts once the connect broadcast with status 0 has arrived and
        // isconnected reports true.
        assertTrue(broadcast(IPrintContext.ACTION_ACL_CONNECTED, 0));
        PosPrinter printer = PosPrinter.getInstance(app);
        assertTrue(printer.isconnected());

        OrderTpl tpl = new OrderTpl();
        tpl.data.setTitle("#12 Order");
        DishItem dish = new DishItem();
        dish.setDishname("宫保鸡丁");
        dish.setDishcount(2);
        dish.setDishprice("18.00");
        ArrayList<DishItem> dishes = new ArrayList<>();
        dishes.add(dish);
        tpl.data.setDishlist(dishes);
        printer.posPrint(tpl);

        // The socket exists only after connect, so it is read from the context at this point
        // rather than before.
        BluetoothSocket socket = ReflectionHelpers.getField(BToothPrintContext.getInstance(app), "socket");
        // Waits for the dish name, then checks the title, the count rendered as "x2" and the
        // price, each exactly once.
        byte[] sent = readUntil(shadowOf(socket).getOutputStreamSink(), gbk("宫保鸡丁"), 1);
        assertEquals(1, count(sent, gbk("#12 Order")));
        assertEquals(1, count(sent, gbk("x2")));
        assertEquals(1, count(sent, gbk("18.00")));
        // QR code by command: GS ( k store, its length counting cn fn m, the data, then print
        assertEquals(1, count(sent, concat(new byte[]{0x1D, 0x28, 0x6B, 8, 0, 0x31, 0x50, 0x30}, gbk("QR-12"))));
    }

    @Test
    public void usbPrinterGetsTheTestPage() throws Exception {
        UsbDeviceConnection conn = usbPrinter();
        PosPrinter.getInstance(app).posPrint(new DemoPrintTpl());

        byte[] sent = readUntil(shadowOf(conn).getOutgoingDataStream(), gbk("打印测试页"), 1);
        // the printer is initialised on connect, before anything else
        assertEquals(IPrintContext.ESC_AT[1], sent[1]);
        // title centred, double width and height, bold
        assertEquals(1, count(sent, concat(new byte[]{0x1B, 0x61, 1, 0x1D, 0x21, 0x11, 0x1B, 0x45, 1}, gbk("打印测试页"))));
        // This four-byte command must appear exactly once on the test page.
        assertEquals(1, count(sent, new byte[]{0x1D, 0x56, 0x42, 0x00}));
    }

    @Test
    public void everyCopyReachesThePrinter() throws Exception {
        UsbDeviceConnection conn = usbPrinter();
        ConfigMgr.setCopies(3);
        PosPrinter.getInstance(app).posPrint(new DemoPrintTpl());

        // With three copies set, the title must reach the device three times, and readUntil waits
        // for all three.
        byte[] sent = readUntil(shadowOf(conn).getOutgoingDataStream(), gbk("打印测试页"), 3);
        assertEquals(3, count(sent, gbk("打印测试页")));
    }

    @Test
    public void aUsbDeviceOfAnotherVendorIsNoPrinter() throws Exception {
        attachUsb(0x046d); // not listed, but above the first listed id
        // With no listed vendor the factory returns null, not an empty list.
        assertNull(new UsbPrintDeviceFactory(app).getDevice());
        // Connecting anyway must broadcast the connect-failed action with status 0 and leave the
        // context unconnected.
        UsbPrintContext.getInstance(app).connect("usb");
        assertTrue(broadcast(IPrintContext.ACTION_ACL_CONNECTFAILD, 0));
        assertFalse(UsbPrintContext.getInstance(app).isConnected());
    }

    @Test
    public void paperSizeChoosesTheTemplateWidth() {
        // PosPrinter is created first, and each template build reads the paper size then in
        // effect.
        PosPrinter.getInstance(app);
        String narrow = new DemoPrintTpl().buildStringfromxml(app);
        ConfigMgr.setPaperSize("80");
        String wide = new DemoPrintTpl().buildStringfromxml(app);

        String line32 = new String(new char[32]).replace('\0', '-');
        String line48 = new String(new char[48]).replace('\0', '-');
        // A 58 paper gives 32-dash rules and no 48-dash run. An 80 paper must contain a 48-dash
        // rule, which also holds 32 dashes, so only the narrow case checks for absence.
        assertTrue(narrow.contains(line32 + "\n") && !narrow.contains(line48));
        assertTrue(wide.contains(line48 + "\n"));
    }

    @Test
    public void withNoConnectedPrinterNothingIsSent() throws Exception {
        PosPrinter printer = PosPrinter.getInstance(app);
        assertFalse(printer.isconnected());
        // With no device configured, this print must return without sending or throwing.
        printer.posPrint(new DemoPrintTpl());

        // a paired printer never connected and no last address: the print asks for a device
        PrintDevice device = pairedBluetoothPrinter();
        ConfigMgr.setPrintDevice(device);
        assertFalse(printer.isconnected());
        // With a paired printer that was never connected and no last address, the print broadcasts
        // DEVICE_NOT_FOUND instead of connecting.
        printer.posPrint(new DemoPrintTpl());
        assertTrue(broadcast(IPrintContext.ACTION_CONNECT_MSG, IPrintContext.DEVICE_NOT_FOUND));
        assertFalse(device.getPrintContext().isConnected());
    }

    /**
     * Returns a new array of a's bytes followed by b's, used to join command prefixes with GBK
     * text.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
