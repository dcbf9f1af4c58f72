/*
 * Starts the gateway, runs the application's IM setup and signs in a fresh owner. It then
 * subscribes to MsgEvent and logs into IM, so the login's event is recorded. The first test checks
 * that the message tab's dot follows the unread count as a message arrives and is marked read. The
 * second checks an IM notification's icon, title and defaults, and that its intent opens the main
 * screen on the message list.
 */
package com.taobao.myshop.module.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.R;
import com.taobao.myshop.launch.util.OpenIMCore;
import com.taobao.myshop.module.homepage.MainActivity;
import com.taobao.myshop.util.event4eventBus.MsgEvent;
import com.taobao.myshop.widget.bar.navigation.NavigationItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import gateway.Gateway;

/** After sign-in the app logs into IM; the unread count sets the message tab's dot; a notification leads to that tab. */
@RunWith(RobolectricTestRunner.class)
public class OpenIMCoreTest {
    private Gateway gateway;
    private ActivityController<MainActivity> main;
    /**
     * Holds the action of each MsgEvent received while this test is registered, in order of
     * arrival.
     */
    private final List<Integer> imLogins = new ArrayList<>();

    /**
     * EventBus delivers on the posting thread by default, so each action is recorded as soon as it
     * is posted.
     */
    @Subscribe
    public void onMsgEvent(MsgEvent event) {
        imLogins.add(event.getAction());
    }

    @Before
    public void setUp() throws Exception {
        gateway = Gateway.start();
        // what the application does once its permissions are granted (initLater)
        ((MyShopApplication) RuntimeEnvironment.getApplication()).iOpenIM();
        MsgTestSupport.signIn();
        // Registration comes after sign-in and before the IM login, so events from the login below
        // are caught.
        EventBus.getDefault().register(this);
        // as the shop tab does once the signed-in owner's shop is read (initMsgComponent)
        OpenIMCore.getInstance().login();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        MsgTestSupport.signOut(main);
        gateway.stop();
    }

    @Test
    public void unreadCountSetsTheMessageTabDot() {
        // Exactly one MsgEvent, with action 3, is expected from the IM login.
        assertEquals("[3]", imLogins.toString());
        main = MsgTestSupport.openMain(MsgTestSupport.tab(1));
        // The dot is the notification view on the navigation item at index 1, the message tab.
        View dot = ((NavigationItemView) main.get().getBarView().getTabItemView(1)).mNotiTextView;
        assertEquals(View.GONE, dot.getVisibility());

        IYWConversationService conversations = OpenIMCore.getInstance().getImCore().getConversationService();
        conversations.receiveP2PMessage("buyer9", "买家小赵", "几点送到？");
        // No looper is run here, so the dot must update as soon as the unread count changes.
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Marking the conversation read brings the unread count back to zero, which hides the dot
        // again.
        conversations.markReaded(conversations.getConversationByConversationId("p2pbuyer9"));
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void imNotificationLeadsToTheMessageTab() {
        OpenIMCore.getInstance().getImCore().getConversationService().receiveP2PMessage("buyer8", "买家小孙", "在吗");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The single received message raises a notification, and the first one posted is the one
        // checked.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(R.drawable.logo, notification.getSmallIcon().getResId());
        assertEquals("MyShop", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notification.defaults);
        // The content intent is a PendingIntent; its saved intent is what a tap would send.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // Opening the main screen with that intent must land on the message tab, shown by its list
        // being visible.
        main = MsgTestSupport.openMain(open);
        assertTrue(main.get().findViewById(R.id.msg_refresh_list).isShown());
    }
}
