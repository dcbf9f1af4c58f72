/*
 * Collects the details needed to create a shop in a form made of table rows, checks them, and
 * sends a create-shop request through BaseRemoteBusiness. Every text row has a watcher that calls
 * emptyCheck after each edit, and emptyCheck only recolors the finish button. The finish button's
 * listener runs the same checks one at a time, shows a toast for the first failure, and calls
 * requestCreateShop only when all of them pass. Location and service area are chosen in a
 * BrowserActivity. On return, onActivityResult reads the JSON stored under preference keys to fill
 * those rows, and requestCreateShop later reads the same keys for the coordinates and the area
 * list. onDestroy saves the form to default shared preferences and onCreate restores it, unless a
 * successful request has set the shop status to COMPLETE, in which case the cached entries are
 * cleared.
 */
package com.taobao.myshop.shop.create;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.openim.kit.R;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.browser.BrowserActivity;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.business.BaseRemoteBusiness;
import com.taobao.myshop.business.CreateShopRequest;
import com.taobao.myshop.shop.Entity.CreateShopCacheModel;
import com.taobao.myshop.util.LimitTextWatcher;
import com.taobao.myshop.util.LocationUtils;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.MyShopStatus;
import com.taobao.myshop.util.MyShopStatusUtil;
import com.taobao.myshop.util.MyShopUtil;
import com.taobao.myshop.util.NetworkUtil;
import com.taobao.myshop.util.env.ServerEnvSwitcher;
import com.taobao.myshop.widget.CustomConfirmDialog;
import com.taobao.myshop.widget.MyShopTableRow;
import com.taobao.myshop.widget.MyShopTitleBar;
import com.taobao.myshop.widget.pickerView.TimePickerListener;
import com.taobao.myshop.widget.pickerView.TimePickerView;
import com.taobao.myshop.widget.pickerView.TimerType;
import com.taobao.myshop.widget.popupWindow.PopupWindowManager;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建淘宝到家店铺 Activity
 */

public class CreateShopActivity extends AppCompatActivity {

    /**
     * Length limits passed, together with each row's EditText, to LimitTextWatcher.
     * SHOP_MANAGER_PHONE_LENGTH_LIMIT is also the exact length the finish button requires for the
     * manager phone.
     */
    private final int SHOP_NAME_LENGTH_LIMIT = 20;
    private final int SHOP_MANAGER_LENGTH_LIMIT = 10;
    private final int SHOP_MANAGER_PHONE_LENGTH_LIMIT = 11;
    private final int SHOP_LOCATION_DETAIL_LENGTH_LIMIT = 60;
    private final int SHOP_BUSINESS_TEL_LENGTH_LIMIT = 12;

    /**
     * These rows hold the whole form state and are what onDestroy caches. Location, business hour,
     * service area and plan time are filled from click handlers, time pickers and
     * onActivityResult.
     */
    private MyShopTableRow mShopNameRow, mManagerRow, mManagerPhoneRow, mBusinessPhoneRow,
            mLocationRow, mLocationDetailRow, mBusinessHourRow, mServerAreaRow, mPlanTimeRow;

    private CheckBox mManageAgreeBtn;
    private Button mFinishBtn;
    private View mProgress;
    private MyShopTitleBar mTitleBar;
    private CustomConfirmDialog gpsConfirmDialog;
    private TextView mCreateConfirmHintTv;
    /**
     * Both colors are resolved once in onCreate and swapped onto the finish button by emptyCheck.
     * They only change its look, because FinishBtnClickListener validates on its own.
     */
    private int finishBtnInactiveColor = 0;
    private int finishBtnActiveColor = 0;
    /**
     * Assigned in onCreate and assigned again in requestCreateShop. onActivityResult and onDestroy
     * read it, so both depend on onCreate having run first.
     */
    private SharedPreferences preferences;
    private InputMethodManager inputManager;
    private PopupWindowManager mBusinessHourWindowManager, mPlanTimeWindowManager;
    private TimePickerListener mBusinessHourPickerListener, mPlanTimePickerListener;

