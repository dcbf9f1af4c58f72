/*
 * Hosts the instant-messaging conversation list. It shows exactly one of three views: a progress
 * view, a state view with login or reconnect prompts, or the conversation container. onResume
 * picks the view by checking the login session, then network connectivity, then the IM core's
 * login state. Once messaging is usable, showConversationFragment reveals the container, adds a
 * MyShopWxConversationFragment the first time and only resumes it after that. It then asks the
 * server for system message types to add as custom conversations. The reconnect button, and the
 * first idle state seen, start an IM login and show progress. MsgEvent actions 3 and 4 re-run
 * onResume to re-evaluate the screen.
 */
package com.taobao.myshop.homepage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.ui.WxConversationFragment;
import com.taobao.login4android.Login;
import com.taobao.myshop.R;
import com.taobao.myshop.business.BaseRemoteBusiness;
import com.taobao.myshop.business.query.QueryMsgTypeRequest;
import com.taobao.myshop.hook.HackFix;
import com.taobao.myshop.launch.util.OpenIm;
import com.taobao.myshop.msg.MyShopWxConversationFragment;
import com.taobao.myshop.msg.entity.MsgModel;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.NetworkUtil;
import com.taobao.myshop.util.event4eventBus.MsgEvent;
import com.taobao.myshop.wangxin.SystemConversationCustom;
import com.taobao.myshop.widget.stateView.StateView;
import com.taobao.myshop.widget.stateView.StateViewCondition;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.ut.mini.UTAnalytics;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

public class MsgHomeFragment extends Fragment {

    /**
     * Created lazily by showConversationFragment. Being non-null means the list was already added
     * to the container.
     */
    private WxConversationFragment conversationFragment;
    private View progress;
    private View fragmentLayout;
    private StateView stateView;
    /**
     * Becomes true on the first resume that finds the IM state idle and is not cleared in this
     * class. Later idle resumes therefore show the reconnect prompt instead of logging in again.
     */
    private boolean hasReconnect;

