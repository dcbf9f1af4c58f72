/*
 * BaseEvent subtype whose single action code, 1, asks for a tab badge update; any details travel
 * in the Bundle.
 */
package com.taobao.myshop.util.event4eventBus;

import android.os.Bundle;

public class TabBarEvent extends BaseEvent {

    public static final int ACTION_UPDATE_BADGE = 1;

    public TabBarEvent(int action) {
        super(action);
    }

    public TabBarEvent(int action, Bundle data) {
        super(action, data);
    }
    
}
