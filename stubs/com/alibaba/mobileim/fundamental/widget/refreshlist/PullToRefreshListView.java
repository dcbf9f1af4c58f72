/*
 * Stand-in for the IM chat kit's pull-to-refresh list
 * (com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView): a real ListView
 * whose first row is the refresh indicator header (so adapter item i is at list position i + 1).
 */
package com.alibaba.mobileim.fundamental.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private TextView header;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉刷新");
        list.addHeaderView(header, null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        return list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        int last = list.getChildCount() - 1;
        return list.getLastVisiblePosition() == list.getCount() - 1
            && (last < 0 || list.getChildAt(last).getBottom() <= list.getHeight());
    }

    @Override
    protected void onRefreshStateChanged(boolean refreshing) {
        header.setText(refreshing ? "正在刷新…" : "下拉刷新");
    }
}
