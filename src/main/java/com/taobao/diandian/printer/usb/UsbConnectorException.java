/*
 * Unchecked exception carrying a message, thrown when no USB manager is available.
 */
package com.taobao.diandian.printer.usb;

public class UsbConnectorException extends RuntimeException {

    private static final long serialVersionUID = 4908967071179101964L;

    public UsbConnectorException(String detailMessage) {
        super(detailMessage);
    }

}
