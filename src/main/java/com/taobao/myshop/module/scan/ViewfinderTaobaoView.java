/*
 * Lays out the scanner's viewfinder by inflating the viewfinder_taobao layout into itself as the
 * parent. ScanCodeActivity reads its size when it sizes the decode region.
 */
package com.taobao.myshop.module.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.taobao.myshop.R;

public class ViewfinderTaobaoView extends RelativeLayout {

	private final LayoutInflater mLayoutInflater;
	public ViewfinderTaobaoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLayoutInflater = LayoutInflater.from(context);
		mLayoutInflater.inflate(R.layout.viewfinder_taobao, this, true);
	}
}
