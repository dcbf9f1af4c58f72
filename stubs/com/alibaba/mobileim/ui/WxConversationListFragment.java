/*
 * Stand-in for the IM chat kit's conversation list: the current IM core's conversations with
 * their unread counts; a tap opens the chat screen.
 */
package com.alibaba.mobileim.ui;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWUIAPI;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.lib.presenter.conversation.P2PConversation;

import java.util.List;

public class WxConversationListFragment extends ListFragment implements IYWConversationListener {
    private List<YWConversation> conversations;

    private YWIMCore core() {
        YWIMCore core = YWAPI.getCurrentIMCore();
        return core != null ? core : YWAPI.createIMCore(null, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        core().getConversationService().addConversationListener(this);
        onItemUpdated();
    }

    @Override
    public void onStop() {
        super.onStop();
        core().getConversationService().removeConversationListener(this);
    }

    @Override
    public void onItemUpdated() {
        conversations = core().getConversationService().getConversationList();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        for (YWConversation c : conversations) {
            String name = c instanceof P2PConversation ? ((P2PConversation) c).getConversationName() : c.getConversationId();
            adapter.add(c.getUnreadCount() > 0 ? name + " (" + c.getUnreadCount() + ")" : name);
        }
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        YWConversation c = conversations.get(position);
        String userId = c.getConversationBody() instanceof YWP2PConversationBody
            ? ((YWP2PConversationBody) c.getConversationBody()).getContact().getUserId() : null;
        startActivity(YWUIAPI.chattingIntent(getActivity(), c.getConversationId(), userId));
    }
}
