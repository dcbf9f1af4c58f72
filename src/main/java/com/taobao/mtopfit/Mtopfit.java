/*
 * Enum singleton holding the global recording switch and a bounded history of recent calls. When
 * recording is on, makeWrapListener returns a listener that stores each callback's request context
 * and response, then forwards to the real listener. Entries go in newest first, and the list is
 * cut back to maxLength after each insert.
 */
package com.taobao.mtopfit;

import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 负责管理一些全局的配置
 */
public enum Mtopfit {
    INSTANCE;

    /**
     * Off by default; BaseMtopfitRequest checks it both before wrapping listeners and before
     * attaching the JSON request context.
     */
    private boolean enableRecord = false;
    private int maxLength = 50;

    /**
     * Index 0 holds the newest item; getRecorder hands out this same list object.
     */
    private ArrayList<MtopItem> recorder = new ArrayList<>();

    public void setRecordEnable(boolean enableRecord) {
        this.enableRecord = enableRecord;
    }

    public boolean isRecordEnable() {
        return enableRecord;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * realListener may be null, in which case callbacks are only recorded.
     */
    public IRemoteBaseListener makeWrapListener(final IRemoteBaseListener realListener) {
        return new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                record(requestContext, mtopResponse);
                if (realListener != null) {
                    realListener.onSystemError(requestType, mtopResponse, requestContext);
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                record(requestContext, mtopResponse);
                if (realListener != null) {
                    realListener.onSuccess(requestType, mtopResponse, baseOutDo, requestContext);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                record(requestContext, mtopResponse);
                if (realListener != null) {
                    realListener.onError(requestType, mtopResponse, requestContext);
                }
            }
        };
    }

    private void record(Object requestObj, MtopResponse mtopResponse) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        JSONObject requestContext;
        // A context that is not a JSONObject throws ClassCastException and is replaced by an empty
        // JSONObject; a null context passes the cast and is stored as null.
        try {
            requestContext = (JSONObject) requestObj;
        } catch (Exception e) {
            e.printStackTrace();
            requestContext = new JSONObject();
        }
        recorder.add(0, new MtopItem(requestContext, mtopResponse, System.currentTimeMillis()));
        // Example: maxLength 50 with 50 items becomes 51 after the insert, so one oldest item is
        // dropped. After lowering maxLength several drop at once, and 0 or less empties the list.
        while (recorder.size() > maxLength) {
            recorder.remove(recorder.size() - 1);
        }
    }

    public ArrayList<MtopItem> getRecorder() {
        return recorder;
    }
}
