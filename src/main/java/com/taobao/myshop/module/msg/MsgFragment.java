/*
 * Shows one pull-to-refresh list that merges two sources: message-type summaries fetched by a
 * remote request, and recent chat conversations synced from the IM conversation service.
 * refreshMsg starts both loads at once. Each callback sets its own completion flag and calls
 * refreshUI, which redraws and ends the pull only after both flags are set. Taps open a detail
 * screen for system entries and a chat screen for conversations. An IM conversation listener,
 * added in onStart and removed in onStop, re-syncs conversations on any update, and an EventBus
 * flag forces a full reload the next time the fragment is unhidden.
 */
package com.taobao.myshop.module.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.openim.kit.R;
import com.taobao.login4android.Login;
import com.taobao.myshop.launch.util.OpenIMCore;
import com.taobao.myshop.module.msg.detail.MsgDetailActivity;
import com.taobao.myshop.module.msg.entity.MsgModel;
import com.taobao.myshop.module.msg.home.MsgFragmentAdapter;
import com.taobao.myshop.mtop.QueryMsgTypeRequest;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.event4eventBus.UserEvent;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

public class MsgFragment extends Fragment {
    private PullToRefreshListView msgRefreshList;
    private View progress;
    private MsgFragmentAdapter adapter;
    /**
     * Completion flags for the two loads. Each is cleared when its load starts and set in every
     * callback path, so refreshUI can tell when both have answered.
     */
    private boolean refreshImMsgComplete;
    private boolean refreshSysMsgComplete;
    private IYWConversationService conversationService;
    private IYWConversationListener conversationListener;
    private final int REQUEST_SUCCESS = 1;
    private final int REQUEST_ERROR = 0;
    /**
     * Set by a refresh event and consumed in onHiddenChanged.
     */
    private boolean reload;

    public MsgFragment() {
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containView = inflater.inflate(R.layout.fragment_msg, null);
        initView(containView);
        // Any conversation change re-syncs only the IM part. refreshUI then waits only on the
        // system flag, which stays set from its last load unless a system request is still
        // pending.
        conversationListener = new IYWConversationListener() {
            @Override public void onItemUpdated() {
                getImMsg();
            }
        };
        conversationService = OpenIMCore.getInstance().getImCore().getConversationService();
        return containView;
    }

