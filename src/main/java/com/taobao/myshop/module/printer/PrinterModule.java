/*
 * Runs a Bluetooth printer picker on behalf of a PrinterActivity. The constructor loads the paired
 * printers into mFoundDevices and registers a receiver for the printer library's status
 * broadcasts. getView builds the list, where a tap starts a connection. onDestroy must be called
 * to unregister that receiver and cancel the pending timeout. When a different printer is already
 * connected, save() disconnects it and sets connectNext, so the later DISCONNECT_SUCCESS broadcast
 * connects the chosen one. Every connect stores the printer's address and name in PrintUtil
 * statics and in the "PrintConfig" preferences.
 */
package com.taobao.myshop.module.printer;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.diandian.printer.bluetooth.BluePrintDeviceFactory;
import com.taobao.diandian.printer.printdevice.PrintDevice;
import com.taobao.diandian.printer.printdevice.PrintDeviceMgr;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.R;
import com.taobao.myshop.module.printer.adapter.PrintDeviceAdapter;
import com.taobao.myshop.module.printer.util.PrintUtil;
import com.taobao.myshop.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class PrinterModule {
	/**
	 * Preference file name and keys, also used by PrinterSelectActivity when it saves the same
	 * entries.
	 */
	public static final String sPrefName = "PrintConfig";
	public static final String SP_PRINT_ADDR_KEY = "current_address";
	public static final String SP_PRINT_NAME = "printer_name";
	public static final String SP_PRINT_SWITCH = "printer_switch_flag";

    private PrinterActivity mCurrentActivity;
    
    /**
     * Bound to the main looper, so timeOutRunnable runs on the UI thread where it can show a Toast
     * and touch the activity.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

	/**
	 * The adapter's backing list. stateRefresh clears and refills this same instance instead of
	 * replacing it, so notifyDataSetChanged shows the new contents.
	 */
	public List<PrintDevice> mFoundDevices;

	ListView mLstDevices = null;

	RelativeLayout rlOperateHelp = null;

	private PrintDeviceAdapter mFoundAdapter;
	private PrintDevice mCurrPrintDevice;

	private PrintDeviceMgr pDeviceMgr;

	private BroadcastReceiver broadcastReceiver;
	/**
	 * Set by save() when the current printer must drop first. connectNext() connects the chosen
	 * printer and clears the flag, so a DISCONNECT_SUCCESS that arrives without a pending switch
	 * does nothing.
	 */
	private boolean connectNext;
	/**
	 * Posted 15000 ms after a tap. CONNECT_SUCCESS, CONNECT_FAILD and onDestroy remove it, so it
	 * fires only when neither broadcast arrives in time while the screen is open.
	 */
	private Runnable timeOutRunnable = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(mCurrentActivity, "连接打印机失败！", Toast.LENGTH_SHORT).show();
			mCurrentActivity.setProgressHide();
		}
	};
	
	public BluePrintDeviceFactory bluePrint = new BluePrintDeviceFactory(MyShopApplication.sApplication);
    
    public PrinterModule(PrinterActivity activity) {
    	mCurrentActivity = activity;
    	this.initData();
    }
    
    private void initData(){
		// The vendor id list from resources is handed to ConfigMgr before the device manager is
		// first fetched.
		int list[] = MyShopApplication.sApplication.getResources().getIntArray(R.array.usb_printer_info);
		ConfigMgr.setVendorIdData(list);
		
		pDeviceMgr = PrintDeviceMgr.getInstance(MyShopApplication.sApplication);
		// The manager's list is emptied so the devices added next start from scratch.
		pDeviceMgr.clearPrintDevices();
		
		BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter();
		// A null default adapter means the device has no Bluetooth, so no Bluetooth devices are
		// added here.
		if (null != btAdapt)
			pDeviceMgr.setPrintDevices(bluePrint.getDevice());

		mFoundDevices = new ArrayList<PrintDevice>();
		if (pDeviceMgr.getPrintDevices() != null)
			mFoundDevices.addAll(pDeviceMgr.getPrintDevices());
		
		// The selection starts as whatever printer ConfigMgr already holds, which may be null.
		mCurrPrintDevice = ConfigMgr.getPrintDevice();
		broadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// STATUS is tested on its own, then the chain below runs as well. For STATUS, the
				// else branch runs but none of its actions match.
				if ("com.taobao.diandian.printer.intent.action.STATUS".equals(action)) {
					stateRefresh();
					mCurrentActivity.setProgressHide();
				}
				if ("com.taobao.diandian.printer.intent.action.DISCONNECT_SUCCESS".equals(action)) {
					if (null != mFoundAdapter) {
						mFoundAdapter.notifyDataSetChanged();
					}
					// Only reconnects if save() set connectNext; otherwise just refreshes the
					// rows.
					connectNext();
				} else {
					if ("com.taobao.diandian.printer.intent.action.CONNECT_START".equals(action)) {

					}
					if ("com.taobao.diandian.printer.intent.action.CONNECT_SUCCESS".equals(action)) {
						// A definite result arrived, so the 15 s timeout must not also report
						// failure.
						mUIHandler.removeCallbacks(timeOutRunnable);
						if (null != mFoundAdapter) {
							mFoundAdapter.notifyDataSetChanged();
						}
						mCurrentActivity.setProgressHide();
					}
					if ("com.taobao.diandian.printer.intent.action.CONNECT_FAILD".equals(action)) {
						mUIHandler.removeCallbacks(timeOutRunnable);
						Toast.makeText(mCurrentActivity.getApplication(), "连接打印机失败", Toast.LENGTH_SHORT).show();
						mCurrentActivity.setProgressHide();
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.taobao.diandian.printer.intent.action.STATUS");
		intentFilter.addAction("com.taobao.diandian.printer.intent.action.DISCONNECT_SUCCESS");
		intentFilter.addAction("com.taobao.diandian.printer.intent.action.CONNECT_START");
		intentFilter.addAction("com.taobao.diandian.printer.intent.action.CONNECT_SUCCESS");
		intentFilter.addAction("com.taobao.diandian.printer.intent.action.CONNECT_FAILD");
		// Registered on the activity, so onDestroy has to unregister it or the activity leaks.
		mCurrentActivity.registerReceiver(broadcastReceiver, intentFilter);
		// The adapter and views do not exist yet; stateRefresh's null checks let it only rebuild
		// the list here.
		stateRefresh();
	}
    
    /**
     * Returns the index in mFoundDevices of the first device whose name equals the configured
     * printer's name, matching by name unlike the tap handler. It returns -1 if no printer is
     * configured, it is not connected, its name is empty, or no name matches. Example: list [A, B,
     * C] with configured and connected "B" gives 1.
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
    
    public View getView(){
    	// Inflated with no parent, so the caller attaches the returned view itself.
    	View rootView = mCurrentActivity.getLayoutInflater().inflate(R.layout.activity_printer_select, null);
    	initView(rootView);	
    	return rootView;
    }
    
    private void initView(View rootView) {
		mLstDevices = (ListView) rootView.findViewById(R.id.lst_devices);
		mFoundAdapter = new PrintDeviceAdapter(mCurrentActivity,
				R.layout.view_devices_item1, mFoundDevices);
		mLstDevices.setAdapter(mFoundAdapter);
		mLstDevices.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		mLstDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				mCurrPrintDevice = mFoundDevices.get(position);
				
				// Matches by address, not name. Tapping the printer that is already configured
				// and connected only shows a toast.
				if(ConfigMgr.getPrintDevice() != null && mCurrPrintDevice != null && mCurrPrintDevice.getaddr().equals(ConfigMgr.getPrintDevice().getaddr()) && ConfigMgr.getPrintDevice().getPrintContext().isConnected()){
					Toast.makeText(mCurrentActivity, "打印机已连接", Toast.LENGTH_SHORT).show();
				}else{
					// Removing before posting keeps at most one timeout pending, so repeated taps
					// restart the 15 s window instead of stacking toasts.
					mCurrentActivity.setProgressShow();
					save();
					mUIHandler.removeCallbacks(timeOutRunnable);
					mUIHandler.postDelayed(timeOutRunnable, 15000);
				}
			}
		});
		// Marks the row of the printer that is connected now, if it is in the list.
		if (getCurrPosition() >= 0)
			mLstDevices.setItemChecked(getCurrPosition(), true);

		rlOperateHelp = (RelativeLayout) rootView.findViewById(R.id.rl_operate_help);

		// An empty list shows the help panel; stateRefresh hides it again once devices appear.
		if (mFoundDevices.size() == 0)
			rlOperateHelp.setVisibility(View.VISIBLE);

	}

	/**
	 * Handles three cases. If another address is connected, it disconnects and defers the connect
	 * to the broadcast. If the same address is connected, it shows a toast and hides the progress.
	 * If nothing is connected, it configures and connects the selection right away. It refreshes
	 * the list in every case.
	 */
	private void save() {
		PrintDevice configDevice = ConfigMgr.getPrintDevice();
		if (configDevice != null && configDevice.getPrintContext().isConnected()) {
			if (!mCurrPrintDevice.getaddr()
					.equals(configDevice.getaddr())) {
				// 先断开当前打印机，断开成功后再连接所选打印机
				if (configDevice.getPrintContext().isConnected()) {
					connectNext = true;
					configDevice.getPrintContext().disconnect();
				}
			} else {
				String info = mCurrentActivity.getString(R.string.printer_printer_connected);
				MessageUtils.showToast(info);
				mCurrentActivity.setProgressHide();
			}
		} else {
			ConfigMgr.setPrintDevice(mCurrPrintDevice);
			connect();
		}
		
		stateRefresh();
	}

	/**
	 * Asks the Bluetooth factory again, rebuilds mFoundDevices in place, re-checks the connected
	 * row and toggles the help panel. The null checks allow calls from initData before getView has
	 * built the views.
	 */
	private void stateRefresh() {

		pDeviceMgr.clearPrintDevices();
		pDeviceMgr.setPrintDevices(bluePrint.getDevice());
		mFoundDevices.clear();
		if (pDeviceMgr.getPrintDevices() != null)
			mFoundDevices.addAll(pDeviceMgr.getPrintDevices());
		if (null != mFoundAdapter)
			mFoundAdapter.notifyDataSetChanged();
		if (null != mLstDevices) {
			int position = getCurrPosition();
			if (position >= 0)
				mLstDevices.setItemChecked(position, true);
		}
		if (null != rlOperateHelp) {
			if (mFoundDevices.size() > 0)
				rlOperateHelp.setVisibility(View.GONE);
			else
				rlOperateHelp.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	/**
	 * Reads the printer back from ConfigMgr, so it connects whatever is configured, not the tapped
	 * row directly. Address and name are saved as soon as connect is requested, before any success
	 * broadcast.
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
	 * Must run when the activity is destroyed. Otherwise the receiver stays registered and the
	 * timeout may still fire on a dead activity.
	 */
	public void onDestroy() {
		mCurrentActivity.unregisterReceiver(broadcastReceiver);
		mUIHandler.removeCallbacks(timeOutRunnable);
	}

	/**
	 * Uses mCurrPrintDevice as it stands when the disconnect broadcast arrives, so a tap in
	 * between changes which printer is connected.
	 */
	private void connectNext() {
		if (connectNext) {
			ConfigMgr.setPrintDevice(mCurrPrintDevice);
			connect();
			connectNext = false;
		}
	}

    
}
