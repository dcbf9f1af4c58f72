/* Stand-in for the hybrid container SDK's event result (android.taobao.windvane.service.WVEventResult). */
package android.taobao.windvane.service;

public class WVEventResult {
    public boolean isSuccess;

    public WVEventResult(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
