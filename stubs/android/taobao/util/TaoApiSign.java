// Stand-in for the old request framework's signer (android.taobao.util.TaoApiSign): signs a
// request's parameters as the MD5 (hex) of "key=value" pairs in key order, joined with "&".
package android.taobao.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class TaoApiSign {

    public static String getSign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                sign.append(String.format("%02x", b));
            }
            return sign.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
