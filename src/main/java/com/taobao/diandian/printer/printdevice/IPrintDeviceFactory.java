/*
 * Supplies a list of PrintDevice entries through getDevice.
 */
package com.taobao.diandian.printer.printdevice;

import java.util.List;

public interface IPrintDeviceFactory {

    public abstract List<PrintDevice> getDevice();
}
