/*
 * Drives the create-shop form: it binds a ShopCreatedViewModel and an ActionHandler into the
 * layout, and fills the view model from pickers, a category menu and two browser pages. Taps on
 * rows go to ActionHandler.onRowClick, which opens the matching time picker or category menu, or
 * starts BrowserActivity for the location or service area after network and GPS checks. When those
 * pages return, onActivityResult reads cached JSON from the default SharedPreferences and writes a
 * summary into the view model. The create button runs a fixed chain of checks and hands the view
 * model to BaseShopPresenter only when every check passes.
 */
package com.taobao.myshop.module.shop.create;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.taobao.myshop.R;
import com.taobao.myshop.browser.BrowserActivity;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.databinding.ShopCreateActivity2Binding;
import com.taobao.myshop.module.shop.common.BaseShopPresenter;
import com.taobao.myshop.module.shop.common.IBaseShopView;
import com.taobao.myshop.module.shop.common.MainCategoryItem;
import com.taobao.myshop.util.EmojiAndLengthFilter;
import com.taobao.myshop.util.LocationUtils;
import com.taobao.myshop.util.MyShopUtil;
import com.taobao.myshop.util.NetworkUtil;
import com.taobao.myshop.util.env.ServerEnvSwitcher;
import com.taobao.myshop.widget.CustomConfirmDialog;
import com.taobao.myshop.widget.context_menu.ActionType;
import com.taobao.myshop.widget.context_menu.BottomContextMenu;
import com.taobao.myshop.widget.context_menu.ItemType;
import com.taobao.myshop.widget.pickerView.TimePickerListener;
import com.taobao.myshop.widget.pickerView.TimePickerView;
import com.taobao.myshop.widget.pickerView.TimerType;
import com.taobao.myshop.widget.popupWindow.PopupWindowManager;

import java.util.List;

import mtopsdk.mtop.domain.EnvModeEnum;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the IBaseShopView for BaseShopPresenter, so the presenter drives the loading state,
 * the category menu and how the screen finishes through the overrides below.
 */
public class CreateShopActivity extends AppCompatActivity implements IBaseShopView {

    ActionHandler actionHandler;
    ShopCreateActivity2Binding binding;
    /**
     * Holds every form value; the layout, the pickers, onActivityResult and the validation in
     * ActionHandler all read or write this one instance.
     */
    ShopCreatedViewModel shopCreatedViewModel;

    BaseShopPresenter presenter;

    /**
     * Stays null until initCategoryContextMenu runs, so a tap on the category row before then does
     * nothing.
     */
    private BottomContextMenu categoryContextMenu;
    private CustomConfirmDialog gpsConfirmDialog;
    private InputMethodManager inputManager;
    /**
     * Each of the three time pickers gets its own popup; they are built once in initTimerPicker
     * and only shown from onRowClick.
     */
    private PopupWindowManager businessHourWindowManager;
    private PopupWindowManager planTimeWindowManager;
    private PopupWindowManager deliveryTimeWindowManager;
    /**
     * Assigned at the end of onCreate and read only in onActivityResult, where the cached location
     * and service-area JSON are looked up.
     */
    private SharedPreferences preferences;

    /**
     * Tells onActivityResult which cache entry to read when a browser page returns.
     */
    public static final int REQUEST_CODE_SERVICE_AREA = 1;
    public static final int REQUEST_CODE_LOCATION = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the init calls below, because they reach into
        // binding.createShopName, binding.createConfirmHint and other views.
        binding = DataBindingUtil.setContentView(this, R.layout.shop_create_activity_2);

        shopCreatedViewModel = new ShopCreatedViewModel(this);
        actionHandler = new ActionHandler(this);
        // The activity is passed twice: once as a Context and once as the IBaseShopView the
        // presenter reports back to.
        presenter = new BaseShopPresenter(this, this);

        binding.setShopInfo(shopCreatedViewModel);
        binding.setActionHandler(actionHandler);

