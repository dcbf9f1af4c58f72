/*
 * Receives pushed data for a log service and forwards it. Each non-null payload is decoded as
 * UTF-8 text and passed to the TLog command parser, along with the application, the second string
 * argument and the service id. The bind, unbind, send and response callbacks do nothing.
 */
package com.taobao.myshop.tlog;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.tao.log.TLogCommandPareser;

import java.io.UnsupportedEncodingException;

public class AccsTlogService extends TaoBaseService {

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo info) {
    }

    @Override
    public void onData(String serviceId, String s, String dataId, byte[] data, ExtraInfo extraInfo) {
        // Null payloads are dropped and never reach the parser.
        if (data != null) {
            String commandJson = null;
            try {
                commandJson = new String(data, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            TLogCommandPareser.parseCommond(getApplication(), commandJson, s, serviceId);
        }
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo info) {
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo info) {
    }

    @Override
    public void onResponse(String serviceid, String s, int i, byte[] bytes, ExtraInfo extraInfo) {

    }
}
