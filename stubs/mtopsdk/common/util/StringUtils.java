// Stand-in for the request-gateway client's string helper.
package mtopsdk.common.util;

public final class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
