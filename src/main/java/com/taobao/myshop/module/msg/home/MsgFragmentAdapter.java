/*
 * Holds two lists, system message types and then IM conversations, and presents them as one list.
 * Position p reads sysMsgData when p is below its size, and otherwise reads imMsgData at p minus
 * that size. addSysMsgData and addImMsgData rebuild their list but do not call
 * notifyDataSetChanged, so callers notify after adding. clearData empties both lists and notifies
 * itself.
 */
package com.taobao.myshop.module.msg.home;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.lib.presenter.conversation.P2PConversation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.taobao.myshop.R;
import com.taobao.myshop.module.msg.entity.MsgModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the message tab: the system message types first, then the IM conversations. Each add
 * replaces the rows of its kind with the latest answer.
 */
public class MsgFragmentAdapter extends BaseAdapter {
    private List<MsgModel> sysMsgData = new ArrayList<>();
    private List<MsgModel> imMsgData = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * One formatter is shared by every call of addImMsgData. SimpleDateFormat is not thread-safe,
     * so those calls must not overlap.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public MsgFragmentAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override public int getCount() {
        return sysMsgData.size() + imMsgData.size();
    }

    @Override public Object getItem(int position) {
        // Null outside the rows, so a click on a header or footer position does nothing.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        // For example, with 3 system rows and 2 conversations, position 4 gives imMsgData.get(1).
        return position < sysMsgData.size() ? sysMsgData.get(position) : imMsgData.get(position - sysMsgData.size());
    }

    @Override public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow its row when the lists change.
        return position;
    }

    /**
     * This is the number of leading system rows; positions from this value on are conversations.
     */
    public int getSysMsgCount() {
        return sysMsgData.size();
    }

    public void addSysMsgData(List<MsgModel> list) {
        sysMsgData.clear();
        if (list != null) {
            for (MsgModel item : list) {
                // Null entries are skipped, so getView never meets a null model for a system row.
                if (item != null) {
                    sysMsgData.add(item);
                }
            }
        }
    }

    /**
     * Only one-to-one conversations are listed: the message tab opens every chat as P2P.
     */
    public void addImMsgData(List<YWConversation> conversations) {
        imMsgData.clear();
        if (conversations == null) {
            return;
        }
        for (YWConversation conversation : conversations) {
            // Non-P2P conversations are skipped before the casts below, which assume a P2P body
            // and a P2PConversation.
            if (conversation.getConversationType() != YWConversationType.P2P) {
                continue;
            }
            IYWContact contact = ((YWP2PConversationBody) conversation.getConversationBody()).getContact();
            MsgModel item = new MsgModel();
            item.id = conversation.getConversationId();
            item.anotherId = contact.getUserId();
            item.name = ((P2PConversation) conversation).getConversationName();
            item.icon = contact.getAvatarPath();
            item.unReadMessageCount = conversation.getUnreadCount();
            // Without a last message, summary and time stay null, and the row shows them empty.
            YWMessage lastMsg = conversation.getLastestMessage();
            if (lastMsg != null) {
                item.lastMessageSummary = summaryOf(lastMsg);
                item.lastMessageTime = timeFormat.format(lastMsg.getTimeInMillisecond());
            }
            imMsgData.add(item);
        }
    }

    private String summaryOf(YWMessage msg) {
        // Sub types 1, 2 and 8 get a fixed bracketed label instead of their content. Any other sub
        // type shows getContent() as is.
        switch (msg.getSubType()) {
            case 1:
                return "[图片]";
            case 2:
                return "[语音]";
            case 8:
                return "[位置]";
            default:
                return msg.getContent();
        }
    }

    public void clearData() {
        sysMsgData.clear();
        imMsgData.clear();
        notifyDataSetChanged();
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up once. Later calls reuse the holder
        // stored in the recycled row's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_msg_fragment, parent, false);
            holder = new ViewHolder();
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.msg_item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.msg_item_title);
            holder.time = (TextView) convertView.findViewById(R.id.msg_item_time);
            holder.summary = (TextView) convertView.findViewById(R.id.msg_item_summary);
            holder.unread = (TextView) convertView.findViewById(R.id.msg_item_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast and the field reads assume position is below getCount, because getItem returns
        // null outside that range.
        MsgModel item = (MsgModel) getItem(position);
        // An empty icon clears the image, so a recycled row does not keep the previous avatar.
        holder.icon.setImageURI(TextUtils.isEmpty(item.icon) ? null : Uri.parse(item.icon));
        holder.title.setText(item.name);
        holder.time.setText(item.lastMessageTime);
        holder.summary.setText(item.lastMessageSummary);
        if (item.unReadMessageCount > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            // Counts above 99 show as "99+": 150 gives "99+", while 7 gives "7".
            holder.unread.setText(item.unReadMessageCount > 99 ? "99+" : String.valueOf(item.unReadMessageCount));
        } else {
            // The badge is hidden explicitly because a recycled row may still show an earlier
            // count.
            holder.unread.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        private SimpleDraweeView icon;
        private TextView title;
        private TextView time;
        private TextView summary;
        private TextView unread;
    }
}
