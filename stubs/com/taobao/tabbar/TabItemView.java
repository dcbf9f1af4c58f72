/*
 * Stand-in for the tab-bar kit (com.taobao.tabbar.TabItemView): the view of one tab. It inflates
 * its layout, lets the subclass find its views, shows the normal state, and on a tap (or click())
 * asks its bar to select it.
 */
package com.taobao.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class TabItemView extends FrameLayout {
    protected TabItem mItem;
    private TabBarView mBar;
    private int mIndex;

    public TabItemView(Context context) {
        super(context);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void bind(TabBarView bar, int index, TabItem item) {
        mBar = bar;
        mIndex = index;
        mItem = item;
        if (getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(getTabItemLayoutResource(), this, true);
            findView();
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
        setNormalState();
    }

    /** Selects this tab in its bar, as a tap does. */
    public void click() {
        if (mBar != null) {
            mBar.select(mIndex);
        }
    }

    public abstract void findView();

    public abstract int getTabItemLayoutResource();

    public abstract void setNormalState();

    public abstract void setPressedState();

    public abstract void showNotification();

    public abstract void displayNotification();
}