    // Apply the IM SDK hooks once when this class is loaded.
    static {
        HackFix.hackIm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg, container, false);
        initView(view);
        // Paired with the unregister in onDestroy; until this runs, MsgEvent posts do not reach
        // onMsgEvent.
        EventBus.getDefault().register(this);
        return view;
    }

    private void initView(View containView) {
        if (containView == null) {
            return;
        }
        fragmentLayout = containView.findViewById(R.id.fragment_msg_home_content);
        stateView = (StateView) containView.findViewById(R.id.fragment_msg_home_stateview);

        // Only the reconnect state acts on a button press: it starts an IM login and shows
        // progress until a MsgEvent re-runs onResume. Presses in any other state, such as login,
        // return without doing anything.
        stateView.setBtnListener(new StateView.onBtnClickLister() {

            @Override
            public void onClick(StateViewCondition state) {

                switch (state) {
                    case reconnect:
                        OpenIm.getInstance().login();
                        progress.setVisibility(View.VISIBLE);
                        stateView.setVisibility(View.GONE);
                        fragmentLayout.setVisibility(View.GONE);
                        break;

                    default:
                        return;
                }
            }
        });
        // The progress view uses an id from the IM kit's resources rather than the app's R. It is
        // assigned after the listener, which only reads it on a later click.
        progress = containView.findViewById(com.alibaba.openim.kit.R.id.progress);
    }

    @Override
    public void onResume() {
        super.onResume();
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(), "消息");
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), "消息");

        // Checks run in a fixed order (session, then network, then IM state), and each failing
        // check returns early. An invalid session always shows the login prompt, even when the
        // network is down.
        if (!Login.checkSessionValid()) {
            progress.setVisibility(View.GONE);
            fragmentLayout.setVisibility(View.GONE);
            stateView.setState(getContext(), StateViewCondition.login);
            return;
        }

        // When offline, a container that is already visible keeps showing the cached conversation
        // list. Otherwise the reconnect prompt is shown.
        if (!NetworkUtil.isNetworkConnect(getContext())) {
            if (fragmentLayout.getVisibility() == View.VISIBLE) {
                showConversationFragment();
            } else {
                progress.setVisibility(View.GONE);
                fragmentLayout.setVisibility(View.GONE);
                stateView.setState(getContext(), StateViewCondition.reconnect);
            }
            return;
        }

        // The disconnect and fail states show reconnect. Idle tries one automatic login. Every
        // other state falls to the default branch and shows the conversation list.
        YWLoginState loginState = OpenIm.getInstance().getIMKit().getIMCore().getLoginState();

        Logger.d("loginState" + loginState.getValue());
        switch (loginState) {
            case disconnect:
            case fail:
                progress.setVisibility(View.GONE);
                fragmentLayout.setVisibility(View.GONE);
                stateView.setState(getContext(), StateViewCondition.reconnect);
                break;
            case idle:
                // Example: the first resume finds idle, so it logs in and shows progress. A
                // MsgEvent of 3 or 4 then calls onResume again. If the state is still idle,
                // hasReconnect is true and the reconnect prompt appears.
                if (!hasReconnect) {
                    hasReconnect = true;
                    OpenIm.getInstance().login();
                    progress.setVisibility(View.VISIBLE);
                    fragmentLayout.setVisibility(View.GONE);
                    stateView.setVisibility(View.GONE);
                } else {
                    progress.setVisibility(View.GONE);
                    fragmentLayout.setVisibility(View.GONE);
                    // The state view is made visible explicitly, because earlier paths such as the
                    // reconnect button or showConversationFragment may have set it to GONE.
                    stateView.setVisibility(View.VISIBLE);
                    stateView.setState(getContext(), StateViewCondition.reconnect);
                }

                break;
            default:
                showConversationFragment();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before calling super so no event is delivered while the fragment is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onMsgEvent(MsgEvent event) {
        // Actions 3 and 4 re-run the whole onResume, which also re-sends the analytics page
        // events. Other actions are ignored.
        if (event != null)
            switch (event.getAction()) {
                case 3:
                case 4:
                    onResume();
                    break;
            }
    }

    /**
     * Sends an asynchronous request for message types. On success, the response data's "model"
     * object holds a "list" string; it is parsed as a JSON array of MsgModel and passed to
     * SystemConversationCustom. Errors only show a toast.
     */
    private void getAppMsgFromServer() {
        new BaseRemoteBusiness().asyncRequest(new QueryMsgTypeRequest(), new MtopResponse(), new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse requestParams, BaseOutDo responseParams, Object customObject) {
                try {
                    // A response without a data object is logged, and the custom conversations are
                    // left untouched.
                    if (requestParams.getDataJsonObject() == null) {
                        Logger.d("system msg response is null");
                        return;
                    }
                    List<MsgModel> myShopOptionModels = JSON.parseArray(requestParams.getDataJsonObject().getJSONObject("model").getString("list"), MsgModel.class);

                    SystemConversationCustom.addCustomViewConversation(myShopOptionModels);
                } catch (JSONException e) {
                    if (requestParams.getDataJsonObject() != null) {
                        Logger.d("system msg response:" + requestParams.getDataJsonObject().toString());
                    } else {
                        Logger.d("system msg response is null");
                    }
                }
            }

            @Override
            public void onError(int requestType, MtopResponse requestParams, Object customObject) {
                // The callback can arrive after the fragment has detached, when getContext returns
                // null, so no toast is attempted then.
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), getContext().getString(R.string.string_net_error_state), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSystemError(int requestType, MtopResponse requestParams, Object customObject) {
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), getContext().getString(R.string.string_system_error_state), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Always hides progress and the state view before showing the container, so only the
     * conversation list remains visible.
     */
    private void showConversationFragment() {
        progress.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
        fragmentLayout.setVisibility(View.VISIBLE);

        // On the first call the list is added into R.id.fragment_msg_home_content through the
        // activity's fragment manager. Later calls invoke onResume on the existing instance to
        // refresh it.
        if (conversationFragment == null) {
            conversationFragment = new MyShopWxConversationFragment();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_msg_home_content, conversationFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            conversationFragment.onResume();
        }
        // Runs on every call, so each resume that reaches this method requests the message types
        // again.
        getAppMsgFromServer();

    }
}
