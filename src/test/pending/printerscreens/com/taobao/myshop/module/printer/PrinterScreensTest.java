package com.taobao.myshop.module.printer;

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
import android.content.SharedPreferences;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.diandian.printer.PosPrinter;
import com.taobao.diandian.printer.bluetooth.BToothPrintContext;
import com.taobao.diandian.printer.printcontext.IPrintContext;
import com.taobao.diandian.printer.printdevice.PrintDevice;
import com.taobao.diandian.printer.printdevice.PrintDeviceMgr;
import com.taobao.diandian.printer.usb.UsbPrintContext;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.R;
import com.taobao.myshop.browser.jsbridge.OCSPrinter;
import com.taobao.myshop.module.printer.help.PrintStorage;
import com.taobao.myshop.module.printer.util.PrintUtil;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Collections;

import gateway.Gateway;

/** Printer settings, the USB chooser, order printing and the reconnect at start (J20, J21, J31). */
@RunWith(RobolectricTestRunner.class)
public class PrinterScreensTest {
    private static final String ADDR = "00:11:22:33:44:55";
    private Application app;
    private SharedPreferences config;
    private Gateway gateway;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the application sets sApplication when its base context is attached
        ReflectionHelpers.callInstanceMethod(new MyShopApplication(), "attachBaseContext",
                ClassParameter.from(Context.class, app));
        for (Class<?> c : new Class<?>[]{PosPrinter.class, PrintUtil.class, PrintDeviceMgr.class}) {
            ReflectionHelpers.setStaticField(c, "mInstance", null);
        }
        ReflectionHelpers.setStaticField(PrintStorage.class, "sPrintStorage", null);
        ReflectionHelpers.setStaticField(ConfigMgr.class, "sPref", null);
        ConfigMgr.setPrintDevice(null);
        PrintUtil.sCurrentPrintAddress = "";
        config = app.getSharedPreferences("PrintConfig", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        if (gateway != null) {
            gateway.stop();
            RemoteLogin.setLoginImpl(null);
        }
        if (ReflectionHelpers.getStaticField(BToothPrintContext.class, "mInstance") != null) {
            BToothPrintContext.getInstance(app).onDestroy();
        }
        if (ReflectionHelpers.getStaticField(UsbPrintContext.class, "mInstance") != null) {
            UsbPrintContext.getInstance(app).onDestroy();
        }
    }

    private void pairPrinter(boolean on) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        BluetoothDevice printer = adapter.getRemoteDevice(ADDR);
        shadowOf(printer).setName("BT Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
    }

    private void switchOn(String savedAddress) {
        config.edit().putBoolean("printer_switch_flag", true).putString("current_address", savedAddress).commit();
    }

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

