/*
 * Edits a shop's settings screen. Clicks on rows in a data-bound layout go through ActionHandler,
 * which opens text-input screens, time pickers, a category menu, the image picker or browser pages
 * for map editing. Each edited value comes back through onActivityResult, a picker listener, an
 * upload callback or a property-change callback, and is handed to
 * ShopSettingPresenter.updateShopSetting together with the shared view model. Map pages exchange
 * data through two default SharedPreferences keys, which are written before launch, read on return
 * and cleared in onDestroy. onCreate builds every helper before asking the presenter to load the
 * shop, so callbacks that the load may trigger find them ready.
 */
package com.taobao.myshop.module.shop.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.R;
import com.taobao.myshop.browser.BrowserActivity;
import com.taobao.myshop.browser.H5UrlConfig;
import com.taobao.myshop.databinding.ShopSettingActivityBinding;
import com.taobao.myshop.module.shop.common.BaseShopPresenter;
import com.taobao.myshop.module.shop.common.IBaseShopView;
import com.taobao.myshop.module.shop.common.InputTextActivity;
import com.taobao.myshop.module.shop.common.MainCategoryItem;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.module.shop.home.ShopFragment;
import com.taobao.myshop.util.LocationUtils;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.NetworkUtil;
import com.taobao.myshop.util.UriUtil;
import com.taobao.myshop.util.env.ServerEnvSwitcher;
import com.taobao.myshop.widget.CustomConfirmDialog;
import com.taobao.myshop.widget.ImageUploadManager;
import com.taobao.myshop.widget.LocalPictureFetcher;
import com.taobao.myshop.widget.context_menu.ActionType;
import com.taobao.myshop.widget.context_menu.BottomContextMenu;
import com.taobao.myshop.widget.context_menu.ItemType;
import com.taobao.myshop.widget.pickerView.TimePickerListener;
import com.taobao.myshop.widget.pickerView.TimePickerView;
import com.taobao.myshop.widget.pickerView.TimerType;
import com.taobao.myshop.widget.popupWindow.PopupWindowManager;

import java.util.List;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * Acts as the view for both presenters, which call back into it to show or hide loading, to finish
 * the screen and to supply the category list through initCategoryContextMenu.
 */
public class ShopSettingActivity extends AppCompatActivity implements IBaseShopView {

    /**
     * Click target that the layout reaches through binding.setActionHandler; as an inner class it
     * uses the activity's fields and starts activities on the activity's behalf.
     */
    public class ActionHandler {
        private Context context;

        public ActionHandler(Context context) {
            this.context = context;
        }

