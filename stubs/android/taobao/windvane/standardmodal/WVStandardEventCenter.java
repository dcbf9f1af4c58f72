/* Stand-in for the hybrid container SDK's event center (android.taobao.windvane.standardmodal.WVStandardEventCenter): posts an event to every live page. */
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.WVWebView;

public class WVStandardEventCenter {
    public static void postNotificationToJS(String event, String data) {
        for (WVWebView view : WVWebView.getLiveViews()) {
            WVCallBackContext.fireEvent(view, event, data);
        }
    }
}
