/*
 * Feeds push bodies to TaobaoIntentService and checks what follows: the MsgEvent posted on
 * EventBus, the ring, the system notification, and MainActivity's banner and tab dots. setUp
 * registers this test on a fresh bus and gives each ring sound media info. It also records every
 * MediaPlayer created, starts a Gateway and sets the shop status. push sends a body and takes the
 * next event from the queue, while nextRing reads which sound the oldest recorded player was
 * given. signIn logs in through RemoteLoginImpl and waits for the local login-success broadcast.
 * tearDown undoes the login, the status, the property and the Gateway.
 */
package com.taobao.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.diandian.printer.bluetooth.BToothPrintContext;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.myshop.launch.util.RemoteLoginImpl;
import com.taobao.myshop.module.homepage.MainActivity;
import com.taobao.myshop.module.printer.util.PrintUtil;
import com.taobao.myshop.module.shop.home.ShopFragment;
import com.taobao.myshop.util.MyShopStatus;
import com.taobao.myshop.util.MyShopStatusUtil;
import com.taobao.myshop.util.event4eventBus.MsgEvent;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import gateway.Gateway;

/** A push handed to TaobaoIntentService (the SDK's way there: PushPathTest) -> PushHandler -> RingManager, MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * The four sounds a push can ring; nextRing maps a played source back to one of them.
     */
    private static final int[] RINGS = {R.raw.new_order, R.raw.message, R.raw.waiter_call, R.raw.printer_fail};

    /**
     * Filled by onEvent and drained by push, so leftover events would be taken by the next push.
     */
    private final BlockingQueue<MsgEvent> events = new LinkedBlockingQueue<MsgEvent>();
    /**
     * Every MediaPlayer created in this test, in creation order, added by the create listener.
     */
    private final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());
    private final MyShopApplication app = (MyShopApplication) RuntimeEnvironment.getApplication();
    /**
     * Started in setUp and stopped in tearDown for each test.
     */
    private Gateway gateway;

    @Subscribe
    public void onEvent(MsgEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        DataProviderFactory.setApplicationContext(app); // as Login.init does
        for (int ring : RINGS) {
            // Gives each ring a 300 ms duration and no preparation delay, so a player can play to
            // the end and be released.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringUri(ring)),
                    new ShadowMediaPlayer.MediaInfo(300, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // a fresh bus: one whose main-thread delivery was cut off by an earlier test's end delivers nothing
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Without this registration onEvent receives nothing and push times out.
        EventBus.getDefault().register(this);
        gateway = Gateway.start();
        MyShopStatusUtil.setShopStatusByLocal(MyShopStatus.LOGIN); // kept in memory since an earlier test
    }

    @After
    public void tearDown() {
        // Each step undoes something setUp or signIn set, so the next test starts logged out with
        // no login impl or account property.
        EventBus.getDefault().unregister(this);
        Login.logout();
        MyShopStatusUtil.setShopStatusByLocal(MyShopStatus.LOGIN);
        RemoteLogin.setLoginImpl(null);
        System.clearProperty(Login.ACCOUNT_PROPERTY);
        gateway.stop();
        if (ReflectionHelpers.getStaticField(BToothPrintContext.class, "mInstance") != null) {
            // Only destroyed when it was created, since getInstance would otherwise create one.
            BToothPrintContext.getInstance(app).onDestroy(); // made by the auto-print, on this test's app
        }
    }

    /** Signs in as JobInitCore wires it (the sign-in stand-in behind RemoteLoginImpl), then starts as with a kept session. */
    private void signIn(String account) throws Exception {
        // The account name is passed to the sign-in path through this system property.
        System.setProperty(Login.ACCOUNT_PROPERTY, account);
        RemoteLoginImpl.instance = null; // else it keeps an earlier test's app
        RemoteLogin.setLoginImpl(RemoteLoginImpl.getDefaultLoginImpl(app));
        AtomicBoolean done = new AtomicBoolean();
        // Login completion is known only from this local broadcast, which sets the flag that
        // waitFor polls.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.set(true);
            }
        }, new IntentFilter(LoginAction.NOTIFY_LOGIN_SUCCESS.name()));
        Login.login(false);
        waitFor(done::get);
        // a LoginUtil listener left by an earlier test would refresh the red dot on the first shop load
        ShopFragment.refreshDataAfterLogin = false;
    }

    @Test
    public void orderPushRingsAndAutoPrintFetchesTheOrderThenFindsNoPrinter() throws Exception {
        signIn("noodlehouse");
        // Turns on printing and auto-print, so the order push triggers a print attempt.
        app.getSharedPreferences(PrintUtil.sPrefName, Context.MODE_PRIVATE).edit()
                .putBoolean(PrintUtil.SP_PRINT_SWITCH, true).putBoolean(PrintUtil.SP_PRINT_ISAUTOPRINT, true).commit();
        // An order push with subType 1 and autoReceiveOrder, after sign-in.
        Bundle b = push("{\"text\":\"您有新订单\",\"exts\":{\"title\":\"新订单\",\"url\":\"http://127.0.0.1/order?id=9001\","
                + "\"type\":2,\"subType\":1,\"autoReceiveOrder\":true,\"orderId\":\"9001\"}}");
        assertEquals("新订单", b.getString(TaobaoIntentService.BUNDLE_KEY_MSG_TITLE));
        assertEquals("您有新订单", b.getString(TaobaoIntentService.BUNDLE_KEY_TICKER));
        assertEquals(2, b.getInt(TaobaoIntentService.BUNDLE_KEY_MSG_TYPE));
        assertTrue(b.getBoolean(TaobaoIntentService.BUNDLE_KEY_SHOW_APP_NOTIFICATION));
        // The same subType without sign-in or autoReceiveOrder rings message in
        // theRingFollowsTheSubType; here it rings new_order.
        assertEquals(R.raw.new_order, nextRing());
        // In the foreground no system notification is posted.
        assertTrue(shadowOf(nm()).getAllNotifications().isEmpty());
        // the gateway answered with the order (else "获取订单详情失败"); no printer is paired
        waitFor(() -> "连接打印机失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inTheBackgroundAPushPostsASystemNotificationThatOpensItsUrl() throws Exception {
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo();
        own.processName = app.getPackageName();
        // A cached importance for the app's own process makes the push take the background path.
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(own));
        Bundle b = push("{\"text\":\"新版本上线\",\"ticker\":\"系统消息\",\"exts\":{\"title\":\"通知\","
                + "\"url\":\"http://127.0.0.1/msg/1\",\"type\":1}}");
        // The app notification flag is false, and a system notification is posted with the body's
        // ticker and an intent that opens the URL.
        assertFalse(b.getBoolean(TaobaoIntentService.BUNDLE_KEY_SHOW_APP_NOTIFICATION));
        Notification n = shadowOf(nm()).getAllNotifications().get(0);
        assertEquals("系统消息", n.tickerText.toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/msg/1", open.getDataString());
        // No player is created, so nothing rings.
        assertTrue(players.isEmpty());
    }

    @Test
    public void theRingFollowsTheSubType() throws Exception {
        // Prefix of an order push; each call appends the subType and closes the JSON.
        String order = "{\"text\":\"t\",\"exts\":{\"title\":\"t\",\"url\":\"\",\"type\":2,\"subType\":";
        push(order + "1}}");
        waitFor(() -> !players.isEmpty());
        ShadowMediaPlayer first = players.get(0);
        assertEquals(R.raw.message, nextRing());
        // a ring that has played gives its player back, else players run out and rings stop
        waitFor(() -> {
            // Idling moves the player through its 300 ms of playback until it ends.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return first.getState() == ShadowMediaPlayer.State.END;
        });
        // SubType 2 rings waiter_call and subType 3 rings printer_fail.
        push(order + "2}}");
        assertEquals(R.raw.waiter_call, nextRing());
        push(order + "3}}");
        assertEquals(R.raw.printer_fail, nextRing());
    }

    @Test
    public void aBodyThatIsNotJsonOrLacksFieldsIsDropped() throws Exception {
        // Bodies that are not JSON, lack exts, or lack a url must post no event.
        send("not json");
        send("{\"text\":\"t\"}");
        send("{\"text\":\"t\",\"exts\":{\"title\":\"t\",\"type\":1}}");
        Bundle b = push("{\"text\":\"t\",\"exts\":{\"title\":\"last\",\"url\":\"\",\"type\":1}}");
        // The first event taken is the valid push's, and the queue is empty after it, so the three
        // earlier bodies posted nothing.
        assertEquals("last", b.getString(TaobaoIntentService.BUNDLE_KEY_MSG_TITLE));
        assertTrue(events.isEmpty());
    }

    @Test
    public void mainActivityShowsTheBannerAndSetsTheTabDots() throws Exception {
        signIn("noodlehouse");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the shop tab loads the shop info, as ShopFragment does on resume
        waitFor(() -> MyShopStatus.COMPLETE == MyShopStatusUtil.getShopStatus());
        // Tab 0 holds the order dot and tab 1 the message dot.
        View orderDot = main.getBarView().getTabItemView(0).findViewById(R.id.tabbar_notification_txt);
        View msgDot = main.getBarView().getTabItemView(1).findViewById(R.id.tabbar_notification_txt);
        assertFalse(orderDot.isShown());

        push("{\"text\":\"您有新订单\",\"exts\":{\"title\":\"新订单\",\"url\":\"\",\"type\":2,\"subType\":2}}");
        waitFor(orderDot::isShown); // noodlehouse's store has two processing orders
        // The popup window shown most recently is taken as the banner.
        PopupWindow banner = shadowOf(app).getLatestPopupWindow();
        assertTrue(banner.isShowing());
        // After 3.1 seconds of main-looper time the banner must have closed by itself.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertFalse(banner.isShowing());

        assertFalse(msgDot.isShown());
        // A type 1 push sets the message dot and shows the banner again with the push title.
        push("{\"text\":\"新版本上线\",\"exts\":{\"title\":\"通知\",\"url\":\"http://127.0.0.1/msg/1\",\"type\":1}}");
        waitFor(msgDot::isShown);
        assertTrue(banner.isShowing());
        assertEquals("通知", ((TextView) banner.getContentView().findViewById(R.id.title)).getText().toString());
        // Clicking the banner closes it and starts an activity for the push URL.
        banner.getContentView().performClick();
        assertFalse(banner.isShowing());
        assertEquals("http://127.0.0.1/msg/1", shadowOf(main).getNextStartedActivity().getDataString());
    }

    private static Uri ringUri(int ring) {
        // Builds the android.resource URI from the package and resource id; nextRing compares
        // played sources with these, so they must match what the app gives the player.
        return Uri.parse("android.resource://com.taobao.myshop/" + ring);
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void send(String body) {
        // Each call creates a new service instance and delivers the body in one start command.
        Robolectric.buildService(TaobaoIntentService.class, new Intent().putExtra("body", body)).create().startCommand(0, 1);
    }

    private Bundle push(String body) throws InterruptedException {
        send(body);
        // Waits up to 5 seconds for the event, then requires the new-message action and returns
        // its bundle.
        MsgEvent event = events.poll(5, TimeUnit.SECONDS);
        assertEquals(MsgEvent.ACTION_NEW_MSG, event.getAction());
        return event.getData();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 1000 times, sleeping 10 ms and idling the main looper each time, about 10
        // seconds plus idle time, then asserts the condition.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.call());
    }

    private int nextRing() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            synchronized (players) {
                // Waits until the oldest player has a data source, so a player created but not yet
                // given a sound is not consumed.
                if (!players.isEmpty() && players.get(0).getDataSource() != null) {
                    // The player is removed, so successive calls return the rings in the order
                    // their players were created.
                    DataSource played = players.remove(0).getDataSource();
                    for (int ring : RINGS) {
                        if (played.equals(DataSource.toDataSource(app, ringUri(ring)))) {
                            return ring;
                        }
                    }
                    // A source matching none of RINGS gives 0.
                    return 0;
                }
            }
            Thread.sleep(10);
        }
        // After 500 rounds of 10 ms with no ready player, -1 is returned, which fails any ring
        // assertion.
        return -1;
    }
}
