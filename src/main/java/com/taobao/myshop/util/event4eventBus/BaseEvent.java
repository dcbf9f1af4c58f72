/*
 * Event-bus payload base: an int action code, defined as constants in subclasses, plus an optional
 * Bundle left null by the one-argument constructor.
 */
package com.taobao.myshop.util.event4eventBus;

import android.os.Bundle;

public class BaseEvent {
    private int action;
    private Bundle data;

    public BaseEvent(int action) {
        this.action = action;
    }

    public BaseEvent(int action, Bundle data) {
        this.action = action;
        this.data = data;
    }

    public int getAction() {
        return action;
    }

    public Bundle getData() {
        return data;
    }

}
