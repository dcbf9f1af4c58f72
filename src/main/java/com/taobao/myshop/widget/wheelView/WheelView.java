/*
 * A vertical wheel that draws seven rows of items around selectedItem, shifted by offset while a
 * finger drags. Each time a drag moves offset past half an item height, the selection steps and
 * offset is pulled back, keeping it within half an item. Lifting the finger snaps offset to zero
 * and reports selectedItem. normalize wraps indexes when loop is on and clamps them otherwise; row
 * height and measured height both follow the centre text size.
 */
package com.taobao.myshop.widget.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items the picker scrolls: the item in the middle is the selected one, drawn
 * larger; a drag turns the wheel and it settles on the nearest item. It loops unless told not to.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private List<String> items = new ArrayList<String>();
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedItem;
    /**
     * Pixel shift of the rows during a drag; positive when the finger has moved down.
     */
    private float offset;
    private float lastY;
    private boolean loop = true;
    private OnItemSelectedListener listener;

    public WheelView(Context context, int initPosition) {
        super(context);
        selectedItem = initPosition;
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(Color.GRAY);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        // Goes through the setters so the sizes are scaled by scaledDensity, e.g. 22 sp at 3.0
        // gives 66 px text.
        setCenterTextSize(22);
        setOuterTextSize(18);
    }

    public void setItems(List<String> items) {
        this.items = items;
        // Clamps the old selection into the new list; an empty list gives max(0, min(sel, -1)) =
        // 0.
        selectedItem = Math.max(0, Math.min(selectedItem, items.size() - 1));
        invalidate();
    }

    public void setCenterTextSize(int sp) {
        centerPaint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        // Item height, and so the measured height, derive from the centre size, hence the
        // relayout. The outer size changes neither.
        requestLayout();
    }

    public void setOuterTextSize(int sp) {
        outerPaint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setNotLoop() {
        loop = false;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /** Turns the wheel to the item at index without telling the listener. */
    public void scrollTo(int index) {
        selectedItem = normalize(index);
        offset = 0;
        invalidate();
    }

    private int itemHeight() {
        // Example: 66 px centre text gives 132 px rows and, with five visible, a measured height
        // of 660 px.
        return (int) (centerPaint.getTextSize() * 2);
    }

    private int normalize(int index) {
        int n = items.size();
        if (n == 0) {
            return 0;
        }
        // With loop on, 5 items and index -1: ((-1 % 5) + 5) % 5 = 4, the last item. Without loop
        // the same index clamps to 0.
        return loop ? ((index % n) + n) % n : Math.max(0, Math.min(index, n - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                itemHeight() * VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        // Runs i from -3 to 3, covering the five visible rows plus one past each edge, so rows
        // sliding in during a drag are already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = selectedItem + i;
            if (items.isEmpty() || (!loop && (index < 0 || index >= items.size()))) {
                continue;
            }
            // The centre paint is used only while the middle row sits within half a row of the
            // centre.
            Paint paint = i == 0 && Math.abs(offset) < h / 2f ? centerPaint : outerPaint;
            // ascent is negative, so subtracting half of descent + ascent puts the text's middle
            // on the row's centre line.
            float y = centerY + i * h + offset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(normalize(index)), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Example with 132 px rows: offset 70 rounds to 1 step, which selects the previous
                // item and leaves offset 70 - 132 = -62.
                int steps = Math.round(offset / itemHeight());
                if (steps != 0) {
                    selectedItem = normalize(selectedItem - steps);
                    offset -= steps * itemHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps straight back onto the selected item. The listener hears the selection on
                // lift or cancel even when it has not changed.
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(selectedItem);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
