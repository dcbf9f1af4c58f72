/* Stand-in for the hybrid container SDK's event listener (android.taobao.windvane.service.WVEventListener). */
package android.taobao.windvane.service;

public interface WVEventListener {
    WVEventResult onEvent(int id, WVEventContext context, Object... args);
}
