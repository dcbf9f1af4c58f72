/*
 * Shows the score that failed the check, taken from the "score" argument, together with a hint.
 * Characters 4 through 11 of the hint are colored and open a web page when tapped. The hint is set
 * up whether or not arguments exist.
 */
package com.taobao.myshop.module.shop.verify;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.myshop.R;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.util.SpannableTextUtil;

/**
 * 芝麻信用分校验未通过的Fragment
 */

public class ZhimaFailureFragment extends Fragment {

    private TextView mScoreHintTv;                  //信用分校验未通过时，底部的提示语

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhima_failure,container,false);
        TextView scoreTv = (TextView)view.findViewById(R.id.zhima_failure_score);
        mScoreHintTv=(TextView)view.findViewById(R.id.zhima_failure_score_hint);
        setScoreColorOfHint();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when "score" is absent, so a bundle without that key shows
            // 0.
            int scoreInt = bundle.getInt("score");
            scoreTv.setText(String.valueOf(scoreInt));
        }

        return view;
    }

    /**
     * 使分数提示内容中的部分文字着色并可跳转
     */
    private void setScoreColorOfHint(){
        String fullHint = getString(R.string.zhima_auth_score_hint);
        // The span covers indices 4 to 12 (exclusive), which is eight characters, so the hint
        // string must be at least 12 characters long.
        int start = 4;
        int end = start + 8;
        int color = Color.parseColor("#6BB3F7");

        ClickableSpan clickableSpan =
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        BrowserUtils.openNewWebView("https://zmxy.antgroup.com/index.htm");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Only calls the superclass, so this link keeps ClickableSpan's default
                        // look, including its underline, unlike the agreement link in
                        // ZhimaAuthFragment.
                        super.updateDrawState(ds);
                    }
                };
        SpannableTextUtil.setClickableSpanForTextView(mScoreHintTv,clickableSpan,fullHint,start,end,color);
    }


}
