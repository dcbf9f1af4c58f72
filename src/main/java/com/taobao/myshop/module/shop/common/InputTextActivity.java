/*
 * A generic single-field text entry screen, set up entirely by intent extras: title, hint, initial
 * text, input type, length limits, an optional regex with its error tip, whether empty input is
 * allowed, and an input filter. It returns the confirmed text under RESULT_KEY_CONTENT with
 * RESULT_OK. Length is capped while typing and checked again on confirm. When the input type is
 * exactly 1, length is measured with StringUtils.calculateCharSize against twice the configured
 * count; any other type uses plain character length. The left button finishes without setting a
 * result.
 */
package com.taobao.myshop.module.shop.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.openim.kit.R;
import com.taobao.myshop.util.StringUtils;
import com.taobao.myshop.widget.MyShopTitleBar;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入框通用页面
 * <p>
 * 通过intent传参，具体参数如下：
 * PARAM_KEY_DISPLAY_EMOJJ    是否禁用表情符
 * PARAM_KEY_HIDDEN           输入框提示文本
 * PARAM_KEY_MAX_CHINESE_LENGTH  最大输入长度（一个中文算一个文字）
 * PARAM_KEY_MIN_CHINESE_LENGTH  最小输入长度（一个中文算一个文字）
 * PARAM_KEY_TITLE            显示页面title
 * PARAM_KEY_TEXT             输入框内容
 * PARAM_KEY_REG              表达式
 * PARAM_KEY_ERROR_REG_TIP    表达式错误提示信息
 * <p>
 * 返回结果放在intent中，RESULT_KEY_CONTENT
 */

public class InputTextActivity extends AppCompatActivity {
    private EditText contentInput;

    public static String RESULT_KEY_CONTENT = "RESULT_KEY_CONTENT";

