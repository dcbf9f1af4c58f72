/*
 * A frame layout that inflates the nav bar layout as its only child. It looks up the title label
 * and the right button on each getter call.
 */
package com.taobao.myshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.myshop.R;

public class CustomNavBar extends FrameLayout{
	public CustomNavBar(Context context){
		this(context, null);
	}
	
	public CustomNavBar(Context context, AttributeSet attrs){
		super(context, attrs);
		// The view is inflated with no parent, so its root layout params are dropped. addView then
		// gives it FrameLayout's default params.
		View view = inflate(getContext(), R.layout.custom_navbar, null);
		this.addView(view);
	}
	
	public TextView getTitleTextView(){
		return (TextView)findViewById(R.id.nav_bar_label);
	}
	
	public Button getRightButton(){
		return (Button)findViewById(R.id.nav_bar_right_btn);
	}
	
}
