/*
 * Lists the messages of one message type, using the intent extras that MsgFragment sets: the type
 * id, the unread count and an optional title. Each load requests ten items. A pull down anchors
 * the request on the first row with isOld false, a pull up anchors it on the last row with isOld
 * true, and the adapter prepends or appends the results to match. onResume reloads every time the
 * screen returns. Every callback ends in refreshFinish, which stops the pull and swaps between the
 * list and an empty placeholder.
 */
package com.taobao.myshop.module.msg.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.alibaba.openim.kit.R;
import com.taobao.login4android.Login;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.module.msg.entity.MsgDetailModel;
import com.taobao.myshop.mtop.QueryMsgByTypeRequest;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.widget.MyShopTitleBar;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgDetailActivity extends AppCompatActivity {
    private PullToRefreshListView msgRefreshList;
    private MsgDetailAdapter adapter;
    private String msgTypeId;
    private int unReadCount;
    private View progress;
    private View empty_placeholder;
    /**
     * Extra keys shared with the screen that launches this one; a missing unread count defaults to
     * 0.
     */
    public static String INTENT_KEY_MSG_TYPE = "INTENT_KEY_MSG_TYPE";
    public static String INTENT_KEY_UNREAD_COUNT = "INTENT_KEY_UNREAD_COUNT";
    public static String INTENT_KEY_TITLE = "INTENT_KEY_TITLE";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_msg_detail);
        Intent intent = getIntent();
        msgTypeId = intent.getStringExtra(INTENT_KEY_MSG_TYPE);
        unReadCount = intent.getIntExtra(INTENT_KEY_UNREAD_COUNT, 0);
        String title = intent.getStringExtra(INTENT_KEY_TITLE);

        // Without a title, the title bar keeps the text from its layout.
        if (!TextUtils.isEmpty(title)) {
            MyShopTitleBar titleBar = (MyShopTitleBar) findViewById(R.id.title_bar);
            titleBar.setTitle(title);
        }
        empty_placeholder = findViewById(R.id.empty_placeholder);
        progress = findViewById(R.id.progress);
        msgRefreshList = (PullToRefreshListView) findViewById(R.id.msg_refresh_list);
        msgRefreshList.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        ListView msgList = msgRefreshList.getRefreshableView();
        msgList.setDividerHeight(0);
        adapter = new MsgDetailAdapter(this);
        msgList.setAdapter(adapter);
        msgList.setSelector(android.R.color.transparent);
        msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position minus one gives the data index, since the list counts one
                // leading row. Only rows with a non-empty url open a web view.
                int index = position - 1;
                MsgDetailModel item = adapter.getData().get(index);

                if (!TextUtils.isEmpty(item.msgUrl)) {
                    BrowserUtils.openNewWebView(item.msgUrl);
                }
            }
        });
        // This replaces the mode set earlier, leaving both pull directions active for the two
        // callbacks below.
        msgRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        msgRefreshList.setPullToRefreshEnabled(true);
        msgRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override public void onPullDownToRefresh() {
                loadMsgFromService(MsgDetailAdapter.REFRESH_DATA);
            }

            @Override public void onPullUpToRefresh() {
                loadMsgFromService(MsgDetailAdapter.LOAD_MORE_DATA);
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume with the refresh flag. On the first show the adapter is empty, so
        // the request carries no anchor.
        loadMsgFromService(MsgDetailAdapter.REFRESH_DATA);
    }

    private void loadMsgFromService(final int flag) {
        QueryMsgByTypeRequest r = new QueryMsgByTypeRequest();
        r.userNick = Login.getUserId();
        r.pageSize = 10;
        r.messageTypeId = msgTypeId;
        // The unread count is sent with every page, not only the first.
        r.unReadMessageCount = unReadCount;
        // With no data, the anchor fields stay at the request's defaults. Otherwise a refresh
        // anchors on the first row's id and a load-more on the last: rows with ids 30, 29, 28 give
        // fromId 30 for a pull down and 28 for a pull up.
        if (!adapter.getData().isEmpty()) {
            switch (flag) {
                case MsgDetailAdapter.REFRESH_DATA: {
                    r.isOld = false;
                    r.fromId = adapter.getData().get(0).id;
                    break;
                }
                case MsgDetailAdapter.LOAD_MORE_DATA: {
                    r.isOld = true;
                    r.fromId = adapter.getData().get(adapter.getData().size() - 1).id;
                    break;
                }
            }
        }
        r.call(new IRemoteBaseListener() {
            @Override public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Built fresh for each response. It reaches the adapter only if the whole list
                // parsed, because any exception skips addData.
                List<MsgDetailModel> msgData = new ArrayList<>();
                try {
                    // msgAttr holds a JSON string inside each item and is parsed separately. The
                    // url and title default to an empty string, and imageURL is optional.
                    JSONArray jsonArray = mtopResponse.getDataJsonObject().getJSONObject("model").getJSONArray("list");
                    if (jsonArray != null) {
                        for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                            JSONObject jsonItem = jsonArray.getJSONObject(i2);
                            MsgDetailModel item = JSON.parseObject(jsonItem.toString(), MsgDetailModel.class);
                            // Items that fastjson cannot build are skipped rather than added as
                            // null.
                            if (item != null) {
                                if (!jsonItem.isNull("msgAttr")) {
                                    JSONObject attrObject = new JSONObject(jsonItem.getString("msgAttr"));
                                    item.msgUrl = attrObject.optString("url", "");
                                    item.msgTitle = attrObject.optString("title", "");
                                    if (!attrObject.isNull("imageURL")) {
                                        item.imageURL = attrObject.getString("imageURL");
                                    }
                                }
                                msgData.add(item);
                            }
                        }
                        // The flag chosen when the request was sent decides whether these rows go
                        // to the front or to the end.
                        adapter.addData(flag, msgData);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Logger.d("refresh msg detail msg error:" + e.getMessage());
                    Logger.d("response json:" + mtopResponse.getDataJsonObject());
                }
                // A response that failed to parse is logged above, yet still ends as a successful
                // refresh, with the rows left unchanged.
                refreshFinish(true);
            }

            @Override public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Both failure callbacks show a toast and end the pull as failed; the rows already
                // shown stay.
                Toast.makeText(MsgDetailActivity.this, MsgDetailActivity.this.getString(R.string.msg_request_error), Toast.LENGTH_SHORT).show();
                refreshFinish(false);
            }

            @Override public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                Toast.makeText(MsgDetailActivity.this, MsgDetailActivity.this.getString(R.string.msg_request_system_error), Toast.LENGTH_SHORT).show();
                refreshFinish(false);
            }
        });
    }

    private void refreshFinish(boolean isSuccess) {
        // Called from every callback, so the progress view is hidden after the first response of
        // any kind.
        msgRefreshList.onRefreshComplete(false, isSuccess);
        progress.setVisibility(View.GONE);
        // With no rows, the placeholder replaces the whole pull list; otherwise the list and its
        // inner ListView are made visible again.
        if (adapter.getData().isEmpty()) {
            empty_placeholder.setVisibility(View.VISIBLE);
            msgRefreshList.setVisibility(View.GONE);
        } else {
            empty_placeholder.setVisibility(View.GONE);
            msgRefreshList.setVisibility(View.VISIBLE);
            msgRefreshList.getRefreshableView().setVisibility(View.VISIBLE);
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
