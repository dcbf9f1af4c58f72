/*
 * Builds a confirm dialog with an optional title, an optional message and two buttons. The setters
 * only store the text and listeners in fields. show() copies them onto the views, hides the title
 * and message views that were never set, and then displays the dialog. The listeners are attached
 * as given, and nothing here dismisses on click, so callers use dismiss() when they need it.
 */
package com.taobao.myshop.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.myshop.R;

public class CustomConfirmDialog {
	private Context mContext;
	public Dialog mAlertDialog;
	
	
	private TextView mMainTitleView;
	private TextView mSubTitleView;
	public TextView mCancelView;
	public TextView mSureView;

	private String mainTitle = null;
	/**
	 * The flag records that setMainTitle was called. A null title still counts as set, so the view
	 * stays visible with empty text.
	 */
	private boolean hasMainTitle = false;
	private String subTitle = null;
	private boolean hasSubTitle = false;
	
	private LinearLayout mButtonAreasView;
	
	private View.OnClickListener mCancelListener = null;
	private View.OnClickListener mSureListener = null;
	
	public CustomConfirmDialog(Context context){
		this.mContext = context;
		this.mAlertDialog = new Dialog(context, R.style.Transparent);
		this.mAlertDialog.setContentView(R.layout.custom_confirmdialog);
		
		initView(mAlertDialog.getWindow().getDecorView());
	}
	
	private void initView(final View decorView){
        if(decorView != null){
            mMainTitleView = (TextView)decorView.findViewById(R.id.dialog_title);
            mSubTitleView = (TextView)decorView.findViewById(R.id.dialog_message);
            mCancelView = (TextView)decorView.findViewById(R.id.dialog_btn_left);
            mSureView = (TextView)decorView.findViewById(R.id.dialog_btn_right);
            mButtonAreasView = (LinearLayout)decorView.findViewById(R.id.button_area);
        }		
	}
	
	public void setOnCancelListener(final View.OnClickListener listener){
		mCancelListener = listener;
	}
	
	public void setOnSureListener(final View.OnClickListener listener){
		mSureListener = listener;
	}
	
	public void setMainTitle(String title){
		mainTitle = title;
		hasMainTitle = true;
	}
	
	public void setSubTitle(String subTitle){
		this.subTitle = subTitle;
		hasSubTitle = true;
	}
	
	/**
	 * The stored values reach the views only here. A setter called after show has no visible
	 * effect until show is called again.
	 */
	public void show(){
		if(!hasMainTitle){
			mMainTitleView.setVisibility(View.GONE);
		}else{
			mMainTitleView.setText(mainTitle);
		}
		
		if(!hasSubTitle){
			mSubTitleView.setVisibility(View.GONE);
		}else{
			mSubTitleView.setText(subTitle);
		}
		
		// A listener that was never set is passed as null, which leaves the button with no click
		// handler.
		mSureView.setOnClickListener(mSureListener);
		mCancelView.setOnClickListener(mCancelListener);
		this.mAlertDialog.show();
	}
	
	public void dismiss(){
		this.mAlertDialog.dismiss();
	}
	
}
