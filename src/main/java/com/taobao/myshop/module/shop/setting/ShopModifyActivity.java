/*
 * Shows a shop's editable settings as rows of a single screen and sends each change to the server.
 * Every setting has an integer type code; request codes, modifyData2Server and refreshView all
 * share these codes, so a result flows from a row, picker, menu or page into one request and back
 * into one redrawn row. Rows are drawn from the ShopModel singleton, and the model is changed only
 * after the server accepts a change. The main category and the auto-accept switch use their own
 * requests. The location and service-area pages exchange JSON through default SharedPreferences
 * keys that are seeded before launch and cleared in onDestroy.
 */
package com.taobao.myshop.module.shop.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.openim.kit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pnf.dex2jar;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.browser.BrowserActivity;
import com.taobao.myshop.browser.H5UrlConfig;
import com.taobao.myshop.module.shop.common.InputTextActivity;
import com.taobao.myshop.module.shop.common.MainCategoryItem;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.module.shop.home.ShopFragment;
import com.taobao.myshop.mtop.ChangeMainBusinessRequest;
import com.taobao.myshop.mtop.GetMainCategoryRequest;
import com.taobao.myshop.mtop.GetShopInfoRequest;
import com.taobao.myshop.mtop.UpdateOrderSettingRequest;
import com.taobao.myshop.network.BaseRemoteBusiness;
import com.taobao.myshop.network.ModifyShopRequest;
import com.taobao.myshop.util.LocationUtils;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.NetworkUtil;
import com.taobao.myshop.util.env.ServerEnvSwitcher;
import com.taobao.myshop.widget.CustomConfirmDialog;
import com.taobao.myshop.widget.CustomSwitch;
import com.taobao.myshop.widget.MyShopTableRow;
import com.taobao.myshop.widget.context_menu.ActionType;
import com.taobao.myshop.widget.context_menu.BottomContextMenu;
import com.taobao.myshop.widget.context_menu.ItemType;
import com.taobao.myshop.widget.pickerView.TimePickerListener;
import com.taobao.myshop.widget.pickerView.TimePickerView;
import com.taobao.myshop.widget.pickerView.TimerType;
import com.taobao.myshop.widget.popupWindow.PopupWindowManager;
import com.taobao.orange.util.StringUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

import org.json.JSONObject;

/**
 * Type codes used throughout: 1 icon, 2 shop name, 3 temporary-closing switch, 4 business hours, 5
 * service area, 6 preparation time in minutes, 7 manager name, 8 manager phone, 9 business phone,
 * 10 location, 11 detail address, 12 main category, 13 qualification, 14 delivery time, 15
 * auto-accept switch. Adding a setting means giving it a free code here, a case in refreshView
 * and, if it is edited, a path into modifyData2Server.
 */
public class ShopModifyActivity extends AppCompatActivity {

    /**
     * Maximum input lengths passed to InputTextActivity as PARAM_KEY_MAX_CHINESE_LENGTH for the
     * matching text row.
     */
    private final int SHOP_NAME_LENGTH_LIMIT = 10;
    private final int SHOP_MANAGER_LENGTH_LIMIT = 5;
    private final int SHOP_MANAGER_PHONE_LENGTH_LIMIT = 11;
    private final int SHOP_BUSINESS_PHONE_LENGTH_LIMIT = 12;
    /**
     * Minimum business phone length; together with the maximum of 12 and the allow-empty flag, a
     * non-empty number must have 5 to 12 characters.
     */
    private final int SHOP_BUSINESS_PHONE_LENGTH_MIN = 5;
    private final int SHOP_LOCATION_DETAIL_MAX_LIMIT = 30;
    /**
     * Highest type code; fillData2View redraws codes 1 through this value, so it must be raised
     * when a higher code is added to refreshView.
     */
    private final int VIEW_COUNT = 15;

    private InputMethodManager inputManager;
    private View mProgress;
    /**
     * Created in onCreate because the camera plugin and its callback context need a web view to
     * attach to, even though the web view is never shown.
     */
    private WVWebView wvucWebView = null;
    /**
     * Stays null until the icon row is tapped, and a new plugin replaces it on each tap;
     * onActivityResult forwards unhandled request codes to it.
     */
    private WVApiPlugin wvApiPlugin = null;

    /**
     * Logo view is inflated lazily into mShopIconRow by initIconView and reused after that.
     */
    private MyShopTableRow mShopIconRow;
    private SimpleDraweeView shopLogo;

    private MyShopTableRow mShopNameRow;
    private MyShopTableRow mShopStateRow;
    private MyShopTableRow shopAutoEnsureOrderRow;
    /**
     * Both the auto-accept and temporary-closing switches are created lazily the first time their
     * row is drawn, and stay null until then.
     */
    private CustomSwitch shopAutoEnsureOrderSwitch;
    private CustomSwitch shopCyclePlaySwitch;
    private MyShopTableRow mShopManagerRow;
    private MyShopTableRow mShopManagerPhoneRow;
    private MyShopTableRow mShopQualification;
    private CustomSwitch shopStateSwitch;
    private MyShopTableRow mBusinessPhoneRow;
    private MyShopTableRow mBusinessHourRow;

    private MyShopTableRow mLocationRow;/**位置*/
    private MyShopTableRow mLocationDetailRow;/**详细地址*/
    private MyShopTableRow mServerAreaRow;/**设置经营范围*/

    private MyShopTableRow mPlanTimeRow;
    private MyShopTableRow mDeliveryTimeRow;
    private MyShopTableRow mBusinessCategoryRow;
    /**
     * Created on the first call to turnOnGps that finds location off, then reused.
     */
    private CustomConfirmDialog gpsConfirmDialog;
    /**
     * Default shared preferences, used both for the cached category list and for passing location
     * and service-area JSON to and from the browser pages.
     */
    private SharedPreferences preferences;

    /**
     * Each popup manager is paired with the listener below it; the listener turns the chosen time
     * into a modifyData2Server call.
     */
    private PopupWindowManager mBusinessHourWindowManager;
    private TimePickerListener mBusinessHourPickerListener;
    private PopupWindowManager mPlanTimeWindowManager;
    private TimePickerListener mPlanTimePickerListener;
    private PopupWindowManager mDeliveryTimeWindowManager;
    private TimePickerListener mDeliveryTimePickerListener;

