/*
 * Stand-in for the IM chat kit's pull-to-refresh container
 * (com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase): it holds the
 * refreshable view and calls the refresh listeners when the user drags past the top (pull down)
 * or the bottom (pull up) of it, as the mode allows; setRefreshing starts one from code.
 */
package com.alibaba.mobileim.fundamental.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        PULL_DOWN_TO_REFRESH,
        PULL_UP_TO_REFRESH,
        BOTH
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnRefreshListener2 {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private boolean enabled = true;
    private boolean refreshing;
    private OnRefreshListener listener;
    private OnRefreshListener2 listener2;
    private float downY;
    private final int pullDistance;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    protected void onRefreshStateChanged(boolean refreshing) {
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        this.listener2 = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh as a drag would: pullDown true from the top, false from the bottom. */
    public void setRefreshing(boolean pullDown) {
        if (refreshing || !enabled || (pullDown ? mode == Mode.PULL_UP_TO_REFRESH : mode == Mode.PULL_DOWN_TO_REFRESH)) {
            return;
        }
        refreshing = true;
        onRefreshStateChanged(true);
        if (pullDown && listener != null) {
            listener.onRefresh();
        }
        if (listener2 != null) {
            if (pullDown) {
                listener2.onPullDownToRefresh();
            } else {
                listener2.onPullUpToRefresh();
            }
        }
    }

    public void onRefreshComplete(boolean scrollBack, boolean success) {
        refreshing = false;
        onRefreshStateChanged(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
            float dy = event.getY() - downY;
            if (dy > pullDistance && isReadyForPullDown()) {
                setRefreshing(true);
            } else if (dy < -pullDistance && isReadyForPullUp()) {
                setRefreshing(false);
            }
        }
        return false;
    }
}
