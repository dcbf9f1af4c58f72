/*
 * Stand-in for the hybrid container SDK's base API plugin (android.taobao.windvane.jsbridge.api.WVBase):
 * its one call here is commitUTEvent, which subclasses replace; other actions are unhandled.
 */
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.util.TaoLog;

public class WVBase extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("commitUTEvent".equals(action)) {
            commitUTEvent(callback, params);
            return true;
        }
        return false;
    }

    public void commitUTEvent(WVCallBackContext callback, String params) {
        TaoLog.d("WVBase", "commitUTEvent: " + params);
        callback.success();
    }
}
