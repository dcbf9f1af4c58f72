// Stand-in for the old request framework's error codes (android.taobao.apirequest.ErrorConstant):
// the codes the client's network layer puts together itself ("ANDROID_SYS_...", as the gateway
// client's MtopResponse writes them) are system errors, shown with a plain text.
package android.taobao.apirequest;

import mtopsdk.mtop.domain.MtopResponse;

public class ErrorConstant {
    private static final String SYSTEM_PREFIX = "ANDROID_SYS_";

    public static boolean isSystemError(String errCode) {
        return errCode != null && errCode.startsWith(SYSTEM_PREFIX);
    }

    public static String getErrInfoByErrorCode(String errCode) {
        return MtopResponse.NETWORK_ERROR.equals(errCode) ? "网络异常，请稍后再试" : "服务器开小差，请稍后再试";
    }
}
