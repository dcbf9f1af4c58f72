/*
 * Sends real request objects through the request library to a local Gateway while signed in as
 * shopowner, and checks which listener callback each answer reaches. send calls a request with a
 * Result listener and polls the main looper until a callback name is set; Result keeps that name
 * and the response. One test stops the gateway midway to reach the system-error path. Another
 * turns on Mtopfit's recorder to inspect the stored exchange; tearDown switches it off and clears
 * it so no state carries over.
 */
package com.taobao.myshop.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.login4android.Login;
import com.taobao.mtopfit.MtopItem;
import com.taobao.mtopfit.Mtopfit;
import com.taobao.myshop.launch.util.RemoteLoginImpl;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import gateway.Gateway;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/** Requests of mtop/* through BaseMtopfitRequest and the gateway client to the replacement gateway on loopback. */
@RunWith(RobolectricTestRunner.class)
public class RequestRoundTripTest {
    private Gateway gateway;

    /** Signed in as JobInitCore and the sign-in screen's button do it. */
    @Before
    public void setUp() throws Exception {
        gateway = Gateway.start();
        Application app = RuntimeEnvironment.getApplication();
        Login.init(app, null, null, null);
        RemoteLogin.setLoginImpl(RemoteLoginImpl.getDefaultLoginImpl(app));
        System.setProperty(Login.ACCOUNT_PROPERTY, "shopowner");
        Login.login(false);
        // Waits up to 1000 × 10 ms for the session without asserting, then idles the looper once.
        for (int i = 0; i < 1000 && !Login.checkSessionValid(); i++) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // The null check covers businessErrorAndUnreachableGatewayTakeTheirPaths, which stops the
        // gateway and sets the field to null.
        if (gateway != null) {
            gateway.stop();
        }
        Login.logout();
        ShadowLooper.idleMainLooper();
        System.clearProperty(Login.ACCOUNT_PROPERTY);
        RemoteLogin.setLoginImpl(null);
        Mtopfit.INSTANCE.setRecordEnable(false);
        Mtopfit.INSTANCE.getRecorder().clear();
    }

    @Test
    public void businessErrorAndUnreachableGatewayTakeTheirPaths() throws Exception {
        // A CreateShopRequest with no fields set is a business error: onError with the retCode
        // FAIL_BIZ_PARAM_ERROR.
        Result refused = send(new CreateShopRequest());
        assertEquals("onError", refused.callback);
        assertEquals("FAIL_BIZ_PARAM_ERROR", refused.response.getRetCode());

        // an expired session: LoginJobsTest, through RemoteLoginImpl

        String url = System.getProperty(Gateway.URL_PROPERTY);
        // The URL read above is put back in finally, so the property holds it again for later
        // tests whatever stop does to it.
        gateway.stop();
        gateway = null;
        try {
            // With no gateway listening, the request ends in onSystemError rather than onError.
            assertEquals("onSystemError", send(new GetMainCategoryRequest()).callback);
        } finally {
            System.setProperty(Gateway.URL_PROPERTY, url);
        }
    }

    @Test
    public void recorderHoldsWhatWasSentAndAnswered() throws Exception {
        Mtopfit.INSTANCE.setRecordEnable(true);
        UpdateOrderSettingRequest request = new UpdateOrderSettingRequest();
        // A store id the gateway doesn't know gives a business error, yet the recorder still keeps
        // the exchange.
        request.storeId = "no-such-store";
        request.autoReceive = true;
        Result result = send(request);

        assertEquals("onError", result.callback);
        // tearDown clears the recorder, so entry 0 is this test's request.
        MtopItem item = Mtopfit.INSTANCE.getRecorder().get(0);
        assertEquals("mtop.deepocean.life.seller.updateordersetting", item.requestJsonData.getString("API_NAME"));
        assertEquals("no-such-store", item.requestJsonData.getString("storeId"));
        assertEquals("FAIL_BIZ_STORE_NOT_MATCH", item.response.getRetCode());
    }

    /**
     * Each callback stores the response before setting callback. callback is volatile and polled
     * by send, so once send sees a name, the response write is visible too.
     */
    private static final class Result implements IRemoteBaseListener {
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

    /** Calls the request and runs the main looper until the answer reaches the listener. */
    private static Result send(com.taobao.mtopfit.BaseMtopfitRequest request) throws InterruptedException {
        Result result = new Result();
        request.call(result);
        // Up to 1000 rounds of a 10 ms sleep and a looper idle. After about 10 seconds, the assert
        // fails with no answer.
        for (int i = 0; i < 1000 && result.callback == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer", result.callback != null);
        return result;
    }
}
