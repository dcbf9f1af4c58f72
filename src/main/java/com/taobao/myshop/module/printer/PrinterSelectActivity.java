/*
 * Full-screen printer picker offering both Bluetooth and USB printers. Tapping a row only records
 * the choice; the Save button applies it through save(). save() either connects directly, or
 * disconnects the current printer and connects the choice when DISCONNECT_SUCCESS arrives, using
 * the connectNext flag. onResume rebuilds the list from both factories. An incoming intent selects
 * the first USB printer and saves it immediately. Pressing back while no configured printer is
 * connected asks for confirmation first. The address and name are stored under PrinterModule's
 * preference keys.
 */
package com.taobao.myshop.module.printer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.diandian.printer.bluetooth.BluePrintDeviceFactory;
import com.taobao.diandian.printer.printdevice.PrintDevice;
import com.taobao.diandian.printer.printdevice.PrintDeviceMgr;
import com.taobao.diandian.printer.usb.UsbPrintDeviceFactory;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.R;
import com.taobao.myshop.module.printer.adapter.PrintDeviceAdapter;
import com.taobao.myshop.module.printer.util.PrintUtil;
import com.taobao.myshop.module.printer.util.TaoLog;
import com.taobao.myshop.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class PrinterSelectActivity extends AppCompatActivity {
    private static final String TAG = "PrinterSelectActivity";
    private RelativeLayout rlOperateHelp;
    /**
     * Created with the activity so the adapter can bind to it in onCreate; it stays empty until
     * onResume's stateRefresh fills it.
     */
    private List<PrintDevice> mFoundDevices = new ArrayList<PrintDevice>();
    private ListView mLstDevices;
    private Button mSave;
    private PrintDeviceMgr pDeviceMgr;
    private ProgressDialog mProgressDialog;
    private PrintDeviceAdapter mFoundAdapter;
    private PrintDevice mCurrPrintDevice;
    private BroadcastReceiver broadcastReceiver;
    private boolean connectNext;

    private BluePrintDeviceFactory bluePrint = new BluePrintDeviceFactory(MyShopApplication.sApplication);
    private UsbPrintDeviceFactory usbPrint = new UsbPrintDeviceFactory(MyShopApplication.sApplication);



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_select);
        pDeviceMgr = PrintDeviceMgr.getInstance(MyShopApplication.sApplication);
        // The list is still empty at this point, so no row gets checked and the help panel shows
        // until onResume refreshes.
        initView();
        // Second half of a switch begun in save(): the chosen printer is connected once the old
        // one has dropped.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                connectNext();
            }
        };
        // Only DISCONNECT_SUCCESS is registered, so connect success or failure gets no response on
        // this screen.
        registerReceiver(broadcastReceiver, new IntentFilter("com.taobao.diandian.printer.intent.action.DISCONNECT_SUCCESS"));
    }


    private void initView() {
        mLstDevices = (ListView) findViewById(R.id.lst_devices);

        mFoundAdapter = new PrintDeviceAdapter(this, R.layout.view_devices_item1, mFoundDevices);
        mLstDevices.setAdapter(mFoundAdapter);
        mLstDevices.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mLstDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Selection only; nothing connects until Save is pressed.
                mCurrPrintDevice = mFoundDevices.get(position);
            }
        });
        if (getCurrPosition() >= 0)
            mLstDevices.setItemChecked(getCurrPosition(), true);

        rlOperateHelp = (RelativeLayout) findViewById(R.id.rl_operate_help);

        if (mFoundDevices.size() == 0)
            rlOperateHelp.setVisibility(View.VISIBLE);

        mSave = (Button) findViewById(R.id.btn_save);
        mSave.setText(getString(R.string.printer_save_select));
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no row tapped, mCurrPrintDevice is null, and save() behaves as its comment
                // describes.
                save();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If several USB printers are present, index 0 is used. Example: [usb1, usb2] selects
        // usb1. getDevice() is called again for each check and for the get.
        if (usbPrint.getDevice() != null && usbPrint.getDevice().size() > 0) {
            mCurrPrintDevice = usbPrint.getDevice().get(0);
            save();
        }
    }

    private void stateRefresh() {
        pDeviceMgr.clearPrintDevices();
        pDeviceMgr.setPrintDevices(bluePrint.getDevice());
        // Bluetooth devices are added before USB ones, and this order sets the row positions that
        // getCurrPosition returns.
        pDeviceMgr.setPrintDevices(usbPrint.getDevice());
        mFoundDevices.clear();
        if (pDeviceMgr.getPrintDevices() != null)
            mFoundDevices.addAll(pDeviceMgr.getPrintDevices());
        // No null checks here, unlike PrinterModule, because onResume always follows onCreate's
        // initView.
        mFoundAdapter.notifyDataSetChanged();
        int position = getCurrPosition();
        if (position >= 0)
            mLstDevices.setItemChecked(position, true);
        if (mFoundDevices.size() > 0)
            rlOperateHelp.setVisibility(View.GONE);
        else
            rlOperateHelp.setVisibility(View.VISIBLE);

    }


    /**
     * Same lookup as in PrinterModule: the index of the first name match with the configured,
     * connected printer, or -1.
     */
    private int getCurrPosition() {
        if (null != ConfigMgr.getPrintDevice()) {
            PrintDevice tmpDevice = ConfigMgr.getPrintDevice();
            if (tmpDevice != null
                    && tmpDevice.getPrintContext().isConnected()) {
                String tmpName = tmpDevice.getName();
                int position = 0;
                if (tmpName == null || TextUtils.isEmpty(tmpName)) {

                } else {
                    for (PrintDevice pDevice : mFoundDevices) {
                        if (tmpName.equals(pDevice.getName())) {
                            return position;
                        }
                        position++;
                    }
                }
            }
        }
        return -1;
    }


    /**
     * When a printer is connected and none or that one is chosen, only a toast is shown. When none
     * is connected, mCurrPrintDevice is stored even if null, and connect() then does nothing.
     */
    private void save() {
        PrintDevice configDevice = ConfigMgr.getPrintDevice();
        if (configDevice != null && configDevice.getPrintContext().isConnected()) {
            // A null choice falls to the else branch, so pressing Save with nothing tapped while
            // connected only shows the connected toast.
            if (mCurrPrintDevice != null && !mCurrPrintDevice.getaddr()
                    .equals(configDevice.getaddr())) {
                // 先断开当前打印机，断开成功后再连接所选打印机
                if (configDevice.getPrintContext().isConnected()) {
                    connectNext = true;
                    configDevice.getPrintContext().disconnect();
                }
            } else {
                String info = getString(R.string.printer_printer_connected);
                MessageUtils.showToast(info);
            }
        } else {
            ConfigMgr.setPrintDevice(mCurrPrintDevice);
            connect();
        }
    }

    /**
     * Connects whatever ConfigMgr now holds and saves its address and name to PrintUtil and to the
     * preferences right away, without waiting for the outcome.
     */
    private void connect() {
        mCurrPrintDevice = ConfigMgr.getPrintDevice();
        if(mCurrPrintDevice != null){
            mCurrPrintDevice.getPrintContext().connect(mCurrPrintDevice.getaddr());

            PrintUtil.sCurrentPrintAddress = mCurrPrintDevice.getaddr();
            PrintUtil.sCurrentPrintName = mCurrPrintDevice.getName();
            MyShopApplication.sApplication.getSharedPreferences(PrinterModule.sPrefName, Context.MODE_PRIVATE).edit().putString(PrinterModule.SP_PRINT_ADDR_KEY, mCurrPrintDevice.getaddr()).apply();
            MyShopApplication.sApplication.getSharedPreferences(PrinterModule.sPrefName, Context.MODE_PRIVATE).edit().putString(PrinterModule.SP_PRINT_NAME, PrintUtil.sCurrentPrintName).apply();
        }
    }

    /**
     * Clears the flag after connecting, so only the first DISCONNECT_SUCCESS after a switch
     * triggers a connect.
     */
    private void connectNext() {
        if (connectNext) {
            ConfigMgr.setPrintDevice(mCurrPrintDevice);
            connect();
            connectNext = false;
        }
    }

    /**
     * Maps a result code to a string resource and shows it as a toast. Codes 2 and 10 map to the
     * same text. A code with no case leaves info null, which is logged as "info:null" and passed
     * on to showToast.
     */
    private void ShowMessage(final int result) {
        String info = null;
        switch (result) {
            case 1:
                info = getString(R.string.printer_search_paired_printer);
                break;
            case 2:
                info = getString(R.string.printer_printer_connected);
                break;
            case 3:
                info = getString(R.string.printer_printer_connecting);
                break;
            case 4:
                info = getString(R.string.printer_ensure_printer_open);
                break;
            case 5:
                info = getString(R.string.printer_connect_success);
                break;
            case 6:
                info = getString(R.string.printer_connect_faild);
                break;
            case 8:
                info = getString(2131231144);
                break;
            case 9:
                info = getString(R.string.printer_add_printer_success);
                break;
            case 10:
                info = getString(R.string.printer_printer_connected);
                break;
        }

        TaoLog.Logv("PrinterSelectActivity", "info:" + info);
        MessageUtils.showToast(info);
    }

    /**
     * Positive closes the dialog and finishes the activity; negative only closes the dialog.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    dialog.dismiss();
                    finish();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Leaving is allowed at once only when a configured printer is connected; otherwise the
        // user must confirm.
        if (null != ConfigMgr.getPrintDevice() && ConfigMgr.getPrintDevice().getPrintContext().isConnected()) {
            super.onBackPressed();
        } else
            showBeforeBackDialog();
    }

    /**
     * Loads the title and body text and hands them on, together with the listener above.
     */
    private void showBeforeBackDialog() {
        String title = getString(R.string.printer_print_select_title);
        String content = getString(R.string.printer_print_select_content);

        String leftBtnName = getString(R.string.dialog_btn_cancel);
        String rightBtnName = getString(R.string.dialog_btn_yes);
        onBackPressedCheck(title, content, leftBtnName, rightBtnName, listener);
    }

    /**
     * 弹出返回确认对话框，点击确定后退出页面
     *
     */
    protected void onBackPressedCheck(String title, String content,
                                      String leftBtnName, String rightBtnName,
                                      final DialogInterface.OnClickListener dialogListener) {
        // Runs the caller's listener first, then dismisses. On positive it calls the superclass
        // onBackPressed directly, skipping this class's override, which would otherwise open the
        // dialog again.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialogListener != null) {
                    dialogListener.onClick(dialog, which);
                }
                dialog.dismiss();
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:
                        PrinterSelectActivity.super.onBackPressed();
                        break;

                    case AlertDialog.BUTTON_NEGATIVE:
                    case AlertDialog.BUTTON_NEUTRAL:
                    default:
                        break;
                }
            }
        };
        AlertDialog dialog = MessageUtils.customDialog(PrinterSelectActivity.this, title,content, getString(2131230784),
                getString(2131230783), null, listener);
        dialog.show();
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up printers paired or plugged in while the screen was
        // away.
        stateRefresh();
    }

    public void showProgress(String title, String msg) {
        // Created once and reused. hideProgress nulls it, so the next call builds a fresh dialog
        // with the new title and message.
        if (mProgressDialog == null) {
            mProgressDialog = MessageUtils.getProgressDialog(this, title, msg);
            mProgressDialog.setCancelable(true);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void showPostProgress() {
        showProgress(getString(R.string.printer_deal_attention), getString(R.string.printer_please_wait));
    }

    public void hideProgress() {
        // Nulling after dismiss makes a second call a no-op and lets showProgress apply new text.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLstDevices != null) {
            // Detaching the adapter and click listener lets the list drop its references to the
            // device list and this activity.
            mLstDevices.setAdapter(null);
            mLstDevices.setOnItemClickListener(null);
        }

        // The receiver is only assigned in onCreate, so this check covers an activity destroyed
        // before that point.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }


}
