/*
 * BaseEvent subtype for a user refresh; action code 1 equals TabBarEvent's, so dispatch must also
 * check the class.
 */
package com.taobao.myshop.util.event4eventBus;

import android.os.Bundle;

public class UserEvent extends BaseEvent {
    public static final int ACTION_REFRESH = 1;

    public UserEvent(int action) {
        super(action);
    }

    public UserEvent(int action, Bundle data) {
        super(action, data);
    }
}