        /**
         * Accounts of type MAIN_STORE_SUB_ACCOUNT get the permission dialog for every row routed
         * here; the temporary-closure and auto-accept toggles go through propertyChangedCallback
         * instead, which does no account check.
         */
        public void onRowContentClick(View view) {
            if (ShopFragment.accountTypeForStore.equals("MAIN_STORE_SUB_ACCOUNT")) {
                forbiddenClickDialog.show();
            } else {
                // Each row either opens a local popup or starts an activity whose request code
                // onActivityResult maps back to a ShopSettingType: 2 name, 5 service area, 7
                // manager, 8 manager phone, 9 business phone, 10 location, 11 address detail, 13
                // qualification; any other code is passed to pictureFetcher.
                switch (view.getId()) {
                    case R.id.row_container_shop:
                        pictureFetcher.showPickerMenu();
                        break;
                    // The input screen is seeded with the current name from the view model, the
                    // row's title and its hint, and allows up to 20 characters with emoji shown.
                    case R.id.row_container_shop_name: {
                        Intent intent = new Intent(ShopSettingActivity.this, InputTextActivity.class);
                        intent.putExtra(InputTextActivity.PARAM_KEY_TITLE, binding.shopName.getRowNameText());
                        intent.putExtra(InputTextActivity.PARAM_KEY_MAX_CHINESE_LENGTH, 20);
                        intent.putExtra(InputTextActivity.PARAM_KEY_TEXT, settingViewModel.getShopName());
                        intent.putExtra(InputTextActivity.PARAM_KEY_DISPLAY_EMOJJ, true);
                        intent.putExtra(InputTextActivity.PARAM_KEY_HIDDEN, binding.shopName.mRowContentEt.getHint());
                        startActivityForResult(intent, 2);
                        break;
                    }
                    case R.id.row_container_qualification:
                        /** 资质认证 */
                        if (TextUtils.isEmpty(settingViewModel.getMainBusinessName())) {
                            Toast.makeText(ShopSettingActivity.this, "请先选择经营类目后再进行资质认证", Toast.LENGTH_SHORT).show();
                        } else {
                            String url = H5UrlConfig.getPrefixH5() + "shop.example/locallife/lifeBuyerStore/checkQualification.html";
                            Intent intent = new Intent(ShopSettingActivity.this, BrowserActivity.class);
                            intent.putExtra("INTENT_ARG_OPEN_URL", url);
                            // Request code 13 makes onActivityResult refresh the audit status from
                            // ShopModel whatever result the page returns.
                            startActivityForResult(intent, 13);
                        }
                        break;
                    case R.id.row_container_apply_category:
                        // The warning dialog comes first; only its confirm button reaches
                        // showCategoryMenu.
                        categoryAlertDialog.show();
                        break;
                    case R.id.row_container_business_hour:
                        businessHourWindowManager.show();
                        break;
                    case R.id.row_container_delivery_time:
                        deliveryTimeWindowManager.show();
                        break;
                    case R.id.row_container_send_range_map:
                        // Code 5 selects the service-area map page in startLocationActivity and
                        // the BIZ_AREA update on return.
                        startLocationActivity(5);
                        break;
                    case R.id.row_container_estimated_time:
                        planTimeWindowManager.show();
                        break;
                    case R.id.row_container_shop_manager: {
                        Intent intent = new Intent(ShopSettingActivity.this, InputTextActivity.class);
                        intent.putExtra(InputTextActivity.PARAM_KEY_TITLE, binding.shopManager.getRowNameText());
                        intent.putExtra(InputTextActivity.PARAM_KEY_TEXT, settingViewModel.getStoreManagerName());
                        intent.putExtra(InputTextActivity.PARAM_KEY_MAX_CHINESE_LENGTH, 10);
                        intent.putExtra(InputTextActivity.PARAM_KEY_DISPLAY_EMOJJ, true);
                        intent.putExtra(InputTextActivity.PARAM_KEY_HIDDEN, binding.shopManager.mRowContentEt.getHint());
                        startActivityForResult(intent, 7);
                        break;
                    }
                    case R.id.row_container_shop_phone: {
                        Intent intent = new Intent(ShopSettingActivity.this, InputTextActivity.class);
                        intent.putExtra(InputTextActivity.PARAM_KEY_TITLE, binding.shopManagerPhone.getRowNameText());
                        intent.putExtra(InputTextActivity.PARAM_KEY_INPUT_TYPE, InputType.TYPE_CLASS_PHONE);
                        intent.putExtra(InputTextActivity.PARAM_KEY_TEXT, settingViewModel.getPhoneNumber());
                        intent.putExtra(InputTextActivity.PARAM_KEY_MAX_CHINESE_LENGTH, 11);
                        // The pattern needs exactly 11 digits: a 1, then one digit from 3 to 8,
                        // then nine more. For example 13812345678 passes and 12812345678 fails on
                        // its second digit.
                        intent.putExtra(InputTextActivity.PARAM_KEY_REG, "^[1][3-8]{1}[0-9]{9}$");
                        intent.putExtra(InputTextActivity.PARAM_KEY_ERROR_REG_TIP, "请输入11位国内手机号");
                        intent.putExtra(InputTextActivity.PARAM_KEY_HIDDEN, binding.shopManagerPhone.mRowContentEt.getHint());
                        startActivityForResult(intent, 8);
                        break;
                    }
                    case R.id.row_container_business_phone: {
                        Intent intent = new Intent(ShopSettingActivity.this, InputTextActivity.class);
                        intent.putExtra(InputTextActivity.PARAM_KEY_TITLE, binding.businessPhone.getRowNameText());
                        intent.putExtra(InputTextActivity.PARAM_KEY_INPUT_TYPE, InputType.TYPE_CLASS_PHONE);
                        intent.putExtra(InputTextActivity.PARAM_KEY_TEXT, settingViewModel.getBusinessPhone());
                        // Business phone accepts 5 to 12 characters of digits only, or an empty
                        // value because ALLOW_EMPTY is set.
                        intent.putExtra(InputTextActivity.PARAM_KEY_MAX_CHINESE_LENGTH, 12);
                        intent.putExtra(InputTextActivity.PARAM_KEY_MIN_CHINESE_LENGTH, 5);
                        intent.putExtra(InputTextActivity.PARAM_KEY_ALLOW_EMPTY, true);
                        intent.putExtra(InputTextActivity.PARAM_KEY_HIDDEN, binding.businessPhone.mRowContentEt.getHint());
                        intent.putExtra(InputTextActivity.PARAM_KEY_REG, "^[0-9]*$");
                        intent.putExtra(InputTextActivity.PARAM_KEY_ERROR_REG_TIP, "营业电话格式不正确");
                        startActivityForResult(intent, 9);
                        break;
                    }
                    case R.id.row_container_shop_location:
                        startLocationActivity(10);
                        break;
                    case R.id.row_container_shop_location_detail:
                        // Unlike the other rows, the detail address is prefilled from the row's
                        // displayed content rather than from the view model.
                        Intent intent = new Intent(ShopSettingActivity.this, InputTextActivity.class);
                        intent.putExtra(InputTextActivity.PARAM_KEY_TITLE, "详细地址");
                        intent.putExtra(InputTextActivity.PARAM_KEY_TEXT, binding.locationDetail.getRowContent());
                        intent.putExtra(InputTextActivity.PARAM_KEY_MAX_CHINESE_LENGTH, 30);
                        intent.putExtra(InputTextActivity.PARAM_KEY_ALLOW_EMPTY, true);
                        intent.putExtra(InputTextActivity.PARAM_KEY_DISPLAY_EMOJJ, true);
                        intent.putExtra(InputTextActivity.PARAM_KEY_HIDDEN, binding.locationDetail.mRowContentEt.getHint());
                        startActivityForResult(intent, 11);
                        break;
                }
            }
        }
    }

