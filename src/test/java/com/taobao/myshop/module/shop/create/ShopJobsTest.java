/*
 * Walks the create-shop form, shop settings, sub-account limits, category change and announcement
 * screens while signed in against a local Gateway. Afterwards it reads the shop back with
 * GetShopInfoRequest to check what the server stored. Each test calls signIn first, which starts
 * the gateway and runs JobInitCore through the application's job manager; tearDown relies on that.
 * waitFor polls while idling the main looper. find locates a view by type and text; confirm and
 * pickCategory answer the dialog and popup menu the screens raise.
 */
package com.taobao.myshop.module.shop.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.R;
import com.taobao.myshop.launch.job.JobInitCore;
import com.taobao.myshop.module.homepage.MainActivity;
import com.taobao.myshop.module.shop.announcement.ShopAnnouncementActivity;
import com.taobao.myshop.module.shop.common.InputTextActivity;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.module.shop.home.ShopFragment;
import com.taobao.myshop.module.shop.setting.ShopSettingActivity;
import com.taobao.myshop.mtop.GetShopInfoRequest;
import com.taobao.myshop.widget.MyShopTableRow;
import com.taobao.myshop.widget.MyShopTitleBar;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import gateway.Gateway;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/** Creating a shop, its settings and its announcement through the screens, signed in (as the app's login fragment signs in) at the gateway on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    private Gateway gateway;

    private void signIn(String account) throws Exception {
        gateway = Gateway.start();
        System.setProperty(Login.ACCOUNT_PROPERTY, account);
        // the splash screen's start-up job sets up the login and the requests
        RemoteLogin.setLoginImpl(null);
        MyShopApplication.sApplication.getJobManager().addJobInBackground(new JobInitCore());
        waitFor(() -> RemoteLogin.getLoginImpl() != null);
        Login.login(false);
        waitFor(Login::checkSessionValid);
    }

    @After
    public void tearDown() {
        Login.logout();
        ShadowLooper.idleMainLooper();
        gateway.stop();
        System.clearProperty(Login.ACCOUNT_PROPERTY);
        // accountTypeForStore is static and changed by settingsAndAnnouncement. Resetting it keeps
        // later tests on the main-account path.
        ShopFragment.accountTypeForStore = "";
    }

    /**
     * Unlike BooleanSupplier, the condition may throw, so network reads and JSON lookups can be
     * waited on directly.
     */
    interface Cond { boolean ok() throws Exception; }

    /**
     * Up to 1000 rounds of a 10 ms sleep and a looper idle, about 10 seconds, then fails with the
     * message timed out.
     */
    private static void waitFor(Cond c) throws Exception {
        for (int i = 0; i < 1000 && !c.ok(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", c.ok());
    }

    private static void waitForToast(String text) throws Exception {
        // Waits for the exact latest toast text, then resets the toast record so a following wait
        // for the same text needs a new toast.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * Returns the shopInfo object from the gateway's current answer. The one-element array is a
     * holder the listener can write. Error callbacks leave it null, so a failed request ends as a
     * timeout.
     */
    private static JSONObject shop() throws Exception {
        final JSONObject[] out = new JSONObject[1];
        new GetShopInfoRequest().call(new IRemoteBaseListener() {
            public void onSuccess(int t, MtopResponse r, BaseOutDo o, Object c) { out[0] = r.getDataJsonObject(); }
            public void onError(int t, MtopResponse r, Object c) { }
            public void onSystemError(int t, MtopResponse r, Object c) { }
        });
        waitFor(() -> out[0] != null);
        return out[0].getJSONObject("shopInfo");
    }

    /**
     * Depth-first search for the first view that is an instance of type and whose text equals
     * text. type must be a TextView subtype, or the cast throws.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && text.equals(((TextView) v).getText().toString())) {
            return type.cast(v);
        }
        // For a view that is not a ViewGroup, the loop condition fails at once, so leaves end the
        // recursion.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the positive button of the dialog on top (its listener runs from the main looper). */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks a row of the category menu (a radio list in a popup) and confirms it. */
    private static void pickCategory(String name) {
        // The most recent popup window the application shadow recorded holds the category menu.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        find(menu, CompoundButton.class, name).setChecked(true);
        find(menu, TextView.class, "确定").performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void createShopThenMainScreenShowsSuccessDialog() throws Exception {
        signIn("shopowner");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startActivityForResult(new Intent(main, CreateShopActivity.class), 111); // as ShopFragment.create
        // The started activity is only recorded; building CreateShopActivity from that intent lets
        // its result be routed back to main later.
        Intent started = shadowOf(main).getNextStartedActivity();
        CreateShopActivity a = Robolectric.buildActivity(CreateShopActivity.class, started).setup().get();
        // The form loads on open, so fields are touched only after its loading dialog flag clears.
        waitFor(() -> !a.shopCreatedViewModel.getLoadingDialogShown());

        // Validation order: an empty name is refused first. With name, manager and mobile filled,
        // the missing location is the next refusal. Each refusal is a toast, and the form stays
        // open.
        a.binding.createFinishBtn.performClick();
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        a.binding.createShopName.mRowContentEt.setText("小张便利店");
        a.binding.createManager.mRowContentEt.setText("张三");
        a.binding.createManagerMobile.mRowContentEt.setText("13812345678");
        a.binding.createFinishBtn.performClick();
        assertEquals("请选择营业地点", ShadowToast.getTextOfLatestToast());

        // what the location and service-area pages leave through the OCSAccount bridge
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("LOCAL_CACHE_SHOP_LOCATION", "{\"location\":\"文一西路1号\",\"shopLocationLng\":120.1,\"shopLocationLat\":30.2}")
                .putString("LOCAL_CACHE_SHOP_SERVICE_AREA", "{\"bizArea\":[{\"id\":1,\"alias\":\"A\"}]}").commit();
        // With RESULT_OK and no intent, the form takes the location and service area from the
        // preferences written above instead of from the unrun pages.
        a.onActivityResult(CreateShopActivity.REQUEST_CODE_LOCATION, Activity.RESULT_OK, null);
        a.onActivityResult(CreateShopActivity.REQUEST_CODE_SERVICE_AREA, Activity.RESULT_OK, null);
        a.findViewById(R.id.create_category_layout).performClick();
        pickCategory("生鲜果蔬");
        assertEquals("生鲜果蔬", a.binding.createCategory.getRowContent());
        // Times go in the form's text format. The server stores start 08:00 as 08:00:00 and end
        // 23:59 as 23:59:59, delivery start 09:00 as 09:00:00, and the 30-minute plan as
        // deliveryTime 30.
        a.shopCreatedViewModel.setBusinessHours("08:00-23:59");
        a.shopCreatedViewModel.setDeliveryTime("09:00-21:00");
        a.shopCreatedViewModel.setPlanTime("30分钟");
        a.binding.createAgreeBtn.setChecked(true);
        a.binding.createFinishBtn.performClick();
        waitFor(a::isFinishing);
        // The exact result code is checked because main receives it below.
        assertEquals(32101, shadowOf(a).getResultCode());
        JSONObject shop = shop();
        assertEquals("小张便利店", shop.getString("shopName"));
        assertEquals("3", shop.getString("mainBusinessId"));
        assertEquals("08:00:00", shop.getString("bizStartTime"));
        assertEquals("23:59:59", shop.getString("bizEndTime"));
        assertEquals("09:00:00", shop.getJSONArray("bookingTime").getString(0));
        assertEquals(30, shop.getInt("deliveryTime"));

        // receiveResult hands main the create screen's result for the request made above. The
        // pending transaction is then run so the dialog fragment can be found by its tag.
        shadowOf(main).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        main.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("code_dialog");
        assertTrue(dialog instanceof CreateShopSuccessDialog && dialog.getDialog().isShowing());
    }

    @Test
    public void settingsAndAnnouncement() throws Exception {
        signIn("noodlehouse");
        // ShopModel is seeded from the server's current shop before the settings screen opens.
        ShopModel.parserJson(shop().toString());
        ReflectionHelpers.setStaticField(ShopModel.class, "instance", null); // a new start restores it from the cache
        ShopSettingActivity s = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();
        // The cached category list is taken as the sign that the screen's start-up loading is
        // done.
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(s).contains("LOCAL_CACHE_CATEGORY"));
        assertEquals("10:00-20:00", ((MyShopTableRow) s.findViewById(R.id.row_container_delivery_time)).getRowContent());
        assertEquals("1个", ((MyShopTableRow) s.findViewById(R.id.row_container_send_range_map)).getRowContent());
        assertEquals("已认证", ((MyShopTableRow) s.findViewById(R.id.row_container_qualification)).getRowContent());

        // a text row: InputTextActivity edits it, the whole shop is sent again
        MyShopTableRow name = s.findViewById(R.id.row_container_shop_name);
        assertEquals("老街面馆", name.getRowContent());
        name.performClick();
        Intent edit = shadowOf(s).getNextStartedActivity();
        InputTextActivity input = Robolectric.buildActivity(InputTextActivity.class, edit).setup().get();
        ((EditText) input.findViewById(R.id.content)).setText("新面馆");
        ((MyShopTitleBar) input.findViewById(R.id.title_bar)).mRightIconText.performClick();
        // The input screen's result is delivered by hand, and the success toast is awaited before
        // the row is read.
        shadowOf(s).receiveResult(edit, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        waitForToast("修改成功");
        assertEquals("新面馆", name.getRowContent());
        JSONObject shop = shop();
        assertEquals("新面馆", shop.getString("shopName"));
        // The manager name, which the edit didn't touch, is still set on the server.
        assertEquals("李四", shop.getString("storeManagerName"));

        // a sub-account may only close the shop for now and switch auto-accept
        ShopFragment.accountTypeForStore = "MAIN_STORE_SUB_ACCOUNT";
        name.performClick();
        // For a sub-account, tapping the name starts nothing and shows a dialog instead.
        assertNull(shadowOf(s).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ((MyShopTableRow) s.findViewById(R.id.shop_close)).switchView.setChecked(true);
        waitForToast("修改成功");
        ((MyShopTableRow) s.findViewById(R.id.shop_auto_ensure_order)).switchView.setChecked(true);
        confirm();
        waitForToast("修改成功");
        shop = shop();
        assertTrue(shop.getBoolean("closeTemporary"));
        assertTrue(shop.getBoolean("autoReceive"));
        // Reset here so the category change below runs as the main account.
        ShopFragment.accountTypeForStore = "";

        // category: the warning, then the menu, then ChangeMainBusinessRequest
        s.findViewById(R.id.row_container_apply_category).performClick();
        // confirm accepts the warning dialog; the category menu then appears.
        confirm();
        pickCategory("鲜花");
        waitForToast("更改经营类目成功");
        assertEquals("4", shop().getString("mainBusinessId"));

        ShopAnnouncementActivity n = Robolectric.buildActivity(ShopAnnouncementActivity.class).setup().get();
        MyShopTitleBar bar = n.findViewById(R.id.title_bar);
        // With the announcement empty, the save tap only shows the prompt toast.
        bar.mRightIconText.performClick();
        assertEquals(n.getString(R.string.ym_input_announcement), ShadowToast.getTextOfLatestToast());
        ((EditText) n.findViewById(R.id.input_announcement)).setText("今日八折");
        bar.mRightIconText.performClick();
        // A successful save finishes the screen, and then the stored notice is read back.
        waitFor(n::isFinishing);
        assertEquals("今日八折", shop().getString("notice"));
    }
}
