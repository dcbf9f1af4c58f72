/*
 * Drives the shop tab of MainActivity against a local Gateway whose data directory is a per-test
 * copy of the seed files. Each test signs in as a seed account and then checks one of these: the
 * open-shop button label, the figures shown, which screen a tap starts, or how a remote config
 * push reshapes the tool grid. setUp copies the data, points Gateway at it through a system
 * property, starts it and runs startUp; tearDown undoes these steps. startUp, signIn and waitFor
 * are static so other test classes reuse them. waitFor polls a condition while draining the main
 * looper, because gateway answers reach the screens through main-thread callbacks.
 */
package com.taobao.myshop.module.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taobao.accs.ACCSManager;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.myshop.R;
import com.taobao.myshop.browser.BrowserActivity;
import com.taobao.myshop.launch.util.RemoteLoginImpl;
import com.taobao.myshop.module.homepage.MainActivity;
import com.taobao.myshop.module.shop.create.CreateShopActivity;
import com.taobao.myshop.module.shop.setting.ShopSettingActivity;
import com.taobao.myshop.module.shop.verify.VerifyActivity;
import com.taobao.myshop.util.LoginUtil;
import com.taobao.myshop.util.MyShopStatus;
import com.taobao.myshop.util.MyShopStatusUtil;
import com.taobao.orange.OThreadPoolExecutorFactory;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.ConfigCenter;
import com.taobao.orange.accssupport.OrangeAccsService;
import com.taobao.orange.service.OrangeApiService;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import gateway.Gateway;