    /**
     * Generated binding for shop_setting_activity; the custom rows (shopName, shopLogo and so on)
     * are reached through it.
     */
    private ShopSettingActivityBinding binding;
    /**
     * The one view model shared by the layout, both presenters and every update call on this
     * screen.
     */
    private ShopSettingViewModel settingViewModel;
    private ShopSettingPresenter settingPresenter;
    private BaseShopPresenter baseShopPresenter;
    private ImageUploadManager imageUploadManager;
    private LocalPictureFetcher pictureFetcher;
    /**
     * Default preferences of the application context, the same store that onActivityResult and
     * onDestroy open again.
     */
    private SharedPreferences preferences;
    private ActionHandler actionHandler;
    /**
     * Built once with an empty message; propertyChangedCallback sets the message each time before
     * showing it.
     */
    private AlertDialog autoEnsureOrderSwitchDialog;
    private AlertDialog forbiddenClickDialog;
    private AlertDialog categoryAlertDialog;
    /**
     * Stays null until the presenter calls initCategoryContextMenu, which is why showCategoryMenu
     * checks it.
     */
    private BottomContextMenu categoryContextMenu;
    /**
     * Created lazily on the first launch that finds location turned off, then reused.
     */
    private CustomConfirmDialog gpsConfirmDialog;

    /**
     * Each popup manager below is paired with the picker listener of the same purpose, assigned in
     * initTimerPicker.
     */
    private PopupWindowManager businessHourWindowManager;
    private PopupWindowManager deliveryTimeWindowManager;
    private PopupWindowManager planTimeWindowManager;
    private TimePickerListener businessHourPickerListener;
    private TimePickerListener deliveryTimePickerListener;
    private TimePickerListener planTimePickerListener;

    /**
     * Image view inside the logo row, found in initIconView and updated from
     * propertyChangedCallback.
     */
    private SimpleDraweeView shopLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 初始化视图层 */
        binding = DataBindingUtil.setContentView(this, R.layout.shop_setting_activity);
        // The callback is registered before the view model is bound and loaded, so changes made by
        // initShopInfo already reach it.
        settingViewModel = new ShopSettingViewModel(this);
        settingViewModel.addOnPropertyChangedCallback(propertyChangedCallback);
        baseShopPresenter = new BaseShopPresenter(this, this);
        settingPresenter = new ShopSettingPresenter(this, this);
        actionHandler = new ActionHandler(ShopSettingActivity.this);
        binding.setShopInfo(settingViewModel);
        binding.setActionHandler(actionHandler);

        // Uses the application context, so the keys written here are the ones read in
        // onActivityResult and cleared in onDestroy.
        preferences = PreferenceManager.getDefaultSharedPreferences(MyShopApplication.sApplication);

