// Stand-in for the old request framework's constants (android.taobao.common.SDKConstants): the
// statistics event id of an answer that is no valid JSON.
package android.taobao.common;

public class SDKConstants {
    public static final int ID_PAGE_JSON_EXCEPTION = 65101;
}
