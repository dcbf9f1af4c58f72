package com.taobao.myshop.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a clickable RecyclerView item as (item view, adapter position); adapters turn an
 * item off with setClickable(false), so an item layout's root must be clickable. The position is
 * RecyclerView.NO_POSITION (-1) while the item is not bound to the adapter. A tap is reported once:
 * RecyclerView offers the same ACTION_UP again when the click has removed the item (e.g. closed its
 * popup).
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;
    private long mReportedDownTime = -1;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (child != null && child.isClickable() && mListener != null && e.getDownTime() != mReportedDownTime
                && mGestureDetector.onTouchEvent(e)) {
            mReportedDownTime = e.getDownTime();
            mListener.onItemClick(child, view.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
