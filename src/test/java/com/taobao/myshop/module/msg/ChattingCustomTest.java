/*
 * Starts IM with one received buyer message and binds ChattingUICustom to the chatting UI
 * pointcut. It then builds the chat activity for that buyer and checks that the custom title bar
 * shows the buyer's display name. It also checks that opening the chat clears the unread count.
 */
package com.taobao.myshop.module.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWUIAPI;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.taobao.myshop.R;
import com.taobao.myshop.module.msg.wangxin.ChattingUICustom;
import com.taobao.myshop.widget.MyShopTitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;

/** The chat screen shows the app's title bar (bound as MyShopApplication binds it). */
@RunWith(RobolectricTestRunner.class)
public class ChattingCustomTest {
    @After
    public void tearDown() {
        // The advice binding is static, so it is unbound after each test to keep later chat
        // screens on the default UI.
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, null);
    }

    @Test
    public void chatScreenTitleBarShowsTheCustomersName() {
        YWAPI.aliInit((Application) RuntimeEnvironment.getApplication(), "YOUR_APP_KEY", "cnhhupan");
        // The binding is made before the chat activity is built, so the activity is created with
        // the custom UI.
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, ChattingUICustom.class);
        YWIMCore core = YWAPI.createIMCore("shopowner", "YOUR_APP_KEY");
        // This message gives the conversation its display name, 买家小王, and one unread message,
        // which the last assertion expects to be cleared.
        core.getConversationService().receiveP2PMessage("buyer1", "买家小王", "还有货吗？");

        // The conversation id is "p2p" followed by the buyer id.
        Intent intent = YWUIAPI.chattingIntent(RuntimeEnvironment.getApplication(), "p2pbuyer1", "buyer1");
        FragmentActivity chat = Robolectric.buildActivity(WxChattingActvity.class, intent).setup().get();

        MyShopTitleBar titleBar = (MyShopTitleBar) chat.findViewById(R.id.title_bar);
        assertNotNull(titleBar);
        assertEquals("买家小王", ((TextView) titleBar.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(0, core.getConversationService().getAllUnreadCount());
    }
}
