package com.taobao.myshop.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import gateway.Gateway;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/** The order red dot's request for the signed-in owner's store, read as MainActivity.updateOrderRedDot reads it. */
@RunWith(RobolectricTestRunner.class)
public class OrderRedDotRequestTest {
    private Gateway gateway;

    @After
    public void tearDown() {
        gateway.stop();
        RemoteLogin.setLoginImpl(null);
    }

    @Test
    public void processingOrdersOfTheStoreSumAboveZeroAndAnotherStoreIsRefused() throws Exception {
        gateway = Gateway.start();
        final LoginContext session = new LoginContext();
        session.sid = gateway.signIn("noodlehouse").get("sid").getAsString();
        RemoteLogin.setLoginImpl(new IRemoteLogin() {
            @Override
            public void login(onLoginListener listener, boolean showLoginUI) {
                listener.onLoginFail();
            }

            @Override
            public boolean isSessionValid() {
                return true;
            }

            @Override
            public boolean isLogining() {
                return false;
            }

            @Override
            public LoginContext getLoginContext() {
                return session;
            }
        });

        GetOrderRedDotRequest request = new GetOrderRedDotRequest();
        request.storeId = 30001;
        Answer answer = send(request);
        assertEquals("onSuccess", answer.callback);
        JSONArray counts = answer.response.getDataJsonObject().getJSONArray("result");
        int dot = 0;
        for (int i = 0; i < counts.length(); i++) {
            dot += counts.getInt(i);
        }
        assertEquals(2, dot); // orders.json: one new and one accepted order of store 30001

        request = new GetOrderRedDotRequest();
        request.storeId = 30002;
        answer = send(request);
        assertEquals("onError", answer.callback);
        assertEquals("FAIL_BIZ_STORE_NOT_MATCH", answer.response.getRetCode());
    }

    private static final class Answer implements IRemoteBaseListener {
        volatile String callback;
        MtopResponse response;

        @Override
        public void onSuccess(int type, MtopResponse response, BaseOutDo outDo, Object context) {
            this.response = response;
            callback = "onSuccess";
        }

        @Override
        public void onError(int type, MtopResponse response, Object context) {
            this.response = response;
            callback = "onError";
        }

        @Override
        public void onSystemError(int type, MtopResponse response, Object context) {
            this.response = response;
            callback = "onSystemError";
        }
    }

    private static Answer send(GetOrderRedDotRequest request) throws InterruptedException {
        Answer answer = new Answer();
        request.call(answer);
        for (int i = 0; i < 1000 && answer.callback == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer", answer.callback != null);
        return answer;
    }
}
