/*
 * Handles pushes on the channel: each data payload is taken as a group name and that group's read
 * is queued in ConfigCenter; the other callbacks do nothing.
 */
package com.taobao.orange.accssupport;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.orange.ConfigCenter;

import java.io.UnsupportedEncodingException;

/**
 * The push channel "orange": the server names a config group that changed, and that group is
 * read again.
 */
public class OrangeAccsService extends TaoBaseService {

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
        if (bytes == null) {
            return;
        }
        try {
            // The payload is decoded as UTF-8 and trimmed, e.g. the bytes of "image_strategy\n"
            // give "image_strategy"; addFail only queues the read, so this callback returns at
            // once.
            ConfigCenter.getInstance().addFail(new String(bytes, "utf-8").trim());
        } catch (UnsupportedEncodingException e) {
        }
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {
    }
}
