package com.taobao.myshop.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.mtopfit.MtopItem;
import com.taobao.mtopfit.Mtopfit;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import gateway.Gateway;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/** Requests of mtop/* through BaseMtopfitRequest and the gateway client to the replacement gateway on loopback. */
@RunWith(RobolectricTestRunner.class)
public class RequestRoundTripTest {
    private Gateway gateway;
    private final LoginContext session = new LoginContext();

    @Before
    public void setUp() throws Exception {
        gateway = Gateway.start();
        RemoteLogin.setLoginImpl(new IRemoteLogin() {
            @Override
            public void login(onLoginListener listener, boolean showLoginUI) {
                session.sid = gateway.signIn("shopowner").get("sid").getAsString();
                listener.onLoginSuccess();
            }

            @Override
            public boolean isSessionValid() {
                return session.sid != null;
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
        session.sid = gateway.signIn("shopowner").get("sid").getAsString();
    }

    @After
    public void tearDown() {
        if (gateway != null) {
            gateway.stop();
        }
        RemoteLogin.setLoginImpl(null);
        Mtopfit.INSTANCE.setRecordEnable(false);
        Mtopfit.INSTANCE.getRecorder().clear();
    }

    @Test
    public void shopCreatedIsReadBackAndItsCategoryChanges() throws Exception {
        CreateShopRequest create = new CreateShopRequest();
        create.shopName = "小张便利店";
        create.mainBusinessId = "1";
        create.bizStartTime = "08:00:00";
        create.bizEndTime = "22:00:00";
        create.bookingTime = new String[]{"09:00-21:00"};
        create.lat = 30.2;
        create.lng = 120.1;
        Result created = send(create);
        assertEquals("onSuccess", created.callback);
        String storeId = created.response.getDataJsonObject().getString("storeId");

        ChangeMainBusinessRequest change = new ChangeMainBusinessRequest();
        change.storeId = Long.parseLong(storeId);
        change.mainBusinessId = "3";
        assertEquals("onSuccess", send(change).callback);

        JSONObject info = send(new GetShopInfoRequest()).response.getDataJsonObject();
        assertEquals(1, info.getInt("accountStatus"));
        JSONObject shop = info.getJSONObject("shopInfo");
        assertEquals(storeId, shop.getString("storeId"));
        assertEquals("小张便利店", shop.getString("shopName"));
        assertEquals("生鲜果蔬", shop.getString("mainBusinessName"));
        assertEquals("09:00", shop.getJSONArray("bookingTime").getString(0));
        assertEquals(30.2, shop.getDouble("shopLocationLat"), 0);
    }

    @Test
    public void businessErrorAndUnreachableGatewayTakeTheirPaths() throws Exception {
        Result refused = send(new CreateShopRequest());
        assertEquals("onError", refused.callback);
        assertEquals("FAIL_BIZ_PARAM_ERROR", refused.response.getRetCode());

        // an expired session: LoginJobsTest, through RemoteLoginImpl

        String url = System.getProperty(Gateway.URL_PROPERTY);
        gateway.stop();
        gateway = null;
        try {
            assertEquals("onSystemError", send(new GetMainCategoryRequest()).callback);
        } finally {
            System.setProperty(Gateway.URL_PROPERTY, url);
        }
    }

    @Test
    public void recorderHoldsWhatWasSentAndAnswered() throws Exception {
        Mtopfit.INSTANCE.setRecordEnable(true);
        UpdateOrderSettingRequest request = new UpdateOrderSettingRequest();
        request.storeId = "no-such-store";
        request.autoReceive = true;
        Result result = send(request);

        assertEquals("onError", result.callback);
        MtopItem item = Mtopfit.INSTANCE.getRecorder().get(0);
        assertEquals("mtop.deepocean.life.seller.updateordersetting", item.requestJsonData.getString("API_NAME"));
        assertEquals("no-such-store", item.requestJsonData.getString("storeId"));
        assertEquals("FAIL_BIZ_STORE_NOT_MATCH", item.response.getRetCode());
    }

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
        for (int i = 0; i < 1000 && result.callback == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer", result.callback != null);
        return result;
    }
}
