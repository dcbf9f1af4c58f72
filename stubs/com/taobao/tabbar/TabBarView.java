/*
 * Stand-in for the tab-bar kit (com.taobao.tabbar.TabBarView): a row of tabs of equal width, with
 * the subclass's divider between them. It holds which tab is selected (mCurTabIndex, -1 before
 * any), shows that tab pressed and the others normal, and reports each selection to onItemClick.
 */
package com.taobao.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class TabBarView extends LinearLayout {
    public int mCurTabIndex = -1;
    private final List<TabItemView> mViews = new ArrayList<TabItemView>();

    public TabBarView(Context context) {
        super(context);
        build();
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public TabBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        setOrientation(HORIZONTAL);
        List<TabItem> items = getTabItemList();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                View divider = getTabDivider();
                if (divider != null) {
                    addView(divider);
                }
            }
            TabItemView view = getTabItemView(i);
            view.bind(this, i, items.get(i));
            mViews.add(view);
            addView(view, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            if (items.get(i).selected && mCurTabIndex < 0) {
                mCurTabIndex = i;
                view.setPressedState();
            }
        }
    }

    /** Shows tab index pressed and the last one normal, then reports (last, index). */
    void select(int index) {
        int last = mCurTabIndex;
        if (last >= 0 && last != index) {
            mViews.get(last).setNormalState();
        }
        mViews.get(index).setPressedState();
        mCurTabIndex = index;
        onItemClick(last, index);
    }

    public abstract ArrayList<TabItem> getTabItemList();

    public abstract TabItemView getTabItemView(int index);

    public abstract View getTabDivider();

    public abstract void onItemClick(int lastIndex, int curIndex);
}