/** The shop tab in the real MainActivity, against the gateway's seed accounts. */
@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {
    /**
     * JUnit makes a fresh folder per test and deletes it afterwards, so files written here, such
     * as the config change in remoteConfigChangeUpdatesTheGrid, never reach the seed directory.
     */
    @Rule public TemporaryFolder data = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private Gateway gateway;

    @Before
    public void setUp() throws Exception {
        // the gateway serves a copy of the seed data, so a test can change the remote config
        for (File f : new File("stubs/gateway/data").listFiles()) {
            // Only the top level of the seed directory is copied. listFiles returns null if that
            // directory is missing, and the loop then throws NullPointerException.
            Files.copy(f.toPath(), new File(data.getRoot(), f.getName()).toPath());
        }
        // Set before Gateway.start so the started gateway serves the copy. tearDown clears it so a
        // later class that starts Gateway without setting it doesn't pick up this folder.
        System.setProperty(Gateway.DATA_PROPERTY, data.getRoot().getPath());
        gateway = Gateway.start();
        MyShopStatusUtil.setShopStatusByLocal(MyShopStatus.LOGIN); // kept in memory since an earlier test
        startUp(app);
    }

    @After
    public void tearDown() {
        // Logout runs first and its main-looper work is drained while the gateway still answers;
        // only then are the gateway and the global properties and login implementation reset.
        Login.logout();
        shadowOf(Looper.getMainLooper()).idle();
        gateway.stop();
        System.clearProperty(Gateway.DATA_PROPERTY);
        RemoteLogin.setLoginImpl(null);
        System.clearProperty(Login.ACCOUNT_PROPERTY);
    }

    /** What JobInitCore does for sign-in at start-up. */
    static void startUp(Application app) {
        // Follows JobInitCore's order: init the login SDK, register LoginUtil's listener, then
        // drop the cached RemoteLoginImpl so getDefaultLoginImpl does not hand back the instance
        // kept from an earlier test.
        Login.init(app, "702006", "1.0", LoginEnvType.ONLINE);
        LoginUtil.registerListener(null);
        RemoteLoginImpl.instance = null;
        RemoteLogin.setLoginImpl(RemoteLoginImpl.getDefaultLoginImpl(app));
    }

    /**
     * The seed account is chosen through a system property before Login.login. Callers must have
     * run startUp first. The wait ends only when the session is valid.
     */
    static void signIn(String account) throws Exception {
        System.setProperty(Login.ACCOUNT_PROPERTY, account);
        Login.login(false);
        waitFor(Login::checkSessionValid);
    }

    /**
     * Polls up to 1000 rounds of a looper idle plus a 20 ms sleep, about 20 seconds. Posted
     * callbacks can make the condition true between rounds.
     */
    static void waitFor(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 1000 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // After the condition holds, one more idle lets work posted by the same callback finish
        // before the caller asserts. If the condition never holds, the assert fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.getAsBoolean());
    }

    /**
     * The button's label is how these tests read which shop status the tab derived for the
     * signed-in account.
     */
    private static String button(MainActivity a) {
        return ((Button) a.findViewById(R.id.btn_open_shop)).getText().toString();
    }

    /**
     * Takes the next intent from the activity's start queue. The queue is consumed, so each call
     * yields a later start, and an empty queue throws NullPointerException.
     */
    private static String startedActivity(MainActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedOutShowsLoginAndMasksBarAndGrid() throws Exception {
        // setup runs create, start, resume and makes the activity visible. With no sign-in, the
        // tab stays in its signed-out state.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("登录", button(a));
        // Tab 0 of the bottom bar is disabled while signed out.
        assertFalse(a.getBarView().getTabItemView(0).isEnabled());
        RecyclerView grid = (RecyclerView) a.findViewById(R.id.grid_layout);
        assertEquals(7, grid.getAdapter().getItemCount());
        // RecyclerView creates child views only during layout, so getChildAt(1) would be null
        // without this measure and layout at a 1080×1920 size.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // While signed out, item 1 is covered by its mask and its root does not take clicks.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.mask).getVisibility());
        assertFalse(grid.getChildAt(1).findViewById(R.id.root).isClickable());
    }

    @Test
    public void completeShopShowsItsFigures() throws Exception {
        signIn("noodlehouse");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shop info arrives asynchronously, so the test waits for the after-open layout before
        // reading text. The expected strings are this seed account's values.
        waitFor(() -> a.findViewById(R.id.after_open_layout).getVisibility() == View.VISIBLE);
        assertEquals("老街面馆 / 昨日订单 12", ((TextView) a.findViewById(R.id.shop_nickname_tv)).getText().toString());
        assertEquals("昨日收入 356.50", ((TextView) a.findViewById(R.id.shop_income_tv)).getText().toString());
        assertTrue(a.getBarView().getTabItemView(0).isEnabled());
        // With a complete shop, the logo opens settings.
        a.findViewById(R.id.iv_shop_logo).performClick();
        assertEquals(ShopSettingActivity.class.getName(), startedActivity(a));
    }

    @Test
    public void unverifiedAccountOpensVerify() throws Exception {
        signIn("newcomer");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "实名认证".equals(button(a)));
        a.findViewById(R.id.btn_open_shop).performClick();
        Intent verify = shadowOf(a).getNextStartedActivity();
        assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
        // The default of -1 separates a missing extra from the status 0 that the tab passes for
        // this account.
        assertEquals(0, verify.getIntExtra(VerifyActivity.PARAM_CERTIFICATION_STATUS, -1));
    }

    @Test
    public void enterpriseAccountCreatesShop() throws Exception {
        signIn("bizcorp");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "企业开店".equals(button(a)));
        a.findViewById(R.id.btn_open_shop).performClick();
        assertEquals(CreateShopActivity.class.getName(), startedActivity(a));
    }

    @Test
    public void unboundAccountOpensAccountPage() throws Exception {
        signIn("unbound");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "绑定支付宝".equals(button(a)));
        a.findViewById(R.id.btn_open_shop).performClick();
        // Read from the application's queue of started activities rather than the activity's,
        // because that is where this start is recorded.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://member1.taobao.com/member/fresh/account_management.htm",
                page.getStringExtra(BrowserActivity.INTENT_ARG_OPEN_URL));
    }

    @Test
    public void anAnswerAfterTheScreenIsGoneIsDropped() throws Exception {
        signIn("noodlehouse");
        // setup, pause, stop and destroy all run inside the block, so the answer can only be
        // handled after destroy.
        synchronized (gateway) { // the gateway answers once the screen is gone
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // There is no assertion: about one second of draining (50 × 20 ms) lets the late answer be
        // delivered, and the test passes if handling it on the destroyed screen throws nothing.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void refusedAccountTypeIsLoggedOut() throws Exception {
        signIn("chainhq");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The refusal appears as a dialog, so the condition requires the latest dialog to be a
        // showing AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back leaves the dialog showing, so the user cannot dismiss it that way.
        d.onBackPressed();
        assertTrue(d.isShowing());
        // The positive button signs out; the idle runs the pending main-looper work before the
        // session check.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Login.checkSessionValid());
    }

    @Test
    public void remoteConfigChangeUpdatesTheGrid() throws Exception {
        // the platform's part: binding hands out the config service of the manifest
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OrangeApiService.class),
                Robolectric.buildService(OrangeApiService.class).create().get().onBind(new Intent()));
        // init binds to OrangeApiService, which the shadow answers with the binder registered
        // above. Its background work runs on the scheduled pool.
        OrangeConfig.getInstance().init(app);
        ScheduledThreadPoolExecutor pool = OThreadPoolExecutorFactory.getScheduledExecutor();
        // The pool counts as idle when every submitted task has completed. The JDK documents both
        // counts as approximate, so polling until they agree gives them time to settle.
        BooleanSupplier poolIdle = () -> pool.getCompletedTaskCount() == pool.getTaskCount();
        waitFor(poolIdle);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) a.findViewById(R.id.grid_layout);
        // Before any change, the grid has seven tools.
        assertEquals(7, grid.getAdapter().getItemCount());
        // MainActivity registers its config listener on the config pool: let that finish
        waitFor(poolIdle);
        try {
            // Two tools, the second without a link.
            String tools = "[{\"title\":\"新工具\",\"link\":\"http://127.0.0.1/tool\"},{\"title\":\"意见反馈\"}]";
            // The tool list is JSON text held as a string value, so Gson encodes it once more into
            // a quoted string. The gateway then serves group myshop_shop_tools with homegrid2 set
            // to it.
            Files.write(new File(data.getRoot(), "config-groups.json").toPath(),
                    ("{\"myshop_shop_tools\":{\"homegrid2\":" + new Gson().toJson(tools) + "}}").getBytes(StandardCharsets.UTF_8));
            // the config server names the changed group on the push channel
            assertTrue(ACCSManager.deliverData(app, "orange", "d1", "myshop_shop_tools".getBytes(StandardCharsets.UTF_8)));
            // deliverData may queue several service starts; intents for other services are skipped
            // until the one for OrangeAccsService.
            Intent push = shadowOf(app).getNextStartedService();
            while (push != null && !OrangeAccsService.class.getName().equals(push.getComponent().getClassName())) {
                push = shadowOf(app).getNextStartedService();
            }
            assertEquals(OrangeAccsService.class.getName(), push.getComponent().getClassName());
            // Started services are only recorded, so the test builds OrangeAccsService with the
            // push intent and runs onStartCommand itself to let it handle the push.
            Robolectric.buildService(OrangeAccsService.class, push).create().startCommand(0, 1);
            // The grid reflects the pushed list: 2 items instead of 7.
            waitFor(() -> grid.getAdapter().getItemCount() == 2);
        } finally {
            // Clearing ConfigCenter's cache keeps the pushed grid from carrying over into later
            // tests in this JVM.
            ConfigCenter.getInstance().clearCache();
        }
    }
}
