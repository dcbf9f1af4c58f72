/*
 * BaseEvent subtype reporting web page progress under action code 3, with any values carried in
 * the Bundle.
 */
package com.taobao.myshop.util.event4eventBus;

import android.os.Bundle;

public class WebEvent extends BaseEvent {
	
	public static final int ACTION_PROGRESS_CHANGED = 3;

	public WebEvent(int action) {
		super(action);
	}

	public WebEvent(int action, Bundle data) {
		super(action, data);
	}

}
