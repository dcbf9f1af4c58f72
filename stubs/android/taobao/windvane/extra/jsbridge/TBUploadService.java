/* Stand-in for the hybrid container SDK's photo upload service (android.taobao.windvane.extra.jsbridge.TBUploadService); only named by the app. */
package android.taobao.windvane.extra.jsbridge;

public class TBUploadService {
}
