/*
 * Drives the printer settings screen, the USB chooser, the JS bridge, the auto-print service and
 * app start against Robolectric's Bluetooth and USB shadows. Printed output is read from the
 * shadow socket's sink and decoded as GBK. Each test resets the printer singletons and cached
 * config, so the switch, saved address, copies and modes come only from what that test writes to
 * PrintConfig. The helpers pair devices, turn the switch on, and wait on the main looper for a
 * condition, a status broadcast or printed text, for up to five seconds.
 */
package com.taobao.myshop.module.printer;

import static com.taobao.diandian.printer.printcontext.IPrintContext.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.*;
import android.content.*;
import android.hardware.usb.*;
import android.os.Looper;
import android.os.Parcelable;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.widget.*;

import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.diandian.printer.PosPrinter;
import com.taobao.diandian.printer.bluetooth.BToothPrintContext;
import com.taobao.diandian.printer.printdevice.*;
import com.taobao.diandian.printer.usb.UsbPrintContext;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.R;
import com.taobao.myshop.browser.jsbridge.OCSPrinter;
import com.taobao.myshop.module.printer.help.PrintStorage;
import com.taobao.myshop.module.printer.util.*;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.tao.remotebusiness.login.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import gateway.Gateway;

/** Printer settings, the USB chooser, order printing and the reconnect at start. */
@RunWith(RobolectricTestRunner.class)
public class PrinterScreensTest {
    /**
     * ADDR is the printer that pair() names "BT Printer"; OTHER is a second paired device with no
     * name set.
     */
    private static final String ADDR = "00:11:22:33:44:55", OTHER = "66:77:88:99:AA:BB";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests use the same preferences file the print code reads, so they can set the switch and
     * address and then read back what the screens save.
     */
    private final SharedPreferences config = app.getSharedPreferences("PrintConfig", Context.MODE_PRIVATE);
    private Gateway gateway;

    @Before
    public void setUp() {
        // These classes keep their singletons in static fields. Nulling them makes each test build
        // fresh instances that read that test's config.
        for (Class<?> c : new Class<?>[]{PosPrinter.class, PrintUtil.class, PrintDeviceMgr.class}) {
            ReflectionHelpers.setStaticField(c, "mInstance", null);
        }
        ReflectionHelpers.setStaticField(PrintStorage.class, "sPrintStorage", null);
        // Clearing the cached preferences, the current device and the current address stops one
        // test's printer from carrying over into the next.
        ReflectionHelpers.setStaticField(ConfigMgr.class, "sPref", null);
        ConfigMgr.setPrintDevice(null);
        PrintUtil.sCurrentPrintAddress = "";
    }

    @After
    public void tearDown() {
        // Only signIn starts the gateway, so only those tests stop it and remove the login
        // implementation they installed.
        if (gateway != null) {
            gateway.stop();
            RemoteLogin.setLoginImpl(null);
        }
        // Each context is destroyed only if a test created it, because getInstance would otherwise
        // create one just to destroy it.
        if (ReflectionHelpers.getStaticField(BToothPrintContext.class, "mInstance") != null) bt().onDestroy();
        if (ReflectionHelpers.getStaticField(UsbPrintContext.class, "mInstance") != null) UsbPrintContext.getInstance(app).onDestroy();
    }

    private BToothPrintContext bt() {
        return BToothPrintContext.getInstance(app);
    }

    /** Bluetooth on or off, with these printers paired. */
    private BluetoothAdapter pair(boolean on, String... addresses) {
        // Granting these permissions lets the print code query and connect the adapter.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        Set<BluetoothDevice> bonded = new HashSet<>();
        for (String a : addresses) bonded.add(adapter.getRemoteDevice(a));
        // Only ADDR gets a name, and it is named even when it is not among the paired addresses.
        shadowOf(adapter.getRemoteDevice(ADDR)).setName("BT Printer");
        shadowOf(adapter).setBondedDevices(bonded);
        return adapter;
    }

    private void switchOn(String savedAddress) {
        // commit writes synchronously, so a screen built right after this sees the switch and the
        // address.
        config.edit().putBoolean("printer_switch_flag", true).putString("current_address", savedAddress).commit();
    }

