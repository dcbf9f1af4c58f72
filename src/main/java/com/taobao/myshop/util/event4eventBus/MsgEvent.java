/*
 * BaseEvent subtype for message and login notifications; its action codes 2 to 4 overlap codes of
 * other subclasses, so handlers must check the event class too.
 */
package com.taobao.myshop.util.event4eventBus;

import android.os.Bundle;

public class MsgEvent extends BaseEvent {
    public static final int ACTION_NEW_MSG = 2;
    public static final int ACTION_LOGIN_SUCCESS = 3;
    public static final int ACTION_LOGIN_ERROR = 4;

    public MsgEvent(int action) {
        super(action);
    }

    public MsgEvent(int action, Bundle data) {
        super(action, data);
    }

}
