/*
 * Vertical LinearLayout that inflates introduction_view into itself and applies a background image
 * and an indicator background from two drawable resource ids.
 */
package com.taobao.myshop.module.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.myshop.R;

/**
 * Description: 进入App的引导页的View
 */
public class IntroductionView extends LinearLayout{

    private int bgResId;
    private int indicatorResId;

    public IntroductionView(Context context, int bkgResId, int indResId) {
        // The ids are stored before initView runs, because initView applies them immediately.
        super(context, null);
        bgResId = bkgResId;
        indicatorResId = indResId;
        initView();
    }

    public IntroductionView(Context context, AttributeSet attrs) {
        super(context, attrs,0);
        // The attribute-based constructors never set either id, so initView applies the default
        // value 0 to both.
        initView();
    }

    public IntroductionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the layout's views directly to this view, so the
        // lookups below search it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.introduction_view,this);
        ImageView bkg = (ImageView)view.findViewById(R.id.introduction_bkg);
        View indicator = view.findViewById(R.id.introduction_indicator);
        bkg.setImageResource(bgResId);
        indicator.setBackgroundResource(indicatorResId);
    }
}
