/*
 * Item decoration that adds a fixed right gap after every item of a RecyclerView except the last,
 * spacing a horizontal list between items only. The gap is given in pixels, or defaults to 18
 * converted by DensityUtil.dip2px.
 */
package com.taobao.myshop.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.util.DensityUtil;

public class RecyclerVIewSpaceHorizontally extends RecyclerView.ItemDecoration{

    private final int mHorizontalSpace;
    public RecyclerVIewSpaceHorizontally(int horizontalSpace){ mHorizontalSpace = horizontalSpace; }
    public RecyclerVIewSpaceHorizontally(){
        mHorizontalSpace = DensityUtil.dip2px(MyShopApplication.sApplication, 18);
    }

    /**
     * With 5 items, positions 0 to 3 get the gap and position 4 gets none.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //don't need to set for the last item
        if(parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1){
            outRect.right = mHorizontalSpace;
        }
    }
}
