/*
 * Stand-in for the IM chat kit's chat screen (com.alibaba.mobileim.ui.WxChattingActvity). Extras:
 * conversationId, extraUserId, conversationType. It shows the conversation of the current IM
 * core, marks it read, and uses the bound advices as the kit does: the title bar view of
 * CHATTING_FRAGMENT_UI_POINTCUT (with its own actions), and CHATTING_FRAGMENT_OPERATION_POINTCUT
 * for a tapped link in a message (opened with ACTION_VIEW when the advice leaves it).
 */
package com.alibaba.mobileim.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperation;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.conversation.P2PConversation;

import java.util.List;
import java.util.regex.Matcher;

public class WxChattingActvity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ChattingFragment fragment = new ChattingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    public static class ChattingFragment extends Fragment implements IYWConversationListener {
        private IYWConversationService service;
        private YWConversation conversation;
        private ArrayAdapter<String> messages;
        private String selfId;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            YWIMCore core = YWAPI.getCurrentIMCore();
            if (core == null) {
                core = YWAPI.createIMCore(null, null);
            }
            selfId = core.getUserId();
            service = core.getConversationService();
            Bundle args = getArguments() != null ? getArguments() : new Bundle();
            conversation = service.getConversationByConversationId(args.getString("conversationId"));
            if (conversation == null) {
                conversation = service.getP2PConversation(args.getString("extraUserId"), null, null);
            }
            LinearLayout root = new LinearLayout(getActivity());
            root.setOrientation(LinearLayout.VERTICAL);
            IMChattingPageUI ui = AdviceBinder.createAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, IMChattingPageUI.class);
            View title = ui == null ? null : ui.getCustomTitleView(this, getActivity(), inflater, conversation);
            if (title == null) {
                TextView text = new TextView(getActivity());
                text.setText(conversation instanceof P2PConversation ? ((P2PConversation) conversation).getConversationName() : conversation.getConversationId());
                title = text;
            }
            root.addView(title);
            ListView list = new ListView(getActivity());
            messages = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
            list.setAdapter(messages);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onMessageClick(conversation.getMessages().get(position));
                }
            });
            root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            LinearLayout inputBar = new LinearLayout(getActivity());
            final EditText input = new EditText(getActivity());
            Button send = new Button(getActivity());
            send.setText("发送");
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (input.length() > 0) {
                        service.sendMessage(conversation, selfId, input.getText().toString());
                        input.setText("");
                    }
                }
            });
            inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            inputBar.addView(send);
            root.addView(inputBar);
            return root;
        }

        private void onMessageClick(YWMessage message) {
            Matcher matcher = Patterns.WEB_URL.matcher(String.valueOf(message.getContent()));
            if (!matcher.find()) {
                return;
            }
            String url = matcher.group();
            IMChattingPageOperation operation = AdviceBinder.createAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, IMChattingPageOperation.class);
            if (operation == null || !operation.onUrlClick(this, message, url, conversation)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.contains("://") ? url : "http://" + url)));
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            service.addConversationListener(this);
            onItemUpdated();
        }

        @Override
        public void onStop() {
            super.onStop();
            service.removeConversationListener(this);
        }

        @Override
        public void onItemUpdated() {
            service.markReaded(conversation);
            List<YWMessage> list = conversation.getMessages();
            messages.clear();
            for (YWMessage message : list) {
                messages.add(message.getContent());
            }
        }
    }
}