    private void initView(View containView) {
        msgRefreshList = (PullToRefreshListView) containView.findViewById(R.id.msg_refresh_list);
        ListView msgList = msgRefreshList.getRefreshableView();
        msgList.setSelector(android.R.color.transparent);
        adapter = new MsgFragmentAdapter(getContext());
        msgList.setAdapter(adapter);
        msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is one less than the click position, since this list counts
                // one row ahead of the data: position 1 reads item 0. A null item makes the click
                // do nothing.
                int msgIndex = position - 1;
                Object data = adapter.getItem(msgIndex);
                MsgModel item;
                if (data != null) {
                    item = (MsgModel) data;
                    // System message types sit before conversations in the adapter. With 3 system
                    // entries, indices 0 to 2 open the detail screen and index 3 onward opens a
                    // peer-to-peer chat.
                    if (msgIndex < adapter.getSysMsgCount()) {
                        Intent detailIntent = new Intent(getContext(), MsgDetailActivity.class);
                        // item.id is passed as the message type key here, but as the conversation
                        // id in the chat branch.
                        detailIntent.putExtra(MsgDetailActivity.INTENT_KEY_MSG_TYPE, item.id);
                        detailIntent.putExtra(MsgDetailActivity.INTENT_KEY_UNREAD_COUNT, item.unReadMessageCount);
                        detailIntent.putExtra(MsgDetailActivity.INTENT_KEY_TITLE, item.name);
                        startActivity(detailIntent);
                    } else {
                        Intent chattingIntent = new Intent(getContext(), WxChattingActvity.class);
                        chattingIntent.putExtra("conversationId", item.id);
                        chattingIntent.putExtra("extraUserId", item.anotherId);
                        chattingIntent.putExtra("conversationType", YWConversationType.P2P.getValue());
                        startActivity(chattingIntent);
                    }
                }
            }
        });
        msgRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override public void onRefresh() {
                refreshMsg();
            }
        });
        progress = containView.findViewById(R.id.progress);
        // Registered here so that UserEvent.ACTION_REFRESH can set the reload flag.
        EventBus.getDefault().register(this);
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a pending reload acts here. The old rows are cleared first so that refreshMsg shows
        // the progress view, which appears only for an empty adapter.
        if (!hidden && reload) {
            reload = false;
            adapter.clearData();
            refreshMsg();
        }
    }

    @Override public void onStart() {
        super.onStart();
        // The listener is active only between onStart and onStop, so conversation updates made
        // while stopped arrive through the onResume refresh instead.
        conversationService.addConversationListener(conversationListener);
    }

    @Override public void onStop() {
        super.onStop();
        conversationService.removeConversationListener(conversationListener);
    }

    @Override public void onResume() {
        super.onResume();
        // A hidden fragment skips the refresh; it reloads on being shown only when the reload flag
        // is set.
        if (!isHidden()) {
            refreshMsg();
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新消息
     */
    private void refreshMsg() {
        // The progress view is shown only for a first load. During a user pull the list's own
        // indicator is already visible.
        if (adapter.isEmpty() && !msgRefreshList.isRefreshing()) {
            progress.setVisibility(View.VISIBLE);
        }
        getSysMsg();
        getImMsg();
    }

    /**
     * 获取会话列表
     */
    private void getImMsg() {
        // Cleared before syncing so that a system callback arriving meanwhile does not finish the
        // refresh early.
        refreshImMsgComplete = false;
        conversationService.syncRecentConversations(new IWxCallback() {
            @Override public void onSuccess(Object... result) {
                refreshImMsgComplete = true;
                // The adapter receives the service's whole conversation list after the sync, not
                // the callback's result arguments.
                adapter.addImMsgData(conversationService.getConversationList());
                refreshUI(REQUEST_SUCCESS);
            }

            @Override public void onError(int code, String info) {
                refreshImMsgComplete = true;
                refreshUI(REQUEST_ERROR);
                Logger.e("get im msg error:" + info);
            }

            @Override public void onProgress(int progress) {

            }
        });
    }

    public void getSysMsg() {
        refreshSysMsgComplete = false;
        QueryMsgTypeRequest request = new QueryMsgTypeRequest();
        // The request's userNick field is filled with the login user id.
        request.userNick = Login.getUserId();
        request.call(new IRemoteBaseListener() {
            @Override public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo,
                                            Object o) {
                refreshSysMsgComplete = true;
                // If the response cannot be parsed, the raw data is logged and the refresh ends as
                // failed.
                try {
                    // The list entry is read as a JSON string and handed to fastjson to build the
                    // MsgModel items.
                    String list = mtopResponse.getDataJsonObject().getJSONObject("model")
                        .getString("list");
                    List<MsgModel> data = JSON.parseArray(list, MsgModel.class);
                    adapter.addSysMsgData(data);
                    refreshUI(REQUEST_SUCCESS);
                } catch (JSONException | NullPointerException e) {
                    refreshUI(REQUEST_ERROR);
                    // The data object is read again here because the NullPointerException may have
                    // come from it being null.
                    if (mtopResponse.getDataJsonObject() != null)
                        Logger.d("system msg response:" + mtopResponse.getDataJsonObject().toString());
                    else {
                        Logger.d("system msg response is null");
                    }
                }
            }

            @Override public void onError(int i, MtopResponse mtopResponse, Object o) {
                refreshSysMsgComplete = true;
                refreshUI(REQUEST_ERROR);
            }

            @Override public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                refreshSysMsgComplete = true;
                refreshUI(REQUEST_ERROR);
            }
        });
    }

    private void refreshUI(int result) {
        // Only the callback that completes the pair updates the UI, and its result decides how the
        // pull ends: if the system load fails first and the IM load then succeeds, the pull ends
        // as successful.
        if (refreshSysMsgComplete && refreshImMsgComplete) {
            progress.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            msgRefreshList.onRefreshComplete(false, result == REQUEST_SUCCESS);
        }
    }

    /**
     * ACTION_REFRESH marks the list for a full reload the next time the fragment is shown.
     */
    @Subscribe public void onUserEvent(UserEvent userEvent) {
        if (userEvent != null) {
            // Other actions are ignored.
            switch (userEvent.getAction()) {
                case UserEvent.ACTION_REFRESH:
                    reload = true;
                    break;
            }
        }
    }
}
