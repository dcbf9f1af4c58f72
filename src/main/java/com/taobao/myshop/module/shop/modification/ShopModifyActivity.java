/*
 * Lets the merchant edit each shop attribute, shown as a list of table rows, by sending every
 * change to the server and then redrawing the row from the shared ShopModel singleton. A row tap
 * opens an editor: a text-input screen, a browser page, a time-picker popup, the web-view camera
 * plugin or the category menu. The result comes back through onActivityResult or a listener into
 * modifyData2Server. That method builds a ModifyShopRequest from the current model, applies the
 * one change, and on success requestSuccessCallBack writes the change into ShopModel and calls
 * refreshView for that type. The MODIFY_TYPE constants act at once as request codes, request field
 * selectors and refreshView cases. The main category uses its own request and a one-day preference
 * cache, and the location pages exchange data through preference keys that onDestroy clears.
 */
package com.taobao.myshop.module.shop.modification;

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
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.browser.BrowserActivity;
import com.taobao.myshop.browser.H5UrlConfig;
import com.taobao.myshop.module.shop.Entity.ShopModel;
import com.taobao.myshop.module.shop.create.MainCategoryItem;
import com.taobao.myshop.network.BaseRemoteBusiness;
import com.taobao.myshop.network.ChangeMainBusiness;
import com.taobao.myshop.network.GetMainCategory;
import com.taobao.myshop.network.ModifyShopRequest;
import com.taobao.myshop.network.query.QueryShopRequest;
import com.taobao.myshop.util.LocationUtils;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.NetworkUtil;
import com.taobao.myshop.util.env.ServerEnvSwitcher;
import com.taobao.myshop.widget.CustomConfirmDialog;
import com.taobao.myshop.widget.CustomSwitch;
import com.taobao.myshop.widget.InputTextActivity;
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
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

import org.json.JSONObject;

public class ShopModifyActivity extends AppCompatActivity {
    /**
     * These limits are passed to InputTextActivity as the max-length extra of the matching row, so
     * the editor screen enforces them, not this class.
     */
    private final int SHOP_NAME_LENGTH_LIMIT = 10;
    private final int SHOP_MANAGER_LENGTH_LIMIT = 5;
    private final int SHOP_MANAGER_PHONE_LENGTH_LIMIT = 11;
    private final int SHOP_BUSINESS_PHONE_LENGTH_LIMIT = 12;
    private final int SHOP_LOCATION_DETAIL_MAX_LIMIT = 30;
    /**
     * Must equal the highest MODIFY_TYPE value, because fillData2View refreshes every type from 1
     * to this count; with 13, HEAD_ICON through QUALIFICATION are all drawn, and a new type needs
     * this raised.
     */
    private final int VIEW_COUNT = 13;

    // 修改类型, 同时用作startActivityForResult的请求码
    private static final int MODIFY_TYPE_HEAD_ICON = 1;
    private static final int MODIFY_TYPE_SHOP_NAME = 2;
    private static final int MODIFY_TYPE_CLOSE_TEMPOARARY = 3;
    private static final int MODIFY_TYPE_BUSSINESS_HOUR = 4;
    private static final int MODIFY_TYPE_SERVER_AREA = 5;
    private static final int MODIFY_TYPE_PLAN_TIME = 6;
    private static final int MODIFY_TYPE_SHOP_MANAGER = 7;
    private static final int MODIFY_TYPE_SHOP_MANAGER_PHONE = 8;
    private static final int MODIFY_TYPE_SHOP_BUSINESS_PHONE = 9;
    private static final int MODIFY_TYPE_SHOP_LOCATION = 10;
    private static final int MODIFY_TYPE_SHOP_LOCATION_DETAIL = 11;
    private static final int MODIFY_TYPE_MAIN_CATEGORY = 12;
    /**
     * Any request code not given its own case in onActivityResult falls into the default branch
     * and is forwarded to the camera plugin, so a new constant used with startActivityForResult
     * needs a case there; MAIN_CATEGORY and QUALIFICATION are never sent through modifyData2Server
     * here.
     */
    private static final int MODIFY_TYPE_QUALIFICATION = 13;

    /**
     * Each row except mShopStateRow gets the shared RowClickListener in initView; the state row
     * takes input through the switch inflated into it instead.
     */
    private MyShopTableRow mShopIconRow, mShopNameRow, mShopStateRow, mBusinessCategoryRow,
            mShopQualification, mBusinessHourRow, mServerAreaRow,
            mPlanTimeRow, mShopManagerRow, mShopManagerPhoneRow,
            mLocationRow, mLocationDetailRow, mBusinessPhoneRow;
    /**
     * Stays null until initIconView first inflates the logo layout into the icon row; later
     * refreshes reuse it and only change the image.
     */
    private SimpleDraweeView shopLogo;
    /**
     * Inflated lazily by changeShopStateSwitch on its first call; later calls only reset its
     * checked state.
     */
    private CustomSwitch shopStateSwitch;

