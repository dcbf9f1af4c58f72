/*
 * Stand-in for the hybrid container SDK's alternative-engine web view
 * (android.taobao.windvane.extra.uc.WVUCWebView). There is only the platform engine here, so it is
 * a WVWebView; back() steps back in the page history when it can.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.webview.WVWebView;

public class WVUCWebView extends WVWebView {
    private static boolean useSystemWebView = true;

    public WVUCWebView(Context context) {
        super(context);
    }

    public static void setUseSystemWebView(boolean use) {
        useSystemWebView = use;
    }

    /** Goes back one page; false when there is no page to go back to. */
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
