package com.taobao.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.agoo.TaobaoMessageIntentReceiverService;
import com.taobao.mtopfit.MtopItem;
import com.taobao.mtopfit.Mtopfit;
import com.taobao.myshop.module.printer.util.PrintUtil;
import com.taobao.myshop.util.event4eventBus.MsgEvent;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import gateway.Gateway;

/** A push as the SDK delivers it (TaobaoMessageIntentReceiverService -> TaobaoIntentService -> PushHandler). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyShopApplication.class)
public class PushMessageTest {
    private static final int[] RINGS = {R.raw.new_order, R.raw.message, R.raw.waiter_call, R.raw.printer_fail};

    private final BlockingQueue<MsgEvent> events = new LinkedBlockingQueue<MsgEvent>();
    private final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());
    private MyShopApplication app;
    private Gateway gateway;

    @Subscribe
    public void onEvent(MsgEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = MyShopApplication.sApplication;
        DataProviderFactory.setApplicationContext(app);
        for (int ring : RINGS) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringUri(ring)),
                    new ShadowMediaPlayer.MediaInfo(300, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        EventBus.getDefault().register(this);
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
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        gateway.stop();
        RemoteLogin.setLoginImpl(null);
        Mtopfit.INSTANCE.setRecordEnable(false);
        Mtopfit.INSTANCE.getRecorder().clear();
    }

    @Test
    public void orderPushInTheForegroundRingsAutoPrintsAndAsksForTheBanner() throws Exception {
        app.getSharedPreferences(PrintUtil.sPrefName, Context.MODE_PRIVATE).edit()
                .putBoolean(PrintUtil.SP_PRINT_SWITCH, true).putBoolean(PrintUtil.SP_PRINT_ISAUTOPRINT, true).commit();
        Mtopfit.INSTANCE.setRecordEnable(true);
        Bundle b = push("{\"text\":\"您有新订单\",\"exts\":{\"title\":\"新订单\",\"url\":\"http://127.0.0.1/order?id=9001\","
                + "\"type\":2,\"subType\":1,\"autoReceiveOrder\":true,\"orderId\":\"9001\"}}");
        assertEquals("新订单", b.getString(TaobaoIntentService.BUNDLE_KEY_MSG_TITLE));
        assertEquals("您有新订单", b.getString(TaobaoIntentService.BUNDLE_KEY_TICKER));
        assertEquals("http://127.0.0.1/order?id=9001", b.getString(TaobaoIntentService.BUNDLE_KEY_MSG_URL));
        assertEquals(2, b.getInt(TaobaoIntentService.BUNDLE_KEY_MSG_TYPE));
        assertTrue(b.getBoolean(TaobaoIntentService.BUNDLE_KEY_SHOW_APP_NOTIFICATION));
        assertEquals(R.raw.new_order, nextRing());
        assertTrue(shadowOf(nm()).getAllNotifications().isEmpty());

        // auto-print asks the gateway for the order's details
        MtopItem asked = null;
        for (int i = 0; i < 500 && asked == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            for (MtopItem item : new ArrayList<MtopItem>(Mtopfit.INSTANCE.getRecorder())) {
                if ("mtop.deepocean.octopus.getorderinfo".equals(item.requestJsonData.getString("API_NAME"))) {
                    asked = item;
                }
            }
        }
        assertEquals("9001", asked.requestJsonData.getString("tbMainOrderId"));
        assertEquals("9001", asked.response.getDataJsonObject().getString("tbMainOrderId"));
    }

    @Test
    public void inTheBackgroundAPushPostsASystemNotificationThatOpensItsUrl() throws Exception {
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo();
        own.processName = app.getPackageName();
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(own));
        Bundle b = push("{\"text\":\"新版本上线\",\"ticker\":\"系统消息\",\"exts\":{\"title\":\"通知\","
                + "\"url\":\"http://127.0.0.1/msg/1\",\"type\":1}}");
        assertFalse(b.getBoolean(TaobaoIntentService.BUNDLE_KEY_SHOW_APP_NOTIFICATION));
        Notification n = shadowOf(nm()).getAllNotifications().get(0);
        assertEquals("系统消息", n.tickerText.toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/msg/1", open.getDataString());
        assertTrue(players.isEmpty());
    }

    @Test
    public void theRingFollowsTheSubType() throws Exception {
        String order = "{\"text\":\"t\",\"exts\":{\"title\":\"t\",\"url\":\"\",\"type\":2,\"subType\":";
        push(order + "1}}");
        assertEquals(R.raw.message, nextRing());
        push(order + "2}}");
        assertEquals(R.raw.waiter_call, nextRing());
        push(order + "3}}");
        assertEquals(R.raw.printer_fail, nextRing());
    }

    @Test
    public void aBodyThatIsNotJsonOrLacksFieldsIsDropped() throws Exception {
        send("not json");
        send("{\"text\":\"t\"}");
        send("{\"text\":\"t\",\"exts\":{\"title\":\"t\",\"type\":1}}");
        Bundle b = push("{\"text\":\"t\",\"exts\":{\"title\":\"last\",\"url\":\"\",\"type\":1}}");
        assertEquals("last", b.getString(TaobaoIntentService.BUNDLE_KEY_MSG_TITLE));
        assertTrue(events.isEmpty());
    }

    private static Uri ringUri(int ring) {
        return Uri.parse("android.resource://com.taobao.myshop/" + ring);
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Hands the body to the SDK's receiver service, then runs the service it forwards to. */
    private void send(String body) {
        Intent push = new Intent().putExtra("body", body);
        Robolectric.buildService(TaobaoMessageIntentReceiverService.class, push).create().startCommand(0, 1);
        Intent forwarded = shadowOf(app).getNextStartedService();
        Robolectric.buildService(TaobaoIntentService.class, forwarded).create().startCommand(0, 1);
    }

    private Bundle push(String body) throws InterruptedException {
        send(body);
        MsgEvent event = events.poll(5, TimeUnit.SECONDS);
        assertEquals(MsgEvent.ACTION_NEW_MSG, event.getAction());
        return event.getData();
    }

    private int nextRing() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            synchronized (players) {
                if (!players.isEmpty() && players.get(0).getDataSource() != null) {
                    DataSource played = players.remove(0).getDataSource();
                    for (int ring : RINGS) {
                        if (played.equals(DataSource.toDataSource(app, ringUri(ring)))) {
                            return ring;
                        }
                    }
                    return 0;
                }
            }
            Thread.sleep(10);
        }
        return -1;
    }
}
