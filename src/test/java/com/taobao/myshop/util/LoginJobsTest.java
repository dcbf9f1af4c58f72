/*
 * Runs the app's sign-in and sign-out paths end to end against a local Gateway as the seed account
 * noodlehouse. The paths are: tapping the shop tab's button, signing in again once the server
 * forgot the session, and logging out from system settings. setUp resets the static state these
 * paths share: the login session, the RemoteLoginImpl, the OpenIMCore singleton, ShopFragment's
 * refresh flag and the shop status. It registers LoginUtil's listeners once per JVM.
 * signInOnScreen plays the sign-in screen the app started.
 */
package com.taobao.myshop.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.taobao.accs.ACCSManager;
import com.taobao.login4android.Login;
import com.taobao.login4android.LoginActivity;
import com.taobao.myshop.R;
import com.taobao.myshop.launch.util.OpenIMCore;
import com.taobao.myshop.launch.util.RemoteLoginImpl;
import com.taobao.myshop.module.homepage.MainActivity;
import com.taobao.myshop.module.setting.SystemSettingActivity;
import com.taobao.myshop.module.shop.home.ShopFragment;
import com.taobao.myshop.mtop.GetShopInfoRequest;
import com.taobao.myshop.util.event4eventBus.UserEvent;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import gateway.Gateway;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/** Sign-in and sign-out through LoginUtil and RemoteLoginImpl as JobInitCore joins them, gateway on loopback. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /** LoginUtil's receivers outlive a test in this JVM, as in a process: register them once, as JobInitCore does. */
    private static boolean listening;
    private Gateway gateway;
    private Application app;

    @Before
    public void setUp() throws Exception {
        gateway = Gateway.start();
        app = RuntimeEnvironment.getApplication();
        System.setProperty(Login.ACCOUNT_PROPERTY, "noodlehouse");
        // JobInitCore hands the sign-in SDK the app's login screen
        LoginApprearanceExtensions look = new LoginApprearanceExtensions();
        look.setFullyCustomizeLoginFragment(ZyTaobaoUserLoginFragment.class);
        AliUserLogin.setLoginAppreanceExtions(look);
        // init then logout, so each test starts signed out even if an earlier one left a session.
        // The idle runs the logout's main-thread work.
        Login.init(app, null, null, null);
        Login.logout();
        ShadowLooper.idleMainLooper();
        if (!listening) {
            LoginUtil.registerListener(null);
            listening = true;
        }
        RemoteLogin.setLoginImpl(RemoteLoginImpl.getDefaultLoginImpl(app));
        // a fresh process: the IM core is made for the first nick it meets
        ReflectionHelpers.setStaticField(OpenIMCore.class, "instance", null);
        // Cleared so a wait on this flag can end only on this test's sign-in.
        ShopFragment.refreshDataAfterLogin = false;
        MyShopStatusUtil.setShopStatusByLocal(MyShopStatus.LOGIN); // signed out: MainActivity opens the shop tab
    }

    @After
    public void tearDown() {
        Login.logout();
        ShadowLooper.idleMainLooper();
        System.clearProperty(Login.ACCOUNT_PROPERTY);
        gateway.stop();
        RemoteLogin.setLoginImpl(null);
    }

    @Test
    public void shopTabLoginBindsPushAndImAndPostsUserEvent() throws Exception {
        final UserEvents events = new UserEvents();
        EventBus.getDefault().register(events);
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // While signed out, the open-shop button starts the sign-in screen.
            main.get().findViewById(R.id.btn_open_shop).performClick();
            main.pause(); // the sign-in screen comes over the main screen
            signInOnScreen();
            // Sign-in has already passed the nick to the crash reporter and the global preferences
            // before main resumes.
            assertEquals("noodlehouse", MotuCrashReporter.getInstance().getUserNick());
            assertEquals("noodlehouse", app.getSharedPreferences("config_global", Context.MODE_PRIVATE)
                    .getString("LOCAL_CACHE_LOGIN_NICK", null));

            main.resume(); // back from the sign-in screen
            waitFor(() -> main.get().findViewById(R.id.after_open_layout).getVisibility() == View.VISIBLE);
            assertEquals("老街面馆 / 昨日订单 12", ((TextView) main.get().findViewById(R.id.shop_nickname_tv)).getText().toString());
            // The refresh UserEvent may come after the tab shows, so it is waited for separately.
            waitFor(() -> events.refresh > 0);
            // The push channel is bound to the seed account's user id.
            assertEquals("2200002", ACCSManager.getBoundUserId());
            assertEquals(YWLoginState.success, OpenIMCore.getInstance().getImCore().getLoginState());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void expiredSessionSignsInAgainAndTheRequestGoesThrough() throws Exception {
        signIn();
        String expired = Login.getSid();
        gateway.stop();
        gateway = Gateway.start(); // the server forgot every session

        final MtopResponse[] answer = new MtopResponse[1];
        // Counts answers so the end of the test can check the listener ran exactly once.
        final int[] answers = new int[1];
        new GetShopInfoRequest().call(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int type, MtopResponse response, BaseOutDo outDo, Object context) {
                answer[0] = response;
                answers[0]++;
            }

            @Override
            public void onError(int type, MtopResponse response, Object context) {
            }

            @Override
            public void onSystemError(int type, MtopResponse response, Object context) {
            }
        });
        // The rejected request makes the app start the sign-in screen. peek leaves the intent for
        // signInOnScreen to take.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        signInOnScreen();
        waitFor(() -> answer[0] != null);
        assertEquals("30001", answer[0].getDataJsonObject().getJSONObject("shopInfo").getString("storeId"));
        // The replayed request went through on a new session id.
        assertNotEquals(expired, Login.getSid());

        // a later sign-in finds the request answered
        Login.logout();
        ShopFragment.refreshDataAfterLogin = false;
        signIn();
        // About half a second of draining lets any second delivery arrive before the count is
        // checked.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, answers[0]);
    }

    @Test
    public void logoutUnbindsPushLeavesImClearsNotificationsAndReopensMain() throws Exception {
        signIn();
        // what the shop tab does after sign-in
        ACCSManager.bindUser(app, Login.getUserId());
        OpenIMCore.getInstance().login();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 7 is posted so logout's clearing of notifications can be observed.
        notifications.notify(7, new Notification());

        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        // Push unbinding is the step waited on; the remaining checks follow it.
        waitFor(() -> ACCSManager.getBoundUserId() == null);

        assertEquals(YWLoginState.idle, OpenIMCore.getInstance().getImCore().getLoginState());
        assertEquals(0, shadowOf(notifications).size());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is restarted with FLAG_ACTIVITY_NEW_TASK, which Android needs for a start
        // from a non-activity context.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(Login.getSid());
    }

    private void signIn() throws Exception {
        Login.login(false);
        waitFor(() -> ShopFragment.refreshDataAfterLogin); // LoginUtil has taken the sign-in
    }

    /** The host's part: starts the sign-in screen the app asked for, taps its button, sees it finish. */
    private void signInOnScreen() throws Exception {
        // The app's start of LoginActivity is only recorded. Building it from that intent and
        // tapping zy_login_btn performs the sign-in, and the screen finishing marks the end.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        screen.findViewById(R.id.zy_login_btn).performClick();
        waitFor(screen::isFinishing);
        assertTrue(ShopFragment.refreshDataAfterLogin); // LoginUtil has taken the sign-in
    }

    /**
     * Callable lets the condition throw. The loop runs up to 1000 rounds of a 10 ms sleep and a
     * looper idle, then fails with timed out.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.call());
    }

    public static class UserEvents {
        volatile int refresh;

        @Subscribe
        public void onUserEvent(UserEvent event) {
            if (event.getAction() == UserEvent.ACTION_REFRESH) {
                refresh++;
            }
        }
    }
}
