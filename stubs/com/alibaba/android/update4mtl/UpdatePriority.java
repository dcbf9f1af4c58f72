/*
 * Stand-in for the app-update SDK (com.alibaba.android.update4mtl.UpdatePriority): how pressing a
 * new version is; getValue() is the "pri" the gateway's newest-version answer carries.
 */
package com.alibaba.android.update4mtl;

public enum UpdatePriority {
    PRI_NORMAL_TYPE("normal"),
    FORCE_TYPE("force"),
    FORCE_WHEN_WIFI_TYPE("force_on_wifi"),
    SILENT_TYPE("silent"),
    SILENT_A_TYPE("silent_on_wifi"),
    SILENT_B_TYPE("silent_on_wifi_else_ask"),
    NOT_DISTURB_A_TYPE("not_disturb_a"),
    NOT_DISTURB_B_TYPE("not_disturb_b");

    private final String value;

    UpdatePriority(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
