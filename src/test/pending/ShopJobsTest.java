package com.taobao.myshop.module.shop.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.taobao.myshop.R;
import com.taobao.myshop.module.shop.announcement.ShopAnnouncementActivity;
import com.taobao.myshop.module.shop.common.InputTextActivity;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.module.shop.home.ShopFragment;
import com.taobao.myshop.module.shop.setting.ShopSettingActivity;
import com.taobao.myshop.mtop.GetShopInfoRequest;
import com.taobao.myshop.widget.MyShopTableRow;
import com.taobao.myshop.widget.MyShopTitleBar;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * J7-J9 through the screens with the gateway on loopback, and the sub-account rule. Goes to
 * src/test/java/com/taobao/myshop/module/shop/create/ once MyShopApplication (issue 18, it sets
 * sApplication and Fresco up, named in the manifest), the browser classes (issue 9) and ShopFragment
 * (issue 11) compile. Passed with throwaway stand-ins for those classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    private Gateway gateway;
    private final LoginContext session = new LoginContext();

    private void signIn(final String account) throws Exception {
        gateway = Gateway.start();
        session.sid = gateway.signIn(account).get("sid").getAsString();
        RemoteLogin.setLoginImpl(new IRemoteLogin() {
            public void login(onLoginListener l, boolean ui) { l.onLoginSuccess(); }
            public boolean isSessionValid() { return true; }
            public boolean isLogining() { return false; }
            public LoginContext getLoginContext() { return session; }
        });
    }

    @After
    public void tearDown() {
        gateway.stop();
        RemoteLogin.setLoginImpl(null);
    }

    interface Cond { boolean ok() throws Exception; }

    private static void waitFor(Cond c) throws Exception {
        for (int i = 0; i < 500 && !c.ok(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", c.ok());
    }

    private static JSONObject shopInfo() throws Exception {
        final JSONObject[] out = new JSONObject[1];
        new GetShopInfoRequest().call(new IRemoteBaseListener() {
            public void onSuccess(int t, MtopResponse r, BaseOutDo o, Object c) { out[0] = r.getDataJsonObject(); }
            public void onError(int t, MtopResponse r, Object c) { }
            public void onSystemError(int t, MtopResponse r, Object c) { }
        });
        waitFor(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void createShop() throws Exception {
        signIn("shopowner");
        final CreateShopActivity a = Robolectric.buildActivity(CreateShopActivity.class).setup().get();
        waitFor(() -> !a.shopCreatedViewModel.getLoadingDialogShown());
        a.binding.createFinishBtn.performClick();
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        a.binding.createShopName.mRowContentEt.setText("小张便利店");
        a.binding.createManager.mRowContentEt.setText("张三");
        a.binding.createManagerMobile.mRowContentEt.setText("13812345678");
        ShadowLooper.idleMainLooper();
        assertEquals("小张便利店", a.shopCreatedViewModel.getShopName());
        a.binding.createFinishBtn.performClick();
        assertEquals("请选择营业地点", ShadowToast.getTextOfLatestToast());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("LOCAL_CACHE_SHOP_LOCATION", "{\"location\":\"文一西路1号\",\"shopLocationLng\":120.1,\"shopLocationLat\":30.2}")
                .putString("LOCAL_CACHE_SHOP_SERVICE_AREA", "{\"bizArea\":[[1,2]]}").commit();
        a.onActivityResult(CreateShopActivity.REQUEST_CODE_LOCATION, Activity.RESULT_OK, null);
        a.onActivityResult(CreateShopActivity.REQUEST_CODE_SERVICE_AREA, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals("文一西路1号", a.binding.createLocationMain.getRowContent());
        a.shopCreatedViewModel.setCategory("生鲜果蔬");
        a.shopCreatedViewModel.setCategoryId(1);
        a.shopCreatedViewModel.setBusinessHours("08:00-23:59");
        a.shopCreatedViewModel.setDeliveryTime("09:00-21:00");
        a.shopCreatedViewModel.setPlanTime("30分钟");
        a.binding.createAgreeBtn.setChecked(true);
        a.binding.createFinishBtn.performClick();
        waitFor(a::isFinishing);
        assertEquals(32101, shadowOf(a).getResultCode());
        JSONObject shop = shopInfo().getJSONObject("shopInfo");
        assertEquals("小张便利店", shop.getString("shopName"));
        assertEquals("08:00:00", shop.getString("bizStartTime"));
        assertEquals("23:59:59", shop.getString("bizEndTime"));
        assertEquals(30, shop.getInt("deliveryTime"));
    }

    @Test
    public void settingsAndAnnouncement() throws Exception {
        signIn("shopowner");
        com.taobao.myshop.mtop.CreateShopRequest create = new com.taobao.myshop.mtop.CreateShopRequest();
        create.shopName = "老街面馆";
        create.mainBusinessId = "2";
        create.bizStartTime = "08:00:00";
        create.bizEndTime = "22:00:00";
        create.bookingTime = new String[]{"09:00-21:00"};
        create.deliveryTime = 30;
        create.bizAreaStr = "{\"bizArea\":[[1,2]]}";
        final boolean[] done = new boolean[1];
        create.call(new IRemoteBaseListener() {
            public void onSuccess(int t, MtopResponse r, BaseOutDo o, Object c) { done[0] = true; }
            public void onError(int t, MtopResponse r, Object c) { }
            public void onSystemError(int t, MtopResponse r, Object c) { }
        });
        waitFor(() -> done[0]);
        ShopModel.parserJson(shopInfo().getJSONObject("shopInfo").toString());
        ShopSettingActivity s = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();
        MyShopTableRow name = s.findViewById(R.id.row_container_shop_name);
        ShadowLooper.idleMainLooper();
        assertEquals("老街面馆", name.getRowContent());
        name.performClick();
        Intent edit = shadowOf(s).getNextStartedActivity();
        assertEquals(InputTextActivity.class.getName(), edit.getComponent().getClassName());
        shadowOf(s).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra(InputTextActivity.RESULT_KEY_CONTENT, "新面馆"));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("新面馆", shopInfo().getJSONObject("shopInfo").getString("shopName"));
        assertEquals("新面馆", name.getRowContent());

        ShopFragment.accountTypeForStore = "MAIN_STORE_SUB_ACCOUNT";
        name.performClick();
        assertEquals(null, shadowOf(s).getNextStartedActivity());
        ShadowToast.reset();
        ((MyShopTableRow) s.findViewById(R.id.shop_close)).switchView.setChecked(true);
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shopInfo().getJSONObject("shopInfo").getBoolean("closeTemporary"));
        ShopFragment.accountTypeForStore = "";

        ShopAnnouncementActivity n = Robolectric.buildActivity(ShopAnnouncementActivity.class).setup().get();
        MyShopTitleBar bar = n.findViewById(R.id.title_bar);
        ((android.widget.EditText) n.findViewById(R.id.input_announcement)).setText("");
        bar.mRightIconText.performClick();
        assertEquals("请输入店铺公告", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) n.findViewById(R.id.input_announcement)).setText("今日八折");
        bar.mRightIconText.performClick();
        waitFor(n::isFinishing);
        assertEquals("今日八折", shopInfo().getJSONObject("shopInfo").getString("notice"));
    }
}
