/*
 * List adapter over a single in-memory list of MsgDetailModel, which the activity grows through
 * addData and reads through getData. Each row uses one of two layouts, chosen by whether the model
 * has a usable imageURL. getView inflates a layout only when no recycled view is offered, and
 * caches the row's views in a ViewHolder stored as the view's tag.
 */
package com.taobao.myshop.msg.detail;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pnf.dex2jar;
import com.taobao.myshop.msg.entity.MsgDetailModel;
import com.taobao.myshop.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgDetailAdapter extends BaseAdapter {


    private class ViewHolder {
        private SimpleDraweeView image;
        private TextView time;
        private TextView content;
        private TextView title;
        private TextView moreDetail;
    }

    /**
     * Passed by the activity as refreshType; addData prepends for REFRESH_DATA and appends for
     * LOAD_MORE_DATA.
     */
    public static final int REFRESH_DATA = 1;
    public static final int LOAD_MORE_DATA = 2;

    private LayoutInflater mInflater;

    private int VIEW_TYPE_WITHOUT_IMAGE = 0;
    private int VIEW_TYPE_WITH_IMAGE = 1;

    private String seeDetailStr;
    private String readMoreStr;

    private List<MsgDetailModel> data = new ArrayList<>();

    public MsgDetailAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        seeDetailStr = context.getString(2131231216);
        readMoreStr = context.getString(2131231215);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), since
        // ListView keeps a recycle pool per type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        MsgDetailModel model = data.get(position);
        // An image row needs a non-empty imageURL that also passes StringUtils.isUrl; anything
        // else uses the text-only layout.
        if (!TextUtils.isEmpty(model.imageURL) && StringUtils.isUrl(model.imageURL)) {
            return VIEW_TYPE_WITH_IMAGE;
        }

        return VIEW_TYPE_WITHOUT_IMAGE;
    }

    @Override
    public Object getItem(int position) {
        if (data == null || data.size() <= position) {
            return null;
        }

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Ids are plain positions, so they shift whenever a refresh prepends items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        ViewHolder holder;
        // Recycled views come from the same type pool, so a reused holder has image set exactly
        // when the row is an image row.
        if (convertView == null) {
            holder = new ViewHolder();
            if (getItemViewType(position) == VIEW_TYPE_WITH_IMAGE) {
                convertView = mInflater.inflate(2130968801, parent, false);
                holder.image = (SimpleDraweeView) convertView.findViewById(2131690280);
            } else {
                convertView = mInflater.inflate(2130968802, parent, false);
            }

            holder.time = (TextView) convertView.findViewById(2131690156);
            holder.title = (TextView) convertView.findViewById(2131690157);
            holder.content = (TextView) convertView.findViewById(2131690281);
            holder.moreDetail = (TextView) convertView.findViewById(2131690282);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MsgDetailModel model = data.get(position);

        holder.time.setText(model.time);
        if (!TextUtils.isEmpty(model.msgTitle)) {
            holder.title.setText(model.msgTitle);
        } else {
            // Clearing the title stops a recycled row from showing the previous item's title.
            holder.title.setText("");
        }
        holder.content.setText(model.content);
        if (getItemViewType(position) == VIEW_TYPE_WITH_IMAGE) {
            holder.image.setImageURI(Uri.parse(model.imageURL));
            holder.moreDetail.setText(readMoreStr);
        } else {
            holder.moreDetail.setText(seeDetailStr);
        }

        return convertView;
    }


    /**
     * Null or empty input and unknown refreshType values change nothing. There is no duplicate
     * check, so items already held are added again, and callers must call notifyDataSetChanged
     * afterwards. Example: data [5, 4] plus a refresh of [7, 6] gives [7, 6, 5, 4]; a load-more of
     * [3] then gives [7, 6, 5, 4, 3].
     */
    public void addData(int refreshType, List<MsgDetailModel> msgData) {
        dex2jar.b(dex2jar.a() ? 1 : 0);

        if (msgData == null || msgData.isEmpty() ) {
            return;
        }

        switch (refreshType) {
            case REFRESH_DATA:
                data.addAll(0, msgData);
                break;
            case LOAD_MORE_DATA:
                data.addAll(msgData);
                break;
        }

    }

    /**
     * Returns the live list, not a copy; the activity reads anchor ids and clicked rows from it
     * directly.
     */
    public List<MsgDetailModel> getData() {
        return data;
    }
}
