/*
 * Pairs a device name and address with the print context that talks to it. connect hands the
 * address to that context only while it reports no link, and it discards the context's result.
 */
package com.taobao.diandian.printer.printdevice;

import com.taobao.diandian.printer.printcontext.IPrintContext;

public class PrintDevice {
    String name;
    String addr;
    int state;
    IPrintContext pContext;

    public PrintDevice(String name, String addr, IPrintContext pContext) {
        this.name = name;
        this.addr = addr;
        this.pContext = pContext;
        this.state = IPrintContext.STATE_OFFLINE;
    }

    public IPrintContext getPrintContext() {
        return pContext;
    }

    public String getaddr() {
        return addr;
    }

    public String getName() {
        return name;
    }

    public void connect() {
        if (!pContext.isConnected()) {
            pContext.connect(addr);
        }

    }

}
