/* Stand-in for the hybrid container SDK's URL rewrite hook (android.taobao.windvane.webview.WVSchemeIntercepterInterface). */
package android.taobao.windvane.webview;

public interface WVSchemeIntercepterInterface {
    String dealUrlScheme(String url);
}
