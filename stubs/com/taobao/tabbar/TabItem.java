/*
 * Stand-in for the tab-bar kit (com.taobao.tabbar.TabItem): one tab, with the data its view shows
 * in the normal and in the pressed (selected) state.
 */
package com.taobao.tabbar;

public class TabItem {
    public final int id;
    public final boolean selected;
    public final Object notificationData;
    public final Object normalData;
    public final Object pressedData;

    public TabItem(int id, boolean selected, Object notificationData, Object normalData,
            Object pressedData) {
        this.id = id;
        this.selected = selected;
        this.notificationData = notificationData;
        this.normalData = normalData;
        this.pressedData = pressedData;
    }
}