        // init the manage license url hint
        initManageHintUrl();
        initGpsConfirmDialog();
        initInputManager();
        initTimerPicker();
        initInputFilter();

        preferences = PreferenceManager
                .getDefaultSharedPreferences(MyShopUtil.getApplication().getApplicationContext());
    }

    private void initInputFilter() {

        // Each input row gets its own EmojiAndLengthFilter limit. The 11 set on the mobile row
        // matches the 11-character check in onCreateButtonClick, and the 12 on the business phone
        // row matches the upper bound in its error message.
        binding.createShopName.mRowContentEt.setFilters(new InputFilter[]{new EmojiAndLengthFilter(20)});
        binding.createManager.mRowContentEt.setFilters(new InputFilter[]{new EmojiAndLengthFilter(10)});
        binding.createManagerMobile.mRowContentEt.setFilters(new InputFilter[]{new EmojiAndLengthFilter(11)});
        binding.createLocationAddition.mRowContentEt.setFilters(new InputFilter[]{new EmojiAndLengthFilter(60)});
        binding.createBusinessPhone.mRowContentEt.setFilters(new InputFilter[]{new EmojiAndLengthFilter(12)});
    }

    private void initTimerPicker() {
        TimePickerListener businessHourPickerListener = new TimePickerListener() {
            @Override
            public void selectTime(String leftTimer, String rightTimer) {
                // Stores the two picker values joined by a dash as a single string, so a later
                // empty check only has to test one field.
                shopCreatedViewModel.setBusinessHours(leftTimer + "-" + rightTimer);
            }

            @Override
            public void cancel() {

            }
        };
        businessHourWindowManager = new PopupWindowManager(this);
        businessHourWindowManager.setView(new TimePickerView(this, businessHourWindowManager, businessHourPickerListener,
                                                   TimerType.DAY_TIME, "请选择营业时间"));

        TimePickerListener deliveryTimePickerListener = new TimePickerListener() {
            @Override
            public void selectTime(String leftTimer, String rightTimer) {
                shopCreatedViewModel.setDeliveryTime(leftTimer + "-" + rightTimer);
            }

            @Override
            public void cancel() {

            }
        };
        deliveryTimeWindowManager = new PopupWindowManager(this);
        deliveryTimeWindowManager.setView(
                new TimePickerView(this, deliveryTimeWindowManager, deliveryTimePickerListener, TimerType.DAY_TIME,
                        "请选择配送时间"));

        TimePickerListener planTimePickerListener = new TimePickerListener() {
            @Override
            public void selectTime(String leftTimer, String rightTimer) {
                // Treats the left value as hours and the right as minutes and stores the total;
                // for example "1" and "30" become 90, stored as "90分钟". A value that is not a
                // plain integer would make parseInt throw here.
                int planTimeNum = Integer.parseInt(leftTimer) * 60 + Integer.parseInt(rightTimer);
                shopCreatedViewModel.setPlanTime(planTimeNum + "分钟");
            }

            @Override
            public void cancel() {

            }
        };
        planTimeWindowManager = new PopupWindowManager(this);
        planTimeWindowManager.setView(new TimePickerView(this, planTimeWindowManager, planTimePickerListener,
                                              TimerType.HOUR_MINUTE, "请设置您配送需要花费的最少时间"));
    }

    private void initInputManager() {
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void hideSoftKeyboard() {
        // Uses the decor view's token so the keyboard closes no matter which field holds focus.
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void initGpsConfirmDialog() {
        gpsConfirmDialog = new CustomConfirmDialog(CreateShopActivity.this);
        gpsConfirmDialog.setMainTitle(getString(R.string.confirm_gps_message));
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

    /**
     * Besides returning the state, this shows the GPS dialog when location is off, so callers only
     * need to stop on false.
     */
    private boolean isGpsOn() {
        if (!LocationUtils.isLocationOn(CreateShopActivity.this)) {
            gpsConfirmDialog.show();
            return false;
        }
        return true;
    }

    private void startGpsSettingActivity() {
        // If no settings screen can handle the intent, a short toast appears in place of the
        // crash.
        try {
            Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(gpsIntent);
        } catch (Exception e) {
            Toast.makeText(CreateShopActivity.this, getString(R.string.gps_setting_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void initManageHintUrl() {
        // Works out character offsets in the agreement sentence below, where the two-character
        // prefix comes first. The three bracketed titles are 10, 9 and 11 characters long, so end
        // is 12, consumerEnd is 21 and alipayBasisEnd is 32.
        int index = 0;
        int target = index + 2;
        int end = target + "《到家商户服务协议》".length();

        int consumerTarget = end + 1;
        int consumerEnd = consumerTarget + "《消费者保障协议》".length() - 1;

        int alipayBasisTarget = consumerEnd + 1;
        int alipayBasisEnd = alipayBasisTarget + "《支付宝基础支付协议》".length() - 1;

        // Each of the three spans opens its own agreement page in a new web view, and
        // updateDrawState turns off the underline while keeping the link colour.
        ClickableSpan homeStore = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                BrowserUtils.openNewWebView("http://h5.shop.example/octopus/agreements/create_shop.html");

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan consumerSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                BrowserUtils.openNewWebView(
                        "http://h5.shop.example/octopus/agreements/consumer_protect.html");

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan alipayBasisSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                BrowserUtils.openNewWebView("http://h5.shop.example/octopus/agreements/alipay.html");

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        SpannableString sp = new SpannableString(
                "遵守《到家商户服务协议》《消费者保障协议》《支付宝基础支付协议》");
        // The ranges work out to [2,12), [12,21) and [21,32), so each range covers exactly one
        // bracketed title, and together they run to the end of the 32-character string.
        sp.setSpan(homeStore, target, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(consumerSpan, end, consumerEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(alipayBasisSpan, consumerEnd, alipayBasisEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.createConfirmHint.setText(sp);
        binding.createConfirmHint.setLinkTextColor(Color.parseColor("#81C3FF"));
        // Link clicks only reach the ClickableSpans with LinkMovementMethod. The view itself is
        // made non-focusable and non-clickable so that only the spans react to touches.
        binding.createConfirmHint.setMovementMethod(LinkMovementMethod.getInstance());
        binding.createConfirmHint.setFocusable(false);
        binding.createConfirmHint.setClickable(false);
        binding.createConfirmHint.setLongClickable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode and the returned Intent are ignored. The value always comes from the
        // SharedPreferences cache, so cancelling the page still refreshes the field from whatever
        // is cached.
        switch (requestCode) {
            // 商圈
            case REQUEST_CODE_SERVICE_AREA:
                String areasString = preferences
                        .getString("LOCAL_CACHE_SHOP_SERVICE_AREA", null);
                // A missing or empty cache clears the field, and a cleared field later fails the
                // empty-value check in onCreateButtonClick.
                if (TextUtils.isEmpty(areasString)) {
                    shopCreatedViewModel.setServerArea("");
                    break;
                }
                try {
                    JSONObject jsonObject = new JSONObject(areasString);
                    JSONArray jsonArray = jsonObject.getJSONArray("bizArea");
                    // Only the number of entries is shown; for example {"bizArea":[a,b,c]} becomes
                    // "3个". A missing key or bad JSON throws and falls through to clearing the
                    // field.
                    shopCreatedViewModel.setServerArea(String.valueOf(jsonArray.length()) + "个");
                } catch (Exception e) {
                    shopCreatedViewModel.setServerArea("");
                }
                break;
            // 营业地点
            case REQUEST_CODE_LOCATION:
                String locationJson = preferences
                        .getString("LOCAL_CACHE_SHOP_LOCATION", null);
                if (TextUtils.isEmpty(locationJson)) {
                    shopCreatedViewModel.setLocationMain("");
                    break;
                }
                try {
                    JSONObject jsonObject = new JSONObject(locationJson);
                    // The cached object must hold a "location" string; if it does not, the catch
                    // below clears the field.
                    String location = jsonObject.getString("location");
                    shopCreatedViewModel.setLocationMain(location);
                } catch (Exception e) {
                    shopCreatedViewModel.setLocationMain("");
                }
                break;
        }
    }

    @Override
    public void showLoadingDialog() {
        // The loading state is a flag on the view model, so the layout binding decides how to show
        // it.
        shopCreatedViewModel.setLoadingDialogShown(true);
    }

    @Override
    public void hideLoadingDialog() {
        shopCreatedViewModel.setLoadingDialogShown(false);
    }

    @Override
    public void initCategoryContextMenu(final List<MainCategoryItem> mainCategoryItems) {
        // Copies the item names in list order, so a menu position lines up with the same index in
        // mainCategoryItems.
        String[] categoryStrings = new String[mainCategoryItems.size()];
        for (int i = 0; i < mainCategoryItems.size(); i++) {
            categoryStrings[i] = mainCategoryItems.get(i).name;
        }

        categoryContextMenu = new BottomContextMenu.Builder(this)
                                      .setTitle("请选择主要经营类型")
                                      .setItems(categoryStrings, null, new BottomContextMenu.OnActionListener() {
                                          @Override
                                          public void onAction(int position) {
                                              // A negative position means nothing was picked; the
                                              // earlier category stays as it was.
                                              if (position < 0) {
                                                  return;
                                              }
                                              // Name and id come from the same item, which keeps
                                              // the shown category and the one sent to the
                                              // presenter in step.
                                              shopCreatedViewModel
                                                      .setCategory(mainCategoryItems.get(position).name);
                                              shopCreatedViewModel
                                                      .setCategoryId(mainCategoryItems.get(position).id);
                                          }
                                      }).setItemType(ItemType.RADIO).setActionType(ActionType.OK).build();
    }

    @Override
    public void finishApp() {
        finish();
    }

    @Override
    public void setActivityResult(int resultCode) {
        // The result code is set before finish, so the calling activity gets it in its own
        // onActivityResult.
        setResult(resultCode);
        finish();
    }

    /**
     * 点击事件控制类
     */
    public class ActionHandler {

        /**
         * Used only for the Toasts and the service-area intent; the activity is referenced
         * directly elsewhere.
         */
        private Context context;

        ActionHandler(Context context) {
            this.context = context;
        }

        public void onRowClick(View view) {
            // Any row tap closes the keyboard first, so a picker or menu is not hidden behind it.
            hideSoftKeyboard();

            switch (view.getId()) {
                // 营业地点
                case R.id.create_location_main_layout:
                    // Without a network the tap stops with a toast. If GPS is off, isGpsOn has
                    // already shown the dialog and the method returns without opening a page.
                    if (!NetworkUtil.isNetworkConnect(CreateShopActivity.this)) {
                        Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!isGpsOn()) {
                        return;
                    }
                    String locationUrl;
                    // Only the TEST mode gets the test location page; every other mode uses the
                    // production page.
                    if (ServerEnvSwitcher.getCurrentEnvMode() == EnvModeEnum.TEST) {
                        locationUrl =
                        "http://h5-test.shop.example/app/bizaddress/www/index/index.html";
                    } else {
                        locationUrl =
                                "https://h5.shop.example/app/ocsbizaddress/www/index/index.html";
                    }
                    Intent locationIntent = new Intent(CreateShopActivity.this, BrowserActivity.class);
                    locationIntent.putExtra("INTENT_ARG_OPEN_URL", locationUrl);
                    startActivityForResult(locationIntent, REQUEST_CODE_LOCATION);
                    break;
                // 经营类型
                case R.id.create_category_layout:
                    // The null check covers taps that come before the presenter has supplied the
                    // category list.
                    if (categoryContextMenu != null) {
                        categoryContextMenu.show();
                    }
                    break;
                // 营业时间
                case R.id.create_business_hours_layout:
                    businessHourWindowManager.show();
                    break;
                // 配送时间
                case R.id.create_delivery_time_layout:
                    deliveryTimeWindowManager.show();
                    break;
                // 预留时间
                case R.id.create_time_count_layout:
                    planTimeWindowManager.show();
                    break;
                // 服务范围
                case R.id.create_service_range_main_layout:
                    if (!NetworkUtil.isNetworkConnect(CreateShopActivity.this)) {
                        Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!isGpsOn()) {
                        return;
                    }
                    String serviceAreaUrl;
                    // The check here is the reverse of the location case: only ONLINE gets the
                    // production page, and every other mode gets the test page.
                    if (ServerEnvSwitcher.getCurrentEnvMode() == EnvModeEnum.ONLINE) {
                        serviceAreaUrl = "https://h5.shop.example/app/alishoporder/serviceArea.html";
                    } else {
                        serviceAreaUrl =
                                "http://h5-test.shop.example/app/alishoporder/serviceArea.html";
                    }
                    Intent areaIntent = new Intent(context, BrowserActivity.class);
                    areaIntent.putExtra("INTENT_ARG_OPEN_URL", serviceAreaUrl);
                    startActivityForResult(areaIntent, REQUEST_CODE_SERVICE_AREA);
                    break;
                default:
                    break;
            }
        }

        public void onCreateButtonClick() {
            // The checks run in the order of the form, and the first one that fails shows its
            // toast and returns, so the user sees one error at a time.
            if (TextUtils.isEmpty(shopCreatedViewModel.getShopName())) {
                Toast.makeText(context, "请输入店铺名称", Toast.LENGTH_SHORT).show();
                return;
            }
            // A shop name starting with "1" is rejected even when the rest of the form is valid.
            if (shopCreatedViewModel.getShopName().startsWith("1")) {
                Toast.makeText(context, "店铺名称不能以 1 开头", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(shopCreatedViewModel.getManager())) {
                Toast.makeText(context, "请输入联系人", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(shopCreatedViewModel.getManagerTel())) {
                Toast.makeText(context, "请输入联系电话", Toast.LENGTH_SHORT).show();
                return;
            }
            // The length check runs before checkTelValid, so a wrong length gets its own message.
            if (shopCreatedViewModel.getManagerTel().length() != 11) {
                Toast.makeText(context, "请输入11位的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!shopCreatedViewModel.checkTelValid()) {
                Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            // This runs even though the business phone row is never checked for emptiness here;
            // what counts as valid is left to checkBusinessTelValid.
            if (!shopCreatedViewModel.checkBusinessTelValid()) {
                Toast.makeText(context, "请输入10-12位的号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(shopCreatedViewModel.getLocationMain())) {
                Toast.makeText(context, "请选择营业地点", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(shopCreatedViewModel.getCategory())) {
                Toast.makeText(context, "请选择经营类目", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(shopCreatedViewModel.getBusinessHours())) {
                Toast.makeText(context, "请选择营业时间", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(shopCreatedViewModel.getServerArea())) {
                Toast.makeText(context, "请选择服务范围", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(shopCreatedViewModel.getPlanTime())) {
                Toast.makeText(context, "请选择预留时间", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(shopCreatedViewModel.getDeliveryTime())) {
                Toast.makeText(context, "请选择配送时间", Toast.LENGTH_SHORT).show();
                return;
            }
            // The agreement box must be ticked last, after every other field has passed.
            if (!shopCreatedViewModel.getAcceptLicense()) {
                Toast.makeText(context, "请阅读并确认相关协议", Toast.LENGTH_SHORT).show();
                return;
            }

            // Reached only when all checks pass. The presenter then reports back through
            // showLoadingDialog, hideLoadingDialog and setActivityResult.
            presenter.requestCreateShop(shopCreatedViewModel);
        }
    }
}
