/*
 * Settings screen for a Bluetooth receipt printer. It loads saved settings from PrintStorage and
 * from the "PrintConfig" shared preferences, copies them into ConfigMgr, and shows the current
 * connection state. A broadcast receiver registered in onCreate and removed in onDestroy refreshes
 * the status label whenever the printer status action arrives, and onResume refreshes it again
 * while reapplying the module switch's visibility rules. The copy count lives in printNum, is
 * pushed to PrintUtil on every change and is saved in onPause. Choosing a device opens
 * PrinterModule's view in a popup, but only after the Bluetooth checks pass.
 */
package com.taobao.myshop.module.printer;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.openim.kit.R;
import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.module.printer.help.PrintStorage;
import com.taobao.myshop.module.printer.util.DemoPrintTpl;
import com.taobao.myshop.module.printer.util.PrintUtil;
import com.taobao.myshop.util.MessageUtils;
import com.taobao.myshop.widget.CustomConfirmDialog;
import com.taobao.myshop.widget.popupWindow.PopupWindowManager;

public class PrinterActivity extends AppCompatActivity {
    private static final String TAG = "Printer";
    TextView findPrintStatus;
    TextView print_bluetoothmode_status;
    private SwitchCompat checkIfAutoPrintOpen;
    private ProgressDialog mProgressDialog;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Starts at 1 and is replaced in initView by the stored copy count, raised to 1 if the stored
     * value is lower.
     */
    private int printNum = 1;
    private int AutoPrintEnumType;
    private Button printerTest, printerNumDec, printerNumInc;
    TextView printerNumCount;
    private SwitchCompat mModuleSwitch;
    private View mPrintSetting;
    private View mHintInfo;
    private PrinterModule mPrinterModule;
    private View mProgressView;