    /**
     * Passed to startActivityForResult in RowClickListener and matched in onActivityResult to
     * decide which cached entry to reread.
     */
    private final int REQUEST_CODE_SERVICE_AREA = 1;
    private final int REQUEST_CODE_LOCATION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968788);
        finishBtnInactiveColor = getResources().getColor(2131624108);
        finishBtnActiveColor = getResources().getColor(2131624037);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initView must run before refreshViewByCacheData, because the restored setText calls fire
        // the watchers added there. Those watchers rerun emptyCheck, so the button color matches
        // the restored form.
        initView();
        initTimerPicker();
        // Needs mCreateConfirmHintTv, which initView has just looked up.
        setManageHintClickable();
        preferences = PreferenceManager.getDefaultSharedPreferences(MyShopApplication.sApplication);
        //读取本地缓存数据
        String cacheData = preferences.getString("LOCAL_CACHE_SHOP_CREATE", null);
        // When nothing is cached the string is null and refreshViewByCacheData leaves every row
        // empty.
        refreshViewByCacheData(cacheData);
    }

    private void initView() {
        mProgress = findViewById(R.id.progress);

        mTitleBar = (MyShopTitleBar) findViewById(R.id.title_bar);
        mManageAgreeBtn = (CheckBox) findViewById(R.id.btn_manage_agree);
        mFinishBtn = (Button) findViewById(R.id.btn_create_finish);
        mCreateConfirmHintTv = (TextView) findViewById(R.id.tv_create_confirm);
        mShopNameRow = (MyShopTableRow) findViewById(R.id.row_shop_name);
        mManagerRow = (MyShopTableRow) findViewById(R.id.row_manage);
        mManagerPhoneRow = (MyShopTableRow) findViewById(R.id.row_manage_phone);
        mBusinessPhoneRow = (MyShopTableRow) findViewById(R.id.row_business_phone);
        mLocationRow = (MyShopTableRow) findViewById(R.id.row_location);
        mLocationDetailRow = (MyShopTableRow) findViewById(R.id.row_location_detail);
        mBusinessHourRow = (MyShopTableRow) findViewById(R.id.row_business_hour);
        mServerAreaRow = (MyShopTableRow) findViewById(R.id.row_service_area);
        mPlanTimeRow = (MyShopTableRow) findViewById(R.id.row_plan_time);

        // One RowClickListener is shared by the four picker rows and switches on the view id. One
        // EmptyCheckTextWatcher is shared by all rows without a length limit.
        RowClickListener rowClickListener = new RowClickListener();
        mFinishBtn.setOnClickListener(new FinishBtnClickListener());
        mLocationRow.setOnClickListener(rowClickListener);
        mBusinessHourRow.setOnClickListener(rowClickListener);
        mServerAreaRow.setOnClickListener(rowClickListener);
        mPlanTimeRow.setOnClickListener(rowClickListener);

        EmptyCheckTextWatcher emptyCheckTextWatcher = new EmptyCheckTextWatcher();
        mShopNameRow.mRowInputEt.addTextChangedListener(new EmptyCheckAndLimitTextWatcher(
                mShopNameRow.mRowInputEt, SHOP_NAME_LENGTH_LIMIT));
        // setFilters replaces the EditText's filter array, so the emoji filter is the only
        // InputFilter on the name, manager and address-detail rows. Their length limits come from
        // the watcher instead.
        mShopNameRow.mRowInputEt.setFilters(new InputFilter[]{emojiFilter});
        mManagerRow.mRowInputEt.addTextChangedListener(new EmptyCheckAndLimitTextWatcher(
                mManagerRow.mRowInputEt, SHOP_MANAGER_LENGTH_LIMIT));
        mManagerRow.mRowInputEt.setFilters(new InputFilter[]{emojiFilter});
        mManagerPhoneRow.mRowInputEt.addTextChangedListener(new EmptyCheckAndLimitTextWatcher(
                mManagerPhoneRow.mRowInputEt, SHOP_MANAGER_PHONE_LENGTH_LIMIT));
        mBusinessPhoneRow.mRowInputEt.addTextChangedListener(new EmptyCheckAndLimitTextWatcher(
                mBusinessPhoneRow.mRowInputEt, SHOP_BUSINESS_TEL_LENGTH_LIMIT));
        // Location, business hour, service area and plan time get only the empty check, with no
        // length limit.
        mLocationRow.mRowInputEt.addTextChangedListener(emptyCheckTextWatcher);
        mLocationDetailRow.mRowInputEt.addTextChangedListener(new EmptyCheckAndLimitTextWatcher(
                mLocationDetailRow.mRowInputEt, SHOP_LOCATION_DETAIL_LENGTH_LIMIT));
        mLocationDetailRow.mRowInputEt.setFilters(new InputFilter[]{emojiFilter});
        mBusinessHourRow.mRowInputEt.addTextChangedListener(emptyCheckTextWatcher);
        mServerAreaRow.mRowInputEt.addTextChangedListener(emptyCheckTextWatcher);
        mPlanTimeRow.mRowInputEt.addTextChangedListener(emptyCheckTextWatcher);

        mTitleBar.setButtonsClickListener(new MyShopTitleBar.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
            }

            @Override
            public void onRightButtonClick() {

            }
        });
        // Toggling the agreement box recolors the finish button, since emptyCheck requires the box
        // to be checked.
        mManageAgreeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                emptyCheck();
            }
        });
    }


    /**
     * 初始化营业时间以及预留时间的 TimerPicker
     */
    private void initTimerPicker() {
        //营业时间
        mBusinessHourPickerListener = new TimePickerListener() {
            @Override
            public void selectTime(String start, String end) {
                // Stores "start-end", which requestCreateShop later splits on "-". For example, if
                // the picker passes "09:00" and "18:00", the row reads "09:00-18:00".
                mBusinessHourRow.setInputText(start + "-" + end);
            }

            @Override
            public void cancel() {
            }
        };

        // Each picker has its own PopupWindowManager, which is handed to its TimePickerView along
        // with the listener. RowClickListener only calls show on it.
        mBusinessHourWindowManager = new PopupWindowManager(CreateShopActivity.this);
        mBusinessHourWindowManager.setView(new TimePickerView(CreateShopActivity.this,
                mBusinessHourWindowManager, mBusinessHourPickerListener, TimerType.DAY_TIME, "请选择营业时间"));

        //预留时间
        mPlanTimePickerListener = new TimePickerListener() {
            @Override
            public void selectTime(String start, String end) {
                // With TimerType.HOUR_MINUTE the two strings are parsed as hours and minutes and
                // folded into minutes: "1" and "30" give 1*60+30 = 90, shown as "90分钟". A string
                // that is not numeric throws NumberFormatException here.
                int time =  Integer.parseInt(start) * 60 + Integer.parseInt(end);
                mPlanTimeRow.setInputText(time + "分钟");
            }

            @Override
            public void cancel() {
            }
        };

        mPlanTimeWindowManager = new PopupWindowManager(CreateShopActivity.this);
        mPlanTimeWindowManager.setView(new TimePickerView(CreateShopActivity.this,
                mPlanTimeWindowManager, mPlanTimePickerListener, TimerType.HOUR_MINUTE,
                "请设置您配送需要花费的最少时间"));

    }

    /**
     * 创建店铺请求
     */
    private void requestCreateShop() {
        // The progress view is shown first. The location failure below and each of the three
        // request callbacks hide it again.
        mProgress.setVisibility(View.VISIBLE);
        // Expects the "start-end" text from the business hour picker. temp2[0] and temp2[1] become
        // the start and end times with ":00" appended.
        String[] temp2 = mBusinessHourRow.getInputText().split("-");
        // Drops the two-character "分钟" suffix added by the plan time picker, so "90分钟" becomes
        // "90", which is parsed to 90 when the request is built.
        String planTime = mPlanTimeRow.getInputText().substring(0, mPlanTimeRow.getInputText().length() - 2);
        preferences = PreferenceManager.getDefaultSharedPreferences(MyShopUtil.getApplication().getApplicationContext());
        // The service area JSON is sent exactly as stored, without parsing. Only onActivityResult
        // parses it, and only to count its entries.
        String bizArrStr = preferences.getString("LOCAL_CACHE_SHOP_SERVICE_AREA", null);
        double lng = 0, lat = 0;
        try {
            // A missing entry, malformed JSON or a missing key all end in the catch. There the
            // progress view is hidden, the user is asked to choose the location again and no
            // request is sent.
            JSONObject locationObj = new JSONObject(preferences.getString("LOCAL_CACHE_SHOP_LOCATION", null));
            lng = locationObj.getDouble("shopLocationLng");
            lat = locationObj.getDouble("shopLocationLat");
        } catch (Exception e) {
            lng = 0;
            mProgress.setVisibility(View.GONE);
            Toast.makeText(CreateShopActivity.this, "请选择营业地点", Toast.LENGTH_SHORT).show();
            return;
        }
        // The text fields are trimmed before sending. lat and lng come from the cached location
        // JSON, not from the location row's text.
        CreateShopRequest request = new CreateShopRequest(mShopNameRow.getInputText().trim(),
                mManagerRow.getInputText().trim(), mManagerPhoneRow.getInputText().trim(),
                mBusinessPhoneRow.getInputText().trim(), mLocationRow.getInputText().trim(),
                mLocationDetailRow.getInputText().trim(), temp2[0] + ":00", temp2[1] + ":00", lat, lng, Integer.parseInt(planTime), bizArrStr);
        Logger.d("create shop request");
        Logger.d("bizStartTime:" + request.bizStartTime);
        Logger.d("bizEndTime:" + request.bizEndTime);
        new BaseRemoteBusiness().asyncRequest(request, new MtopResponse(), new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                mProgress.setVisibility(View.GONE);
                Toast.makeText(CreateShopActivity.this, getString(2131231214),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                mProgress.setVisibility(View.GONE);
                // Setting the status to COMPLETE before finish makes onDestroy clear the cached
                // form, location and service area instead of saving them again.
                MyShopStatusUtil.setShopStatusByLocal(MyShopStatus.COMPLETE);
                // Hands a fixed result code back to whichever activity started this one for a
                // result.
                setResult(32101);
                finish();
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                mProgress.setVisibility(View.GONE);
                String msg = "创建失败,请重试";
                // Shows the server's message when the response has one, and otherwise falls back
                // to a generic retry prompt.
                if (mtopResponse != null && !TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                    msg = mtopResponse.getRetMsg();
                }
                Toast.makeText(CreateShopActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 判断各个 Row 中是否有内容，设置完成按钮的背景色
     */
    private void emptyCheck() {
        // Mirrors the finish button's checks only to choose a color. The business phone and the
        // location detail are optional here and in FinishBtnClickListener, and the shop name must
        // not start with "1".
        if (!TextUtils.isEmpty(mShopNameRow.getInputText()) && !TextUtils.isEmpty(mManagerRow.getInputText())
                && !TextUtils.isEmpty(mManagerPhoneRow.getInputText())
                && !TextUtils.isEmpty(mLocationRow.getInputText())
                && !TextUtils.isEmpty(mBusinessHourRow.getInputText())
                && !TextUtils.isEmpty(mServerAreaRow.getInputText())
                && !TextUtils.isEmpty(mPlanTimeRow.getInputText())
                && !mShopNameRow.getInputText().startsWith("1")
                && checkTelValid()
                && mManagerPhoneRow.mRowInputEt.getText().toString().length() == 11
                && mManageAgreeBtn.isChecked()) {
            mFinishBtn.setBackgroundColor(finishBtnActiveColor);
        } else {
            mFinishBtn.setBackgroundColor(finishBtnInactiveColor);
        }
    }

    /**
     * 处理同意协议 check box 的 text，并设置可以点击的文字的点击事件
     */
    private void setManageHintClickable() {
        // Offsets into the hint string below. "遵守" takes two characters, so the first title covers
        // 2 to 12, the second 12 to 21 and the third 21 to 32, which is the full string length.
        // setSpan uses end1 and end2 as the starts of the second and third spans.
        int start1 = 2, end1 = start1 + "《到家商户服务协议》".length(),
                start2 = end1 + 1, end2 = start2 + "《消费者保障协议》".length() - 1,
                start3 = end2 + 1, end3 = start3 + "《支付宝基础支付协议》".length() - 1;
        // Each span opens its agreement page through BrowserUtils and turns off the default
        // underline. The span color comes from setLinkTextColor.
        ClickableSpan agreeClick1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserUtils.openNewWebView("http://h5.m.taobao.com/octopus/agreements/create_shop.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan agreeClick2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserUtils.openNewWebView("http://h5.m.taobao.com/octopus/agreements/consumer_protect.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan agreeClick3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserUtils.openNewWebView("http://h5.m.taobao.com/octopus/agreements/alipay.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        SpannableString sp = new SpannableString("遵守《到家商户服务协议》《消费者保障协议》《支付宝基础支付协议》");
        sp.setSpan(agreeClick1, start1, end1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(agreeClick2, end1, end2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(agreeClick3, end2, end3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCreateConfirmHintTv.setText(sp);
        mCreateConfirmHintTv.setLinkTextColor(Color.parseColor("#81C3FF"));
        //为使TextView中的Span点击可以生效
        mCreateConfirmHintTv.setMovementMethod(LinkMovementMethod.getInstance());
        mCreateConfirmHintTv.setFocusable(false);
        mCreateConfirmHintTv.setClickable(false);
        mCreateConfirmHintTv.setLongClickable(false);
    }

    /**
     * 判断输入的手机号是否合法
     */
    private boolean checkTelValid() {
        // Accepts only 11-character, all-digit strings starting with 13, 14, 15, 17 or 18.
        // "13812345678" passes, "16812345678" fails the prefix and "1381234567x" fails isNumeric.
        return !TextUtils.isEmpty(mManagerPhoneRow.getInputText())
                && (mManagerPhoneRow.getInputText().startsWith("13") || mManagerPhoneRow.getInputText().startsWith("14")
                || mManagerPhoneRow.getInputText().startsWith("15") || mManagerPhoneRow.getInputText().startsWith("17")
                || mManagerPhoneRow.getInputText().startsWith("18"))
                && isNumeric(mManagerPhoneRow.getInputText())
                && mManagerPhoneRow.getInputText().length() == 11;
    }

    /**
     * 判断字符串是否全部由数字字符组成
     */
    public boolean isNumeric(String str) {
        // "[0-9]*" with matches() requires the whole string to be digits, and it also accepts the
        // empty string, which is why checkTelValid tests for emptiness first. The pattern is
        // compiled again on every call.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    class RowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Hides the soft keyboard before any branch, so it is down before a picker popup or
            // the browser appears.
            inputManager.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
            Intent intent;
            switch (v.getId()) {
                case R.id.row_location:
                    // With no network the row shows a toast and stops. Otherwise turnOnGps either
                    // returns true, or shows the location-settings dialog and returns false, in
                    // which case no browser opens.
                    if (!NetworkUtil.isNetworkConnect(CreateShopActivity.this)) {
                        Toast.makeText(CreateShopActivity.this, getString(2131231054),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if(turnOnGps()) {
                        String url;
                        // For the location row, only TEST mode gets the test page and every other
                        // mode gets the production page.
                        if (ServerEnvSwitcher.getCurrentEnvMode() == EnvModeEnum.TEST) {
                            url = "http://h5.waptest.taobao.com/app/bizaddress/www/index/index.html";
                        } else {
                            url = "https://h5.m.taobao.com/app/ocsbizaddress/www/index/index.html";
                        }
                        intent = new Intent(CreateShopActivity.this, BrowserActivity.class);
                        intent.putExtra("INTENT_ARG_OPEN_URL", url);
                        startActivityForResult(intent, REQUEST_CODE_LOCATION);
                    }
                    break;
                case R.id.row_business_hour:
                    // Opens the business hour picker, whose listener writes "start-end" into the
                    // row.
                    mBusinessHourWindowManager.show();
                    break;
                case R.id.row_service_area:
                    if (!NetworkUtil.isNetworkConnect(CreateShopActivity.this)) {
                        Toast.makeText(CreateShopActivity.this, getString(2131231054),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if(turnOnGps()) {
                        String url;
                        // Unlike the location row, this row compares against ONLINE: only ONLINE
                        // gets the production page and every other mode gets the test page.
                        if (ServerEnvSwitcher.getCurrentEnvMode() == EnvModeEnum.ONLINE) {
                            url = "https://h5.m.taobao.com/app/alishoporder/serviceArea.html";
                        } else {
                            url = "http://h5.waptest.taobao.com/app/alishopdemo/serviceArea.html";
                        }
                        intent = new Intent(CreateShopActivity.this, BrowserActivity.class);
                        intent.putExtra("INTENT_ARG_OPEN_URL", url);
                        startActivityForResult(intent, REQUEST_CODE_SERVICE_AREA);
                    }
                    break;
                case R.id.row_plan_time:
                    mPlanTimeWindowManager.show();
                    break;
            }
        }
    }

    class FinishBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Checks run in this order and only the first failure shows a toast. requestCreateShop
            // runs only when every check passes.
            if (TextUtils.isEmpty(mShopNameRow.getInputText())) {
                Toast.makeText(CreateShopActivity.this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
            } else if (mShopNameRow.getInputText().startsWith("1")) {
                Toast.makeText(CreateShopActivity.this, "店铺名称不能以 1 开头", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mManagerRow.getInputText())) {
                Toast.makeText(CreateShopActivity.this, "请输入联系人", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mManagerPhoneRow.getInputText())) {
                Toast.makeText(CreateShopActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
            } else if (mManagerPhoneRow.getInputText().length() != SHOP_MANAGER_PHONE_LENGTH_LIMIT) {
                Toast.makeText(CreateShopActivity.this,
                        "请输入" + SHOP_MANAGER_PHONE_LENGTH_LIMIT + "位的手机号码", Toast.LENGTH_SHORT).show();
            } else if (!checkTelValid()) {
                Toast.makeText(CreateShopActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mLocationRow.getInputText())) {
                Toast.makeText(CreateShopActivity.this, "请选择营业地点", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mBusinessHourRow.getInputText())) {
                Toast.makeText(CreateShopActivity.this, "请选择营业时间", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(mServerAreaRow.getInputText())) {
                Toast.makeText(CreateShopActivity.this, "请选择服务范围", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mPlanTimeRow.getInputText())) {
                Toast.makeText(CreateShopActivity.this, "请选择预留时间", Toast.LENGTH_SHORT).show();
            } else if (!mManageAgreeBtn.isChecked()) {
                Toast.makeText(CreateShopActivity.this, "请阅读并确认相关协议", Toast.LENGTH_SHORT).show();
            } else {
                requestCreateShop();
            }
        }
    }

    class EmptyCheckAndLimitTextWatcher extends LimitTextWatcher {
        public EmptyCheckAndLimitTextWatcher(EditText editText, int maxLength) {
            super(editText, maxLength);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // LimitTextWatcher's own handling runs first and emptyCheck runs afterwards, on the
            // same edit.
            super.afterTextChanged(s);
            emptyCheck();
        }
    }

    /**
     * Used for the rows without a length limit. Only afterTextChanged does any work.
     */
    class EmptyCheckTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            emptyCheck();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored. Both branches reread the preference entries, so the
        // rows show whatever is stored under the keys, however the browser activity ended.
        switch (requestCode) {
            case REQUEST_CODE_SERVICE_AREA:
                String bizArrStr = preferences.getString("LOCAL_CACHE_SHOP_SERVICE_AREA", null);
                // A missing entry, bad JSON or a missing "bizArea" array clears the row. Otherwise
                // the row shows the array size, so three entries give "3个".
                if (TextUtils.isEmpty(bizArrStr)) {
                    mServerAreaRow.setInputText("");
                } else {
                    try {
                        JSONObject bizJsonObject = new JSONObject(bizArrStr);
                        JSONArray bizJsonArray = bizJsonObject.getJSONArray("bizArea");
                        mServerAreaRow.setInputText(String.valueOf(bizJsonArray.length()) + "个");
                    } catch (Exception e) {
                        mServerAreaRow.setInputText("");
                    }
                }
                break;
            case REQUEST_CODE_LOCATION:
                // Only the "location" string is shown here. The coordinates in the same entry are
                // read later by requestCreateShop.
                String addressStr = preferences.getString("LOCAL_CACHE_SHOP_LOCATION", null);
                if (TextUtils.isEmpty(addressStr)) {
                    mLocationRow.setInputText("");
                } else {
                    try {
                        JSONObject addressJsonObject = new JSONObject(addressStr);
                        String address = addressJsonObject.getString("location");
                        mLocationRow.setInputText(address);
                    } catch (Exception e) {
                        mLocationRow.setInputText("");
                    }
                }
                break;
        }
    }

    /**
     * 判断定位服务是否开启，若未开启，弹出对话框带有去设置按钮
     */
    private boolean turnOnGps() {
        // The dialog is built once and reused on later calls. Cancel dismisses it, and confirm
        // opens the system location settings and then dismisses it. The method still returns false
        // whenever location is off, so after enabling location the row has to be tapped again.
        boolean locationOn = true;
        if (!LocationUtils.isLocationOn(this)) {
            locationOn = false;
            if (gpsConfirmDialog == null) {
                gpsConfirmDialog = new CustomConfirmDialog(this);
                gpsConfirmDialog.setMainTitle(getString(2131231000));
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
        return locationOn;
    }

    private void startGpsSettingActivity() {
        try {
            // If starting the settings activity throws, the exception is caught and turned into a
            // toast and a log line instead of ending the activity.
            Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(gpsIntent);
        } catch (Exception e) {
            Toast.makeText(CreateShopActivity.this, getString(2131231001), Toast.LENGTH_SHORT).show();
            Logger.d("open gps setting activity error:" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Status COMPLETE is set by the success callback. Storing a null string through the editor
        // removes each key, so the next onCreate finds no cached form.
        if (MyShopStatusUtil.getShopStatus() == MyShopStatus.COMPLETE) {
            // 如果创建成功，则清除本地缓存数据
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("LOCAL_CACHE_SHOP_LOCATION", null);
            editor.putString("LOCAL_CACHE_SHOP_SERVICE_AREA", null);
            editor.putString("LOCAL_CACHE_SHOP_CREATE", null);
            editor.apply();
        } else {
            // Otherwise the form is saved as JSON under LOCAL_CACHE_SHOP_CREATE. Empty rows leave
            // their fields unset, while the agreement checkbox state is always stored.
            CreateShopCacheModel cacheModel = new CreateShopCacheModel();
            if (!TextUtils.isEmpty(mShopNameRow.getInputText())) {
                cacheModel.shopName = String.valueOf(mShopNameRow.getInputText());
            }
            if (!TextUtils.isEmpty(mManagerRow.getInputText())) {
                cacheModel.storeManagerName = String.valueOf(mManagerRow.getInputText());
            }
            if (!TextUtils.isEmpty(mManagerPhoneRow.getInputText())) {
                cacheModel.phoneNumber = String.valueOf(mManagerPhoneRow.getInputText());
            }
            if (!TextUtils.isEmpty(mBusinessPhoneRow.getInputText())) {
                cacheModel.businessPhone = String.valueOf(mBusinessPhoneRow.getInputText());
            }
            if (!TextUtils.isEmpty(mLocationRow.getInputText())) {
                cacheModel.location = String.valueOf(mLocationRow.getInputText());
            }
            if (!TextUtils.isEmpty(mLocationDetailRow.getInputText())) {
                cacheModel.extendAddress = String.valueOf(mLocationDetailRow.getInputText());
            }
            if (!TextUtils.isEmpty(mBusinessHourRow.getInputText())) {
                cacheModel.bizTime = String.valueOf(mBusinessHourRow.getInputText());
            }
            if (!TextUtils.isEmpty(mServerAreaRow.getInputText())) {
                cacheModel.serviceArea = String.valueOf(mServerAreaRow.getInputText());
            }
            if (!TextUtils.isEmpty(mPlanTimeRow.getInputText())) {
                cacheModel.plantTime = String.valueOf(mPlanTimeRow.getInputText());
            }
            cacheModel.isAgreement = mManageAgreeBtn.isChecked();
            preferences.edit().putString("LOCAL_CACHE_SHOP_CREATE", JSON.toJSONString(cacheModel)).apply();
        }
    }

    /**
     * 通过本地缓存的数据刷新 View
     */
    private void refreshViewByCacheData(String cacheData) {
        // A null or empty string skips restoring. A parse failure is logged along with the raw
        // string, and the rows keep their current text.
        if (!TextUtils.isEmpty(cacheData)) {
            try {
                CreateShopCacheModel data = JSON.parseObject(cacheData, CreateShopCacheModel.class);
                // Setting the text fires each row's watchers, so the restored values go through
                // the same watcher code as typed text.
                mShopNameRow.mRowInputEt.setText(data.shopName);
                mManagerRow.mRowInputEt.setText(data.storeManagerName);
                mManagerPhoneRow.mRowInputEt.setText(data.phoneNumber);
                mBusinessPhoneRow.mRowInputEt.setText(data.businessPhone);
                mLocationRow.mRowInputEt.setText(data.location);
                mLocationDetailRow.mRowInputEt.setText(data.extendAddress);
                mBusinessHourRow.mRowInputEt.setText(data.bizTime);
                mServerAreaRow.mRowInputEt.setText(data.serviceArea);
                mPlanTimeRow.mRowInputEt.setText(data.plantTime);
                // If this changes the checkbox state, its listener reruns emptyCheck.
                mManageAgreeBtn.setChecked(data.isAgreement);
            } catch (Exception e) {
                Logger.d("refresh view by local cache data of creating shop error:" + e.getMessage());
                Logger.d("cacheData:" + cacheData);
            }
        }
    }


    /**
     * 过滤 Emoji 表情的 InputFilter
     */
    InputFilter emojiFilter = new InputFilter() {

        // Matches characters in the listed ranges. filter checks the whole inserted text: if any
        // match is found it returns an empty string, which rejects the entire insertion, and
        // otherwise it returns null, which keeps the text as typed.
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);

            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };
}
