/*
 * A View that draws an animated CircularProgressDrawable over its normal content. The constructor
 * reads the color and stroke width from styled attributes, defaulting to green and 3 px.
 * onSizeChanged fits the drawable to the whole view, and visibility changes start or stop its
 * animation. setCallback together with verifyDrawable lets the drawable's invalidations redraw
 * this view.
 */
package com.taobao.myshop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.myshop.R;

public class MaterialProgressBar
        extends View {
    private CircularProgressDrawable cpDrawable;

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray params = context.obtainStyledAttributes(
                attrs, R.styleable.MaterialProgressBar);
        // Indices 0 and 1 are the positions of the color and width attributes in
        // R.styleable.MaterialProgressBar.
        int color = params.getColor(0, Color.GREEN);
        int width = params.getDimensionPixelSize(1, 3);
        params.recycle();
        cpDrawable = new CircularProgressDrawable(color, width);
        cpDrawable.setCallback(this);
        // Visibility is checked here because onVisibilityChanged fires only on later changes.
        if (getVisibility() == View.VISIBLE) {
            cpDrawable.start();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        cpDrawable.draw(canvas);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Guards calls that arrive before the constructor has assigned cpDrawable.
        if (cpDrawable != null) {
            if (visibility == VISIBLE) {
                cpDrawable.start();
            } else {
                cpDrawable.stop();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cpDrawable.setBounds(0, 0, w, h);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Returning true for cpDrawable lets its invalidate and scheduling requests reach this
        // view.
        return who == cpDrawable || super.verifyDrawable(who);
    }
}
