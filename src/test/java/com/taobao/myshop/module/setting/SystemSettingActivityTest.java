/*
 * Logs in against a gateway started on loopback for each test, then opens the settings screen,
 * checks each row's displayed state and the activity each row's click starts, and waits for the
 * update check's toast. setUp must start the gateway before Login.login, since login completes
 * asynchronously against it. tearDown logs out, drains the main looper so posted log-out work
 * runs, and only then stops the gateway.
 */
package com.taobao.myshop.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.myshop.R;
import com.taobao.myshop.browser.BrowserActivity;
import com.taobao.myshop.module.printer.PrinterActivity;
import com.taobao.myshop.widget.MyShopTableRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;

/** The settings screen's rows (about, printer, feedback, update check; log-out shown), with the gateway on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {
    private Gateway gateway;
    private Application app;

    @Before
    public void setUp() throws Exception {
        gateway = Gateway.start();
        app = RuntimeEnvironment.getApplication();
        Login.init(app, null, null, null);
        System.clearProperty(Login.ACCOUNT_PROPERTY); // the default owner, "shopowner"
        Login.login(false);
        // Bounded poll of up to 250 × 20 ms, about 5 s, for the asynchronous login to produce a
        // valid session; if it never does, the test proceeds logged out.
        for (int i = 0; i < 250 && !Login.checkSessionValid(); i++) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        Login.logout();
        ShadowLooper.idleMainLooper();
        gateway.stop();
    }

    @Test
    public void rowsShowStateAndOpenTheirJobs() throws Exception {
        SystemSettingActivity activity = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        // Row contents carry four trailing spaces, so this exact comparison depends on that
        // padding.
        assertEquals("v1.7.0    ", ((MyShopTableRow) activity.findViewById(R.id.about_my_shop)).getRowContent());
        assertEquals("未开启    ", ((MyShopTableRow) activity.findViewById(R.id.about_printer)).getRowContent());

        activity.findViewById(R.id.about_my_shop).performClick();
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutMyShopActivity.class.getName(), about.getComponent().getClassName());
        // Starting the about screen from the captured intent checks that the intent carries what
        // that screen needs to render its version label.
        AboutMyShopActivity aboutScreen = Robolectric.buildActivity(AboutMyShopActivity.class, about).setup().get();
        assertEquals("1.7.0版本", ((TextView) aboutScreen.findViewById(R.id.about_version_tv)).getText().toString());
        activity.findViewById(R.id.about_printer).performClick();
        assertEquals(PrinterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.recommend_setting).performClick();
        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), feedback.getComponent().getClassName());
        // Only the prefix is compared, so whatever query parameters follow it are not pinned.
        assertTrue(feedback.getStringExtra(BrowserActivity.INTENT_ARG_OPEN_URL).startsWith("https://h5.m.taobao.com/market/life/feedback.html?"));

        activity.findViewById(R.id.check_update).performClick();
        // The update check answers asynchronously through the gateway; this polls up to 500 × 10
        // ms, idling the main looper each time so a posted toast can appear, and the next
        // assertion fails if none did.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // the log-out itself: LoginJobsTest
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_logout).getVisibility());
    }
}
