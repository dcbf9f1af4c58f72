/*
 * Runs the feedback page's diagnose call end to end against a gateway started on loopback for each
 * test. Setup logs the owner in, waits for the session and installs the app's remote-login
 * implementation; teardown undoes all three in reverse order. The test hosts the feedback URL in a
 * WebViewContainerFragment, registers the app's bridge plugins and then invokes
 * DiagnoseBridge.startDiagnose directly on the page's WVJsBridge. It then polls the gateway until
 * the upload appears and checks both the report fields and the log-upload request TLogFileUploader
 * recorded.
 */
package com.taobao.myshop.util.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taobao.login4android.Login;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.browser.fragment.WebViewContainerFragment;
import com.taobao.myshop.launch.util.RemoteLoginImpl;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.tlog.adapter.TLogFileUploader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import gateway.Gateway;

/** The feedback page's DiagnoseBridge call uploads the logs and sends the diagnose report to the gateway on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DiagnoseBridgeTest {
    private Gateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = Gateway.start();
        Login.init(MyShopApplication.sApplication, null, null, null);
        System.clearProperty(Login.ACCOUNT_PROPERTY); // the default owner, "shopowner"
        Login.login(false);
        // Waits at most 250 × 20 ms = 5 s for the session; if it never becomes valid the loop just
        // ends and the test goes on, failing later at the gateway checks.
        for (int i = 0; i < 250 && !Login.checkSessionValid(); i++) {
            Thread.sleep(20);
        }
        // Set only after the session is valid; tearDown puts null back so later tests do not
        // inherit it.
        RemoteLogin.setLoginImpl(RemoteLoginImpl.getDefaultLoginImpl(MyShopApplication.sApplication));
    }

    @After
    public void tearDown() {
        Login.logout();
        // Runs whatever the logout posted to the main thread before the gateway goes away.
        ShadowLooper.idleMainLooper();
        gateway.stop();
        RemoteLogin.setLoginImpl(null);
    }

    @Test
    public void feedbackPageStartsDiagnoseUpload() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Fixed memory figures make the report's device section predictable: availableMemory is
        // asserted as "1000" below.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1000;
        memory.totalMem = 4000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        WebViewContainerFragment fragment = new WebViewContainerFragment();
        Bundle args = new Bundle();
        args.putString("open_url", "http://127.0.0.1/feedback.html");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Must come after the fragment is attached and before the bridge call, so the call finds
        // the plugin registered.
        BrowserUtils.initMyShopPlugin(); // as the splash's start-up job does
        WVJsBridge bridge = (WVJsBridge) shadowOf(fragment.getCurrentWebView()).getJavascriptInterface(WVJsBridge.NAME);
        // bizParams is a JSON object encoded as a string, and the content has a space on each
        // side; both matter for the assertions on bizInfo and on the trimmed log content.
        bridge.call("DiagnoseBridge", "startDiagnose",
                "{\"feedbackId\":42,\"feedbackContent\":\" 打印不出来 \",\"bizParams\":\"{\\\"orderId\\\":7}\"}", "1");

        JsonArray uploads = gateway.diagnoseUploads("shopowner");
        // The upload arrives asynchronously, so the gateway is polled every 20 ms for up to 5 s;
        // an empty list after that fails at the size check.
        for (int i = 0; i < 250 && uploads.size() == 0; i++) {
            Thread.sleep(20);
            uploads = gateway.diagnoseUploads("shopowner");
        }
        assertEquals(1, uploads.size());
        JsonObject upload = uploads.get(0).getAsJsonObject();
        assertEquals(42, upload.get("feedbackId").getAsLong());
        assertEquals("ANDROID", upload.get("platform").getAsString());
        // diagnoseInfo travels as a JSON string inside the upload, so it is parsed a second time.
        JsonObject info = JsonParser.parseString(upload.get("diagnoseInfo").getAsString()).getAsJsonObject();
        assertEquals("1.7.0", info.getAsJsonObject("appInfo").get("appVersion").getAsString());
        assertTrue(info.getAsJsonObject("appInfo").get("packageTag").getAsString().endsWith("@1.7.0-0"));
        // bizInfo is the bizParams string passed through unchanged, not re-serialised.
        assertEquals("{\"orderId\":7}", info.get("bizInfo").getAsString());
        assertEquals("android", info.getAsJsonObject("deviceInfo").get("platform").getAsString());
        assertEquals("1000", info.getAsJsonObject("deviceInfo").get("availableMemory").getAsString());
        // The content had surrounding spaces in the call; the log upload receives it trimmed.
        assertEquals("打印不出来", TLogFileUploader.getRequests().get(0).get("content"));
        assertEquals("TAOBAO", TLogFileUploader.getRequests().get(0).get("bizType"));
    }
}
