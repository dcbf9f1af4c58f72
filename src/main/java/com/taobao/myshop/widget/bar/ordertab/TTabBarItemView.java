/*
 * Renders one text-only tab for GoodsTTabBarView from the order_tabview_layout layout. It swaps
 * text and background colors between its two states. Only the tab's normal data is read, as a
 * TabBarNormalData label, and the tab has no notification display.
 */
package com.taobao.myshop.widget.bar.ordertab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taobao.myshop.R;
import com.taobao.tabbar.TabItemView;

public class TTabBarItemView extends TabItemView{
	private TextView textView;
	public TTabBarItemView(Context context, AttributeSet attrs,
	        int defStyleAttr) {
	    super(context, attrs, defStyleAttr);
	}

	public TTabBarItemView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public TTabBarItemView(Context context) {
	    super(context);
	}

	@Override
	public void findView() {
		textView = (TextView) findViewById(R.id.content);
	}

	@Override
	public int getTabItemLayoutResource() {
		return R.layout.order_tabview_layout;
	}

	@Override
	public void setPressedState() {
		// bg_main is the background here but the text color in the normal state, so the two colors
		// invert between states. The text itself stays as setNormalState set it.
		textView.setTextColor(getResources().getColor(2131624177));
		textView.setBackgroundColor(getResources().getColor(R.color.bg_main));
	}

	@Override
	public void setNormalState() {
		// Throws ClassCastException unless the tab's normal data is a TabBarNormalData.
		TabBarNormalData data = (TabBarNormalData)mItem.normalData;
		textView.setText(data.contentID);
		textView.setTextColor(getResources().getColor(R.color.bg_main));
		textView.setBackgroundColor(getResources().getColor(2131624121));
	}

	@Override
	public void showNotification() {
	}

	@Override
	public void displayNotification() {
	}
}
