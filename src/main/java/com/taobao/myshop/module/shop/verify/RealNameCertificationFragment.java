/*
 * Shows the real-name certification page: a button and the linked tail of a hint both open the
 * same certification web page in a new web view. A status code from the fragment arguments can
 * replace the main hint with a refusal message and hide both the button and the linked hint, so
 * the user cannot go on from this page.
 */
package com.taobao.myshop.module.shop.verify;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.util.SpannableTextUtil;

/**
 * 实名认证
 */
public class RealNameCertificationFragment extends Fragment{

    private Button mGoToRealNameVerificationBtn;
    private TextView mRealNameVerificationAlipayHint;
    private TextView mRealNameVerificationHint;
    /**
     * Holds whichever status code the arguments carry, read once in onCreateView.
     */
    private int idNumHasBeenUsed;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130968847, container, false);
        mGoToRealNameVerificationBtn = (Button) view.findViewById(2131690393);
        mRealNameVerificationAlipayHint = (TextView) view.findViewById(2131690392);
        mRealNameVerificationHint = (TextView) view.findViewById(2131690391);
        mGoToRealNameVerificationBtn
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转实名认证页面
                        String url = "http://h5.shop.example/octopus/certification.html";
                        BrowserUtils.openNewWebView(url);
                    }
                });

        // 获取认证状态信息
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing; 0 and any code other than 2 or 4 keep the
            // layout's default texts and the visible button.
            idNumHasBeenUsed = bundle.getInt("accountInfo");

            switch (idNumHasBeenUsed) {
                case 2:
                    mRealNameVerificationHint.setText("该身份证已被使用，不得重复申请。");
                    mRealNameVerificationAlipayHint.setVisibility(View.GONE);
                    mGoToRealNameVerificationBtn.setVisibility(View.GONE);
                    break;

                // Code 4 is the last case, so falling out of the switch needs no break.
                case 4:
                    mRealNameVerificationHint.setText("章鱼店长不支持已开过淘宝店铺的账号，请切换账号重试。");
                    mRealNameVerificationAlipayHint.setVisibility(View.GONE);
                    mGoToRealNameVerificationBtn.setVisibility(View.GONE);
            }
        }

        // Runs in every case, even when the hint has just been hidden.
        setAlipayHintClickable();

        return view;
    }

    private void setAlipayHintClickable() {
        String entireText = getString(2131231584);
        // The range runs from seven characters before the end to one before it, so a 20-character
        // text gives 13 to 19; a text shorter than seven characters gives a negative start.
        int startIndex = entireText.length() - 7;
        int endIndex = entireText.length() - 1;

        // 设置提示末尾的链接文字可点击
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "http://h5.shop.example/octopus/certification.html";
                BrowserUtils.openNewWebView(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour set by the superclass but drops its underline.
                ds.setUnderlineText(false);
            }
        };

        SpannableTextUtil.setClickableSpanForTextView(mRealNameVerificationAlipayHint, clickableSpan,
                entireText, startIndex, endIndex);
    }
}
