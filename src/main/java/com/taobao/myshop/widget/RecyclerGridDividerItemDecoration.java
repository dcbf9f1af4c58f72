/*
 * Gives each grid cell one extra pixel on its right and bottom and paints those pixels in the
 * separator colour, so neighbouring cells are split by single-pixel lines.
 */
package com.taobao.myshop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.myshop.R;

/**
 * One-pixel lines on the right and bottom of every cell of a grid.
 */
public class RecyclerGridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public RecyclerGridDividerItemDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.Sperator));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves the space that onDraw paints. Every cell gets it, even in the last row or
        // column, so the outer edges also show a line.
        outRect.set(0, 0, 1, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right line runs to bottom + 1 so it fills the corner pixel shared with the
            // bottom line. Drawing happens in onDraw, so the lines sit beneath the cells.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom() + 1, mPaint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, mPaint);
        }
    }
}
