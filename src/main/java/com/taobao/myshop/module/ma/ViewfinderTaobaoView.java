/*
 * Built from XML by the layout inflater, it attaches the overlay layout's views as its own
 * children when constructed, so the activity can look them up through it.
 */
package com.taobao.myshop.module.ma;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.taobao.myshop.R;

/**
 * Container view that inflates the scanner overlay layout.
 */
public class ViewfinderTaobaoView extends RelativeLayout {
    public ViewfinderTaobaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.camera_view_layout_for_taobao, this, true);
    }

}
