/*
 * Logs in against a loopback gateway, installs the app's remote login implementation, hosts the
 * fragment in a bare FragmentActivity, clicks its shop-info button and waits for a dialog holding
 * the JSON answer. text() walks the dialog's view tree to find that JSON. tearDown undoes setUp in
 * order: log out, drain the looper, stop the gateway, and reset the login implementation to null
 * so later tests start without it.
 */
package com.taobao.myshop.module.setting.test;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.myshop.R;
import com.taobao.login4android.Login;
import com.taobao.myshop.launch.util.RemoteLoginImpl;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import gateway.Gateway;

/** The mock-request screen sends its request to the gateway on loopback and shows the answer. No screen of the app hosts it, so a plain activity does. */
@RunWith(RobolectricTestRunner.class)
public class MockRequestFragmentTest {
    private Gateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = Gateway.start();
        Login.init(RuntimeEnvironment.getApplication(), null, null, null);
        System.clearProperty(Login.ACCOUNT_PROPERTY); // the default owner, "shopowner"
        Login.login(false);
        // Waits up to 250 × 20 ms, about 5 s, for the asynchronous login to yield a valid session
        // before any request is sent.
        for (int i = 0; i < 250 && !Login.checkSessionValid(); i++) {
            Thread.sleep(20);
        }
        // Registered only after the session poll, so the request layer sees a logged-in state when
        // it consults this implementation.
        RemoteLogin.setLoginImpl(RemoteLoginImpl.getDefaultLoginImpl(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        Login.logout();
        ShadowLooper.idleMainLooper();
        gateway.stop();
        RemoteLogin.setLoginImpl(null);
    }

    @Test
    public void shopInfoButtonShowsTheGatewaysAnswer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MockRequestFragment fragment = new MockRequestFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getView().findViewById(R.id.get_shop_info).performClick();
        Dialog dialog = null;
        // Polls up to 500 × 10 ms, idling the main looper so the response callback can show its
        // dialog; if none appears, dialog stays null and the next line throws.
        for (int i = 0; i < 500 && dialog == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
        }
        String shown = text(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("\"realName\": \"张三\""));
    }

    /**
     * Depth-first search returning the first TextView whose text begins with "{", the JSON body;
     * it returns null when there is none, which makes the following contains call throw.
     */
    private static String text(View v) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("{")) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = text(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
