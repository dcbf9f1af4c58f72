/*
 * Stand-in for the hybrid container SDK's web view (android.taobao.windvane.webview.WVWebView):
 * a platform WebView with JavaScript on, the page bridge (WVJsBridge) added as a JavaScript
 * interface, and the container's default clients. Live views are listed so events can be posted
 * to every page; activity results go to the view's plugins.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WVWebView extends WebView {
    private static final List<WeakReference<WVWebView>> LIVE = new ArrayList<WeakReference<WVWebView>>();
    private final Map<String, Object> plugins = new HashMap<String, Object>();

    public WVWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(new WVJsBridge(this), WVJsBridge.NAME);
        setWebViewClient(new WVWebViewClient(context));
        setWebChromeClient(new WVWebChromeClient(context));
        synchronized (LIVE) {
            LIVE.add(new WeakReference<WVWebView>(this));
        }
    }

    /** Runs a script in the page, on the main thread. */
    public void runJavascript(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WVPluginManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void destroy() {
        synchronized (LIVE) {
            for (Iterator<WeakReference<WVWebView>> it = LIVE.iterator(); it.hasNext(); ) {
                WVWebView view = it.next().get();
                if (view == null || view == this) {
                    it.remove();
                }
            }
        }
        plugins.clear();
        super.destroy();
    }

    /** This view's plugin instances by name (kept by WVPluginManager). */
    public Map<String, Object> getPlugins() {
        return plugins;
    }

    public static List<WVWebView> getLiveViews() {
        List<WVWebView> views = new ArrayList<WVWebView>();
        synchronized (LIVE) {
            for (WeakReference<WVWebView> ref : LIVE) {
                if (ref.get() != null) {
                    views.add(ref.get());
                }
            }
        }
        return views;
    }
}