    /** The Bluetooth link's state once it is `want` (or 5 s pass). */
    private boolean connected(boolean want) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && BToothPrintContext.getInstance(app).isConnected() != want) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return BToothPrintContext.getInstance(app).isConnected();
    }

    /** What reaches the Bluetooth printer until `want` shows (or 5 s pass). */
    private String printed(String want) throws Exception {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + 5000;
        InputStream in = null;
        while (System.currentTimeMillis() < end && !got.toString("GBK").contains(want)) {
            shadowOf(Looper.getMainLooper()).idle();
            BluetoothSocket socket = ReflectionHelpers.getField(BToothPrintContext.getInstance(app), "socket");
            if (in == null && socket != null) in = shadowOf(socket).getOutputStreamSink();
            if (in != null && in.available() > 0) {
                byte[] buf = new byte[in.available()];
                got.write(buf, 0, in.read(buf));
            } else {
                Thread.sleep(10);
            }
        }
        return got.toString("GBK");
    }

    @Test
    public void settingsScreenConnectsTheChosenPrinterPrintsTheTestPageAndSwitchOffForgetsIt() throws Exception {
        switchOn("");
        pairPrinter(true);
        PrinterActivity activity = Robolectric.buildActivity(PrinterActivity.class).setup().get();

        activity.findViewById(R.id.find_print_layout).performClick();
        ListView devices = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lst_devices);
        assertEquals(1, devices.getAdapter().getCount());
        shadowOf(devices).performItemClick(0);
        assertTrue(broadcast(IPrintContext.ACTION_ACL_CONNECTED, 0));
        assertEquals(ADDR, config.getString("current_address", ""));
        assertEquals("BT Printer", config.getString("printer_name", ""));
        assertEquals("BT Printer", ((TextView) activity.findViewById(R.id.find_print_status)).getText().toString());

        activity.findViewById(R.id.print_test).performClick();
        assertTrue(printed("打印测试页").contains("打印测试页"));

        activity.findViewById(R.id.printer_switch).performClick();
        assertFalse(config.getBoolean("printer_switch_flag", true));
        assertNull(ConfigMgr.getPrintDevice());
        assertFalse(connected(false));
    }

    @Test
    public void choosingAnotherPrinterDisconnectsTheOldOneFirst() throws Exception {
        switchOn("");
        pairPrinter(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice kitchen = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(adapter.getRemoteDevice(ADDR), kitchen)));
        PrinterActivity activity = Robolectric.buildActivity(PrinterActivity.class).setup().get();
        activity.findViewById(R.id.find_print_layout).performClick();
        ListView devices = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lst_devices);
        int first = ((PrintDevice) devices.getAdapter().getItem(0)).getaddr().equals(ADDR) ? 0 : 1;
        shadowOf(devices).performItemClick(first);
        assertTrue(broadcast(IPrintContext.ACTION_ACL_CONNECTED, 0));

        shadowOf(devices).performItemClick(1 - first);
        assertFalse(connected(false));
        // the system reports the closed link
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(ADDR)));
        assertTrue(broadcast(IPrintContext.ACTION_ACL_DISCONNECTED, 0));
        assertTrue(connected(true));
        assertEquals("66:77:88:99:AA:BB", config.getString("current_address", ""));
        assertEquals("66:77:88:99:AA:BB", ConfigMgr.getPrintDevice().getaddr());
    }

    @Test
    public void findPrinterSendsToBluetoothSettingsWhenOffOrNothingPaired() {
        switchOn("");
        pairPrinter(false);
        PrinterActivity activity = Robolectric.buildActivity(PrinterActivity.class).setup().get();
        activity.findViewById(R.id.find_print_layout).performClick();
        assertEquals("蓝牙功能未打开,无法链接打印机", dialogText(R.id.dialog_title));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.<BluetoothDevice>emptySet());
        activity = Robolectric.buildActivity(PrinterActivity.class).setup().get();
        activity.findViewById(R.id.find_print_layout).performClick();
        assertEquals("打印机设备未配对，请在蓝牙设置中进行手动配对", dialogText(R.id.dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void copiesStayWithinOneToTenAndSettingsAreKept() {
        switchOn("");
        ActivityController<PrinterActivity> screen = Robolectric.buildActivity(PrinterActivity.class).setup();
        PrinterActivity activity = screen.get();
        assertFalse(activity.findViewById(R.id.print_num_dec).isEnabled());
        for (int i = 1; i < 10; i++) activity.findViewById(R.id.print_num_inc).performClick();
        assertFalse(activity.findViewById(R.id.print_num_inc).isEnabled());
        activity.findViewById(R.id.check_if_auto_print_open).performClick();
        activity.findViewById(R.id.print_bluetoothmode_layout).performClick();
        ListView modes = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(modes).performItemClick(1);
        screen.pause().stop().destroy();

        assertEquals(10, PrintUtil.getPrintNum());
        assertEquals(10, ConfigMgr.getCopies());
        assertTrue(PrintUtil.isAutoPrint());
        assertEquals(1, ConfigMgr.getBlueToothMode());
        activity = Robolectric.buildActivity(PrinterActivity.class).setup().get();
        assertEquals("10", ((TextView) activity.findViewById(R.id.print_num_count)).getText().toString());
        assertEquals("快速", ((TextView) activity.findViewById(R.id.print_bluetoothmode_status)).getText().toString());
    }

    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void usbChooserListsBothKindsAndSavesTheAttachedPrinter() throws Exception {
        pairPrinter(true);
        UsbInterface iface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        iface.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        UsbConfiguration cfg = new UsbConfiguration(1, "cfg", 0, 50);
        cfg.setInterfaces(new Parcelable[]{iface});
        UsbDevice usb = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, 0, 0, 0, "maker",
                "POS58", "1.0", new UsbConfiguration[]{cfg}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override public String getSerial(String pkg) { return "1"; }
                });
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb, true);
        // the vendor ids are handed to the library by the settings screen (PrinterModule)
        ConfigMgr.setVendorIdData(app.getResources().getIntArray(R.array.usb_printer_info));

        ActivityController<PrinterSelectActivity> screen = Robolectric.buildActivity(PrinterSelectActivity.class).setup();
        ListView devices = screen.get().findViewById(R.id.lst_devices);
        assertEquals(2, devices.getAdapter().getCount());

        screen.newIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        assertTrue(broadcast(IPrintContext.ACTION_ACL_CONNECTED, 0));
        assertEquals(ConfigMgr.getPrintDevice().getaddr(), config.getString("current_address", ""));
        assertTrue(UsbPrintContext.getInstance(app).isConnected());
    }

    private void signIn(String account) throws Exception {
        gateway = Gateway.start();
        final LoginContext session = new LoginContext();
        session.sid = gateway.signIn(account).get("sid").getAsString();
        RemoteLogin.setLoginImpl(new IRemoteLogin() {
            @Override public void login(onLoginListener listener, boolean showLoginUI) { listener.onLoginSuccess(); }
            @Override public boolean isSessionValid() { return true; }
            @Override public boolean isLogining() { return false; }
            @Override public LoginContext getLoginContext() { return session; }
        });
    }

    @Test
    public void pageOrderPrintConnectsTheSavedPrinterAndPrintsTheOrder() throws Exception {
        signIn("noodlehouse");
        ShopModel.parserJson("{\"shopName\":\"老街面馆\",\"businessPhone\":\"0571-88880002\"}");
        switchOn(ADDR);
        pairPrinter(true);
        final String[] config = new String[1];
        WVCallBackContext page = new WVCallBackContext(null) {
            @Override public void success(String data) { config[0] = data; }
        };

        new OCSPrinter().execute("getConfig", "{}", page);
        assertEquals("{\"isAuto\":0,\"isEnable\":1}", config[0]);
        new OCSPrinter().execute("printOrderByID", "{\"orderID\":\"9001\"}", page);

        String receipt = printed("30.00");
        assertTrue(receipt, receipt.contains("牛肉面") && receipt.contains("x2") && receipt.contains("14.50"));
        assertTrue(receipt, receipt.contains("老街面馆") && receipt.contains("0571-88880002"));
        assertTrue(receipt, receipt.contains("王五") && receipt.contains("配送费") && receipt.contains("3.00"));
    }

    @Test
    public void orderIsNotPrintedWhenSwitchedOffOrNoPrinterIsUsable() throws Exception {
        signIn("noodlehouse");
        Printer.printOrder("9001");
        assertEquals("未连接到打印机，无法打印", ShadowToast.getTextOfLatestToast());

        switchOn(ADDR);
        pairPrinter(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.<BluetoothDevice>emptySet());
        Printer.printOrder("9001");
        assertTrue(broadcast(IPrintContext.ACTION_CONNECT_STATUS, 9));
        assertEquals("连接打印机失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startReconnectsTheSavedPrinter() throws Exception {
        switchOn(ADDR);
        pairPrinter(true);
        PrintUtil.getInstance(MyShopApplication.sApplication).checkPrintConnect();
        assertTrue(broadcast(IPrintContext.ACTION_ACL_CONNECTED, 0));
        assertEquals(ADDR, ConfigMgr.getPrintDevice().getaddr());
        assertTrue(BToothPrintContext.getInstance(app).isConnected());
    }
}
