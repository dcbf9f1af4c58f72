/*
 * Binds a list of grid entries to RecyclerView cells that show an icon and a title. Each cell is
 * masked and made unclickable according to the shop status from MyShopStatusUtil and the entry's
 * own flags. The list is held by reference: update swaps it and redraws every cell, and
 * getItemCount treats a null list as empty.
 */
package com.taobao.myshop.shop.home;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.openim.kit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.taobao.myshop.util.MyShopStatusUtil;

import java.util.List;

/**
 * 首页宫格列表
 */
public class ShopHomeGridAdapter extends RecyclerView.Adapter<ShopHomeGridAdapter.ShopHomeGirdItemViewHolder> {

    /**
     * Public and replaced whole by update; changes made to the list directly appear only after a
     * notify call.
     */
    public List<ShopHomeGridItem> mItems;

    public ShopHomeGridAdapter(List<ShopHomeGridItem> items) {
        this.mItems = items;
    }

    public void update(List<ShopHomeGridItem> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public ShopHomeGirdItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shop_home_grid_item, viewGroup, false);
        return new ShopHomeGirdItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopHomeGirdItemViewHolder holder, int i) {
        ShopHomeGridItem item = mItems.get(i);
        // Entries parsed from JSON carry only the image string, so it is parsed once and cached in
        // uri, and entries whose uri is already set keep it. If both are null, setImageURI
        // receives null.
        if(item.uri == null && item.image != null){
            item.uri = Uri.parse(item.image);
        }
        holder.iconIv.setImageURI(item.uri);
        holder.nameTv.setText(item.title);
        holder.root.setTag(item.title);
        checkItemClickable(holder, item.need_create_shop, item.disable);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * LOGIN masks every cell. FAIL_TO_GET_INFO, VERIFY, CREATE and BIND mask cells that need a
     * shop or are disabled, and COMPLETE masks only disabled cells. Any other status changes
     * nothing, so a recycled holder keeps the mask and clickability from its previous binding.
     */
    private void checkItemClickable(ShopHomeGirdItemViewHolder holder, boolean needCreateShop, boolean disable) {
        switch (MyShopStatusUtil.getShopStatus()) {
            case LOGIN:
                holder.mask.setVisibility(View.VISIBLE);
                holder.root.setClickable(false);
                break;
            case FAIL_TO_GET_INFO:
            case VERIFY:
            case CREATE:
            case BIND:
                if (needCreateShop || disable) {
                    holder.mask.setVisibility(View.VISIBLE);
                    holder.root.setClickable(false);
                } else {
                    holder.mask.setVisibility(View.GONE);
                    holder.root.setClickable(true);
                }
                break;
            case COMPLETE:
                if (disable) {
                    holder.mask.setVisibility(View.VISIBLE);
                    holder.root.setClickable(false);
                } else {
                    holder.mask.setVisibility(View.GONE);
                    holder.root.setClickable(true);
                }
                break;
            default:
                break;
        }
    }

    class ShopHomeGirdItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout root;
        SimpleDraweeView iconIv;
        TextView nameTv;
        View mask;

        public ShopHomeGirdItemViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            iconIv = (SimpleDraweeView) itemView.findViewById(R.id.icon_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            mask = itemView.findViewById(R.id.mask);
        }
    }
}