    public static String PARAM_KEY_MAX_CHINESE_LENGTH = "PARAM_KEY_MAX_CHINESE_LENGTH";
    public static String PARAM_KEY_INPUT_TYPE = "PARAM_KEY_INPUT_TYPE";
    public static String PARAM_KEY_ALLOW_EMPTY = "PARAM_KEY_ALLOW_EMPTY";
    public static String PARAM_KEY_TITLE = "PARAM_KEY_TITLE";
    public static String PARAM_KEY_TEXT = "PARAM_KEY_TEXT";
    public static String PARAM_KEY_REG = "PARAM_KEY_REG";
    public static String PARAM_KEY_ERROR_REG_TIP = "PARAM_KEY_ERROR_REG_TIP";
    public static String PARAM_KEY_MIN_CHINESE_LENGTH = "PARAM_KEY_MIN_CHINESE_LENGTH";
    /**
     * The key string differs from the constant's name; passing true installs the input filter
     * below.
     */
    public static String PARAM_KEY_DISPLAY_EMOJJ = "PARAM_KEY_DISABLE_EMOJJ";
    public static String PARAM_KEY_HIDDEN = "PARAM_KEY_HIDDEN";
    //是否允许空输入
    private boolean allowEmpty;
    //最大字数
    private int maxChineseLength;
    //最小字数
    private int minChineseLength;
    //表达式
    private String reg;
    //表达式错误提示信息
    private String regErrorTip;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_input_text);
        Intent intent = getIntent();
        String title = intent.getStringExtra(PARAM_KEY_TITLE);
        allowEmpty = intent.getBooleanExtra(PARAM_KEY_ALLOW_EMPTY,false);
        // -1 means no limit. The typing watcher is added only for a positive maximum, and the
        // minimum check is skipped when the minimum is -1.
        maxChineseLength = intent.getIntExtra(PARAM_KEY_MAX_CHINESE_LENGTH,-1);
        minChineseLength = intent.getIntExtra(PARAM_KEY_MIN_CHINESE_LENGTH,-1);
        // Defaults to 1, which is InputType.TYPE_CLASS_TEXT with no flags and the only value
        // measured with calculateCharSize below.
        int inputType = intent.getIntExtra(PARAM_KEY_INPUT_TYPE,1);
        String text = intent.getStringExtra(PARAM_KEY_TEXT);
        reg = intent.getStringExtra(PARAM_KEY_REG);
        regErrorTip = intent.getStringExtra(PARAM_KEY_ERROR_REG_TIP);
        String inputHidden = intent.getStringExtra(PARAM_KEY_HIDDEN);

        final MyShopTitleBar titleBar = (MyShopTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(title);
        titleBar.mRightIconText.setText(getString(R.string.ym_alert_confirm));
        titleBar.setButtonsClickListener(new MyShopTitleBar.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
            }

            @Override
            public void onRightButtonClick() {
                saveContent();
            }
        });
        contentInput = (EditText) findViewById(R.id.content);
        if (!TextUtils.isEmpty(inputHidden)) {
            contentInput.setHint(inputHidden);
        }
        contentInput.setInputType(inputType);
        // Prefilled text gets the cursor at its end. The length watcher is added after this, so an
        // over-long initial text is not cut until the next edit.
        if (!TextUtils.isEmpty(text)) {
            contentInput.setText(text);
            contentInput.setSelection(text.length());
        }
        if (maxChineseLength > 0) {
            contentInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s)) {
                        // Compares the whole input type, so a text type with any flag added takes
                        // the plain-length branch.
                        if (contentInput.getInputType() == 1) {
                            int charSize = StringUtils.calculateCharSize(s);
                            // With a maximum of 10, a calculateCharSize above 20 is cut by
                            // subSequenceBySize, and setText then runs this watcher again on the
                            // shorter text.
                            if (charSize > maxChineseLength * 2) {
                                CharSequence subSequence = StringUtils.subSequenceBySize(s, maxChineseLength);
                                contentInput.setText(subSequence);
                                contentInput.setSelection(subSequence.length());
                            }
                        } else {
                            // Other input types cap the raw length: with a maximum of 10, typing
                            // an 11th character leaves only the first 10.
                            if (s.length() > maxChineseLength) {
                                CharSequence subSequence = s.subSequence(0, maxChineseLength);
                                contentInput.setText(subSequence);
                                contentInput.setSelection(subSequence.length());
                            }
                        }

                    }
                }
            });
        }
        //设定InputFilter
        boolean displayEmojj = intent.getBooleanExtra(PARAM_KEY_DISPLAY_EMOJJ, false);
        if (displayEmojj) {
            //禁用
            InputFilter emojiFilter = new InputFilter() {
                Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    Matcher emojiMatcher = emoji.matcher(source);
                    // A match anywhere in the inserted text discards the whole insertion, so a
                    // pasted string with one matching character inserts nothing; returning null
                    // keeps the insertion as it is.
                    if (emojiMatcher.find()) {
                        return "";
                    }
                    return null;
                }
            };
            // Replaces the field's whole filter array with this single filter.
            contentInput.setFilters(new InputFilter[]{emojiFilter});
        }
    }

    private void saveContent() {
        // The checks run in order: emptiness, then the minimum, then the regex. Only the last
        // branch returns typed text.
        if (TextUtils.isEmpty(contentInput.getText()))  {
            if (allowEmpty) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_KEY_CONTENT, "");
                // An allowed empty entry returns an empty string, so the extra is present rather
                // than missing.
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(this, getString(R.string.ym_input_can_not_empty), Toast.LENGTH_SHORT).show();
            }
        } else if (minChineseLength != -1 && StringUtils.calculateCharSize(contentInput.getText()) < minChineseLength * 2) {
            // Reached when the text is non-empty but calculateCharSize is below twice the minimum:
            // with a minimum of 2, a size of 3 fails and 4 passes. The message is given both the
            // count and its doubled value.
            String minErrorMsg = String.format(Locale.CHINA, getString(R.string.ym_input_min_error), minChineseLength, minChineseLength * 2);
            Toast.makeText(this, minErrorMsg, Toast.LENGTH_SHORT).show();
        } else {
            if(!TextUtils.isEmpty(reg) ){
                // The pattern is compiled on each confirm and must match the whole text, not just
                // a part of it.
                Pattern pattern = Pattern.compile(reg);
                if(!pattern.matcher(contentInput.getText()).matches()) {
                    Toast.makeText(this, regErrorTip, Toast.LENGTH_SHORT).show();
                    //判断不满足正则表达式，不要继续
                    return;
                }
            }
            Intent intent = new Intent();
            // Returns the text exactly as typed, without trimming.
            intent.putExtra(RESULT_KEY_CONTENT, String.valueOf(contentInput.getText()));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
