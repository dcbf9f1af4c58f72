/*
 * Builds and starts a remote request from this object's fields. The two shorter call overloads
 * fill in defaults (an empty MtopResponse as the response type, then ORIGINALJSON) and hand off to
 * the three-argument call. When Mtopfit recording is on, that call wraps the listener so callbacks
 * are logged. It also attaches a JSON copy of this request as the request context.
 */
package com.taobao.mtopfit;

import com.alibaba.fastjson.JSON;
import com.pnf.dex2jar;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * mtopfit的请求基类
 */
public abstract class BaseMtopfitRequest implements IMTOPDataObject {

    public RemoteBusiness call(IRemoteBaseListener listener) {
        return call(new MtopResponse(), listener);
    }

    public RemoteBusiness call(IMTOPDataObject response, IRemoteBaseListener listener) {
        return call(JsonTypeEnum.ORIGINALJSON, response, listener);
    }

    public RemoteBusiness call(JsonTypeEnum jsonType, IMTOPDataObject response, IRemoteBaseListener listener) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (Mtopfit.INSTANCE.isRecordEnable()) {
            listener = Mtopfit.INSTANCE.makeWrapListener(listener);
        }
        RemoteBusiness remoteBusiness = RemoteBusiness.build(this).registeListener(listener);
        // A fastjson round trip turns this object's fields into a JSONObject, the type
        // Mtopfit.record casts callback contexts to.
        if (Mtopfit.INSTANCE.isRecordEnable()) {
            remoteBusiness.requestContext = JSON.parseObject(JSON.toJSONString(this));
        }
        remoteBusiness.setJsonType(jsonType);
        remoteBusiness.reqMethod(getHttpMethod());
        // Only the response object's class is used, as the type the reply is parsed into.
        remoteBusiness.startRequest(response.getClass());
        return remoteBusiness;
    }

    /**
     * GET unless a subclass overrides this to pick another method.
     */
    public MethodEnum getHttpMethod() {
        return MethodEnum.GET;
    }
}