        initIconView();

        initCategoryAlertDialog();
        initAutoEnsureOrderSwitchDialog();
        initForbiddenClickDialog();

        initImageUploadManager();
        initLocalPictureFetcher();

        initTimerPicker();

        /** 初始化店铺信息 */
        settingPresenter.initShopInfo(settingViewModel);
    }

    private void initIconView() {
        // Inflated with attachToRoot false and then passed to setCustomView, so the row controls
        // where the image view goes; shopLogo is then looked up inside that row.
        View iconBarView = getLayoutInflater().inflate(R.layout.image_view_layout, binding.shopLogo.mCustomContainer, false);
        binding.shopLogo.setCustomView(iconBarView);
        shopLogo = (SimpleDraweeView) binding.shopLogo.findViewById(R.id.image_view);
    }

    /**
     * Confirming sends the view model's current auto-receive value. Cancelling, or dismissing with
     * back, flips the toggle back. For example, if ShopModel.autoReceive is false and the user
     * switches it on, the dialog opens; on cancel the value returns to false and again equals
     * ShopModel's, so the callback opens no second dialog.
     */
    private void initAutoEnsureOrderSwitchDialog() {
        autoEnsureOrderSwitchDialog = new AlertDialog.Builder(this)
                .setTitle("重要提示")
                .setMessage("")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        settingPresenter.updateOrderSetting(settingViewModel.getAutoReceive(), settingViewModel);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        settingViewModel.setAutoReceive(!settingViewModel.getAutoReceive());
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        settingViewModel.setAutoReceive(!settingViewModel.getAutoReceive());
                    }
                }).create();
    }

    /**
     * Not cancelable, so the user must press the confirm button to close it.
     */
    private void initForbiddenClickDialog() {
        forbiddenClickDialog = new AlertDialog.Builder(this)
                .setTitle("权限不足")
                .setMessage("您当前账号只能修改：「临时歇业」和「自动接单」!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false).create();
    }


    private void initCategoryAlertDialog() {
        categoryAlertDialog = new AlertDialog.Builder(this)
                .setTitle("重要提示")
                .setMessage("1.更改经营类目，需要先删除原经营类目下的所有商品\n2.更改经营类目后，需要对新类目重新进行资质认证")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showCategoryMenu();
                    }
                }).create();
    }

    /**
     * A menu that is null or has no items means the category list never arrived from the
     * presenter, so only a toast is shown.
     */
    private void showCategoryMenu() {
        if (categoryContextMenu == null || categoryContextMenu.getItemsSize() == 0) {
            Toast.makeText(ShopSettingActivity.this, "获取主营类目信息失败，请退出店铺设置页面重试", Toast.LENGTH_SHORT).show();
        } else {
            categoryContextMenu.show();
        }
    }

    private void initLocalPictureFetcher() {
        pictureFetcher = new LocalPictureFetcher(ShopSettingActivity.this, new LocalPictureFetcher.OnTakenListener() {
            @Override
            public void onTaken(Uri uri, boolean isFromGallery) {
                // The loading state is raised before the upload starts; the failure callback below
                // lowers it.
                showLoadingDialog();
                // The picked Uri is turned into a file path, because the upload manager takes a
                // path string.
                imageUploadManager.upload(UriUtil.getPath(ShopSettingActivity.this, uri));
            }

            @Override
            public void onError(LocalPictureFetcher.FetchResult result) {
                // Only the empty and unknown results produce a toast; any other FetchResult leaves
                // tip empty and shows nothing.
                String tip = "";
                switch (result) {
                    case RESULT_EMPTY:
                        tip = "获取图片失败，请重试";
                        break;
                    case RESULT_UNKNOWN:
                        tip = "未知错误，请重试";
                        break;
                    default:
                        break;
                }
                if (tip.length() > 0) {
                    Toast.makeText(ShopSettingActivity.this, tip, Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    private void initImageUploadManager() {
        imageUploadManager = new ImageUploadManager(this, new ImageUploadManager.UploadSingleResultListener() {
            @Override
            public void onSuccess(String url) {
                // The uploaded image's URL is stored as the shop's AVATAR setting through the
                // presenter.
                settingPresenter.updateShopSetting(ShopSettingType.AVATAR, url, settingViewModel);
            }

            @Override
            public void onFailure() {
                Toast.makeText(ShopSettingActivity.this, "头像上传失败, 请重试", Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }
        });
    }

    private void initTimerPicker() {
        /** 初始化营业时间选择器 */
        businessHourPickerListener = new TimePickerListener() {
            @Override
            public void selectTime(String startTime, String endTime) {
                // Start and end are joined with a dash into one string, for example "start-end".
                settingPresenter.updateShopSetting(ShopSettingType.BUSINESS_HOUR, startTime + "-" + endTime, settingViewModel);
            }

            @Override
            public void cancel() {
                //nothing
            }
        };
        businessHourWindowManager = new PopupWindowManager(this);
        businessHourWindowManager.setView(new TimePickerView(this, businessHourWindowManager, businessHourPickerListener, TimerType.DAY_TIME, "请选择营业时间"));

        /** 初始化预计送达时间选择器 */
        planTimePickerListener = new TimePickerListener() {
            @Override
            public void selectTime(String startTime, String endTime) {
                // Both values are parsed as integers and combined into minutes; for example
                // startTime "1" and endTime "30" give 1*60+30 = 90. The result is sent as
                // DELIVERY_TIME.
                int time = Integer.parseInt(startTime) * 60 + Integer.parseInt(endTime);
                settingPresenter.updateShopSetting(ShopSettingType.DELIVERY_TIME, time, settingViewModel);
            }

            @Override
            public void cancel() {
                //nothing
            }
        };
        planTimeWindowManager = new PopupWindowManager(this);
        planTimeWindowManager.setView(new TimePickerView(this, planTimeWindowManager, planTimePickerListener, TimerType.HOUR_MINUTE, "请设置您预留的时间"));

        /** 初始化预定时间选择器 */
        deliveryTimePickerListener = new TimePickerListener() {
            @Override
            public void selectTime(String startTime, String endTime) {
                // Sent as BOOKING_TIME in a one-element array; for example "9" and "21" give
                // "9:00-21:00".
                String[] time = {startTime + ":00-" + endTime + ":00"};
                settingPresenter.updateShopSetting(ShopSettingType.BOOKING_TIME, time, settingViewModel);
            }

            @Override
            public void cancel() {
                //nothing
            }
        };
        deliveryTimeWindowManager = new PopupWindowManager(this);
        deliveryTimeWindowManager.setView(new TimePickerView(this, deliveryTimeWindowManager, deliveryTimePickerListener, TimerType.DAY_TIME, "请设置您配送需要花费的最少时间"));
    }

    @Override
    public void initCategoryContextMenu(final List<MainCategoryItem> mainCategoryItems) {
        // The names array keeps the order of mainCategoryItems, so the position the menu reports
        // indexes the same list when the change is sent.
        String[] names = new String[mainCategoryItems.size()];
        for (int i = 0; i < mainCategoryItems.size(); i++) {
            names[i] = mainCategoryItems.get(i).name;
        }
        categoryContextMenu = new BottomContextMenu.Builder(this)
                .setTitle("请选择主要经营类型")
                .setItems(names, null, new BottomContextMenu.OnActionListener() {
                    @Override
                    public void onAction(int position) {
                        // Negative positions are ignored and send nothing.
                        if (position >= 0) {
                            settingPresenter.changeMainBusinessRequest(mainCategoryItems.get(position).name, mainCategoryItems.get(position).id, settingViewModel);
                        }
                    }
                }).setItemType(ItemType.RADIO).setActionType(ActionType.OK).build();
    }

    /**
     * 开启GPS
     * @return 定位已开启时返回true，否则弹出开启提示并返回false
     */
    private boolean turnOnGps() {
        boolean ok = true;
        // With location off, the dialog is shown and false is returned, so the caller does not
        // open the map page; the user has to tap the row again after enabling location.
        if (!LocationUtils.isLocationOn(ShopSettingActivity.this)) {
            if (gpsConfirmDialog == null) {
                gpsConfirmDialog = new CustomConfirmDialog(ShopSettingActivity.this);
                gpsConfirmDialog.setMainTitle(getString(R.string.cannot_get_location_tip));
                gpsConfirmDialog.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gpsConfirmDialog.dismiss();
                    }
                });
                gpsConfirmDialog.setOnSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startGpsSettingActivity();
                        gpsConfirmDialog.dismiss();
                    }
                });

            }
            gpsConfirmDialog.show();
            ok = false;
        }
        return ok;
    }

    private void startGpsSettingActivity() {
        try {
            // Any exception thrown while opening system location settings becomes a toast plus a
            // debug log instead of a crash.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(ShopSettingActivity.this, getString(R.string.open_gps_error), Toast.LENGTH_SHORT).show();
            Logger.d("open gps setting activity error:" + e.getMessage());
        }
    }

    private void startLocationActivity(int requestId) {
        // The network is checked first; the GPS prompt appears only once a connection exists.
        if (!NetworkUtil.isNetworkConnect(ShopSettingActivity.this)) {
            Toast.makeText(ShopSettingActivity.this, this.getString(R.string.network_tip), Toast.LENGTH_SHORT).show();
        } else if (turnOnGps()) {
            //1.缓存shopLocation & bizArea
            JSONObject shopLocationObject = new JSONObject();
            // The current shop coordinates and service area are written to preferences before
            // launch so the H5 map page can read them and write back edits; bizArea text is parsed
            // into a JSON array before it is wrapped.
            shopLocationObject.put("shopLocationLng", ShopModel.getInstance().shopLocationLng);
            shopLocationObject.put("shopLocationLat", ShopModel.getInstance().shopLocationLat);

            JSONObject serviceAreaObject = new JSONObject();
            JSONArray bizAreaArray = JSON.parseArray(ShopModel.getInstance().bizArea);
            serviceAreaObject.put("bizArea", bizAreaArray);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("LOCAL_CACHE_SHOP_LOCATION", shopLocationObject.toString());
            editor.putString("LOCAL_CACHE_SHOP_SERVICE_AREA", serviceAreaObject.toString());
            // apply writes to disk asynchronously, but the in-memory values are visible at once to
            // later reads in this process, such as those in onActivityResult.
            editor.apply();

            //2.根据环境选择地图页面并转入
            String url = null;

            // Code 10 uses the test page only when the environment is TEST and code 5 uses the
            // online page only when it is ONLINE; any other code leaves url null.
            switch (requestId) {
                case 10: {
                    if (ServerEnvSwitcher.getCurrentEnvMode() == EnvModeEnum.TEST) {
                        url = "http://h5.waptest.shop.example/app/bizaddress/www/index/index.html";
                    } else {
                        url = "https://h5.m.shop.example/app/ocsbizaddress/www/index/index.html";
                    }
                    break;
                }
                case 5: {
                    if (ServerEnvSwitcher.getCurrentEnvMode() == EnvModeEnum.ONLINE) {
                        url = "https://h5.m.shop.example/app/shoporder/serviceArea.html";
                    } else {
                        url = "http://h5.waptest.shop.example/app/shoporder/serviceArea.html";
                    }
                    break;
                }
                default:
                    break;
            }

            Intent intent = new Intent(ShopSettingActivity.this, BrowserActivity.class);
            intent.putExtra("INTENT_ARG_OPEN_URL", url);
            // The same requestId comes back as the request code, which decides which cached key
            // onActivityResult reads.
            startActivityForResult(intent, requestId);
        }
    }

    @Override
    public void showLoadingDialog() {
        // The loading state lives in the view model rather than in a dialog field of the activity.
        settingViewModel.setLoadingDialogShown(true);
    }

    @Override
    public void hideLoadingDialog() {
        settingViewModel.setLoadingDialogShown(false);
    }

    /**
     * Closes only this activity.
     */
    @Override
    public void finishApp() {
        ShopSettingActivity.this.finish();
    }

    @Override
    public void setActivityResult(int resultCode) {

    }

    /**
     * Initialized with the instance, so the callback already exists when onCreate registers it.
     */
    private Observable.OnPropertyChangedCallback propertyChangedCallback =
            new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    // Property id 16 reloads the logo from the view model's icon URL; a null URL
                    // sets an empty string.
                    if (i == 16) {
                        if (settingViewModel.getIconUrl() != null) {
                            shopLogo.setImageURI(Uri.parse(settingViewModel.getIconUrl()));
                        } else {
                            shopLogo.setImageURI("");
                        }
                    } else if (i == 12) {
                        // Property id 12 sends an update only when the value differs from
                        // ShopModel's, so a value equal to the saved one, such as one set during
                        // loading, sends nothing.
                        if (settingViewModel.getCloseTemporary() != ShopModel.getInstance().closeTemporary) {
                            settingPresenter.updateShopSetting(ShopSettingType.CLOSE_TEMPORARY, settingViewModel.getCloseTemporary(), settingViewModel);
                        }
                    } else if (i == 4) {
                        if (settingViewModel.getAutoReceive() != ShopModel.getInstance().autoReceive) {
                            // Property id 4 sets the dialog text for the new value; the update is
                            // sent only if the user confirms in autoEnsureOrderSwitchDialog.
                            if (settingViewModel.getAutoReceive()) {
                                autoEnsureOrderSwitchDialog.setMessage("开启后，订单将被自动接收，请注意查看订单进展");
                            } else {
                                autoEnsureOrderSwitchDialog.setMessage("新订单将在15分钟内自动拒单，请及时接收新订单");
                            }
                            autoEnsureOrderSwitchDialog.show();
                        }
                    }
                }
            };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each request code set by ActionHandler or startLocationActivity maps here to one
        // ShopSettingType update; the text-input cases act only on RESULT_OK.
        switch (requestCode) {
            case 2: { /** 店铺名称 */
                if (resultCode == Activity.RESULT_OK) {
                    String text = intent.getStringExtra(InputTextActivity.RESULT_KEY_CONTENT);
                    settingPresenter.updateShopSetting(ShopSettingType.SHOP_NAME, text, settingViewModel);
                }
                break;
            }
            case 13: { /** 资质认证 */
                // Runs for any result code and takes the status string from ShopModel.
                settingViewModel.setAuditStatus(ShopModel.getInstance().getAuditStatusString());
                break;
            }
            case 10: {
                //1.检查从H5缓存页面返回的结果
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyShopApplication.sApplication);
                // The resultCode is not checked. Because startLocationActivity filled this key
                // before launch, a non-empty value is sent as LOCATION whether or not the page
                // rewrote it.
                String contentString = preferences.getString("LOCAL_CACHE_SHOP_LOCATION", null);
                if (!TextUtils.isEmpty(contentString)) {
                    settingPresenter.updateShopSetting(ShopSettingType.LOCATION, contentString, settingViewModel);
                }
                break;
            }
            case 5: {
                //1.检查从H5缓存页面返回的结果
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyShopApplication.sApplication);
                // The same applies to the service-area key, which is sent as BIZ_AREA.
                String contentString = preferences.getString("LOCAL_CACHE_SHOP_SERVICE_AREA", null);
                if (!TextUtils.isEmpty(contentString)) {
                    settingPresenter.updateShopSetting(ShopSettingType.BIZ_AREA, contentString, settingViewModel);
                }
                break;
            }
            case 7: { /** 店长 */
                if (resultCode == Activity.RESULT_OK) {
                    String text = intent.getStringExtra(InputTextActivity.RESULT_KEY_CONTENT);
                    settingPresenter.updateShopSetting(ShopSettingType.STORE_MANAGER_NAME, text, settingViewModel);
                }
                break;
            }
            case 8: { /** 店长手机号 */
                if (resultCode == Activity.RESULT_OK) {
                    String text = intent.getStringExtra(InputTextActivity.RESULT_KEY_CONTENT);
                    settingPresenter.updateShopSetting(ShopSettingType.PHONE_NUMBER, text, settingViewModel);
                }
                break;
            }
            case 9: { /** 营业电话 */
                if (resultCode == Activity.RESULT_OK) {
                    String text = intent.getStringExtra(InputTextActivity.RESULT_KEY_CONTENT);
                    settingPresenter.updateShopSetting(ShopSettingType.BUSINESS_PHONE, text, settingViewModel);
                }
                break;
            }
            case 11: { /** 详细地址 */
                if (resultCode == Activity.RESULT_OK) {
                    String text = intent.getStringExtra(InputTextActivity.RESULT_KEY_CONTENT);
                    settingPresenter.updateShopSetting(ShopSettingType.EXTEND_ADDRESS, text, settingViewModel);
                }
                break;
            }
            default: /** 其余结果交给图片选择器处理 */
                // Request codes from the camera or gallery land here, so they must not match any
                // of the codes above.
                pictureFetcher.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Putting null for a key removes it from SharedPreferences, so the cached location and
        // service area do not outlive this screen.
        super.onDestroy();
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(MyShopApplication.sApplication);
        /** 清空缓存 */
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LOCAL_CACHE_SHOP_LOCATION", null);
        editor.putString("LOCAL_CACHE_SHOP_SERVICE_AREA", null);
        editor.apply();
    }

}
