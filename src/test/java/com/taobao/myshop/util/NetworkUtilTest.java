/*
 * Drives NetworkUtil.isNetworkConnect through Robolectric's shadow connectivity manager. It should
 * count an active network that is still connecting as usable, and report false when there is no
 * active network or no context at all.
 */
package com.taobao.myshop.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network check that the create-shop form and the shop settings make before they send. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    @Test
    public void connectedOrConnectingCountsAndNoNetworkDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The state is CONNECTING, not CONNECTED, so this pass shows that a network still being
        // set up already counts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(NetworkUtil.isNetworkConnect(app));

        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isNetworkConnect(app));
        // A null context must give false rather than throw, since the test would fail on an
        // exception here.
        assertFalse(NetworkUtil.isNetworkConnect(null));
    }
}