    /**
     * Null until parseCategory runs; each parse replaces it, and its order matches the names in
     * categoryContextMenu so a menu position indexes both.
     */
    private List<MainCategoryItem> mainCategoryItems;
    private BottomContextMenu categoryContextMenu;
    private AlertDialog categoryAlertDialog;
    /**
     * Its message is left empty here and set just before showing, according to the direction the
     * switch was flipped.
     */
    private AlertDialog autoEnsureOrderSwitchDialog;

    /**
     * Shown instead of any row action when the account is a sub-account of a main store.
     */
    private AlertDialog forbiddenClickDialog;

    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_modify);
        this.inputManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        preferences = PreferenceManager.getDefaultSharedPreferences(MyShopApplication.sApplication);
        initView();
        initTimerPicker();
        wvucWebView = new WVWebView(this);
        fillData2View();//初始化界面
        initCategoryAlertDialog();
        initAutoEnsureOrderSwitchDialog();
        initForbiddenClickDialog();
        initCategory(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the spinner, fetches the shop info, and only when accountStatus equals 1 parses
     * shopInfo into the model and redraws every row. Other statuses and parse exceptions just hide
     * the spinner, leaving the old data in place.
     */
    private void refreshShopInfo() {
        mProgress.setVisibility(View.VISIBLE);
        GetShopInfoRequest request = new GetShopInfoRequest();
        request.call(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                try {
                    mProgress.setVisibility(View.GONE);
                    JSONObject jsonData = mtopResponse.getDataJsonObject();
                    boolean isSuccess = jsonData.getInt("accountStatus") == 1 ? true : false;
                    if (isSuccess) {
                        ShopModel.parserJson(jsonData.getString("shopInfo"));
                        fillData2View();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * With no loaded categories it fetches them with isManual true, so parseCategory opens the
     * menu once they arrive; otherwise it reopens the menu already built.
     */
    private void showCategoryMenu(){
        if(mainCategoryItems == null || mainCategoryItems.size() == 0){
            initCategory(true);
        }else{
            if(categoryContextMenu != null){
                categoryContextMenu.show();
            }
        }
    }

    /**
     * Warns that changing the category requires removing existing goods and re-certifying;
     * confirming continues to the category menu, and dismissing does nothing.
     */
    private void initCategoryAlertDialog(){
        this.categoryAlertDialog = new AlertDialog.Builder(this)
                .setTitle("重要提示")
                .setMessage("1.更改经营类目，需要先删除原经营类目下的所有商品\n2.更改经营类目后，需要对新类目重新进行资质认证")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showCategoryMenu();
                    }
                }).create();
    }

    /**
     * Confirm sends the switch's current state to the server. Cancel and back both call
     * changeShopAutoEnsureOrderSwitch, which resets the switch to the model's autoReceive value;
     * that reset does not reopen the dialog because the listener returns early when the state
     * equals the model.
     */
    private void initAutoEnsureOrderSwitchDialog(){
        this.autoEnsureOrderSwitchDialog = new AlertDialog.Builder(this)
                .setTitle("重要提示")
                .setMessage("")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestSettingAutoEnsureOrder(shopAutoEnsureOrderSwitch.isChecked());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeShopAutoEnsureOrderSwitch();
                        dialog.dismiss();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        changeShopAutoEnsureOrderSwitch();
                    }
                }).create();
    }

    /**
     * Not cancelable, so only the confirm button closes it.
     */
    private void initForbiddenClickDialog() {
        this.forbiddenClickDialog = new AlertDialog.Builder(this)
                .setTitle("权限不足")
                .setMessage("您当前账号只能修改：「临时歇业」和「自动接单」!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).create();
    }

    /**
     * Shows the message the server returned when a category change is rejected.
     */
    private void showCategoryErrorAlertDialog(String errorMsg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("修改失败")
                .setMessage(errorMsg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Runs the camera plugin's takePhoto action with bizCode shop_icon, which lets the user take
     * or pick a photo. When the photo event reports success, the local file is queued for upload,
     * and the returned URL is submitted as type code 1. Results of the photo screen reach the
     * plugin through the default branch of onActivityResult.
     */
    public void initUploadImage() {
        wvApiPlugin = new WVCamera();
        wvApiPlugin.initialize(this, wvucWebView);
        wvApiPlugin.execute(
                "takePhoto",
                "{type: '0',v: '2.0',mode: 'both', bizCode: 'shop_icon'}",
                new WVCallBackContext(wvucWebView) {
                    @Override
                    public void fireEvent(String event) {
                        super.fireEvent(event);
                    }

                    @Override
                    public void fireEvent(String event, String msg) {
                        super.fireEvent(event, msg);
                        // The spinner goes on for every event the plugin fires; the upload's
                        // finish or error callbacks are what turn it off again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShopModifyActivity.this.mProgress.setVisibility(View.VISIBLE);
                            }
                        });
                        // Only a takePhoto success event whose JSON has ret HY_SUCCESS and a
                        // non-blank localPath leads to an upload; any other event just returns
                        // after the spinner is shown.
                        if (event.equals("WVPhoto.Event.takePhotoSuccess")) {
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg);
                            String ret = jsonObject.getString("ret");
                            if ("HY_SUCCESS".equals(ret)) {
                                String localImagePath = jsonObject.getString("localPath");
                                if (!StringUtil.isBlank(localImagePath)) {
                                    FileUploadMgr mgr = FileUploadMgr.getInstance();
                                    final UploadFileInfo fileInfo = new UploadFileInfo();
                                    fileInfo.setBizCode("shop_icon");
                                    fileInfo.setFilePath(localImagePath);
                                     mgr.addTask(fileInfo, new FileUploadBaseListener() {
                                            @Override
                                            public void onStart() {
                                            }
                                            @Override
                                            public void onProgress(int progress) {

                                            }
                                            @Override
                                            public void onFinish(UploadFileInfo uploadFileInfo, final String url) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ShopModifyActivity.this.mProgress.setVisibility(View.GONE);
                                                        uploadHeadImageSucc(url);
                                                    }
                                                });
                                            }
                                            @Override
                                            public void onFinish(String s) {
                                            }
                                            @Override
                                            public void onError(String s, String s1) {
                                                Logger.d("upload image error:" + s);
                                                Logger.d("error msg:" + s1);
                                                uploadHeadImageFail();
                                            }
                                            @Override
                                            public void onError(String s, String s1, String s2) {
                                                Logger.d("upload image error:" + s);
                                                Logger.d("error msg:" + s1);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        uploadHeadImageFail();
                                                    }
                                                });
                                            }
                                        }, false);
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Reported under type code 1, so requestErrorCallBack only hides the spinner and shows a
     * toast; no switch is reset because that happens only for code 3.
     */
    private void uploadHeadImageFail() {
        requestErrorCallBack(getString(R.string.shop_mnodify_image_upload_fail), 1);
    }

    /**
     * The uploaded URL becomes the data for type code 1; after the server accepts it,
     * refreshView(1) stores it as iconUrl and reloads the logo.
     */
    private void uploadHeadImageSucc(String url) {
        Logger.d("upload image url:" + url);
        modifyData2Server(1, url);
    }

    /**
     * The state and auto-accept rows get no click listener because their switches take the input.
     * Every other row shares one RowClickListener that dispatches on the view id.
     */
    private void initView() {
        mProgress = findViewById(R.id.progress);
        mShopIconRow = (MyShopTableRow) findViewById(R.id.shop_icon_row);
        mShopNameRow = (MyShopTableRow) findViewById(R.id.shop_name_row);
        mShopStateRow = (MyShopTableRow) findViewById(R.id.shop_state_row);
        shopAutoEnsureOrderRow = (MyShopTableRow) findViewById(R.id.shop_auto_ensure_order_row);
        mBusinessCategoryRow = (MyShopTableRow) findViewById(R.id.business_category_row);
        mShopQualification = (MyShopTableRow) findViewById(R.id.shop_qualification_row);//店铺资质
        mBusinessHourRow = (MyShopTableRow) findViewById(R.id.business_hour_row);//营业时间
        mServerAreaRow = (MyShopTableRow) findViewById(R.id.server_area_row);//经营范围

        mPlanTimeRow = (MyShopTableRow) findViewById(R.id.plan_time_row);
        mDeliveryTimeRow = (MyShopTableRow) findViewById(R.id.delivery_time_row);
        mShopManagerRow = (MyShopTableRow) findViewById(R.id.shop_manager_row);
        mShopManagerPhoneRow = (MyShopTableRow) findViewById(R.id.shop_manager_phone_row);
        mLocationRow = (MyShopTableRow) findViewById(R.id.shop_location_row);
        mLocationDetailRow = (MyShopTableRow) findViewById(R.id.shop_location_detail_row);
        mBusinessPhoneRow = (MyShopTableRow) findViewById(R.id.business_phone_row);

        RowClickListener listener = new RowClickListener();
        mShopIconRow.setOnClickListener(listener);
        mShopNameRow.setOnClickListener(listener);
        mShopQualification.setOnClickListener(listener);
        mBusinessCategoryRow.setOnClickListener(listener);
        mBusinessHourRow.setOnClickListener(listener);
        mServerAreaRow.setOnClickListener(listener);
        mPlanTimeRow.setOnClickListener(listener);
        mDeliveryTimeRow.setOnClickListener(listener);
        mShopManagerRow.setOnClickListener(listener);
        mShopManagerPhoneRow.setOnClickListener(listener);
        mBusinessPhoneRow.setOnClickListener(listener);
        mLocationRow.setOnClickListener(listener);
        mLocationDetailRow.setOnClickListener(listener);
    }

    /**
     * Passes null data and modifyData false, so each row is only redrawn from the model and
     * nothing in the model is changed.
     */
    private void fillData2View(){
        for (int i = 1; i <= VIEW_COUNT; i++)
            refreshView(i, null, false);
    }

    /**
     * On the first call it inflates a switch into the state row. The checked state is set before
     * the listener is attached, so drawing the initial value does not send a request. Later calls
     * only resync the switch to the model's closeTemporary value.
     */
    private void changeShopStateSwitch(){
        if(shopStateSwitch == null){
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View stateView = inflater.inflate(R.layout.shop_row_switch, null);
            mShopStateRow.setCustomView(stateView);

            shopStateSwitch = (CustomSwitch) stateView.findViewById(R.id.row_switch);
            shopStateSwitch.setChecked(ShopModel.getInstance().closeTemporary);
            shopStateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The early return lets programmatic resyncs pass silently. Example: with
                    // closeTemporary false the user turns the switch on, so "true" is sent as code
                    // 3. If the request fails, requestErrorCallBack resets the switch to false,
                    // this check sees false equal to the model, and nothing more is sent.
                    if(isChecked == ShopModel.getInstance().closeTemporary) return;
                    modifyData2Server(3, String.valueOf(isChecked));
                }
            });
        }else{
            shopStateSwitch.setChecked(ShopModel.getInstance().closeTemporary);
        }
    }

    /**
     * Mirrors changeShopStateSwitch for the model's autoReceive flag. A user flip opens the
     * confirmation dialog instead of sending at once, and the dialog's buttons decide whether to
     * send or revert.
     */
    private void changeShopAutoEnsureOrderSwitch(){
        if(shopAutoEnsureOrderSwitch == null){
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View stateView = inflater.inflate(R.layout.shop_row_switch, null);
            shopAutoEnsureOrderRow.setCustomView(stateView);

            shopAutoEnsureOrderSwitch = (CustomSwitch) stateView.findViewById(R.id.row_switch);
            shopAutoEnsureOrderSwitch.setChecked(ShopModel.getInstance().autoReceive);
            shopAutoEnsureOrderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // An equal state means the change came from a resync or a model update, not
                    // from the user, so no dialog is shown.
                    if(isChecked == ShopModel.getInstance().autoReceive) return;
                    if(isChecked){
                        autoEnsureOrderSwitchDialog.setMessage("开启后，订单将被自动接收，请注意查看订单进展");
                    }else{
                        autoEnsureOrderSwitchDialog.setMessage("新订单将在15分钟内自动拒单，请及时接收新订单");
                    }
                    autoEnsureOrderSwitchDialog.show();
                }
            });
        }else{
            shopAutoEnsureOrderSwitch.setChecked(ShopModel.getInstance().autoReceive);
        }
    }

    /**
     * Sends the store id and the new autoReceive flag, keeping the model's current loop value
     * unchanged. The model is updated only on success. Both failure paths call
     * changeShopAutoEnsureOrderSwitch, which flips the switch back to the unchanged model value.
     */
    private void requestSettingAutoEnsureOrder(final boolean isAutoEnsureOrder){
        UpdateOrderSettingRequest request = new UpdateOrderSettingRequest();
        request.storeId = ShopModel.getStoreId();
        request.autoReceive = isAutoEnsureOrder;
        request.loop = ShopModel.getInstance().loop;
        request.call(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                Toast.makeText(ShopModifyActivity.this, "服务器开小差啦, 修改失败, 请重试", Toast.LENGTH_SHORT).show();
                changeShopAutoEnsureOrderSwitch();
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                Toast.makeText(ShopModifyActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                ShopModel.getInstance().autoReceive = isAutoEnsureOrder;
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                Toast.makeText(ShopModifyActivity.this, "修改失败, 请重试", Toast.LENGTH_SHORT).show();
                changeShopAutoEnsureOrderSwitch();
            }
        });
    }

    /**
     * Posted to the UI thread because it is also reached from upload callbacks. The first call
     * inflates the logo layout into the icon row. A null URL clears the image with an empty URI
     * instead of parsing null.
     */
    private void initIconView(final String headUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shopLogo == null) {
                    View iconBarView = getLayoutInflater().inflate(R.layout.shop_fragment_home_header_row_shop_logo, mShopIconRow.mCustomContainer, false);
                    mShopIconRow.setCustomView(iconBarView);
                    shopLogo = (SimpleDraweeView) mShopIconRow.findViewById(R.id.shopLogo);
                }
                if (headUrl != null)
                    shopLogo.setImageURI(Uri.parse(headUrl));
                else
                    shopLogo.setImageURI("");
            }
        });
    }

    /**
     * Request codes passed to startActivityForResult equal the type codes, which lets
     * onActivityResult hand requestCode straight to modifyData2Server.
     */
    class RowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The soft keyboard is hidden before anything else, so it never covers the next screen
            // or popup.
            inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            // For a main-store sub-account every row here is blocked; the two switches are not
            // rows with this listener, so they remain editable, which matches the dialog's text.
            if(ShopFragment.accountTypeForStore.equals("MAIN_STORE_SUB_ACCOUNT")) {
                forbiddenClickDialog.show();
                return;
            }
            switch (v.getId()){
                case R.id.shop_icon_row://店铺图标
                    initUploadImage();
                    break;
                case R.id.shop_name_row://店铺名称
                    Intent shopNameIntent = new Intent(ShopModifyActivity.this, InputTextActivity.class);
                    shopNameIntent.putExtra(InputTextActivity.PARAM_KEY_TITLE, mShopNameRow.getRowNameText());
                    shopNameIntent.putExtra(InputTextActivity.PARAM_KEY_MAX_CHINESE_LENGTH, SHOP_NAME_LENGTH_LIMIT);
                    shopNameIntent.putExtra(InputTextActivity.PARAM_KEY_TEXT, mShopNameRow.getRowContent());
                    shopNameIntent.putExtra(InputTextActivity.PARAM_KEY_DISPLAY_EMOJJ, true);
                    shopNameIntent.putExtra(InputTextActivity.PARAM_KEY_HIDDEN, mShopNameRow.mRowContentEt.getHint());
                    startActivityForResult(shopNameIntent, 2);
                    break;
                case R.id.business_category_row://经营类目
                    // A shop that already has a category sees the warning dialog first; a shop
                    // without one goes straight to the menu.
                    if(!TextUtils.isEmpty(ShopModel.getInstance().mainBusinessName)){
                        categoryAlertDialog.show();
                    }else{
                        showCategoryMenu();
                    }
                    break;
                case R.id.shop_qualification_row://店铺资质
                    // Qualification certification depends on a category, so without one only a
                    // toast is shown.
                    if(TextUtils.isEmpty(ShopModel.getInstance().mainBusinessName)){
                        Toast.makeText(ShopModifyActivity.this, "请先选择经营类目后再进行资质认证", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    String url = H5UrlConfig.getPrefixH5() + "shop.example/locallife/lifeBuyerStore/checkQualification.html";
                    Intent areaIntent = new Intent(ShopModifyActivity.this, BrowserActivity.class);
                    areaIntent.putExtra("INTENT_ARG_OPEN_URL", url);
                    // On return, request code 13 redraws the qualification row from the model
                    // whatever the result; nothing is sent to the server from here.
                    startActivityForResult(areaIntent, 13);
                    break;
                case R.id.business_hour_row://营业时间
                    // These three rows open time pickers; what the user selects is handled by the
                    // listeners built in initTimerPicker.
                    mBusinessHourWindowManager.show();
                    break;
                case R.id.delivery_time_row://配送时长
                    mDeliveryTimeWindowManager.show();
                    break;
                case R.id.server_area_row://经营范围
                    // The service-area page opens with request code 5 after network and location
                    // checks.
                    startLocationActivity(5);
                    break;
                case R.id.plan_time_row://待发货时间
                    mPlanTimeWindowManager.show();
                    break;
                case R.id.shop_manager_row://店长姓名
                    Intent shopManagerIntent = new Intent(ShopModifyActivity.this, InputTextActivity.class);
                    shopManagerIntent.putExtra(InputTextActivity.PARAM_KEY_TITLE, mShopManagerRow.getRowNameText());
                    shopManagerIntent.putExtra(InputTextActivity.PARAM_KEY_TEXT, mShopManagerRow.getRowContent());
                    shopManagerIntent.putExtra(InputTextActivity.PARAM_KEY_MAX_CHINESE_LENGTH, SHOP_MANAGER_LENGTH_LIMIT);
                    shopManagerIntent.putExtra(InputTextActivity.PARAM_KEY_DISPLAY_EMOJJ, true);
                    shopManagerIntent.putExtra(InputTextActivity.PARAM_KEY_HIDDEN, mShopManagerRow.mRowContentEt.getHint());
                    startActivityForResult(shopManagerIntent, 7);
                    break;
                case R.id.shop_manager_phone_row://店长电话
                    Intent telIntent = new Intent(ShopModifyActivity.this, InputTextActivity.class);
                    telIntent.putExtra(InputTextActivity.PARAM_KEY_TITLE, mShopManagerPhoneRow.getRowNameText());
                    telIntent.putExtra(InputTextActivity.PARAM_KEY_INPUT_TYPE, 3);
                    telIntent.putExtra(InputTextActivity.PARAM_KEY_TEXT, mShopManagerPhoneRow.getRowContent());
                    telIntent.putExtra(InputTextActivity.PARAM_KEY_MAX_CHINESE_LENGTH, SHOP_MANAGER_PHONE_LENGTH_LIMIT);
                    // Accepts exactly 11 digits starting with 1, with a second digit from 3 to 8.
                    // For example, 1, then 5, then nine digits passes, while 1, then 2, then nine
                    // digits fails on the second digit.
                    telIntent.putExtra(InputTextActivity.PARAM_KEY_REG, "^[1][3-8]{1}[0-9]{9}$");
                    telIntent.putExtra(InputTextActivity.PARAM_KEY_ERROR_REG_TIP, "请输入11位国内手机号");
                    telIntent.putExtra(InputTextActivity.PARAM_KEY_HIDDEN, mShopManagerPhoneRow.mRowContentEt.getHint());
                    startActivityForResult(telIntent, 8);
                    break;
                case R.id.business_phone_row://营业电话
                    Intent businessPhoneIntent = new Intent(ShopModifyActivity.this, InputTextActivity.class);
                    businessPhoneIntent.putExtra(InputTextActivity.PARAM_KEY_TITLE, mBusinessPhoneRow.getRowNameText());
                    businessPhoneIntent.putExtra(InputTextActivity.PARAM_KEY_INPUT_TYPE, 3);
                    businessPhoneIntent.putExtra(InputTextActivity.PARAM_KEY_TEXT, mBusinessPhoneRow.getRowContent());
                    businessPhoneIntent.putExtra(InputTextActivity.PARAM_KEY_MAX_CHINESE_LENGTH, SHOP_BUSINESS_PHONE_LENGTH_LIMIT);
                    businessPhoneIntent.putExtra(InputTextActivity.PARAM_KEY_MIN_CHINESE_LENGTH, SHOP_BUSINESS_PHONE_LENGTH_MIN);
                    // The business phone may be cleared. The digits-only pattern also matches an
                    // empty string, so an empty value gets past both the pattern and the length
                    // checks.
                    businessPhoneIntent.putExtra(InputTextActivity.PARAM_KEY_ALLOW_EMPTY, true);
                    businessPhoneIntent.putExtra(InputTextActivity.PARAM_KEY_HIDDEN, mBusinessPhoneRow.mRowContentEt.getHint());
                    businessPhoneIntent.putExtra(InputTextActivity.PARAM_KEY_REG, "^[0-9]*$");
                    businessPhoneIntent.putExtra(InputTextActivity.PARAM_KEY_ERROR_REG_TIP, "营业电话格式不正确");
                    startActivityForResult(businessPhoneIntent, 9);
                    break;
                case R.id.shop_location_row:
                    // Location uses request code 10, which onActivityResult answers by reading the
                    // shared-preference key rather than intent data.
                    startLocationActivity(10);
                    break;
                case R.id.shop_location_detail_row:
                    Intent locationDetailIntent = new Intent(ShopModifyActivity.this, InputTextActivity.class);
                    locationDetailIntent.putExtra(InputTextActivity.PARAM_KEY_TITLE, "详细地址");
                    locationDetailIntent.putExtra(InputTextActivity.PARAM_KEY_TEXT, mLocationDetailRow.getRowContent());
                    locationDetailIntent.putExtra(InputTextActivity.PARAM_KEY_MAX_CHINESE_LENGTH, SHOP_LOCATION_DETAIL_MAX_LIMIT);
                    locationDetailIntent.putExtra(InputTextActivity.PARAM_KEY_ALLOW_EMPTY, true);
                    locationDetailIntent.putExtra(InputTextActivity.PARAM_KEY_DISPLAY_EMOJJ, true);
                    locationDetailIntent.putExtra(InputTextActivity.PARAM_KEY_HIDDEN, mLocationDetailRow.mRowContentEt.getHint());
                    startActivityForResult(locationDetailIntent, 11);
                    break;
            }
        }
    }

    /**
     * Builds three popup pickers, each wrapping a TimePickerView with its own listener. Cancelling
     * any of them does nothing.
     */
    private void initTimerPicker() {
        this.mBusinessHourPickerListener = new TimePickerListener() {
            @Override
            public void selectTime(String businessStartTime, String businessEndTime) {
                // Business hours are sent as one string joined by a dash, code 4; refreshView(4)
                // then reads bizStartTime and bizEndTime back from the model.
                modifyData2Server(4, businessStartTime + "-" + businessEndTime);
            }

            @Override
            public void cancel() {

            }
        };
        this.mBusinessHourWindowManager = new PopupWindowManager(this);
        this.mBusinessHourWindowManager.setView(new TimePickerView(this, this.mBusinessHourWindowManager, this.mBusinessHourPickerListener, TimerType.DAY_TIME, "请选择营业时间"));

        this.mPlanTimePickerListener = new TimePickerListener() {
            @Override
            public void selectTime(String times, String minutes) {
               //将时间转换为分钟
                int time = Integer.parseInt(times) * 60 + Integer.parseInt(minutes);
                modifyData2Server(6, String.valueOf(time));
            }

            @Override
            public void cancel() {

            }
        };
        this.mPlanTimeWindowManager = new PopupWindowManager(this);
        this.mPlanTimeWindowManager.setView(new TimePickerView(this, this.mPlanTimeWindowManager, this.mPlanTimePickerListener, TimerType.HOUR_MINUTE, "请设置您预留的时间"));

        this.mDeliveryTimePickerListener = new TimePickerListener() {
            @Override
            public void selectTime(String startTime, String endTime) {
                // Appends ":00" to each side, so a pick of "10:30" and "11:00" is sent as
                // "10:30:00-11:00:00"; refreshView's case 14 drops the last three characters of
                // each half to show "10:30-11:00" again.
                String time = startTime + ":00" + "-" + endTime + ":00";
                modifyData2Server(14, time);

            }

            @Override
            public void cancel() {

            }
        };
        this.mDeliveryTimeWindowManager = new PopupWindowManager(this);
        this.mDeliveryTimeWindowManager.setView(new TimePickerView(this, this.mDeliveryTimeWindowManager, this.mDeliveryTimePickerListener, TimerType.DAY_TIME, "请设置您配送需要花费的最少时间"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Text-input screens return their text under RESULT_KEY_CONTENT; it is read only when the
        // result is RESULT_OK, so a cancelled input sends nothing.
        switch (requestCode){
            case 2:
            case 4:
            case 7:
            case 8:
            case 9:
            case 11:
                if(resultCode == Activity.RESULT_OK){
                    String inputContent = data.getStringExtra(InputTextActivity.RESULT_KEY_CONTENT);
                    modifyData2Server(requestCode, inputContent);
                }
                break;
            // The browser pages return no intent data. The value comes from the preference key
            // seeded by startLocationActivity, it is read whatever the resultCode is, and an empty
            // key is skipped.
            case 5:
                String areaJson = preferences.getString("LOCAL_CACHE_SHOP_SERVICE_AREA", null);
                if(!TextUtils.isEmpty(areaJson)) {
                    modifyData2Server(5, areaJson);
                }
                break;
            case 10:
                String locationJson = preferences.getString("LOCAL_CACHE_SHOP_LOCATION", null);
                if(!TextUtils.isEmpty(locationJson)) {
                    modifyData2Server(10, locationJson);
                }
                break;
            case 13:
                // Redraws the qualification row after the certification page closes; the row shows
                // whatever the model holds at that point.
                refreshView(13, null, false);
                break;
            default:
                // Any other code, such as one from the camera or gallery screens the plugin
                // launched, goes back to the plugin so its takePhoto flow can finish.
                if (wvucWebView != null && wvApiPlugin != null) {
                    wvApiPlugin.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }

    }

    /**
     * 提交数据到服务器
     *
     * */
    private void modifyData2Server(final int type, final String data){
        // Builds a full request from a snapshot of the current model, then overwrites only the
        // field for this type code, so all other fields are resent unchanged. The model itself is
        // left untouched until the success callback, so a failure leaves model and rows as they
        // were.
        ModifyShopRequest req = ModifyShopRequest.BuildFromShopModel(ShopModel.getInstance());
        if(req == null) {
            Toast.makeText(this, "修改店铺信息失败", Toast.LENGTH_SHORT).show();
        } else {
            req.modifyShopObject(type,data);
            mProgress.setVisibility(View.VISIBLE);
            BaseRemoteBusiness req1 = new BaseRemoteBusiness();
            req1.asyncRequest(req, new MtopResponse(), new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    requestSuccessCallBack(getString(R.string.shop_modify_success),type,data);
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    requestErrorCallBack(getString(R.string.shop_modify_fail), type);
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    requestErrorCallBack(getString(R.string.shop_modify_system_fail), type);
                }
            });
        }
    }

    /**
     * Hides the spinner and shows the message. For code 3 it also resyncs the state switch, which,
     * since the model was not changed, moves the user's toggle back.
     */
    private void requestErrorCallBack(String msg, int type){
        mProgress.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(msg)) {
            Toast.makeText(ShopModifyActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
        if (type == 3) {
            changeShopStateSwitch();
        }
    }

    /**
     * Passes modifyData true, so the accepted value is written into the model before the row is
     * redrawn from it.
     */
    private void requestSuccessCallBack(String msg, int viewType, String data){
        mProgress.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(msg)) {
            Toast.makeText(ShopModifyActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
        refreshView(viewType, data, true);
    }


    /**
     * 根据当前的bean 对象中的数据，来刷新界面
     * @param modifyType 修改的属性类型
     * @param data 修改为什么值的字符串
     * @param modifyData 是否修改bean 对象中的 该属性的值
     */
    private void refreshView(int modifyType, String data, boolean modifyData){
        // Writing the model first matters for the switches. After code 3 succeeds with "true",
        // closeTemporary becomes true, changeShopStateSwitch sets the switch to true, and the
        // listener sees a match and sends nothing more.
        if(modifyData) {
            ShopModel.getInstance().modifyShopObject(modifyType, data);
        }
        if(ShopModel.getInstance() == null){
            return;
        }
        switch (modifyType){
            case 10:
                mLocationRow.mRowContentEt.setText(ShopModel.getInstance().location);
                break;
            case 11:
                mLocationDetailRow.mRowContentEt.setText(ShopModel.getInstance().extendAddress);
                break;
            case 4:
                String timeHourDescTemplate = getString(R.string.shop_modify_time_hour_desc_template);
                // The template is filled with the model's start and end business times.
                mBusinessHourRow.mRowContentEt.setText(String.format(timeHourDescTemplate, ShopModel.getInstance().bizStartTime, ShopModel.getInstance().bizEndTime));
                break;
            case 6:
                String minuteAgo = getString(R.string.shop_modify_time_minute);
                mPlanTimeRow.mRowContentEt.setText(ShopModel.getInstance().deliveryTime + "分钟");
                break;
            case 14:
                // Only the first bookingTime entry is shown. A missing or empty array shows a
                // "please fill in" prompt in the error color.
                if (ShopModel.getInstance().bookingTime != null
                        && ShopModel.getInstance().bookingTime.length != 0) {
                    String[] temp = ShopModel.getInstance().bookingTime[0].split("-");
                    // The entry must contain a dash; otherwise a toast reports that the time could
                    // not be read and the row keeps its previous text.
                    if(temp.length > 1) {
                        // Each half drops its last three characters, for example "09:00:00"
                        // becomes "09:00", so each half must be at least three characters long.
                        mDeliveryTimeRow.mRowContentEt.setText(temp[0].substring(0, (temp[0].length() -3)) + "-" +
                                temp[1].substring(0, temp[1].length() -3));
                        mDeliveryTimeRow.mRowContentEt.setTextColor(ContextCompat.getColor(this, R.color
                                .new_text_color));
                    }else{
                        Toast.makeText(this, "配送时间获取失败", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    mDeliveryTimeRow.mRowContentEt.setText("请补充");
                    mDeliveryTimeRow.mRowContentEt.setTextColor(ContextCompat.getColor(this, R.color.new_error_color));
                }
                break;
            case 2:
                mShopNameRow.mRowContentEt.setText(ShopModel.getInstance().shopName);
                break;
            case 1:
                initIconView(ShopModel.getInstance().iconUrl);
                break;
            case 7:
                mShopManagerRow.mRowContentEt.setText(ShopModel.getInstance().storeManagerName);
                break;
            case 8:
                mShopManagerPhoneRow.mRowContentEt.setText(ShopModel.getInstance().phoneNumber);
                break;
            case 3:
                changeShopStateSwitch();
                break;
            case 15:
                changeShopAutoEnsureOrderSwitch();
                break;
            case 9:
                mBusinessPhoneRow.mRowContentEt.setText((ShopModel.getInstance().businessPhone));
                break;
            case 12:
                // With no category the row shows a "to be set" placeholder.
                if(TextUtils.isEmpty(ShopModel.getInstance().mainBusinessName)){
                    mBusinessCategoryRow.mRowContentEt.setText("待设置");
                }else{
                    mBusinessCategoryRow.mRowContentEt.setText(ShopModel.getInstance().mainBusinessName);
                }
                break;
            case 13:
                mShopQualification.mRowContentEt.setText(ShopModel.getInstance().getAuditStatusString());
                // Audit statuses below 2 are drawn in the error color, and 2 or above in the
                // normal text color.
                if(ShopModel.getInstance().getAuditStatus() < 2){
                    mShopQualification.mRowContentEt.setTextColor(ContextCompat.getColor(this, R.color.new_error_color));
                }else{
                    mShopQualification.mRowContentEt.setTextColor(ContextCompat.getColor(this, R.color.new_text_color));
                }
                break;
            case 5:
                // bizArea is parsed as a JSON array, and only its size is shown through the
                // template; for example, three areas put "3" into it. An empty bizArea leaves the
                // row text unchanged.
                if(!TextUtils.isEmpty(ShopModel.getInstance().bizArea)){
                    JSONArray areaArray = JSON.parseArray(ShopModel.getInstance().bizArea);
                    String serviceAreaPlaceholder = getString(R.string.shop_modify_service_area_template);
                    mServerAreaRow.mRowContentEt.setText(
                            String.format(serviceAreaPlaceholder, String.valueOf(areaArray.size())));
                }
                break;
            default:
                break;
        }
    }



    /**
     * A cached category list is used only if both the JSON and its timestamp are present and the
     * timestamp is less than 86,400,000 ms (24 hours) old. Saved 23 hours ago, it is parsed
     * locally; saved 25 hours ago, it is fetched again. If parsing the cache throws, it falls back
     * to the network.
     */
    private void initCategory(boolean isManual){
        String categoryArrayJsonString = preferences.getString("LOCAL_CACHE_CATEGORY", null);
        long categoryArrayValidTime = preferences.getLong("LOCAL_CACHE_CATEGORY_VALID_TIME", 0);
        //缓存的类目一天内有效
        if(!(categoryArrayJsonString == null || categoryArrayValidTime == 0) && categoryArrayValidTime != 0 && System.currentTimeMillis() - categoryArrayValidTime < 86400000L){
            try {
                org.json.JSONArray array = new org.json.JSONArray(categoryArrayJsonString);
                parseCategory(array, isManual);
            } catch (Exception e) {
                e.printStackTrace();
                getCategoryArray(isManual);
            }
        }else{
           getCategoryArray(isManual);
        }
    }

    /**
     * Fetches the category list and hands its "result" array to parseCategory, passing isManual
     * through so a user-triggered load opens the menu when it arrives. A missing or malformed
     * result goes to handleCategoryError.
     */
    private void getCategoryArray(final boolean isManual){
        mProgress.setVisibility(View.VISIBLE);
        GetMainCategoryRequest request = new GetMainCategoryRequest();
        request.call(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                handleCategoryError();
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                try {
                    org.json.JSONArray array = mtopResponse.getDataJsonObject().getJSONArray("result");
                    parseCategory(array, isManual);
                }catch (Exception e){
                    e.printStackTrace();
                    handleCategoryError();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                handleCategoryError();
            }
        });
    }

    /**
     * Each element needs an int id, a name and an int uicTag; an element missing any of them is
     * skipped with an error toast, and the rest are kept. A non-empty result is written back to
     * the cache with the current time, and this also happens on a cache hit, so each load restarts
     * the 24-hour window. The menu is then rebuilt.
     */
    private void parseCategory(org.json.JSONArray array, boolean isManual){
        mainCategoryItems = new ArrayList<>();
        for(int i = 0; i < array.length(); i++){
            try {
                MainCategoryItem item = new MainCategoryItem();
                JSONObject object = array.getJSONObject(i);
                item.id = object.getInt("id");
                item.name = object.getString("name");
                item.uicTag = object.getInt("uicTag");
                mainCategoryItems.add(item);
            }catch (Exception e){
                e.printStackTrace();
                handleCategoryError();
            }
        }
        if(mainCategoryItems.size() != 0) {
            mProgress.setVisibility(View.GONE);
            preferences.edit().putString("LOCAL_CACHE_CATEGORY", array.toString()).
                    putLong("LOCAL_CACHE_CATEGORY_VALID_TIME", System.currentTimeMillis()).apply();
            initCategoryContextMenu();
            if(isManual){
                categoryContextMenu.show();
            }
        }else{
            // An array where no element parsed counts as a failure, so the cache is not written
            // and the menu is not rebuilt.
            handleCategoryError();
        }
    }

    /**
     * Shows a "failed to load main categories, please retry" toast and hides the spinner.
     */
    private void handleCategoryError(){
        Toast.makeText(ShopModifyActivity.this, "获取主营类目失败，请重试", Toast.LENGTH_SHORT).show();
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Names are copied in list order, so the position a menu action reports indexes
     * mainCategoryItems directly. A negative position is ignored.
     */
    private void initCategoryContextMenu(){
        String[] names = new String[mainCategoryItems.size()];
        for (int i = 0; i < mainCategoryItems.size(); i++) {
            names[i] = mainCategoryItems.get(i).name;
        }
        this.categoryContextMenu = new BottomContextMenu.Builder(this)
                .setTitle("请选择主要经营类型")
                .setItems(names, null, new BottomContextMenu.OnActionListener() {
                    @Override
                    public void onAction(int position) {
                        if(position >= 0)
                        changeCategory(mainCategoryItems.get(position).id, mainCategoryItems.get(position).name);
                    }
                })
                .setItemType(ItemType.RADIO)
                .setActionType(ActionType.BOTH)
                .build();
    }

    /**
     * The store id string goes through Long.decode, which also accepts hex and octal forms and
     * throws NumberFormatException on non-numeric text. On success the model's category name and
     * id, the row text and the row's tag are all updated; on a business error the server's message
     * is shown in a dialog.
     */
    private void changeCategory(final int id, final String name){
        mProgress.setVisibility(View.VISIBLE);
        ChangeMainBusinessRequest request = new ChangeMainBusinessRequest();
        request.storeId = Long.decode(ShopModel.getStoreId());
        request.mainBusinessId = "" + id;
        request.call(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                mProgress.setVisibility(View.GONE);
                Toast.makeText(ShopModifyActivity.this, "服务器开小差啦，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                Toast.makeText(ShopModifyActivity.this, "更改经营类目成功", Toast.LENGTH_SHORT).show();
                mProgress.setVisibility(View.GONE);
                ShopModel.getInstance().mainBusinessName = name;
                ShopModel.getInstance().mainBusinessId = "" + id;//update bean
                mBusinessCategoryRow.mRowContentEt.setText(name);
                mBusinessCategoryRow.setTag(id);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                mProgress.setVisibility(View.GONE);
                showCategoryErrorAlertDialog(mtopResponse.getRetMsg());
            }
        });
    }
    //跳转确认地址功能
    private void startLocationActivity(int modifyType){
        //检测网络、检测GPS
        if(!NetworkUtil.isNetworkConnect(this)){
            // Without a network connection only a toast is shown; nothing is seeded and no page is
            // opened.
            Toast.makeText(this, getString(R.string.keep_network_connect), Toast.LENGTH_SHORT).show();
            return;
        }
        // When location is off, turnOnGps shows the settings prompt and returns false, so the user
        // has to tap the row again after turning location on.
        if(turnOnGps()){
            //准备传递参数
            com.alibaba.fastjson.JSONObject locationJsonObject = new com.alibaba.fastjson.JSONObject();
            // Seeds the two preference keys that onActivityResult reads for codes 10 and 5: the
            // shop's longitude and latitude, and bizArea parsed into a JSON array and wrapped as
            // {"bizArea": [...]}.
            locationJsonObject.put("shopLocationLng", ShopModel.getInstance().shopLocationLng);
            locationJsonObject.put("shopLocationLat", ShopModel.getInstance().shopLocationLat);
            com.alibaba.fastjson.JSONObject serviceAreaObject = new com.alibaba.fastjson.JSONObject();
            JSONArray areaArray = JSON.parseArray(ShopModel.getInstance().bizArea);
            serviceAreaObject.put("bizArea", areaArray);
            SharedPreferences.Editor locationEditor = preferences.edit();
            locationEditor.putString("LOCAL_CACHE_SHOP_LOCATION", locationJsonObject.toString());
            locationEditor.putString("LOCAL_CACHE_SHOP_SERVICE_AREA", serviceAreaObject.toString());
            locationEditor.apply();

            String url = null;
            // Picks the page by code and server environment. Code 10 uses the test page only in
            // the TEST environment, code 5 uses the production page only in ONLINE, and any other
            // code leaves url null.
            switch (modifyType){
                case 10:
                    if(ServerEnvSwitcher.getCurrentEnvMode() == EnvModeEnum.TEST){
                        url = "http://h5.waptest.shop.example/app/bizaddress/www/index/index.html";
                    }else {
                        url = "https://h5.m.shop.example/app/ocsbizaddress/www/index/index.html";
                    }
                    break;
                case 5:
                    if(ServerEnvSwitcher.getCurrentEnvMode() == EnvModeEnum.ONLINE){
                        url = "https://h5.m.shop.example/app/alishoporder/serviceArea.html";
                    }else {
                        url = "http://h5.waptest.shop.example/app/alishoporder/serviceArea.html";
                    }
                    break;
                default:
                    break;
            }
            Intent locationIntent = new Intent(this, BrowserActivity.class);
            locationIntent.putExtra("INTENT_ARG_OPEN_URL", url);
            // The type code doubles as the request code, so onActivityResult knows which
            // preference key to read.
            startActivityForResult(locationIntent, modifyType);
        }
    }

    /**
     * Returns true only when location is already on. Otherwise it shows a confirm dialog whose
     * confirm button opens the system location settings, and both buttons close the dialog.
     */
    private boolean turnOnGps(){
        boolean isGpsOpen;
        if(LocationUtils.isLocationOn(this)){
            isGpsOpen = true;
        }else{
            isGpsOpen = false;
            if(gpsConfirmDialog == null){
                gpsConfirmDialog = new CustomConfirmDialog(this);
                gpsConfirmDialog.setMainTitle(getString(R.string.gps_confirm_dialog_title));
                gpsConfirmDialog.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gpsConfirmDialog.dismiss();
                    }
                });
                gpsConfirmDialog.setOnSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startGpsSettingActivity();
                        gpsConfirmDialog.dismiss();
                    }
                });
            }
            gpsConfirmDialog.show();
        }
        return isGpsOpen;
    }

    /**
     * The settings intent may find no screen to handle it; the exception is caught and reported
     * with a toast and a log line.
     */
    private void startGpsSettingActivity(){
        try{
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }catch (Exception e){
            Toast.makeText(this, getString(R.string.gps_open_set_activity_fail), Toast.LENGTH_SHORT).show();
            Logger.d("open gps setting activity error:" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Putting null for a key removes it in SharedPreferences, so location and service-area
        // JSON from this screen are not read again by a later instance.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyShopApplication.sApplication);
        SharedPreferences.Editor editor =  preferences.edit();
        editor.putString("LOCAL_CACHE_SHOP_LOCATION", null);
        editor.putString("LOCAL_CACHE_SHOP_SERVICE_AREA", null);
        editor.apply();
    }

}
