/*
 * Handles WindVane events: for event id 3004 whose second argument is a WVCallBackContext, it
 * sends the first argument's string form to JavaScript as success, and it returns null for every
 * event.
 */
package com.ali.user.mobile.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;

import com.pnf.dex2jar;

/**
 * WindVane侦听器。
 *
 */
public class JsEventListener implements WVEventListener {
    @Override
    public WVEventResult onEvent(int id, WVEventContext event, Object... obj) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (id == 3004 && obj[1] instanceof WVCallBackContext) {
            WVCallBackContext jsCallBackContext = (WVCallBackContext)obj[1];
            jsCallBackContext.success(obj[0].toString());
        }
        return null;
    }
}
