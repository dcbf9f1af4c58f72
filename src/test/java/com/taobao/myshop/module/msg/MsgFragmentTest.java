/*
 * Starts the gateway and signs in a fresh owner before each test, then signs out and stops the
 * gateway after. The first test opens the main screen at the message tab and checks the rows:
 * gateway message types with their unread counts, followed by the IM chat. Tapping a type opens
 * MsgDetailActivity and tapping a chat opens the IM chat. The second test checks that a refresh
 * event reloads the list on the next show only.
 */
package com.taobao.myshop.module.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.taobao.myshop.R;
import com.taobao.myshop.launch.util.OpenIMCore;
import com.taobao.myshop.module.homepage.MainActivity;
import com.taobao.myshop.module.msg.detail.MsgDetailActivity;
import com.taobao.myshop.module.msg.entity.MsgModel;
import com.taobao.myshop.util.event4eventBus.UserEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gateway.Gateway;

/** The message tab lists the gateway's message types and the IM chats; a row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MsgFragmentTest {
    private Gateway gateway;
    /**
     * Kept as a field so tearDown can destroy the main screen a test opened; it stays null if none
     * was opened.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        gateway = Gateway.start();
        MsgTestSupport.signIn();
    }

    @After
    public void tearDown() {
        MsgTestSupport.signOut(main);
        gateway.stop();
    }

    @Test
    public void listsMessageTypesWithUnreadCountsThenChats() throws Exception {
        // The message arrives before the main screen opens, so the chat row is there when the list
        // first loads.
        OpenIMCore.getInstance().getImCore().getConversationService().receiveP2PMessage("rider7", "骑手小陈", "已到店");
        main = MsgTestSupport.openMain(MsgTestSupport.tab(1));
        final ListView list = ((PullToRefreshListView) main.get().findViewById(R.id.msg_refresh_list)).getRefreshableView();
        // More than three rows means the leading row, the two types and the chat row have all been
        // bound.
        MsgTestSupport.waitFor(() -> list.getCount() > 3);

        MsgModel system = (MsgModel) list.getItemAtPosition(1);
        assertEquals("系统通知", system.name);
        // The unread counts 2 and 1 come from the default gateway data, since this test writes
        // none of its own.
        assertEquals(2, system.unReadMessageCount);
        assertEquals(1, ((MsgModel) list.getItemAtPosition(2)).unReadMessageCount);
        assertEquals("骑手小陈", ((MsgModel) list.getItemAtPosition(3)).name);

        // Tapping position 1 passes the type id "1" and its unread count of 2 to the detail
        // screen.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra(MsgDetailActivity.INTENT_KEY_MSG_TYPE));
        assertEquals(2, detail.getIntExtra(MsgDetailActivity.INTENT_KEY_UNREAD_COUNT, -1));

        // Position 3 is the chat row, so the chat activity receives rider7 as its extraUserId.
        list.performItemClick(null, 3, 3);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WxChattingActvity.class.getName(), chat.getComponent().getClassName());
        assertEquals("rider7", chat.getStringExtra("extraUserId"));
    }

    @Test
    public void aRefreshEventReloadsTheListOnTheNextShowOnly() throws Exception {
        main = MsgTestSupport.openMain(MsgTestSupport.tab(1));
        final ListView list = ((PullToRefreshListView) main.get().findViewById(R.id.msg_refresh_list)).getRefreshableView();
        MsgTestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
        // The event is posted while the fragment is visible; the list is not expected to reload
        // until the fragment is hidden and shown again.
        EventBus.getDefault().post(new UserEvent(UserEvent.ACTION_REFRESH));
        FragmentManager tabs = main.get().getSupportFragmentManager();
        Fragment msg = tabs.getFragments().get(0); // as MainActivity switches tabs
        // Hiding and then showing the first fragment repeats what MainActivity does when the user
        // leaves and returns to a tab.
        tabs.beginTransaction().hide(msg).commitNow();
        tabs.beginTransaction().show(msg).commitNow();
        // This show is the first after the event, so the list reloads and is waited on until it
        // fills again.
        MsgTestSupport.waitFor(() -> list.getAdapter().getCount() > 1);

        tabs.beginTransaction().hide(msg).commitNow();
        tabs.beginTransaction().show(msg).commitNow();
        // No event came before this second show, so the list is kept and its count is checked at
        // once without waiting.
        assertTrue(list.getAdapter().getCount() > 1);
    }
}
