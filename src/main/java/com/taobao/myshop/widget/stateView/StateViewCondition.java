/*
 * Lists the three conditions a StateView can show and converts them to and from the integer values
 * used by its XML attribute.
 */
package com.taobao.myshop.widget.stateView;

public enum StateViewCondition {
    emptyCondition(0),
    login(1),
    reconnect(2);

    private final int state;

    StateViewCondition(int state) {
        this.state = state;
    }

    /**
     * Maps 1 to login and 2 to reconnect. Every other value, including negatives, yields
     * emptyCondition, so the result is never null.
     */
    public static StateViewCondition valueOf(int state) {
        StateViewCondition ret = null;
        switch (state) {
            case 1:
                ret = login;
                break;
            case 2:
                ret = reconnect;
                break;
            case 0:
            default:
                ret = emptyCondition;
        }
        return ret;
    }

    public int getValue() {
        return state;
    }
}
