/* Stand-in for the hybrid container SDK's web fragment (android.taobao.windvane.fragment.WVWebViewFragment): the intent key of the URL. */
package android.taobao.windvane.fragment;

public class WVWebViewFragment {
    public static final String URL = "url";
}
