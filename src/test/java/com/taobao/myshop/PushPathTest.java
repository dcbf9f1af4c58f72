/*
 * Drives three ways into the app under Robolectric and checks where each one ends up. A push body
 * handed to the push SDK's receiver service, or to the command receiver, must be started again as
 * a service on the app's TaobaoIntentService with the same body. A frame on the ACCS channel must
 * reach the TLog service, and that service must hand its text to the command parser. A config
 * broadcast must turn the global TLog upload switch on or off, so that network error reports are
 * uploaded only while it is on.
 */
package com.taobao.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taobao.accs.ACCSManager;
import com.taobao.agoo.AgooCommondReceiver;
import com.taobao.agoo.TaobaoMessageIntentReceiverService;
import com.taobao.myshop.launch.agoo.AgooReceiver;
import com.taobao.myshop.util.tlog.AccsTlogService;
import com.taobao.tao.log.TLogCommandPareser;
import com.taobao.tlog.adapter.TLogFileUploader;
import com.taobao.wswitch.business.ConfigContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import gateway.Gateway;
import mtopsdk.mtop.common.NetworkLogReport;
import mtopsdk.mtop.global.SwitchConfig;

/** The push SDK's, the ACCS channel's and the config center's ways into the app, as declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class PushPathTest {
    /**
     * A push body as the SDK hands it over: a text and an exts object. The forwarded body extra is
     * compared with it exactly, so every character here is part of the checks.
     */
    private static final String BODY = "{\"text\":\"您有新订单\",\"exts\":{\"title\":\"新订单\","
            + "\"url\":\"http://127.0.0.1/order?id=9001\",\"type\":2,\"subType\":1,\"orderId\":\"9001\"}}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushFromTheSdkIsHandedOnToTaobaoIntentService() {
        Intent push = new Intent();
        push.putExtra("body", BODY);
        // Starting the SDK's service with this intent must make it start another service. The
        // shadow application records that start instead of running it, and getNextStartedService
        // takes it off the queue.
        Robolectric.buildService(TaobaoMessageIntentReceiverService.class, push).create().startCommand(0, 1);
        Intent forwarded = shadowOf(app).getNextStartedService();
        assertEquals("com.taobao.myshop.TaobaoIntentService", forwarded.getComponent().getClassName());
        assertEquals(BODY, forwarded.getStringExtra("body"));

        // The command receiver is the second way in; its forwarded intent must also keep the
        // incoming action.
        new AgooCommondReceiver().onReceive(app, new Intent("agoo.command").putExtra("body", BODY));
        forwarded = shadowOf(app).getNextStartedService();
        assertEquals("com.taobao.myshop.TaobaoIntentService", forwarded.getComponent().getClassName());
        assertEquals("agoo.command", forwarded.getAction());
        assertEquals(BODY, forwarded.getStringExtra("body"));
    }

    @Test
    public void remoteLogCommandOnTheAccsChannelReachesTLog() {
        // Binding gives the channel an AgooReceiver, which maps the service id of a frame to the
        // service class that gets it.
        ACCSManager.bindApp(app, "YOUR_APP_KEY", "702006", new AgooReceiver());
        String command = "{\"type\":\"pull\",\"start\":\"2026-12-16\",\"end\":\"2026-12-16\"}";
        // The frame goes to the id motu-remote, which the receiver must map to AccsTlogService;
        // deliverData must report true.
        assertTrue(ACCSManager.deliverData(app, "motu-remote", "d1", command.getBytes(StandardCharsets.UTF_8)));
        Intent delivered = shadowOf(app).getNextStartedService();
        assertEquals(AccsTlogService.class.getName(), delivered.getComponent().getClassName());
        // The delivered start is only recorded, so the service is run by hand to let it pass the
        // command on.
        Robolectric.buildService(AccsTlogService.class, delivered).create().startCommand(0, 1);
        assertEquals(command, TLogCommandPareser.getLastCommand());

        // ids the map does not know go to the agoo service
        assertEquals("org.android.agoo.accs.AgooService", new AgooReceiver().getService("no-such-id"));
    }

    @Test
    public void switchBroadcastTurnsTheNetworkLogUploadOffAndOn() throws Exception {
        // The gateway data is copied to a temporary directory because switchTo rewrites
        // config-groups.json in it, which leaves the files under stubs unchanged.
        File data = Files.createTempDirectory("gateway").toFile();
        for (File f : new File("stubs/gateway/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        // The property is set before the gateway starts and cleared in finally, so it does not
        // carry over into other tests.
        System.setProperty(Gateway.DATA_PROPERTY, data.getPath());
        Gateway gateway = Gateway.start();
        try {
            switchTo(data, false);
            // This report is made while uploads are off, so it must add no request; the [ON] check
            // below proves that.
            NetworkLogReport.reportNetworkInfo("OFF", "timeout");
            switchTo(data, true);
            NetworkLogReport.reportNetworkInfo("ON", "timeout");
            // Uploads arrive off the test thread, so this polls up to 500 times 10 ms, about 5 s,
            // for the first one.
            for (int i = 0; i < 500 && uploads().size() < 1; i++) {
                Thread.sleep(10);
            }
            assertEquals("[ON]", uploads().toString());
            // errors in quick succession: no more than three uploads in all
            for (int i = 0; i < 4; i++) {
                NetworkLogReport.reportNetworkInfo("ON", "timeout");
            }
            // This waits for the third upload, then 200 ms more, so a fourth upload would show up
            // before the count is checked.
            for (int i = 0; i < 500 && uploads().size() < 3; i++) {
                Thread.sleep(10);
            }
            Thread.sleep(200);
            assertEquals("[ON, ON, ON]", uploads().toString());
        } finally {
            gateway.stop();
            System.clearProperty(Gateway.DATA_PROPERTY);
        }
    }

    /** The config center changes the switch group and broadcasts it, as it does on a device. */
    private void switchTo(File data, boolean upload) throws Exception {
        // The switch values are written as strings; for example, switchTo(data, false) writes
        // enableTlogUpload "false".
        Files.write(new File(data, "config-groups.json").toPath(), ("{\"mtopsdk_android_switch\":{\"enableTlogUpload\":\""
                + upload + "\",\"tlogUploadThreshold\":\"100\"}}").getBytes(StandardCharsets.UTF_8));
        // The action is taken from ConfigContainer for the group name, so the app's listener for
        // that group gets it. Idling the main looper delivers the broadcast.
        app.sendBroadcast(new Intent(ConfigContainer.getInstance().getIntentActionName("mtopsdk_android_switch")));
        shadowOf(Looper.getMainLooper()).idle();
        // The switch can change after the broadcast has been handled, so this waits up to about 5
        // s for it to match the wanted state.
        for (int i = 0; i < 500 && SwitchConfig.getInstance().isGlobalTlogUploadSwitchOpen() != upload; i++) {
            Thread.sleep(10);
        }
    }

    /**
     * Collects, in request order, the exceptionType of each recorded upload whose sdkName is mtop;
     * uploads from other SDKs are skipped. Two uploads reported as ON read as [ON, ON].
     */
    private static List<Object> uploads() {
        List<Object> types = new ArrayList<>();
        for (Map<String, Object> r : TLogFileUploader.getRequests()) {
            if ("mtop".equals(r.get("sdkName"))) {
                types.add(r.get("exceptionType"));
            }
        }
        return types;
    }
}
