/*
 * Stand-in for the IM UI API's login state (com.alibaba.mobileim.login.WMLoginState); its values
 * match YWLoginState's.
 */
package com.alibaba.mobileim.login;

public enum WMLoginState {
    idle(0),
    logining(1),
    success(2),
    disconnect(3),
    fail(4);

    private final int value;

    WMLoginState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static WMLoginState valueOf(int value) {
        for (WMLoginState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return idle;
    }
}
