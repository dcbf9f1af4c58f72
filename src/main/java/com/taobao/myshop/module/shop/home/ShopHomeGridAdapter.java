/*
 * Shows the shop home grid in a RecyclerView, one cell per ShopHomeGridItem, each with an icon, a
 * title, an optional corner badge and a mask. Binding reads global state from the ShopModel
 * singleton (audit status) and from MyShopStatusUtil (shop status), so the same item can be
 * clickable or masked depending on how far shop setup has gone. The list is replaced as a whole
 * through update, which rebinds every cell.
 */
package com.taobao.myshop.module.shop.home;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.taobao.myshop.R;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.util.MyShopStatusUtil;

import java.util.List;

public class ShopHomeGridAdapter extends RecyclerView.Adapter<ShopHomeGridAdapter.ShopHomeGirdItemViewHolder> {

    /**
     * May be null; getItemCount then reports zero, so no cell is bound.
     */
    public List<ShopHomeGridItem> mItems;

    public ShopHomeGridAdapter(List<ShopHomeGridItem> itemList) {
        this.mItems = itemList;
    }

    public void update(List<ShopHomeGridItem> itemList) {
        this.mItems = itemList;
        // Every cell is rebound because the whole list reference changes and no per-item diff is
        // computed.
        this.notifyDataSetChanged();
    }

    @Override
    public ShopHomeGirdItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myshop_item_shop_home_grid, parent, false);
        return new ShopHomeGirdItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ShopHomeGirdItemViewHolder holder, int position) {
        ShopHomeGridItem item = mItems.get(position);

        // The parsed URI is cached on the item itself, so later binds reuse it. Items from
        // ShopHomeGridDefaultList arrive with uri already pointing at a bundled drawable, so their
        // image URL is never parsed here.
        if (item.uri == null && item.image != null) {
            item.uri = Uri.parse(item.image);
        }

        holder.iconIv.setImageURI(item.uri);
        holder.nameTv.setText(item.title);
        holder.root.setTag(item.title);
        // corner badge only on the shop settings item while the audit status is -1 or 1
        if ("店铺设置".equals(item.title) && !TextUtils.isEmpty(item.corner_image)
                && (ShopModel.getInstance().getAuditStatus() == -1 || ShopModel.getInstance().getAuditStatus() == 1)) {
            holder.cornerIv.setVisibility(View.VISIBLE);
            holder.cornerIv.setImageURI(Uri.parse(item.corner_image));
        } else {
            // A recycled holder may still show a badge from an earlier item, so the badge is
            // hidden and its image cleared.
            holder.cornerIv.setVisibility(View.GONE);
            holder.cornerIv.setImageURI("");
        }

        checkItemClickable(holder, item.need_create_shop, item.disable);
    }

    /**
     * In LOGIN every cell is masked and unclickable. In FAIL_TO_GET_INFO, VERIFY, CREATE and BIND
     * a cell is masked if it needs a created shop or is disabled. In COMPLETE only disable masks
     * it. For example, need_create_shop true with disable false is masked during BIND but
     * clickable in COMPLETE.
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
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    class ShopHomeGirdItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        SimpleDraweeView iconIv;
        SimpleDraweeView cornerIv;
        TextView nameTv;
        View mask;

        public ShopHomeGirdItemViewHolder(View itemView) {
            super(itemView);
            // The view with the root id must be a RelativeLayout, or this cast throws
            // ClassCastException.
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            iconIv = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            cornerIv = (SimpleDraweeView) itemView.findViewById(R.id.corner);
            nameTv = (TextView) itemView.findViewById(R.id.name);
            mask = itemView.findViewById(R.id.mask);
        }
    }
}
