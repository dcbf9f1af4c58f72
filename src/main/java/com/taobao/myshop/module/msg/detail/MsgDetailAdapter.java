/*
 * Holds the message rows that MsgDetailActivity shows, in a list it exposes directly. Each row is
 * drawn with one of two layouts, with or without an image, chosen by whether the row's imageURL is
 * a non-empty URL. addData merges a page at the front for a refresh and at the end for a
 * load-more.
 */
package com.taobao.myshop.module.msg.detail;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.openim.kit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.taobao.myshop.module.msg.entity.MsgDetailModel;
import com.taobao.myshop.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgDetailAdapter extends BaseAdapter {
    /**
     * Flags passed through from the activity's pull callbacks to addData.
     */
    public static final int REFRESH_DATA = 1;
    public static final int LOAD_MORE_DATA = 2;
    /**
     * View type ids must stay within 0 to getViewTypeCount() minus one, which here means 0 and 1.
     */
    private int VIEW_TYPE_WITHOUT_IMAGE = 0;
    private int VIEW_TYPE_WITH_IMAGE = 1;

    private List<MsgDetailModel> data = new ArrayList<>();
    private LayoutInflater mInflater;
    private String seeDetailStr;
    private String readMoreStr;

    public MsgDetailAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        seeDetailStr = context.getString(R.string.msg_see_detail);
        readMoreStr = context.getString(R.string.msg_read_more);
    }

    @Override public int getCount() {
        return data.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Recomputed from the item on each call, so getView and view recycling agree as long as a
        // shown item's imageURL is not changed.
        MsgDetailModel item = data.get(position);
        return !TextUtils.isEmpty(item.imageURL) && StringUtils.isUrl(item.imageURL)
                ? VIEW_TYPE_WITH_IMAGE :VIEW_TYPE_WITHOUT_IMAGE;
    }

    @Override public Object getItem(int position) {
        // Positions at or past the end yield null instead of throwing.
        return data != null && data.size() > position ? data.get(position) : null;
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view always has this row's layout, because the list recycles views per view
        // type. Only the image layout fills holder.image.
        if (convertView == null) {
            holder = new ViewHolder();
            if (getItemViewType(position) == VIEW_TYPE_WITH_IMAGE) {
                convertView = mInflater.inflate(R.layout.item_msg_detail_with_image, parent, false);
                holder.image = (SimpleDraweeView) convertView.findViewById(R.id.task_card_image);
            } else {
                convertView = mInflater.inflate(R.layout.item_msg_detail_without_image, parent, false);
            }
            holder.time = (TextView) convertView.findViewById(R.id.msg_item_task_time);
            holder.title = (TextView) convertView.findViewById(R.id.msg_item_task_name);
            holder.content = (TextView) convertView.findViewById(R.id.task_card_description);
            holder.moreDetail = (TextView) convertView.findViewById(R.id.task_card_more_detail);
            holder.msgGoToWebview = (RelativeLayout) convertView.findViewById(R.id.msg_go_to_webview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MsgDetailModel item = data.get(position);
        holder.time.setText(item.time);
        if (!TextUtils.isEmpty(item.msgTitle)) {
            holder.title.setText(item.msgTitle);
        } else {
            // Cleared explicitly so that a recycled row does not keep the previous item's title.
            holder.title.setText("");
        }
        holder.content.setText(item.content);

        // The web link row is shown only for items carrying a url, which matches the activity's
        // click handling.
        if (TextUtils.isEmpty(item.msgUrl)) {
            holder.msgGoToWebview.setVisibility(View.GONE);
        } else {
            holder.msgGoToWebview.setVisibility(View.VISIBLE);
        }
        if (getItemViewType(position) == VIEW_TYPE_WITH_IMAGE) {
            holder.image.setImageURI(Uri.parse(item.imageURL));
            holder.moreDetail.setText(readMoreStr);
        } else {
            holder.moreDetail.setText(seeDetailStr);
        }

        return convertView;
    }

    public void addData(int flag, List<MsgDetailModel> list) {
        // A null or empty page, or an unknown flag, leaves the rows unchanged.
        if (list != null && !list.isEmpty()) {
            switch (flag) {
                case REFRESH_DATA: {
                    // Refresh results go to the front in their own order: rows [c, d] plus page
                    // [a, b] give [a, b, c, d], while a load-more gives [c, d, a, b].
                    data.addAll(0, list);
                    break;
                }
                case LOAD_MORE_DATA: {
                    data.addAll(list);
                    break;
                }
            }
        }
    }

    public List<MsgDetailModel> getData() {
        // Returns the live list, which the activity reads for anchor ids and click lookups.
        // Changes to it show only after notifyDataSetChanged.
        return data;
    }

    private class ViewHolder {
        private SimpleDraweeView image;
        private TextView time;
        private TextView title;
        private TextView content;
        private TextView moreDetail;
        private RelativeLayout msgGoToWebview;
    }
}
