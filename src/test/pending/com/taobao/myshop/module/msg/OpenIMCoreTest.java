package com.taobao.myshop.module.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.R;
import com.taobao.myshop.launch.util.OpenIMCore;
import com.taobao.myshop.module.homepage.MainActivity;
import com.taobao.myshop.util.event4eventBus.MsgEvent;
import com.taobao.myshop.util.event4eventBus.TabBarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import gateway.Gateway;

/** J17 and J16: after sign-in the app logs into IM; unread counts set the tab dot; IM notifications are the app's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyShopApplication.class)
public class OpenIMCoreTest {
    private Gateway gateway;
    private final Events events = new Events();

    public static class Events {
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void onMsgEvent(MsgEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void onTabBarEvent(TabBarEvent event) {
            posted.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        gateway = Gateway.start();
        ((MyShopApplication) RuntimeEnvironment.getApplication()).iOpenIM();
        MsgTestSupport.signIn();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        gateway.stop();
    }

    @Test
    public void loginThenUnreadCountSetsTheMessageTabDot() {
        OpenIMCore.getInstance().login();
        assertEquals(3, ((MsgEvent) events.posted.get(0)).getAction());

        IYWConversationService conversations = OpenIMCore.getInstance().getImCore().getConversationService();
        int before = conversations.getAllUnreadCount();
        conversations.receiveP2PMessage("buyer9", "买家小赵", "几点送到？");
        TabBarEvent dot = (TabBarEvent) events.posted.get(events.posted.size() - 1);
        assertEquals(1, dot.getAction());
        assertEquals(1, dot.getData().getInt("BUNDLE_KEY_TABBAR_INDEX"));
        assertEquals(before + 1, dot.getData().getInt("BUNDLE_KEY_BADGE_COUNT"));
    }

    @Test
    public void imNotificationCarriesTheAppsIconNameAndLeadsToTheMessageTab() {
        OpenIMCore.getInstance().login();
        OpenIMCore.getInstance().getImCore().getConversationService().receiveP2PMessage("buyer8", "买家小孙", "在吗");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(R.drawable.logo, notification.getSmallIcon().getResId());
        assertEquals("MyShop", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra(MainActivity.ARG_MAIN_BOTTOM_TAB_INDEX, -1));
    }
}
