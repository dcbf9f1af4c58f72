/*
 * Stand-in for the IM SDK's conversation service
 * (com.alibaba.mobileim.conversation.IYWConversationService). There is no IM server: it holds the
 * conversations and unread counts a run puts in (receiveP2PMessage, as the server would push
 * them), tells the listeners, and posts the kit's message notification.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWUIAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.lib.presenter.conversation.P2PConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class IYWConversationService {
    private final String appKey;
    private final Map<String, YWConversation> conversations = new LinkedHashMap<>();
    private final List<IYWConversationListener> conversationListeners = new CopyOnWriteArrayList<>();
    private final List<IYWConversationUnreadChangeListener> unreadListeners = new CopyOnWriteArrayList<>();
    private final List<IYWPushListener> pushListeners = new CopyOnWriteArrayList<>();

    public IYWConversationService(String appKey) {
        this.appKey = appKey;
    }

    /** Newest first, pinned ones on top. */
    public synchronized List<YWConversation> getConversationList() {
        List<YWConversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list, new Comparator<YWConversation>() {
            @Override
            public int compare(YWConversation a, YWConversation b) {
                if (a.top != b.top) {
                    return a.top ? -1 : 1;
                }
                return Long.compare(time(b), time(a));
            }
        });
        return list;
    }

    private static long time(YWConversation c) {
        YWMessage last = c.getLastestMessage();
        return last == null ? 0 : last.getTimeInMillisecond();
    }

    public synchronized YWConversation getConversationByConversationId(String conversationId) {
        return conversations.get(conversationId);
    }

    public synchronized int getAllUnreadCount() {
        int count = 0;
        for (YWConversation c : conversations.values()) {
            count += c.unreadCount;
        }
        return count;
    }

    /** Nothing to fetch from a server: the held conversations are the recent ones. */
    public void syncRecentConversations(IWxCallback callback) {
        callback.onSuccess(getConversationList());
    }

    public void addConversationListener(IYWConversationListener listener) {
        conversationListeners.add(listener);
    }

    public void removeConversationListener(IYWConversationListener listener) {
        conversationListeners.remove(listener);
    }

    public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        unreadListeners.add(listener);
    }

    public void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        unreadListeners.remove(listener);
    }

    public void addPushListener(IYWPushListener listener) {
        pushListeners.add(listener);
    }

    /** The one-to-one conversation with the user, made when there is none yet. */
    public synchronized P2PConversation getP2PConversation(final String userId, final String showName, final String avatarPath) {
        String id = "p2p" + userId;
        YWConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new P2PConversation(id, new IYWContact() {
                @Override
                public String getUserId() {
                    return userId;
                }

                @Override
                public String getShowName() {
                    return showName;
                }

                @Override
                public String getAvatarPath() {
                    return avatarPath;
                }

                @Override
                public String getAppKey() {
                    return appKey;
                }
            });
            conversations.put(id, conversation);
        }
        return (P2PConversation) conversation;
    }

    /** A message from another user arrives (call on the main thread, as the SDK calls back there). */
    public YWMessage receiveP2PMessage(String fromUserId, String showName, String content) {
        YWConversation conversation = getP2PConversation(fromUserId, showName, null);
        YWMessage message = new YWMessage(fromUserId, content, 0, System.currentTimeMillis());
        synchronized (this) {
            conversation.messages.add(message);
            conversation.unreadCount++;
        }
        IYWContact contact = ((YWP2PConversationBody) conversation.getConversationBody()).getContact();
        for (IYWPushListener listener : pushListeners) {
            listener.onPushMessage(contact, message);
        }
        itemsUpdated();
        unreadChanged();
        YWUIAPI.showMessageNotification(conversation, message, getAllUnreadCount());
        return message;
    }

    /** The signed-in user sends a message in the conversation. */
    public YWMessage sendMessage(YWConversation conversation, String fromUserId, String content) {
        YWMessage message = new YWMessage(fromUserId, content, 0, System.currentTimeMillis());
        synchronized (this) {
            conversation.messages.add(message);
        }
        itemsUpdated();
        return message;
    }

    /** The conversation was read (its chat screen opened). */
    public void markReaded(YWConversation conversation) {
        if (conversation.unreadCount == 0) {
            return;
        }
        synchronized (this) {
            conversation.unreadCount = 0;
        }
        itemsUpdated();
        unreadChanged();
    }

    private void itemsUpdated() {
        for (IYWConversationListener listener : conversationListeners) {
            listener.onItemUpdated();
        }
    }

    private void unreadChanged() {
        for (IYWConversationUnreadChangeListener listener : unreadListeners) {
            listener.onUnreadChange();
        }
    }
}
