/*
 * Shows one message type as a pull-to-refresh list backed by MsgDetailAdapter. The type id, unread
 * count and optional title come from the starting Intent under the three public keys. Every resume
 * and every pull down asks for a refresh page, and every pull up asks for a load-more page.
 * loadMsgFromService builds the query from the adapter's first or last item. The response
 * callbacks parse the items, merge them through addData, and end in refreshFinish, which settles
 * the list, progress and empty views.
 */
package com.taobao.myshop.msg.detail;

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
import com.pnf.dex2jar;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.myshop.business.BaseRemoteBusiness;
import com.taobao.myshop.business.query.QueryMsgByTypeRequest;
import com.taobao.myshop.msg.entity.MsgDetailModel;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.widget.MyShopTitleBar;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表
 */
public class MsgDetailActivity extends AppCompatActivity  {

    public static String INTENT_KEY_MSG_TYPE = "INTENT_KEY_MSG_TYPE";
    public static String INTENT_KEY_UNREAD_COUNT = "INTENT_KEY_UNREAD_COUNT";
    public static String INTENT_KEY_TITLE = "INTENT_KEY_TITLE";

    private PullToRefreshListView msgRefreshList;
    private String msgTypeId = null;
    /**
     * Stays 0 when the Intent carries no count.
     */
    private int unReadCount = 0;

    private MsgDetailAdapter adapter;

    private View empty_placeholder;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(2130968800);

        Intent intent = getIntent();
        msgTypeId = intent.getStringExtra(INTENT_KEY_MSG_TYPE);
        unReadCount = intent.getIntExtra(INTENT_KEY_UNREAD_COUNT, 0);
        String title = intent.getStringExtra(INTENT_KEY_TITLE);
        // The title bar keeps its default text when no title is passed.
        if (!TextUtils.isEmpty(title)) {
            MyShopTitleBar titleBar = (MyShopTitleBar) findViewById(R.id.title_bar);
            titleBar.setTitle(title);
        }

        empty_placeholder = findViewById(2131690278);
        progress = findViewById(R.id.progress);

        msgRefreshList = (PullToRefreshListView) findViewById(2131690279);
        msgRefreshList.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

        ListView msgList = msgRefreshList.getRefreshableView();
        msgList.setDividerHeight(0);

        adapter = new MsgDetailAdapter(this);
        msgList.setAdapter(adapter);
        msgList.setSelector(android.R.color.transparent);

        msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list view's first position is taken by the pull-to-refresh header
                position = position - 1;
                // adapter.getData() is the live list, so the adjusted position maps straight to
                // the model shown; rows without a url do nothing on click.
                MsgDetailModel msgDetailModel = adapter.getData().get(position);
                if (!TextUtils.isEmpty(msgDetailModel.msgUrl)) {
                    BrowserUtils.openNewWebView(msgDetailModel.msgUrl);
                }
            }
        });

        // BOTH replaces the earlier PULL_UP_TO_REFRESH mode, so the list takes pulls from either
        // end; each direction maps to one refreshType below.
        msgRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        msgRefreshList.setPullToRefreshEnabled(true);
        msgRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh() {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                loadMsgFromService(MsgDetailAdapter.REFRESH_DATA);
            }

            @Override
            public void onPullUpToRefresh() {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                loadMsgFromService(MsgDetailAdapter.LOAD_MORE_DATA);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate queries the list again each time the activity
        // returns to the front; once data is present, the query starts from the first item's id.
        loadMsgFromService(MsgDetailAdapter.REFRESH_DATA);
    }

    /**
     * refreshType is REFRESH_DATA or LOAD_MORE_DATA; it picks the query anchor and is passed
     * through to addData, so results land at the matching end of the list.
     */
    private void loadMsgFromService(final int refreshType) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        QueryMsgByTypeRequest request = new QueryMsgByTypeRequest();
        request.messageTypeId = msgTypeId;
        request.unReadMessageCount = unReadCount;
        // With an empty list, fromId and isOld keep the request's own defaults whatever
        // refreshType is. Example: for ids [30, 29, 12], a refresh sends fromId 30 with isOld
        // false, and a load-more sends fromId 12 with isOld true.
        if (!adapter.getData().isEmpty()) {
            switch (refreshType) {
                case MsgDetailAdapter.REFRESH_DATA:
                    request.isOld = false;
                    request.fromId = adapter.getData().get(0).id;

                    break;
                case MsgDetailAdapter.LOAD_MORE_DATA:
                    request.isOld = true;
                    request.fromId = adapter.getData().get(adapter.getData().size()-1).id;
                    break;
            }

        }
        BaseRemoteBusiness remoteBusiness = new BaseRemoteBusiness();
        remoteBusiness.asyncRequest(request, new MtopResponse(), new IRemoteBaseListener() {

            @Override
            public void onSuccess(int seqNo, MtopResponse response, BaseOutDo baseOutDo, Object o) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                List<MsgDetailModel> msgData = new ArrayList<>();
                try {
                    JSONObject dataObj = response.getDataJsonObject();
                    // The items sit at data.model.list; getJSONObject and getJSONArray throw when
                    // a key is missing, and that lands in the catch below.
                    JSONObject dataObject = dataObj.getJSONObject("model");

                    JSONArray listArray = dataObject.getJSONArray("list");
                    if (listArray != null) {
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject item = listArray.getJSONObject(i);
                            // fastjson fills the model from the item's own fields. msgAttr is then
                            // read as a string and parsed as its own JSON object for url, title
                            // and imageURL.
                            MsgDetailModel msgModel = JSON.parseObject(item.toString(), MsgDetailModel.class);
                            if (msgModel != null) {
                                if (!item.isNull("msgAttr")) {
                                    JSONObject msgAttrObj = new JSONObject(item.getString("msgAttr"));
                                    // With a null fallback, msgUrl and msgTitle stay null when the
                                    // key is absent; the click handler then opens nothing, and the
                                    // adapter shows an empty title.
                                    msgModel.msgUrl = msgAttrObj.optString("url", null);
                                    msgModel.msgTitle = msgAttrObj.optString("title", null);

                                    if (!msgAttrObj.isNull("imageURL")) {
                                        msgModel.imageURL = msgAttrObj.getString("imageURL");
                                    }

                                }
                                msgData.add(msgModel);
                            }
                        }
                        // addData runs only after the whole list has parsed, so one bad item drops
                        // the entire page and the adapter stays as it was.
                        adapter.addData(refreshType, msgData);
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    Logger.d("refresh msg detail msg error:" + e.getMessage());
                    Logger.d("response json:" + response.getDataJsonObject());
                }

                // Runs even when parsing failed, so the pull indicator stops on every success
                // callback.
                refreshFinish(true);
            }

            @Override
            public void onError(int seqNo, MtopResponse response, Object o) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                // Both failure callbacks show a message and pass false to refreshFinish, keeping
                // any items already loaded.
                Toast.makeText(MsgDetailActivity.this, getString(2131231145), Toast.LENGTH_SHORT).show();
                refreshFinish(false);
            }

            @Override
            public void onSystemError(int seqNo, MtopResponse response, Object o) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                Toast.makeText(MsgDetailActivity.this, getString(2131231214), Toast.LENGTH_SHORT).show();
                refreshFinish(false);
            }
        });

    }

    /**
     * Called once from each response callback. The progress view is hidden after the first
     * response and is not shown again here.
     */
    private void refreshFinish(boolean refreshDone) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        msgRefreshList.onRefreshComplete(false, refreshDone);
        progress.setVisibility(View.GONE);
        // With no items the list itself is hidden, so no pull gesture is possible until the next
        // resume reloads.
        if (adapter.getData().isEmpty()) {
            empty_placeholder.setVisibility(View.VISIBLE);
            msgRefreshList.setVisibility(View.GONE);
        } else {
            empty_placeholder.setVisibility(View.GONE);
            msgRefreshList.setVisibility(View.VISIBLE);
            msgRefreshList.getRefreshableView().setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