    /**
     * Used to hide the soft keyboard before every row action.
     */
    private InputMethodManager inputManager;
    /**
     * Built once in initTimerPicker, each holding a TimePickerView whose selection goes straight
     * to its listener rather than through onActivityResult.
     */
    private PopupWindowManager mBusinessHourWindowManager, mPlanTimeWindowManager;
    private TimePickerListener mBusinessHourPickerListener, mPlanTimePickerListener;
    /**
     * Null until parseCategory runs, and rebuilt from scratch on every parse; its order matches
     * the menu items, so a menu index picks the entry at the same position.
     */
    private List<MainCategoryItem> mainCategoryItems;
    /**
     * Null until a non-empty category list has been parsed, which is why showCategoryMenu checks
     * it before showing.
     */
    private BottomContextMenu categoryContextMenu;
    /**
     * Warning dialog built once in onCreate and shown before an existing category is changed.
     */
    private AlertDialog categoryAlertDialog;
    /**
     * One progress overlay that every request in this class shows when it starts and hides in its
     * callbacks.
     */
    private View mProgress;
    /**
     * Created the first time location services are found off, then reused for later prompts.
     */
    private CustomConfirmDialog gpsConfirmDialog;
    /**
     * Application-wide default preferences, holding the category cache and the location and
     * service-area keys handed to the browser pages.
     */
    private SharedPreferences preferences;

