/*
 * Shows OrderNotificationManager's banner for a push and drives the main looper's clock to find
 * when it hides. It then shows a second push, taps the banner and checks the VIEW intent that
 * results. The same PopupWindow instance is checked across both pushes, so the manager reuses one
 * popup rather than creating a new one each time.
 */
package com.taobao.myshop.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.myshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The in-app push banner, shown the way MainActivity shows it for a push in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class OrderNotificationManagerTest {

    @Test
    public void bannerShowsThePushHidesAfterThreeSecondsAndATapOpensItsUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderNotificationManager banner = new OrderNotificationManager(activity);
        banner.show("新订单", "您有一笔新订单", "http://127.0.0.1/order?id=9001");
        // The popup is looked up once here and reused below, which only works because a second
        // show reuses this window.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("新订单", ((TextView) popup.getContentView().findViewById(R.id.title)).getText().toString());
        assertEquals("您有一笔新订单", ((TextView) popup.getContentView().findViewById(R.id.content)).getText().toString());
        // Still showing at 2900 ms but gone after 3100 ms in total, so the hide delay falls in
        // (2900, 3100] ms.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertTrue(popup.isShowing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(popup.isShowing());

        // a second push with no title keeps the last title; a tap opens the latest URL
        banner.show("", "又一笔新订单", "http://127.0.0.1/order?id=9002");
        assertEquals("新订单", ((TextView) popup.getContentView().findViewById(R.id.title)).getText().toString());
        // A tap on the content view both dismisses the banner and starts a VIEW intent for the URL
        // of the most recent push, 9002, not the first one.
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/order?id=9002", opened.getDataString());
    }
}
