/*
 * Builds one introduction page: a vertical layout that inflates view_introduction into itself and
 * applies the given background image and indicator background.
 */
package com.taobao.myshop.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.myshop.R;

/**
 * 自定义View: UI初始化介绍
 */

public class IntroductionView extends LinearLayout {

    private int bgResId;
    private int indicatorResId;

    /**
     * Used by IntroductionFragment; the ids must be stored before initView runs, because initView
     * reads them.
     */
    public IntroductionView(Context context, int bgResId, int indicatorResId) {
        super(context, null);
        this.bgResId = bgResId;
        this.indicatorResId = indicatorResId;
        initView();
    }

    /**
     * These constructors never set the two ids, so initView applies them at their default value of
     * 0.
     */
    public IntroductionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public IntroductionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Passing this as root attaches the inflated content to this layout, so the returned view
        // is this object itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_introduction, this);
        ImageView bg = (ImageView) view.findViewById(R.id.image_bg);
        View indicator = view.findViewById(R.id.image_indicator);
        bg.setImageResource(bgResId);
        indicator.setBackgroundResource(indicatorResId);
    }
}