    /**
     * Never shown on screen; it exists only to host the camera plugin, and it is destroyed and
     * nulled in onDestroy, which onActivityResult checks before forwarding.
     */
    private WVWebView wvucWebView = null;
    /**
     * A new camera plugin is made on each icon-row tap; until the first tap it is null and the
     * default branch of onActivityResult forwards nothing.
     */
    private WVApiPlugin wvApiPlugin = null;
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968794);
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(MyShopApplication.sApplication);
        // initView must run first, because fillData2View writes into the row fields and the
        // category loading below uses mProgress.
        initView();
        initTimerPicker();
        // Created before any icon-row tap, since initUploadImage binds the camera plugin to this
        // view.
        wvucWebView = new WVWebView(ShopModifyActivity.this);
        // Fills the rows from ShopModel as it already stands; no shop query is made here.
        fillData2View();

        initCategoryAlertDialog();
        // Loads the categories early without opening the menu, so a later tap on the category row
        // can show it at once from mainCategoryItems.
        initCategory(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Queries the shop and, only when accountStatus equals 1, parses shopInfo into ShopModel and
     * redraws every row; any failure just hides the spinner and leaves the rows as they were.
     */
    private void refreshShopInfo() {
        mProgress.setVisibility(View.VISIBLE);
        BaseRemoteBusiness baseRemoteBusiness = new BaseRemoteBusiness();
        baseRemoteBusiness.asyncRequest(new QueryShopRequest(), new MtopResponse(), new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                try {
                    mProgress.setVisibility(View.GONE);
                    JSONObject jsonData = mtopResponse.getDataJsonObject();
                    // getInt throws if the key is missing; the catch below prints it, and the
                    // spinner has already been hidden.
                    boolean accountStatus = jsonData.getInt("accountStatus") == 1;
                    if (accountStatus) {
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
     * With no categories loaded yet, initCategory(true) loads them from cache or server and opens
     * the menu once parsing succeeds; otherwise the menu built earlier is shown directly.
     */
    private void showCategoryMenu(){
        if(mainCategoryItems == null || mainCategoryItems.size() == 0){
            initCategory(true);
        }else{
            if (categoryContextMenu != null) {
                categoryContextMenu.show();
            }
        }
    }

    /**
     * The OK button leads to showCategoryMenu; RowClickListener shows this warning only when a
     * category is already set, so a first choice skips it.
     */
    private void initCategoryAlertDialog(){
        categoryAlertDialog = new AlertDialog.Builder(this)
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
     * Builds a fresh dialog on every call carrying the server's message; the local variable is
     * separate from the warning-dialog field, which stays unchanged.
     */
    private void showCategoryErrorAlertDialog(String errorMsg){
        AlertDialog categoryAlertDialog = new AlertDialog.Builder(this)
                .setTitle("修改失败")
                .setMessage(errorMsg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        categoryAlertDialog.show();
    }

    /**
     * Runs the camera plugin's takePhoto action, then uploads the chosen picture and saves its URL
     * as the shop icon. The photo result reaches the plugin through onActivityResult, and the
     * plugin fires events into the callback below. On success with a non-blank local path,
     * FileUploadMgr uploads the file; its finish callback passes the returned URL to
     * uploadHeadImageSucc, and either error callback leads to uploadHeadImageFail.
     */
    public void initUploadImage() {
        wvApiPlugin = new WVCamera();
        wvApiPlugin.initialize(ShopModifyActivity.this, wvucWebView);
        String params = "{type: '0',v: '2.0',mode: 'both', bizCode: 'shop_icon'}";
        wvApiPlugin.execute("takePhoto", params, new WVCallBackContext(wvucWebView) {
            @Override
            public void fireEvent(String event) {
                super.fireEvent(event);
            }

            @Override
            public void fireEvent(String event, String data) {
                super.fireEvent(event, data);
                // Only the success event is handled; any other event leaves the screen unchanged,
                // with no spinner shown.
                if (event.equals("WVPhoto.Event.takePhotoSuccess")) { //拍照成功
                    com.alibaba.fastjson.JSONObject params = JSON.parseObject(data);
                    String ret = params.getString("ret");
                    // A ret other than HY_SUCCESS is ignored, as is a blank localPath below.
                    if ("HY_SUCCESS".equals(ret)) {
                        String localImagePath = params.getString("localPath"); // 上传会用到这个地址
                        if (!StringUtil.isBlank(localImagePath)) {
                            // The spinner is shown when an upload starts. Callbacks may come off
                            // the main thread, so the view is touched through runOnUiThread.
                            ShopModifyActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress.setVisibility(View.VISIBLE);
                                }
                            });
                            // The upload uses the same shop_icon biz code as the photo request.
                            FileUploadMgr mgr = FileUploadMgr.getInstance();
                            UploadFileInfo fileInfo = new UploadFileInfo();
                            fileInfo.setBizCode("shop_icon");
                            fileInfo.setFilePath(localImagePath);
                            mgr.addTask(fileInfo, new FileUploadBaseListener() {
                                @Override
                                public void onError(String errorCode, String errorMsg, String params) {
                                    Logger.d("upload image error:" + errorCode);
                                    Logger.d("error msg:" + errorMsg);
                                    ShopModifyActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadHeadImageFail();
                                        }
                                    });
                                }

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onProgress(int progress) {

                                }

                                @Override
                                public void onFinish(UploadFileInfo uploadFileInfo, String params) {
                                    // In this overload params is taken to be the uploaded file's
                                    // URL; the spinner is hidden here and modifyData2Server shows
                                    // it again for the save request.
                                    final String url = params;
                                    ShopModifyActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mProgress.setVisibility(View.GONE);
                                            uploadHeadImageSucc(url);
                                        }
                                    });
                                }

                                @Override
                                public void onFinish(String params) {

                                }

                                @Override
                                public void onError(String errorCode, String errorMsg) {
                                    Logger.d("upload image error:" + errorCode);
                                    Logger.d("error msg:" + errorMsg);
                                    ShopModifyActivity.this.runOnUiThread(new Runnable() {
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
        });
    }

    /**
     * Reuses the generic failure tip and the HEAD_ICON type, so requestErrorCallBack only hides
     * the spinner and shows the toast; the switch reset applies only to the close-temporary type.
     */
    private void uploadHeadImageFail() {
        requestErrorCallBack(getString(2131231187), MODIFY_TYPE_HEAD_ICON);
    }

    /**
     * The URL becomes the data of the modify request; on success refreshView(HEAD_ICON) writes it
     * into the model and redraws the logo from ShopModel.iconUrl.
     */
    private void uploadHeadImageSucc(String url) {
        Logger.d("upload image url:" + url);
        modifyData2Server(MODIFY_TYPE_HEAD_ICON, url);
    }

    /**
     * Binds the thirteen rows from the layout and gives every row except the state row one shared
     * listener.
     */
    private void initView() {
        // Must be set before any request starts, since every callback toggles it.
        mProgress = findViewById(R.id.progress);

        mShopIconRow = ((MyShopTableRow) findViewById(R.id.shop_icon_row));
        mShopNameRow = ((MyShopTableRow) findViewById(R.id.shop_name_row));
        mShopStateRow = ((MyShopTableRow) findViewById(R.id.shop_state_row));
        mBusinessCategoryRow = ((MyShopTableRow) findViewById(R.id.business_category_row));
        mShopQualification = ((MyShopTableRow) findViewById(R.id.shop_qualification));
        mBusinessHourRow = ((MyShopTableRow) findViewById(R.id.business_hour_row));
        mServerAreaRow = ((MyShopTableRow) findViewById(R.id.server_area_row));
        mPlanTimeRow = ((MyShopTableRow) findViewById(R.id.plan_time_row));
        mShopManagerRow = ((MyShopTableRow) findViewById(R.id.shop_manager_row));
        mShopManagerPhoneRow = ((MyShopTableRow) findViewById(R.id.shop_manager_phone_row));
        mLocationRow = ((MyShopTableRow) findViewById(R.id.location_row));
        mLocationDetailRow = ((MyShopTableRow) findViewById(R.id.location_detail_row));
        mBusinessPhoneRow = ((MyShopTableRow) findViewById(R.id.business_phone_row));

        // One listener serves all rows and tells them apart by view id.
        RowClickListener rowClickListener = new RowClickListener();

        mShopIconRow.setOnClickListener(rowClickListener);
        mShopNameRow.setOnClickListener(rowClickListener);

        mShopQualification.setOnClickListener(rowClickListener);

        mBusinessCategoryRow.setOnClickListener(rowClickListener);
        mBusinessHourRow.setOnClickListener(rowClickListener);
        mServerAreaRow.setOnClickListener(rowClickListener);
        mPlanTimeRow.setOnClickListener(rowClickListener);
        mShopManagerRow.setOnClickListener(rowClickListener);
        mShopManagerPhoneRow.setOnClickListener(rowClickListener);
        mBusinessPhoneRow.setOnClickListener(rowClickListener);
        mLocationRow.setOnClickListener(rowClickListener);
        mLocationDetailRow.setOnClickListener(rowClickListener);

    }

    /**
     * Redraws every type from 1 to VIEW_COUNT with modifyData false, so it only reads ShopModel
     * and never writes to it.
     */
    private void fillData2View() {
        for (int i = 1; i <= VIEW_COUNT; i++) {
            refreshView(i, null, false);
        }
    }

    /**
     * The first call inflates the switch layout into the state row and attaches the listener;
     * later calls only reset the switch to the model value. It serves both to show the state and
     * to undo a failed toggle: after a failure the model still holds the old value, so setChecked
     * puts the switch back.
     */
    private void changeShopStateSwitch() {
        if (shopStateSwitch == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View convertView = layoutInflater.inflate(2130968795, null);
            mShopStateRow.setCustomView(convertView);
            shopStateSwitch = ((CustomSwitch) convertView.findViewById(R.id.shop_state_switch));
            // Checked before the listener is attached, so the initial state sends no request.
            shopStateSwitch.setChecked(ShopModel.getInstance().closeTemporary);
            shopStateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Changes made by code set the switch to the model value, so checked matches
                    // closeTemporary and nothing is sent; only a user toggle differs. After a
                    // successful toggle, refreshView updates closeTemporary first and then calls
                    // this method, so the switch already matches.
                    if (checked != ShopModel.getInstance().closeTemporary) {
                        // Sent as the text true or false.
                        modifyData2Server(MODIFY_TYPE_CLOSE_TEMPOARARY, String.valueOf(checked));
                    }
                }
            });
        } else {
            shopStateSwitch.setChecked(ShopModel.getInstance().closeTemporary);
        }
    }

    /**
     * Posted to the UI thread because the upload path can call refreshView from an upload
     * callback; the logo layout is inflated into the icon row only once.
     */
    private void initIconView(final String headUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shopLogo == null) {
                    View convertView = getLayoutInflater().inflate(2130968744,
                            mShopIconRow.mCustomContainer, false);

                    mShopIconRow.setCustomView(convertView);
                    // Searched on the row after setCustomView, which is where the inflated logo
                    // now lives.
                    shopLogo = ((SimpleDraweeView) mShopIconRow.findViewById(R.id.spd_shop_header));
                }
                shopLogo.setImageURI(Uri.parse(headUrl));

            }
        });

    }

    /**
     * Builds the two picker popups once: the business-hour picker sends a start and end time, and
     * the plan-time picker sends a total number of minutes.
     */
    private void initTimerPicker() {
        mBusinessHourPickerListener = new TimePickerListener() {
            @Override
            public void selectTime(String startTime, String endTime) {
                // The two picker strings are joined with a hyphen into one value for the modify
                // request.
                modifyData2Server(MODIFY_TYPE_BUSSINESS_HOUR, startTime + "-" + endTime);
            }

            @Override
            public void cancel() {

            }
        };
        mBusinessHourWindowManager = new PopupWindowManager(this);
        mBusinessHourWindowManager.setView(new TimePickerView(this, mBusinessHourWindowManager, mBusinessHourPickerListener, TimerType.DAY_TIME, "请选择营业时间"));

        mPlanTimePickerListener = new TimePickerListener() {
            @Override
            public void selectTime(String time1, String time2) {
                // time1 counts hours and time2 minutes, so 1 and 30 give 1*60+30 = 90; a
                // non-numeric string would make parseInt throw.
                int time = Integer.parseInt(time1) * 60 + Integer.parseInt(time2);
                modifyData2Server(MODIFY_TYPE_PLAN_TIME, String.valueOf(time));
            }

            @Override
            public void cancel() {

            }
        };
        mPlanTimeWindowManager = new PopupWindowManager(this);
        mPlanTimeWindowManager.setView(new TimePickerView(this, mPlanTimeWindowManager, mPlanTimePickerListener, TimerType.HOUR_MINUTE, "请设置您配送需要花费的最少时间"));

    }


    class RowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Hides the keyboard before any editor or popup opens, whichever row was tapped.
            inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            Intent intent = null;
            switch (view.getId()) {
                case R.id.shop_icon_row:
                    initUploadImage();//拍照返回的结果在onActivityResult中转交给wvApiPlugin处理
                    break;
                // The text editor opens prefilled with the row's current text and its hint, within
                // the name limit; its result returns under MODIFY_TYPE_SHOP_NAME.
                case R.id.shop_name_row:
                    intent = new Intent(ShopModifyActivity.this, InputTextActivity.class);
                    intent.putExtra(InputTextActivity.PARAM_KEY_TITLE, mShopNameRow.getRowNameText());
                    intent.putExtra(InputTextActivity.PARAM_KEY_MAX_CHINESE_LENGTH, SHOP_NAME_LENGTH_LIMIT);
                    intent.putExtra(InputTextActivity.PARAM_KEY_TEXT, mShopNameRow.getInputText());
                    intent.putExtra(InputTextActivity.PARAM_KEY_DISPLAY_EMOJJ, true);
                    intent.putExtra(InputTextActivity.PARAM_KEY_HIDDEN, mShopNameRow.mRowInputEt.getHint());
                    startActivityForResult(intent, MODIFY_TYPE_SHOP_NAME);
                    break;
                case R.id.shop_qualification:
                    // Qualification needs a category first; with none set, a toast explains this
                    // and nothing opens.
                    if(TextUtils.isEmpty(ShopModel.getInstance().mainBusinessName)){
                        Toast.makeText(ShopModifyActivity.this, "请先选择经营类目后再进行资质认证", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The address starts with an environment-dependent prefix; on return,
                    // onActivityResult redraws only the qualification row from ShopModel, whatever
                    // the result code, with no server fetch.
                    String qualificationUrl = H5UrlConfig.getPrefixH5() + "shopapp.example/locallife/lifeBuyerStore/checkQualification.html";
                    intent = new Intent(ShopModifyActivity.this, BrowserActivity.class);
                    intent.putExtra("INTENT_ARG_OPEN_URL", qualificationUrl);
                    startActivityForResult(intent, MODIFY_TYPE_QUALIFICATION);
                    break;
                case R.id.business_category_row:
                    // With no category yet the menu opens directly; otherwise the warning shows
                    // first and its OK button opens the menu.
                    if(TextUtils.isEmpty(ShopModel.getInstance().mainBusinessName)) {
                        showCategoryMenu();
                    }else{
                        categoryAlertDialog.show();
                    }
                    break;
                case R.id.business_hour_row:
                    // Selection is reported to mBusinessHourPickerListener, not through
                    // onActivityResult.
                    mBusinessHourWindowManager.show();
                    break;
                case R.id.server_area_row:
                    // startLocationActivity checks the network and location services before any
                    // page opens.
                    startLocationActivity(MODIFY_TYPE_SERVER_AREA);
                    break;
                case R.id.plan_time_row:
                    mPlanTimeWindowManager.show();
                    break;
                case R.id.shop_manager_row:
                    intent = new Intent(ShopModifyActivity.this, InputTextActivity.class);
                    intent.putExtra(InputTextActivity.PARAM_KEY_TITLE, mShopManagerRow.getRowNameText());
                    intent.putExtra(InputTextActivity.PARAM_KEY_TEXT, mShopManagerRow.getInputText());
                    intent.putExtra(InputTextActivity.PARAM_KEY_MAX_CHINESE_LENGTH, SHOP_MANAGER_LENGTH_LIMIT);
                    intent.putExtra(InputTextActivity.PARAM_KEY_DISPLAY_EMOJJ, true);
                    intent.putExtra(InputTextActivity.PARAM_KEY_HIDDEN, mShopManagerRow.mRowInputEt.getHint());

                    startActivityForResult(intent, MODIFY_TYPE_SHOP_MANAGER);
                    break;
                case R.id.shop_manager_phone_row:
                    intent = new Intent(ShopModifyActivity.this, InputTextActivity.class);
                    intent.putExtra(InputTextActivity.PARAM_KEY_TITLE, mShopManagerPhoneRow.getRowNameText());
                    intent.putExtra(InputTextActivity.PARAM_KEY_INPUT_TYPE, 3);
                    intent.putExtra(InputTextActivity.PARAM_KEY_TEXT, mShopManagerPhoneRow.getInputText());
                    intent.putExtra(InputTextActivity.PARAM_KEY_MAX_CHINESE_LENGTH, SHOP_MANAGER_PHONE_LENGTH_LIMIT);

                    // Accepts 11 digits that begin with 1, followed by a digit from 3 to 8: a
                    // number starting 13 with nine more digits passes, while one starting 12
                    // fails.
                    intent.putExtra(InputTextActivity.PARAM_KEY_REG, "^[1][3-8]{1}[0-9]{9}$");
                    intent.putExtra(InputTextActivity.PARAM_KEY_ERROR_REG_TIP, "请输入11位国内手机号");
                    intent.putExtra(InputTextActivity.PARAM_KEY_HIDDEN, mShopManagerPhoneRow.mRowInputEt.getHint());

                    startActivityForResult(intent, MODIFY_TYPE_SHOP_MANAGER_PHONE);
                    break;
                case R.id.business_phone_row:
                    intent = new Intent(ShopModifyActivity.this, InputTextActivity.class);
                    intent.putExtra(InputTextActivity.PARAM_KEY_TITLE, mBusinessPhoneRow.getRowNameText());
                    intent.putExtra(InputTextActivity.PARAM_KEY_INPUT_TYPE, 3);
                    intent.putExtra(InputTextActivity.PARAM_KEY_TEXT, mBusinessPhoneRow.getInputText());
                    intent.putExtra(InputTextActivity.PARAM_KEY_MAX_CHINESE_LENGTH, SHOP_BUSINESS_PHONE_LENGTH_LIMIT);
                    intent.putExtra(InputTextActivity.PARAM_KEY_HIDDEN, mBusinessPhoneRow.mRowInputEt.getHint());

                    // Allows digits only, and the * also accepts an empty string; length is capped
                    // at 12 by the limit extra.
                    intent.putExtra(InputTextActivity.PARAM_KEY_REG, "^[0-9]*$");
                    intent.putExtra(InputTextActivity.PARAM_KEY_ERROR_REG_TIP, "营业电话格式不正确");
                    startActivityForResult(intent, MODIFY_TYPE_SHOP_BUSINESS_PHONE);

                    break;
                case R.id.location_row://商家地址
                    startLocationActivity(MODIFY_TYPE_SHOP_LOCATION);

                    break;
                case R.id.location_detail_row:
                    intent = new Intent(ShopModifyActivity.this, InputTextActivity.class);
                    // The title is a fixed string rather than the row's label, and empty input is
                    // allowed here, unlike the other text rows.
                    intent.putExtra(InputTextActivity.PARAM_KEY_TITLE, "详细地址");
                    intent.putExtra(InputTextActivity.PARAM_KEY_TEXT, mLocationDetailRow.getInputText());
                    intent.putExtra(InputTextActivity.PARAM_KEY_MAX_CHINESE_LENGTH, SHOP_LOCATION_DETAIL_MAX_LIMIT);
                    intent.putExtra(InputTextActivity.PARAM_KEY_ALLOW_EMPTY, true);
                    intent.putExtra(InputTextActivity.PARAM_KEY_DISPLAY_EMOJJ, true);
                    intent.putExtra(InputTextActivity.PARAM_KEY_HIDDEN, mLocationDetailRow.mRowInputEt.getHint());

                    startActivityForResult(intent, MODIFY_TYPE_SHOP_LOCATION_DETAIL);
                    break;

            }
        }
    }

    /**
     * Editor results count only with RESULT_OK and are read from RESULT_KEY_CONTENT. The location
     * and service-area pages return nothing in the intent: the value is read back from the
     * preference key that startLocationActivity wrote before launch, and the result code is not
     * checked for them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = null;
        switch (requestCode) {
            case MODIFY_TYPE_SHOP_NAME:
            case MODIFY_TYPE_SHOP_MANAGER:
            case MODIFY_TYPE_SHOP_MANAGER_PHONE:
            case MODIFY_TYPE_SHOP_BUSINESS_PHONE:
            case MODIFY_TYPE_BUSSINESS_HOUR:
            case MODIFY_TYPE_SHOP_LOCATION_DETAIL:
                if (RESULT_OK == resultCode) {
                    // With RESULT_OK, data is assumed to be non-null and to carry the content
                    // extra.
                    result = data.getStringExtra(InputTextActivity.RESULT_KEY_CONTENT);
                    modifyData2Server(requestCode, result);
                }
                break;
            case MODIFY_TYPE_QUALIFICATION:
                // Redraws from the model as it stands; the qualification page's outcome is
                // reflected only if ShopModel was already updated.
                refreshView(MODIFY_TYPE_QUALIFICATION, null, false);
                break;
            case MODIFY_TYPE_SHOP_LOCATION:
                result = preferences.getString("LOCAL_CACHE_SHOP_LOCATION", null);
                // An empty or missing cache sends nothing and leaves the row unchanged.
                if(!TextUtils.isEmpty(result)){
                    modifyData2Server(MODIFY_TYPE_SHOP_LOCATION, result);
                }

                break;
            case MODIFY_TYPE_SERVER_AREA:
                result = preferences.getString("LOCAL_CACHE_SHOP_SERVICE_AREA", null);
                if(!TextUtils.isEmpty(result)){
                    modifyData2Server(MODIFY_TYPE_SERVER_AREA, result);
                }
                break;
            default:
                // Codes not matched above, which includes the camera's own, go to the plugin; it
                // then fires the photo events handled in initUploadImage.
                if (wvucWebView != null && wvApiPlugin != null) {
                    wvApiPlugin.onActivityResult(requestCode, resultCode, data);
                }
        }
    }


    /**
     * Builds the whole request from the current model, so unchanged fields are sent as they are,
     * and then overrides the one field selected by type. A null build shows a failure toast
     * without starting the spinner. Success passes the same data on so the model changes only
     * after the server accepts it; onError and onSystemError show different tips.
     */
    private void modifyData2Server(final int type, final String data) {
        ModifyShopRequest req = ModifyShopRequest.BuildFromShopModel(ShopModel.getInstance());
        if(req == null){
            Toast.makeText(this, "修改店铺信息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        req.modifyShopObject(type, data);
        mProgress.setVisibility(View.VISIBLE);
        BaseRemoteBusiness baseRemoteBusiness = new BaseRemoteBusiness();
        baseRemoteBusiness.asyncRequest(req, new MtopResponse(), new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                requestSuccessCallBack(getString(2131231230), type, data);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                requestErrorCallBack(getString(2131231187), type);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                requestErrorCallBack(getString(2131231188), type);
            }
        });
    }

    /**
     * Hides the spinner and shows the tip if there is one; the model is never changed on failure,
     * which lets the close-temporary switch be reset to its stored value.
     */
    private void requestErrorCallBack(String tip, int modifyType) {
        mProgress.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(tip)) {
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
        }
        if (modifyType == MODIFY_TYPE_CLOSE_TEMPOARARY) {
            changeShopStateSwitch();
        }
    }

    /**
     * Hides the spinner, shows the tip, then lets refreshView write data into the model and redraw
     * that one row.
     */
    private void requestSuccessCallBack(String tip, int modifyType, String data) {
        mProgress.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(tip)) {
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
        }
        refreshView(modifyType, data, true);
    }

    /**
     * With modifyData true, data is written into the model for this type before drawing; with
     * false, the row is only redrawn from the model. A type with no case here does nothing.
     */
    private void refreshView(int modifyType, String data, boolean modifyData) {
        if (modifyData) {
            ShopModel.getInstance().modifyShopObject(modifyType, data);
        }
        if (ShopModel.getInstance() == null) {
            return;
        }
        switch (modifyType) {
            case MODIFY_TYPE_HEAD_ICON:
                initIconView(ShopModel.getInstance().iconUrl);
                break;
            case MODIFY_TYPE_SHOP_NAME:
                mShopNameRow.mRowInputEt.setText(ShopModel.getInstance().shopName);
                break;
            case MODIFY_TYPE_CLOSE_TEMPOARARY:
                changeShopStateSwitch();
                break;
            case MODIFY_TYPE_BUSSINESS_HOUR:
                String businessTimePlaceholder = getString(2131231226);
                // The placeholder string is formatted with the start time and end time in that
                // order.
                mBusinessHourRow.mRowInputEt.setText(String.format(businessTimePlaceholder, ShopModel.getInstance().bizStartTime, ShopModel.getInstance().bizEndTime));
                break;
            case MODIFY_TYPE_SERVER_AREA:
                // bizArea holds a JSON array, and the row shows only its size: three areas format
                // the placeholder with "3". An empty bizArea leaves the row text as it was.
                if (!TextUtils.isEmpty(ShopModel.getInstance().bizArea)) {
                    JSONArray array = JSON.parseArray(ShopModel.getInstance().bizArea);
                    String serviceAreaPlaceholder = getString(2131231231);
                    mServerAreaRow.mRowInputEt.setText(String.format(serviceAreaPlaceholder, String.valueOf(array.size())));
                }
                break;
            case MODIFY_TYPE_PLAN_TIME:
                String deliveryTimePlaceholder = getString(2131231227);
                mPlanTimeRow.mRowInputEt.setText(String.format(deliveryTimePlaceholder, ShopModel.getInstance().deliveryTime));
                break;
            case MODIFY_TYPE_SHOP_MANAGER:
                mShopManagerRow.mRowInputEt.setText(ShopModel.getInstance().storeManagerName);
                break;
            case MODIFY_TYPE_SHOP_MANAGER_PHONE:
                mShopManagerPhoneRow.mRowInputEt.setText(ShopModel.getInstance().phoneNumber);
                break;
            case MODIFY_TYPE_SHOP_LOCATION:
                mLocationRow.mRowInputEt.setText(ShopModel.getInstance().location);
                break;
            case MODIFY_TYPE_SHOP_LOCATION_DETAIL:
                mLocationDetailRow.mRowInputEt.setText(ShopModel.getInstance().extendAddress);
                break;
            case MODIFY_TYPE_SHOP_BUSINESS_PHONE:
                mBusinessPhoneRow.mRowInputEt.setText(ShopModel.getInstance().businessPhone);
                break;
            case MODIFY_TYPE_MAIN_CATEGORY:
                // With no category name the row shows a placeholder saying it is yet to be set.
                if(TextUtils.isEmpty(ShopModel.getInstance().mainBusinessName)) {
                    mBusinessCategoryRow.mRowInputEt.setText("待设置");
                }else{
                    mBusinessCategoryRow.mRowInputEt.setText(ShopModel.getInstance().mainBusinessName);
                }
                break;
            case MODIFY_TYPE_QUALIFICATION:
                int state = ShopModel.getInstance().getAuditStatus();
                // Audit statuses below 2 use one text color and 2 or above the other; the text
                // itself comes from getAuditStatusString.
                if(state < 2){
                    mShopQualification.mRowInputEt.setTextColor(ContextCompat.getColor(this, 2131624225));
                }else{
                    mShopQualification.mRowInputEt.setTextColor(ContextCompat.getColor(this, 2131624049));
                }
                mShopQualification.mRowInputEt.setText(ShopModel.getInstance().getAuditStatusString());
                break;
        }
    }

    /**
     * The cache is valid for 86400000 ms, which is 24 hours; a missing string, a zero time or an
     * older entry triggers a fetch. For example, an entry saved 25 hours ago is 90000000 ms old,
     * which is at least 86400000, so it is fetched again. A cache that fails to parse also falls
     * back to a fetch.
     */
    private void initCategory(boolean showMenu) {
        String jsonString = preferences.getString("LOCAL_CACHE_CATEGORY", null);
        long validTime = preferences.getLong("LOCAL_CACHE_CATEGORY_VALID_TIME", 0);
        if (jsonString == null || validTime == 0 || (System.currentTimeMillis() - validTime) >= 86400000L) { //需要重新请求服务端
            getCategoryArray(showMenu);
        } else {
            try {
                org.json.JSONArray array = new org.json.JSONArray(jsonString);
                parseCategory(array, showMenu);
            } catch (Exception e) {
                e.printStackTrace();
                getCategoryArray(showMenu);
            }
        }
    }

    /**
     * GET request whose data holds the list under "result"; a missing key, a failed request or a
     * system error all end in handleCategoryError.
     */
    private void getCategoryArray(final boolean showMenu) {
        mProgress.setVisibility(View.VISIBLE);
        GetMainCategory getMainCategory = new GetMainCategory();

        BaseRemoteBusiness baseRemoteBusiness = new BaseRemoteBusiness();
        baseRemoteBusiness.asyncRequest(MethodEnum.GET, getMainCategory, new MtopResponse(), new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                handleCategoryError();
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                try {
                    org.json.JSONArray array = mtopResponse.getDataJsonObject().getJSONArray("result");
                    parseCategory(array, showMenu);
                } catch (Exception e) {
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
     * Each entry needs an int id, a string name and an int uicTag; a bad entry is skipped with an
     * error toast while the others are kept. If at least one entry parsed, the raw array is cached
     * with the current time and the menu is rebuilt; if none did, an error is shown. Because this
     * also runs on cache hits, every successful read restarts the one-day window.
     */
    private void parseCategory(org.json.JSONArray jsonArray, boolean showMenu) {
        mainCategoryItems = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                MainCategoryItem item = new MainCategoryItem();
                JSONObject object = jsonArray.getJSONObject(i);
                item.id = object.getInt("id");
                item.name = object.getString("name");
                item.uicTag = object.getInt("uicTag");
                mainCategoryItems.add(item);
            } catch (Exception e) {
                e.printStackTrace();
                // Shows a toast for each bad entry, so a mix of good and bad entries both toasts
                // and still builds the menu.
                handleCategoryError();
            }
        }
        if (mainCategoryItems.size() != 0) {
            mProgress.setVisibility(View.GONE);
            // The raw array is cached as it came, including any entries that failed to parse.
            preferences.edit().putString("LOCAL_CACHE_CATEGORY", jsonArray.toString()).putLong("LOCAL_CACHE_CATEGORY_VALID_TIME", System.currentTimeMillis()).apply();
            initCategoryContextMenu();
            if (showMenu) {
                categoryContextMenu.show();
            }
        } else {
            handleCategoryError();
        }
    }

    private void handleCategoryError() {
        Toast.makeText(this, "获取主营类目失败，请重试", Toast.LENGTH_SHORT).show();
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Names are copied in list order, so the index the menu reports selects the matching
     * mainCategoryItems entry; items are radio style.
     */
    private void initCategoryContextMenu() {
        String[] names = new String[mainCategoryItems.size()];
        for (int i = 0; i < mainCategoryItems.size(); i++) {
            names[i] = mainCategoryItems.get(i).name;
        }
        categoryContextMenu = new BottomContextMenu.Builder(this)
                .setTitle("请选择主要经营类型")
                .setItems(names, null, new BottomContextMenu.OnActionListener() {
                    @Override
                    public void onAction(int itemIndex) {
                        // A negative index is ignored, so no change request is sent.
                        if(itemIndex >= 0) {
                            changeCategory(mainCategoryItems.get(itemIndex).id, mainCategoryItems.get(itemIndex).name);
                        }
                    }
                }).setItemType(ItemType.RADIO).setActionType(ActionType.BOTH).build();

    }

    /**
     * Sends the store id and the chosen category id in a dedicated request. On success the model's
     * name and id are set here directly, not through refreshView, and the row shows the new name
     * with the id as its tag. A server error shows the returned message in a dialog, and a system
     * error shows a toast.
     */
    private void changeCategory(final int id, final String name) {
        ChangeMainBusiness changeMainBusiness = new ChangeMainBusiness();
        changeMainBusiness.storeId = Long.decode(ShopModel.getStoreId());
        changeMainBusiness.mainBusinessId = "" + id;
        mProgress.setVisibility(View.VISIBLE);
        BaseRemoteBusiness baseRemoteBusiness = new BaseRemoteBusiness();
        baseRemoteBusiness.asyncRequest(changeMainBusiness, new MtopResponse(), new IRemoteBaseListener() {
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
                ShopModel.getInstance().mainBusinessId = "" + id;
                mBusinessCategoryRow.mRowInputEt.setText(name);
                mBusinessCategoryRow.setTag(id);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                mProgress.setVisibility(View.GONE);
                showCategoryErrorAlertDialog(mtopResponse.getRetMsg());
            }
        });
    }

    /**
     * Requires a network connection and location services; with either missing, the user is
     * prompted and nothing opens. It writes the current coordinates and the bizArea array to
     * preferences for the page, chooses the page by request code and environment, and opens it so
     * that onActivityResult reads the same keys back.
     */
    private void startLocationActivity(int requestCode){
        if(!NetworkUtil.isNetworkConnect(this)){
            Toast.makeText(this, getString(2131231095), Toast.LENGTH_SHORT).show();
            return;
        }
        if(turnOnGps()){
            com.alibaba.fastjson.JSONObject locationJsonObject = new com.alibaba.fastjson.JSONObject();
            locationJsonObject.put("shopLocationLng", ShopModel.getInstance().shopLocationLng);
            locationJsonObject.put("shopLocationLat", ShopModel.getInstance().shopLocationLat);

            com.alibaba.fastjson.JSONObject serviceAreaObject = new com.alibaba.fastjson.JSONObject();
            JSONArray array = JSON.parseArray(ShopModel.getInstance().bizArea);
            serviceAreaObject.put("bizArea", array);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("LOCAL_CACHE_SHOP_LOCATION", locationJsonObject.toString());
            editor.putString("LOCAL_CACHE_SHOP_SERVICE_AREA", serviceAreaObject.toString());
            editor.apply();

            String url = null;
            // The two cases test the environment differently: the service-area page uses the
            // production address only for ONLINE, while the location page uses the test address
            // only for TEST.
            switch (requestCode) {
                case MODIFY_TYPE_SERVER_AREA:
                    if(ServerEnvSwitcher.getCurrentEnvMode() == EnvModeEnum.ONLINE) {
                        url = "https://h5.m.shopapp.example/app/alishoporder/serviceArea.html";
                    }else{
                        url = "http://h5.waptest.shopapp.example/app/alishoporder/serviceArea.html";
                    }
                    break;
                case MODIFY_TYPE_SHOP_LOCATION:
                    if(ServerEnvSwitcher.getCurrentEnvMode() == EnvModeEnum.TEST) {
                        url = "http://h5.waptest.shopapp.example/app/bizaddress/www/index/index.html";
                    }else{
                        url = "https://h5.m.shopapp.example/app/ocsbizaddress/www/index/index.html";
                    }
                    break;
            }
            Intent intent = new Intent(ShopModifyActivity.this, BrowserActivity.class);
            intent.putExtra("INTENT_ARG_OPEN_URL", url);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returns true only when location is already on; otherwise it shows the prompt and returns
     * false, so the user has to tap the row again after enabling location.
     */
    private boolean turnOnGps(){
        boolean isOn = true;
        if(!LocationUtils.isLocationOn(this)){
            isOn = false;
            if(gpsConfirmDialog == null){
                gpsConfirmDialog = new CustomConfirmDialog(ShopModifyActivity.this);
                gpsConfirmDialog.setMainTitle(getString(2131231228));
                gpsConfirmDialog.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gpsConfirmDialog.dismiss();
                    }
                });

                gpsConfirmDialog.setOnSureListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        startGpsSettingActivity();
                        gpsConfirmDialog.dismiss();
                    }

                });
            }
            gpsConfirmDialog.show();
        }
        return isOn;
    }

    private void startGpsSettingActivity(){
        try{
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }catch(Exception e){
            // Opening the location settings can fail when no activity handles the intent; a toast
            // is shown instead and the error is logged.
            Toast.makeText(ShopModifyActivity.this, getString(2131231229), Toast.LENGTH_SHORT).show();
            Logger.d("open gps setting activity error:" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the hidden web view and nulls it, which stops onActivityResult from forwarding
        // to the plugin afterwards.
        if (wvucWebView != null) {
            wvucWebView.destroy();
            wvucWebView = null;
        }
        super.onDestroy();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyShopApplication.sApplication);
        SharedPreferences.Editor editor = preferences.edit();
        // A null value removes the key, so a later visit cannot read an old location or service
        // area; the category cache is kept.
        editor.putString("LOCAL_CACHE_SHOP_LOCATION", null);
        editor.putString("LOCAL_CACHE_SHOP_SERVICE_AREA", null);
        editor.apply();
    }
}