    /** Runs the main looper until the condition holds; false after 5 s. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is checked before each pass, so a condition that already holds returns true
        // without idling.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            // Idling runs posted main-thread work and the sleep gives background threads time, so
            // results from either can arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return true;
    }

    private boolean broadcast(String action, int status) throws InterruptedException {
        // This matches any broadcast sent so far with this action and status extra. The -1 default
        // keeps intents without the extra from matching status 0.
        return await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction()) && i.getIntExtra(KEY_STATUS, -1) == status));
    }

    /** What reaches the Bluetooth printer until `last` shows (or 5 s pass). */
    private String printed(String last) throws Exception {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        InputStream in = null;
        // Each pass decodes everything received so far as GBK and stops once it contains last, or
        // when five seconds have passed.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && !got.toString("GBK").contains(last); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            BluetoothSocket socket = ReflectionHelpers.getField(bt(), "socket");
            // The sink is taken from the first socket that appears and is then drained byte by
            // byte on each pass.
            if (in == null && socket != null) in = shadowOf(socket).getOutputStreamSink();
            while (in != null && in.available() > 0) got.write(in.read());
        }
        return got.toString("GBK");
    }

    @Test
    public void settingsScreenConnectsPrintsTheTestPageSwitchesPrinterAndSwitchOffForgetsIt() throws Exception {
        switchOn("");
        BluetoothAdapter adapter = pair(true, ADDR, OTHER);
        PrinterActivity activity = Robolectric.buildActivity(PrinterActivity.class).setup().get();
        // Tapping find opens a popup listing the paired printers, two here.
        activity.findViewById(R.id.find_print_layout).performClick();
        ListView devices = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lst_devices);
        assertEquals(2, devices.getAdapter().getCount());
        // The adapter's order is not fixed, so the row holding ADDR is located first; 1 - first is
        // then the other row.
        int first = ((PrintDevice) devices.getAdapter().getItem(0)).getaddr().equals(ADDR) ? 0 : 1;
        shadowOf(devices).performItemClick(first);
        // ACTION_ACL_CONNECTED with status 0 marks the connection, after which the address and
        // name are saved and shown.
        assertTrue(broadcast(ACTION_ACL_CONNECTED, 0));
        assertEquals(ADDR, config.getString("current_address", ""));
        assertEquals("BT Printer", config.getString("printer_name", ""));
        assertEquals("BT Printer", ((TextView) activity.findViewById(R.id.find_print_status)).getText().toString());
        activity.findViewById(R.id.print_test).performClick();
        // The test page travels over the socket, and its heading text is read back from the sink.
        assertTrue(printed("打印测试页").contains("打印测试页"));

        // another printer: the old link is closed first, the new one waits for the system's report
        shadowOf(devices).performItemClick(1 - first);
        assertTrue(await(() -> !bt().isConnected()));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(ADDR)));
        assertTrue(await(() -> bt().isConnected()));
        // After the switch, both the saved address and the current device point at OTHER.
        assertEquals(OTHER, config.getString("current_address", ""));
        assertEquals(OTHER, ConfigMgr.getPrintDevice().getaddr());

        // the link drops: tapping the printer again reconnects it
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(OTHER)));
        assertTrue(await(() -> !bt().isConnected()));
        shadowOf(devices).performItemClick(1 - first);
        assertTrue(await(() -> bt().isConnected()));

        activity.findViewById(R.id.printer_switch).performClick();
        // The default is true, so this assertion passes only if false was actually stored.
        assertFalse(config.getBoolean("printer_switch_flag", true));
        // Turning the switch off clears the current device and closes the link as well as the
        // flag.
        assertEquals(null, ConfigMgr.getPrintDevice());
        assertTrue(await(() -> !bt().isConnected()));
    }

    @Test
    public void findPrinterSendsToBluetoothSettingsWhenBluetoothIsOff() {
        switchOn("");
        pair(false, ADDR);
        PrinterActivity activity = Robolectric.buildActivity(PrinterActivity.class).setup().get();
        activity.findViewById(R.id.find_print_layout).performClick();
        assertEquals("蓝牙功能未打开,无法链接打印机",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void copiesStayWithinOneToTenAndSettingsAreKept() {
        switchOn("");
        ActivityController<PrinterActivity> screen = Robolectric.buildActivity(PrinterActivity.class).setup();
        PrinterActivity activity = screen.get();
        // Copies start at 1, so decrease is disabled; nine increments reach 10, which disables
        // increase.
        assertFalse(activity.findViewById(R.id.print_num_dec).isEnabled());
        for (int i = 1; i < 10; i++) activity.findViewById(R.id.print_num_inc).performClick();
        assertFalse(activity.findViewById(R.id.print_num_inc).isEnabled());
        activity.findViewById(R.id.check_if_auto_print_open).performClick();
        activity.findViewById(R.id.print_bluetoothmode_layout).performClick();
        // Item 1 in the mode dialog is stored as mode 1 and shown as 快速.
        shadowOf((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(1);
        screen.pause().stop().destroy();
        // Destroying the screen must unregister its disconnect receiver, so no receiver may match
        // the action afterwards.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ACTION_ACL_DISCONNECTED)).isEmpty());

        // The copies, auto-print flag and mode were saved, so a freshly built screen shows 10 and
        // 快速.
        assertEquals(10, ConfigMgr.getCopies());
        assertTrue(PrintUtil.isAutoPrint());
        assertEquals(1, ConfigMgr.getBlueToothMode());
        activity = Robolectric.buildActivity(PrinterActivity.class).setup().get();
        assertEquals("10", ((TextView) activity.findViewById(R.id.print_num_count)).getText().toString());
        assertEquals("快速", ((TextView) activity.findViewById(R.id.print_bluetoothmode_status)).getText().toString());
    }

    @Test
    public void usbChooserListsBothKindsAndSavesTheAttachedPrinter() throws Exception {
        pair(true, ADDR);
        // Interface class 7 is the USB printer class. Endpoint 0x81 is IN and 0x01 is OUT, both
        // bulk with 64-byte packets.
        UsbInterface iface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        iface.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        UsbConfiguration cfg = new UsbConfiguration(1, "cfg", 0, 50);
        cfg.setInterfaces(new Parcelable[]{iface});
        UsbDevice usb = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, 0, 0, 0, "maker",
                "POS58", "1.0", new UsbConfiguration[]{cfg}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override public String getSerial(String pkg) { return "1"; }
                });
        // The device is added with permission already granted, so the chooser can list and open
        // it.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb, true);
        // the vendor ids are handed to the library by the settings screen (PrinterModule)
        ConfigMgr.setVendorIdData(app.getResources().getIntArray(R.array.usb_printer_info));

        ActivityController<PrinterSelectActivity> screen = Robolectric.buildActivity(PrinterSelectActivity.class).setup();
        // The two rows are the paired Bluetooth printer and the USB printer.
        assertEquals(2, ((ListView) screen.get().findViewById(R.id.lst_devices)).getAdapter().getCount());

        // Delivering the attach intent to the open chooser connects the USB printer and saves its
        // address.
        screen.newIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        assertTrue(broadcast(ACTION_ACL_CONNECTED, 0));
        assertEquals(ConfigMgr.getPrintDevice().getaddr(), config.getString("current_address", ""));
        assertTrue(UsbPrintContext.getInstance(app).isConnected());

        // saving with no row tapped keeps the connected printer
        Robolectric.buildActivity(PrinterSelectActivity.class).setup().get().findViewById(R.id.btn_save).performClick();
        // Saving with no row picked only reports that a printer is already connected.
        assertEquals(app.getString(R.string.printer_printer_connected), ShadowToast.getTextOfLatestToast());

        // choosing the Bluetooth printer drops the USB one, then connects the chosen one
        PrinterSelectActivity chooser = Robolectric.buildActivity(PrinterSelectActivity.class).setup().get();
        ListView rows = chooser.findViewById(R.id.lst_devices);
        // Row order is not fixed, so the Bluetooth row is found by its address.
        shadowOf(rows).performItemClick(((PrintDevice) rows.getAdapter().getItem(0)).getaddr().equals(ADDR) ? 0 : 1);
        chooser.findViewById(R.id.btn_save).performClick();
        assertTrue(await(() -> bt().isConnected()));
        assertEquals(ADDR, ConfigMgr.getPrintDevice().getaddr());
    }

    /**
     * Starts the gateway, signs a shop in there and installs a login that always succeeds with
     * that session's sid. This lets order requests made during printing reach the gateway.
     */
    private void signIn() throws Exception {
        gateway = Gateway.start();
        LoginContext session = new LoginContext();
        session.sid = gateway.signIn("noodlehouse").get("sid").getAsString();
        RemoteLogin.setLoginImpl(new IRemoteLogin() {
            @Override public void login(onLoginListener listener, boolean showLoginUI) { listener.onLoginSuccess(); }
            @Override public boolean isSessionValid() { return true; }
            @Override public boolean isLogining() { return false; }
            @Override public LoginContext getLoginContext() { return session; }
        });
    }

    @Test
    public void pageOrderPrintConnectsTheSavedPrinterAndPrintsTheOrder() throws Exception {
        signIn();
        // The shop name and phone are printed on the receipt, and the phone is its last line.
        ShopModel.parserJson("{\"shopName\":\"老街面馆\",\"businessPhone\":\"0571-88880002\"}");
        switchOn(ADDR);
        pair(true, ADDR);
        // A one-slot array lets the anonymous callback hand back the page's answer.
        String[] answer = new String[1];
        WVCallBackContext page = new WVCallBackContext(null) {
            @Override public void success(String data) { answer[0] = data; }
        };
        new OCSPrinter().execute("getConfig", "{}", page);
        // isAuto is 0 because auto print was never turned on; isEnable is 1 from the switch set
        // above.
        assertEquals("{\"isAuto\":0,\"isEnable\":1}", answer[0]);

        new OCSPrinter().execute("printOrderByID", "{\"orderID\":\"9001\"}", page);
        String receipt = printed("0571-88880002"); // the receipt's last line
        // Each expected line comes from order 9001 in the gateway data or from the parsed shop.
        for (String line : new String[]{"#9001", "老街面馆", "送达时间：2026-12-03 12:00", "牛肉面 大碗", "x2", "14.50",
                "配送费", "3.00", "实付：30.00", "王五 13900000003", "备注：少辣"}) {
            assertTrue(line + " in " + receipt, receipt.contains(line));
        }
    }

    @Test
    public void autoPrintServiceRunsTheTakeoutFactoryOnTheSavedPrinter() throws Exception {
        switchOn(ADDR);
        pair(true, ADDR);
        // The factory class name and the order id are passed as extras, and startCommand runs the
        // service as if started once.
        Robolectric.buildService(AutoPrintService.class, new Intent(app, AutoPrintService.class)
                .putExtra(AutoPrintService.PRINT_TYPE, AutoTakeoutPrintFactory.class.getName())
                .putExtra(AutoPrintFactory.ORDER_ID, "9001")).create().startCommand(0, 1);
        // Reading stops at 备注：无, the text this receipt is checked to end with.
        String receipt = printed("备注：无");
        for (String line : new String[]{"wangwang", "test buyer", "实付：0", "备注：无"}) {
            assertTrue(line + " in " + receipt, receipt.contains(line));
        }
    }

    @Test
    public void orderIsNotPrintedWhenSwitchedOffOrNoPrinterIsUsable() throws Exception {
        signIn();
        // With the switch off, the order is refused with the not-connected toast.
        Printer.printOrder("9001");
        assertEquals("未连接到打印机，无法打印", ShadowToast.getTextOfLatestToast());

        switchOn(ADDR);
        // The switch is on but no printer is paired, so the connect fails; status 9 on
        // ACTION_CONNECT_STATUS and the failure toast follow.
        pair(true);
        Printer.printOrder("9001");
        assertTrue(broadcast(ACTION_CONNECT_STATUS, 9));
        assertEquals("连接打印机失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enablePrintConnectsTheSavedPrinter() throws Exception {
        switchOn(ADDR);
        pair(true, ADDR);
        // enablePrint makes the saved address the current device and connects it.
        PrintUtil.enablePrint();
        assertEquals(ADDR, ConfigMgr.getPrintDevice().getaddr());
        assertTrue(await(() -> bt().isConnected()));
    }

    @Test
    public void startReconnectsTheSavedPrinter() throws Exception {
        switchOn(ADDR);
        pair(true, ADDR);
        ((MyShopApplication) app).initLater();
        // Advancing the looper one second runs work that initLater posts with a delay of up to
        // that long, which includes the reconnect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(broadcast(ACTION_ACL_CONNECTED, 0));
        assertEquals(ADDR, ConfigMgr.getPrintDevice().getaddr());
        assertTrue(bt().isConnected());
    }
}
