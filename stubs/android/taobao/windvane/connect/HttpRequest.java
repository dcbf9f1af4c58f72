/* Stand-in for the hybrid container SDK's download request type (android.taobao.windvane.connect.HttpRequest); only named by the app. */
package android.taobao.windvane.connect;

public class HttpRequest {
}
