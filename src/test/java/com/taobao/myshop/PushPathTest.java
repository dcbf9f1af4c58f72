package com.taobao.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.taobao.accs.ACCSManager;
import com.taobao.agoo.AgooCommondReceiver;
import com.taobao.agoo.TaobaoMessageIntentReceiverService;
import com.taobao.myshop.launch.agoo.AgooReceiver;
import com.taobao.myshop.util.tlog.AccsTlogService;
import com.taobao.tao.log.TLogCommandPareser;
import com.taobao.wswitch.business.ConfigContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The push SDK's and the ACCS channel's ways into the app, as declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class PushPathTest {
    private static final String BODY = "{\"text\":\"您有新订单\",\"exts\":{\"title\":\"新订单\","
            + "\"url\":\"http://127.0.0.1/order?id=9001\",\"type\":2,\"subType\":1,\"orderId\":\"9001\"}}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushFromTheSdkIsHandedOnToTaobaoIntentService() {
        Intent push = new Intent();
        push.putExtra("body", BODY);
        Robolectric.buildService(TaobaoMessageIntentReceiverService.class, push).create().startCommand(0, 1);
        Intent forwarded = shadowOf(app).getNextStartedService();
        assertEquals("com.taobao.myshop.TaobaoIntentService", forwarded.getComponent().getClassName());
        assertEquals(BODY, forwarded.getStringExtra("body"));

        new AgooCommondReceiver().onReceive(app, new Intent("agoo.command").putExtra("body", BODY));
        forwarded = shadowOf(app).getNextStartedService();
        assertEquals("com.taobao.myshop.TaobaoIntentService", forwarded.getComponent().getClassName());
        assertEquals("agoo.command", forwarded.getAction());
        assertEquals(BODY, forwarded.getStringExtra("body"));
    }

    @Test
    public void remoteLogCommandOnTheAccsChannelReachesTLog() {
        ACCSManager.bindApp(app, "YOUR_APP_KEY", "702006", new AgooReceiver());
        String command = "{\"type\":\"pull\",\"start\":\"2026-12-16\",\"end\":\"2026-12-16\"}";
        assertTrue(ACCSManager.deliverData(app, "motu-remote", "d1", command.getBytes(StandardCharsets.UTF_8)));
        Intent delivered = shadowOf(app).getNextStartedService();
        assertEquals(AccsTlogService.class.getName(), delivered.getComponent().getClassName());
        Robolectric.buildService(AccsTlogService.class, delivered).create().startCommand(0, 1);
        assertEquals(command, TLogCommandPareser.getLastCommand());

        // ids the map does not know go to the agoo service
        assertEquals("org.android.agoo.accs.AgooService", new AgooReceiver().getService("no-such-id"));
    }

    @Test
    public void mtopConfigBroadcastsReachTheirReceivers() {
        Intent sw = new Intent(ConfigContainer.getInstance().getIntentActionName("mtopsdk_android_switch"));
        Intent cache = new Intent(ConfigContainer.getInstance().getIntentActionName("mtopsdk_apicache_blockinfo"));
        assertEquals("mtopsdk.mtop.config.SwitchConfigReceiver",
                shadowOf(app).getReceiversForIntent(sw).get(0).getClass().getName());
        assertEquals("mtopsdk.mtop.cache.config.CacheConfigReceiver",
                shadowOf(app).getReceiversForIntent(cache).get(0).getClass().getName());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("mtopsdk_android_switch")));
    }
}
