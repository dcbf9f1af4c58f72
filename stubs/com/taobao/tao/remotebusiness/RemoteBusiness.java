// Stand-in for the request-gateway client's asynchronous call: sends the request on a worker
// thread and hands the answer to the listener on the main thread (onSuccess / onError /
// onSystemError). An answer saying the session expired goes to the registered IRemoteLogin and the
// request waits: the first sign-in outcome after it sends it once more (success) or answers it
// with the expired session (failure, cancel); later outcomes find it no longer waiting.
package com.taobao.tao.remotebusiness;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

public class RemoteBusiness extends MtopBuilder {
    private static String initTtid;

    public Object requestContext;
    private IRemoteBaseListener listener;
    private boolean showLoginUI = true;
    private JsonTypeEnum jsonType = JsonTypeEnum.JSON;

    private RemoteBusiness(IMTOPDataObject request) {
        super(request, initTtid);
    }

    public static void init(Context context, String ttid) {
        Mtop.instance(context);
        initTtid = ttid;
    }

    public static RemoteBusiness build(IMTOPDataObject request) {
        return new RemoteBusiness(request);
    }

    public RemoteBusiness registeListener(IRemoteBaseListener listener) {
        this.listener = listener;
        return this;
    }

    public RemoteBusiness showLoginUI(boolean show) {
        this.showLoginUI = show;
        return this;
    }

    public RemoteBusiness setJsonType(JsonTypeEnum jsonType) {
        this.jsonType = jsonType;
        return this;
    }

    @Override
    public RemoteBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    public void startRequest(Class<?> outputClass) {
        startRequest(0, outputClass);
    }

    public void startRequest(final int requestType, final Class<?> outputClass) {
        send(requestType, outputClass, true);
    }

    private void send(final int requestType, final Class<?> outputClass, final boolean mayLogin) {
        MtopSDKThreadPoolExecutorFactory.submit(new Runnable() {
            @Override
            public void run() {
                final MtopResponse response = syncRequest();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(requestType, outputClass, response, mayLogin);
                    }
                });
            }
        });
    }

    private void deliver(final int requestType, final Class<?> outputClass, final MtopResponse response, boolean mayLogin) {
        final IRemoteLogin login = RemoteLogin.getLoginImpl();
        if (response.isSessionInvalid() && mayLogin && login != null) {
            login.login(new onLoginListener() {
                private boolean waiting = true;

                @Override
                public void onLoginSuccess() {
                    if (waiting) {
                        waiting = false;
                        send(requestType, outputClass, false);
                    }
                }

                @Override
                public void onLoginFail() {
                    onLoginCancel();
                }

                @Override
                public void onLoginCancel() {
                    if (waiting) {
                        waiting = false;
                        deliver(requestType, outputClass, response, false);
                    }
                }
            }, showLoginUI);
            return;
        }
        if (listener == null) {
            return;
        }
        if (response.isApiSuccess()) {
            BaseOutDo outDo = null;
            if (outputClass != null && BaseOutDo.class.isAssignableFrom(outputClass)) {
                // a typed answer binds {"data": ...} to the output class's "data" field
                outDo = (BaseOutDo) JSON.parseObject("{\"data\":" + response.getDataJsonObject() + "}", outputClass);
            }
            listener.onSuccess(requestType, response, outDo, requestContext);
        } else if (response.isSystemError()) {
            listener.onSystemError(requestType, response, requestContext);
        } else {
            listener.onError(requestType, response, requestContext);
        }
    }
}
