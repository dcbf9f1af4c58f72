/*
 * Drives UpdateUtil.checkUpdate against a loopback gateway whose data folder is a per-test copy of
 * the stub data, so each test can overwrite the version record. The record's priority selects the
 * path: "normal" with a newer version shows a cancellable dialog whose confirm starts
 * UpdateService, "force" shows one that cannot be dismissed, and "silent" starts a download with
 * no dialog. A version that is not newer gives only a toast, and only when the check is manual.
 * The check() helper waits for the answer to be posted to the main looper and then runs it.
 */
package com.taobao.myshop.util.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.update.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import gateway.Gateway;

/** The update check asks the gateway on loopback; the answer's priority picks toast, dialog or download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest {
    /**
     * Served as the downloaded package; its length goes into the record's size field and is
     * compared byte for byte with the saved file.
     */
    private static final byte[] APK = "new version".getBytes(StandardCharsets.UTF_8);
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private Gateway gateway;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        // Copies the stub data into a temporary folder so rewriting app-version.json never touches
        // the checked-in files.
        for (File f : new File("stubs/gateway/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        Files.write(new File(data, "myshop-1.8.0.apk").toPath(), APK);
        // Must be set before Gateway.start so the gateway serves from the copy; tearDown clears it
        // again.
        System.setProperty(Gateway.DATA_PROPERTY, data.getPath());
        gateway = Gateway.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        gateway.stop();
        System.clearProperty(Gateway.DATA_PROPERTY);
    }

    private void newest(String version, String pri) throws Exception {
        // Every record points at myshop-1.8.0.apk written in setUp; only the version and priority
        // vary between tests.
        Files.write(new File(data, "app-version.json").toPath(), ("{\"version\":\"" + version
                + "\",\"info\":\"修复问题\",\"file\":\"myshop-1.8.0.apk\",\"size\":" + APK.length
                + ",\"md5\":\"\",\"pri\":\"" + pri + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the check as the app does and waits for its answer on the main thread. */
    private void check(boolean manual) throws Exception {
        UpdateUtil.checkUpdate(activity, manual);
        // Sleeps while the main looper has nothing queued, that is until the gateway's answer is
        // posted, for at most 5 s, and then runs the queued work.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionDialogDownloadsFromGatewayAndInstalls() throws Exception {
        newest("1.8.0", "normal");
        check(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
        // With "normal" priority the cancel button stays visible, unlike the forced case below.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals("ACTION_DOWNLOAD_INSTALL", service.getAction());
        // The download URL is the gateway's base URL plus /files/ and the record's file name.
        assertEquals(gateway.url() + "/files/myshop-1.8.0.apk", service.getStringExtra("extra_update_download_url"));
        // Robolectric only records the service start, so the service is built and given the intent
        // by hand to make it actually download.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        File apk = new File(activity.getFilesDir(), "update/myshop-1.8.0.apk");
        Intent installer = null;
        // The download and the hand-off to the installer happen off the test thread, so this polls
        // up to 5 s for the installer activity.
        for (int i = 0; i < 250 && installer == null; i++) {
            Thread.sleep(20);
            installer = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void noNewerVersionToastsOnlyWhenManual() throws Exception {
        newest("1.7.0", "normal");
        // A record that is not newer shows nothing on an automatic check; the same answer on a
        // manual check below toasts, and neither opens a dialog.
        check(false);
        assertNull(ShadowToast.getLatestToast());
        check(true);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void forcedUpdateDialogCannotBeCancelled() throws Exception {
        newest("2.0", "force");
        check(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Forced updates cannot be cancelled by back or an outside touch, and the cancel button is
        // hidden.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void silentUpdateDownloadsWithoutAsking() throws Exception {
        newest("1.8.0", "silent");
        check(false);
        // A silent update skips the dialog entirely and passes the file name, not the URL, as the
        // asserted extra.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals("ACTION_DOWNLOAD_SILENT", service.getAction());
        assertEquals("myshop-1.8.0.apk", service.getStringExtra("extra_update_download_file_name"));
    }
}