    /**
     * Codes for the QR printing modes; initView groups them into an array indexed the same way.
     */
    private final static int QR_CMD = 0, QR_BITMAP = 1, QR_MATRIX = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dand_member_settings_printer);
        showActionBar(getString(R.string.title_activity_printer_module));
        initView();

        // Only the status action is handled, so each printer status broadcast re-reads ConfigMgr
        // and redraws the status label.
        broadcastReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                String action=intent.getAction();
                if("com.taobao.diandian.printer.intent.action.STATUS".equals(action)){
                    switchPrinterStatus();
                }
            }
        };
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.taobao.diandian.printer.intent.action.STATUS");
        registerReceiver(broadcastReceiver, intentFilter);
        // Created after initView, which is safe because the listeners that read mPrinterModule run
        // only on later user clicks.
        mPrinterModule = new PrinterModule(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the layout matches the stored switch state after returning
        // from elsewhere; a missing key counts as off.
        boolean isOpenModule = MyShopApplication.sApplication.getSharedPreferences("PrintConfig",
                Context.MODE_PRIVATE).getBoolean("printer_switch_flag", false);
        if (isOpenModule) {
            mPrintSetting.setVisibility(View.VISIBLE);
            mHintInfo.setVisibility(View.GONE);
            printerTest.setVisibility(View.VISIBLE);
        } else {
            mHintInfo.setVisibility(View.VISIBLE);
            mPrintSetting.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the test button's space in the layout.
            printerTest.setVisibility(View.INVISIBLE);
        }
        switchPrinterStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The copy count is written both to storage, for the next launch, and to ConfigMgr, for
        // the live print path.
        PrintStorage.getInstance().setCopies(printNum);
        ConfigMgr.setCopies(printNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(broadcastReceiver!=null){
            unregisterReceiver(broadcastReceiver);
        }
        // Releases PrinterModule; it happens after unregistering the receiver, so no status
        // broadcast can arrive during teardown.
        mPrinterModule.onDestroy();
    }

    private void initView() {
        findPrintStatus = (TextView) findViewById(R.id.find_print_status);
        print_bluetoothmode_status = (TextView) findViewById(R.id.print_bluetoothmode_status);
        checkIfAutoPrintOpen = (SwitchCompat) findViewById(R.id.check_if_auto_print_open);
        findViewById(R.id.find_print_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: with no adapter a toast is shown; with Bluetooth off a
                // dialog links to the system settings; with found devices the picker popup opens;
                // otherwise the user is asked to pair a printer.
                BluetoothAdapter mBluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
                if(mBluetoothAdapter==null){
                    Toast.makeText(PrinterActivity.this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_LONG).show();
                }else if(!mBluetoothAdapter.isEnabled()){// 没有开启蓝牙
                    goPrinterDeviceDialog("蓝牙功能未打开,无法链接打印机");
                }else if(mPrinterModule.mFoundDevices != null && mPrinterModule.mFoundDevices.size() > 0) {
                    showPrinterSelectDialog();
                }else {
                    goPrinterDeviceDialog("打印机设备未配对，请在蓝牙设置中进行手动配对");
                }
            }
        });

        mProgressView = findViewById(R.id.progress);
        mPrintSetting = findViewById(R.id.printsetting_layout);
        mHintInfo = findViewById(R.id.hint_info_layout);
        mModuleSwitch = (SwitchCompat) findViewById(R.id.printer_switch);
        // The checked state is set before the listener is attached, so restoring it neither
        // rewrites the preference nor disconnects a device.
        mModuleSwitch.setChecked(MyShopApplication.sApplication.getSharedPreferences("PrintConfig",
                Context.MODE_PRIVATE).getBoolean("printer_switch_flag", false));
        mModuleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyShopApplication.sApplication.getSharedPreferences("PrintConfig", Context.MODE_PRIVATE).edit()
                        .putBoolean("printer_switch_flag", isChecked).apply();

                if (isChecked) {
                    mPrintSetting.setVisibility(View.VISIBLE);
                    mHintInfo.setVisibility(View.GONE);
                    printerTest.setVisibility(View.VISIBLE);
                    switchPrinterStatus();
                } else {
                    mHintInfo.setVisibility(View.VISIBLE);
                    mPrintSetting.setVisibility(View.GONE);
                    printerTest.setVisibility(View.INVISIBLE);
                    // Turning the module off clears the remembered printer name and address,
                    // disconnects any device, and drops it from ConfigMgr, so switchPrinterStatus
                    // then shows the search label.
                    PrintUtil.sCurrentPrintName = "";
                    PrintUtil.sCurrentPrintAddress = "";
                    if (null != ConfigMgr.getPrintDevice())
                        ConfigMgr.getPrintDevice().getPrintContext().disconnect();
                    ConfigMgr.setPrintDevice(null);
                }
            }
        });

        findViewById(R.id.find_print_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserUtils.openNewWebView("http://printer-help.example/android-printerhelp.html");
            }
        });

        // A stored value of 0 or below becomes 1, which keeps the decrement button's lower limit
        // reachable.
        printNum = PrintStorage.getInstance().getCopies();
        if(printNum < 1){
            printNum = 1;
        }
        printerNumCount = ((TextView)findViewById(R.id.print_num_count));
        printerNumDec = ((Button)findViewById(R.id.print_num_dec));
        printerNumDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These handlers do no bounds check; setPrintNumButtonStatus disables the button
                // at each limit, so the count stays between 1 and 10 through clicks.
                printNum--;
                setPrintNumButtonStatus();
            }
        });
        printerNumInc = ((Button)findViewById(R.id.print_num_inc));
        printerNumInc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printNum++;
                setPrintNumButtonStatus();
            }
        });
        printerNumCount.setText(String.valueOf(printNum));
        setPrintNumButtonStatus();

        AutoPrintEnumType = PrintStorage.getInstance().getAutoPrintType();
        // The switch shows PrintUtil's current auto-print flag, and each toggle writes it straight
        // back.
        checkIfAutoPrintOpen.setChecked(PrintUtil.isAutoPrint());
        checkIfAutoPrintOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrintUtil.setIsAutoPrint(isChecked);
            }
        });

        // Assigned only here, after the module-switch listener that uses it; that listener fires
        // only on user toggles, so printerTest is set by then.
        printerTest = (Button) findViewById(R.id.print_test);
        printerTest.setVisibility(View.VISIBLE);
        printerTest.setText(getString(R.string.printer_module_send_test));
        printerTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testPrinter();
            }
        });

        final String[] paperings = new String[]{
                getString(R.string.printer_paperwidth_58mm),
                getString(R.string.printer_paperwidth_80mm),
                getString(R.string.printer_custom)};

        final String[] sizings = new String[]{"58", "80"};

        // An empty stored paper size leaves ConfigMgr's current size unchanged.
        String papersize = PrintStorage.getInstance().getPaperSize();
        if(!TextUtils.isEmpty(papersize)){
            ConfigMgr.setPaperSize(papersize);
        }

        final String[] qrpringModings = new String[]{
                getString(R.string.printer_mode_cmd),
                getString(R.string.printer_mode_bitmap),
                getString(R.string.printer_mode_text),
                getString(R.string.printer_custom)
        };

        // 0cmd 1bitmap 2martix
        final int[] qrpringModes = new int[]{QR_CMD, QR_BITMAP, QR_MATRIX};

        String printMode = PrintStorage.getInstance().getQrPrintMode();
        if(!TextUtils.isEmpty(printMode)){
        }

        final String[] blueToothMode = new String[]{
                getString(R.string.printer_bluetooth_mode_bufslow),
                getString(R.string.printer_bluetooth_mode_buffast),
                getString(R.string.printer_custom)};

        // Only 0 and 1 are applied, each indexing the matching label; any other stored value
        // leaves both the label and ConfigMgr as they are.
        int bMode = PrintStorage.getInstance().getBlueToothMode();
        if(bMode == 0 || bMode == 1){
            print_bluetoothmode_status.setText(blueToothMode[bMode]);
            ConfigMgr.setBlueToothMode(bMode);
        }

        findViewById(R.id.print_bluetoothmode_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageUtils.listSelectDialogCenter(PrinterActivity.this, getString(R.string.printer_select_blooth_mode),
                        blueToothMode, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 2, the custom entry, is ignored, so only the two buffer modes
                        // are ever saved.
                        if(position == 0 || position == 1){
                            print_bluetoothmode_status.setText(blueToothMode[position]);
                            ConfigMgr.setBlueToothMode(position); //0慢，1快
                            PrintStorage.getInstance().setBlueToothMode(position);
                        }
                    }
                });
            }
        });
    }

    /**
     * Three cases: with no device, or a device that is not connected, the search label is shown; a
     * connected device shows its name, and that name is also saved to storage.
     */
    private void switchPrinterStatus() {
        if(ConfigMgr.getPrintDevice() == null){
            findPrintStatus.setText(getString(R.string.search_printer));
        } else if (ConfigMgr.getPrintDevice().getPrintContext().isConnected()){
            findPrintStatus.setText(ConfigMgr.getPrintDevice().getName());
            PrintStorage.getInstance().setPrinter(ConfigMgr.getPrintDevice().getName());
        }else{
            findPrintStatus.setText(getString(R.string.search_printer));
        }
    }

    /**
     * The dialog is built once, made cancelable, and reused; later calls only show it again if it
     * is hidden, so the title and message from the first call stay in place.
     */
    public void showProgress(String title, String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = MessageUtils.getProgressDialog(this, title, msg);
            mProgressDialog.setCancelable(true);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * A new popup is made on each call, hosting the view that PrinterModule supplies.
     */
    public void showPrinterSelectDialog() {
        PopupWindowManager selectPrinterPopup = new PopupWindowManager(this);
        selectPrinterPopup.setView(mPrinterModule.getView());
        selectPrinterPopup.show();
    }

    /**
     * For example, printNum 10 disables increment and keeps decrement enabled, and printNum 1 does
     * the reverse; every change also updates the label and PrintUtil.
     */
    private void setPrintNumButtonStatus(){
        printerNumDec.setEnabled(printNum>1);
        printerNumInc.setEnabled(printNum<10);
        printerNumCount.setText(String.valueOf(printNum));
        PrintUtil.setPrintNum(printNum);
    }

    /**
     * Prints the demo template through the PrintUtil singleton, built with the application
     * context.
     */
    public void testPrinter(){
        DemoPrintTpl printTpl = new DemoPrintTpl();
        PrintUtil.getInstance(MyShopApplication.sApplication).print(printTpl);
    }

    /**
     * Linear search that returns the index of the first element equal to string, or -1 if none
     * matches. equals is called on each element, so a null array element throws.
     */
    public int getStringPosition(String [] arry , String string){
        int i = 0;
        for(String mString : arry){
            if(mString.equals(string)){
                return i ;
            }
            i++;
        }
        return -1;
    }

    /**
     * Cancel just dismisses the dialog; the sure button opens the system Bluetooth settings and
     * then dismisses it.
     */
    public void goPrinterDeviceDialog(String message){
        final CustomConfirmDialog customConfirmDialog = new CustomConfirmDialog(PrinterActivity.this);
        customConfirmDialog.setMainTitle(message);
        customConfirmDialog.mCancelView.setText("暂不");
        customConfirmDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customConfirmDialog.dismiss();
            }
        });
        customConfirmDialog.mSureView.setText("去设置");
        customConfirmDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent=new Intent("android.settings.BLUETOOTH_SETTINGS");
                startActivity(mIntent);
                customConfirmDialog.dismiss();
            }
        });
        customConfirmDialog.show();
    }

    public void showActionBar(String title){
        // This is the framework action bar, which may be null under an AppCompat theme, in which
        // case nothing is set.
        ActionBar mActionBar=getActionBar();
        if(mActionBar!=null){
            mActionBar.show();
            mActionBar.setTitle(title);
        }
    }

    public void setProgressShow(){
        // The visibility check avoids an extra set when the view is already visible;
        // setProgressHide uses GONE, so the hidden view takes no space.
        if(mProgressView.getVisibility()!=View.VISIBLE){
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    public void setProgressHide(){
        mProgressView.setVisibility(View.GONE);
    }
}
