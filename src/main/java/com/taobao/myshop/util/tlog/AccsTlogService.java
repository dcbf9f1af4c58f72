/*
 * Receives messages pushed through the ACCS base service and hands each non-null payload, decoded
 * as UTF-8 text, to the log command parser along with the sender's user id and service id. Every
 * other callback is left empty.
 */
package com.taobao.myshop.util.tlog;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.tao.log.TLogCommandPareser;

import java.io.UnsupportedEncodingException;

public class AccsTlogService extends TaoBaseService {

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {

    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {

    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {

    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] bytes, ExtraInfo extraInfo) {
        if (bytes != null) {
            String command = null;
            try {
                // UTF-8 is a charset that every Java platform must support, so the checked
                // exception is only there because the API declares it.
                command = new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            // The parser gets the application context, the command text, the user id and the
            // service id that were passed in.
            TLogCommandPareser.parseCommond(this.getApplication(), command, userId, serviceId);
        }
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {

    }
}
