/*
 * Feeds a RecyclerView with share entries, each an icon plus a label taken from a ShareItem list.
 * The list comes from either constructor or from update, which swaps it and asks the view to
 * redraw. The view then sizes itself by getItemCount, builds rows in onCreateViewHolder and fills
 * each row by position in onBindViewHolder.
 */
package com.taobao.myshop.widget.share;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.myshop.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareItemViewHolder> {
    /**
     * Held by reference, not copied, so later changes to the caller's list show on the next
     * rebind; it may be null, which getItemCount treats as empty.
     */
    public List<ShareItem> mItems;

    public ShareAdapter(List<ShareItem> mItems) {
        this.mItems = mItems;
    }

    public ShareAdapter(String[] itemNames, int[] itemIcons) {
        // Names and icons are parallel arrays: item i pairs itemNames[i] with itemIcons[i], so 4
        // names and 4 icons give 4 items in that order, and unequal lengths are rejected.
        if (itemNames.length != itemIcons.length) {
            throw new IllegalArgumentException();
        }
        mItems = new ArrayList<>();
        for (int i = 0; i< itemIcons.length; i ++) {
            mItems.add(new ShareItem(itemNames[i], itemIcons[i]));
        }
    }

    public void update(List<ShareItem> dataSource) {
        mItems = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public ShareItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; parent is
        // passed only for its layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.share_menu_item, parent, false);
        return new ShareItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ShareItemViewHolder holder, int position) {
        ShareItem menuItem = mItems.get(position);
        holder.iconIv.setImageResource(menuItem.iconResId);
        holder.nameTv.setText(menuItem.name);

        checkItemClickable(holder, position);
    }

    @Override
    public int getItemCount() {
        return null == mItems ? 0 : mItems.size();
    }

    private void checkItemClickable(ShareItemViewHolder holder, int position) {
    }

    class ShareItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ImageView iconIv;
        TextView nameTv;

        public ShareItemViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.share_item_wrapper);
            iconIv = (ImageView) itemView.findViewById(R.id.share_item_icon_iv);
            nameTv = (TextView) itemView.findViewById(R.id.share_item_name_tv);
        }

    }

}
