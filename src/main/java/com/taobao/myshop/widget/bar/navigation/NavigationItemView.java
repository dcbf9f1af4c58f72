/*
 * Renders one navigation tab from the custiom_tabbar_item layout. findView binds the icon, label
 * and notification badge. The state methods then paint them from the tab's NavigationBarNormalData
 * or NavigationBarPressData. showMask and hideMask dim or restore the tab and toggle its enabled
 * flag, which NavigationBarView checks before forwarding a click.
 */
package com.taobao.myshop.widget.bar.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.myshop.R;
import com.taobao.tabbar.TabItemView;

public class NavigationItemView extends TabItemView {
	
	/**
	 * Set only by findView, yet every other method dereferences these fields, so they rely on
	 * findView having run first.
	 */
	public ImageView mIconView;
	public TextView mTextView;
	public TextView mNotiTextView;

	public NavigationItemView(Context context, AttributeSet attrs,
	        int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public NavigationItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NavigationItemView(Context context) {
		super(context);
	}

	@Override
	public void findView() {
		mIconView = (ImageView) findViewById(R.id.tabbar_icon);
		mTextView = (TextView) findViewById(R.id.tabbar_content);
		mNotiTextView=(TextView)findViewById(R.id.tabbar_notification_txt);
	}

	@Override
	public int getTabItemLayoutResource() {
		return R.layout.custiom_tabbar_item;
	}

	@Override
	public void setPressedState() {
		// Fails with ClassCastException unless the TabItem carries NavigationBarPressData. The
		// label text stays as setNormalState left it, because only color and icon change here.
		mTextView.setTextColor(getResources().getColor( ((NavigationBarPressData) mItem.pressedData).contetnColorID));
		mIconView.setImageResource(     ((NavigationBarPressData) mItem.pressedData).iconID);
	}

	@Override
	public void setNormalState() {
		// Only this method sets the label text; the casts require NavigationBarNormalData as the
		// tab's normal data.
		mTextView.setText(((NavigationBarNormalData) mItem.normalData).contentID);
		mTextView.setTextColor(getResources().getColor( ((NavigationBarNormalData) mItem.normalData).contetnColorID));
		mIconView.setImageResource( ((NavigationBarNormalData) mItem.normalData).iconID);
	}

	public void showMask(){
		// An icon alpha of 51 out of 255 equals the 0.2 alpha given to the text, so the icon and
		// label dim equally.
		mIconView.setImageAlpha(51);
		mTextView.setAlpha(0.2f);
		// The badge is hidden here, but hideMask does not restore it, so showNotification must be
		// called again to show it.
		mNotiTextView.setVisibility(View.GONE);
		this.setEnabled(false);
	}
	
	public void hideMask(){
		mIconView.setImageAlpha(255);
		mTextView.setAlpha(1f);
		this.setEnabled(true);
	}

	@Override
	public void showNotification() {
		mNotiTextView.setVisibility(View.VISIBLE);
	}

	@Override
	public void displayNotification() {
		// Hides the badge, the opposite of showNotification.
		mNotiTextView.setVisibility(View.GONE);
	}
}
