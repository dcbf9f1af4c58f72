/*
 * A vertical drop-down menu built from id/name items. initViewUseData works as a toggle. While
 * hidden, it rebuilds one clickable row per item, with 1px separators, and shows the selected item
 * in blue. It then adds a dark trailing view that collapses the menu when tapped. While shown, it
 * hides the menu. Clicking a row takes the item stored in the row's tag as the selection, reports
 * its id and name to the callback, and hides the menu.
 */
package com.taobao.myshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.myshop.R;

import java.util.ArrayList;

/**
 * 自定义的Spinner，设计思路：Spinner根据选择创建对应标签View，View的Tag对应为SpinnerItem，
 * 外接可以直接获取到选择的某项的相关属性
 */
public class CustomSpinner extends LinearLayout{

    /**
     * setMenuData copies into this list, so later changes to the caller's list have no effect
     * until it is set again.
     */
    private ArrayList<SpinnerItem> menuDatas = new ArrayList<SpinnerItem>();
    /**
     * The selection survives rebuilds and is matched against rows by itemId, not by object
     * identity.
     */
    private SpinnerItem currentSelectItem = null;

    private SpinnerCallback spinnerCallback = null;

    /**
     * Decides which branch the next toggle takes. A row click resets it directly.
     */
    private boolean isShowFlag = false;

    public CustomSpinner(Context context) {
        this(context,null);
    }
    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
    }

    public void setMenuData(ArrayList<SpinnerItem> menuDatas){
        // A null list is ignored and the previous items are kept.
        if(menuDatas!=null){
            this.menuDatas.clear();
            this.menuDatas.addAll(menuDatas);
        }
    }
    public void setSpinnerCallback(SpinnerCallback spinnerCallback){
        this.spinnerCallback=spinnerCallback;
    }

    /**
     * 显示时收起菜单；未显示时按菜单数据重建并显示
     */
    public void initViewUseData(){
        // Both branches call spinnerCallback without a null check, so a callback must be set
        // before toggling.
        if(isShowFlag){
            this.setVisibility(GONE);
            spinnerCallback.onShowState(false);
            isShowFlag=false;
        }else{
            // With an empty menu nothing happens: the flag stays false and the view's visibility
            // is unchanged.
            if(menuDatas.size()>0){
                isShowFlag=true;
                spinnerCallback.onShowState(true);
                // Rows from the last time the menu was opened are cleared, so they are not added
                // twice.
                this.removeAllViews();
                this.setVisibility(VISIBLE);
                for(int i=0;i<menuDatas.size();i++){
                    SpinnerItem item=menuDatas.get(i);
                    // The first item becomes the default selection only when nothing has been
                    // chosen yet.
                    if(i==0){
                        if(currentSelectItem==null){
                            currentSelectItem=menuDatas.get(i);
                        }
                    }
                    TextView textview=new TextView(this.getContext());
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.common_list_title_height));
                    textview.setLayoutParams(params);
                    textview.setBackgroundColor(this.getResources().getColor(R.color.white));
                    // For ids 1, 2, 3 with selected id 2, only the second row is blue. If two
                    // items share an id, both are highlighted.
                    if(currentSelectItem.itemId==item.itemId){
                        textview.setTextColor(this.getResources().getColor(R.color.blue));
                    }else{
                        textview.setTextColor(this.getResources().getColor(R.color.black));
                    }
                    textview.setGravity(Gravity.CENTER);
                    textview.setText(item.itemName);
                    textview.setTag(item);
                    textview.setOnClickListener(mSpinnerItemOnClickListener);
                    this.addView(textview);

                    // For 3 items, separators follow rows 0 and 1, and the dark trailing view
                    // follows row 2.
                    if((menuDatas.size()-1)>i){
                        View itemView=new View(this.getContext());
                        LinearLayout.LayoutParams v_params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                        itemView.setLayoutParams(v_params);
                        itemView.setBackgroundColor(this.getResources().getColor(R.color.line));
                        this.addView(itemView);
                    }else{
                        View itemView=new View(this.getContext());
                        itemView.setBackgroundColor(this.getResources().getColor(R.color.darkgray));
                        // The trailing view is tapped only while the menu is shown, so this call
                        // takes the collapse branch and reports onShowState(false).
                        itemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                initViewUseData();
                            }
                        });
                        this.addView(itemView);
                    }
                }
            }
        }
    }
    
    
    private View.OnClickListener mSpinnerItemOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
            // The tag was set to the row's SpinnerItem when the row was built.
            currentSelectItem= (SpinnerItem)v.getTag();
            if(spinnerCallback!=null&&currentSelectItem!=null){
                spinnerCallback.onItemClick(currentSelectItem.itemId,currentSelectItem.itemName);
            }
            // Unlike the toggle, this path hides the menu without calling onShowState.
            isShowFlag=false;
            CustomSpinner.this.setVisibility(GONE);
			
		}
    	
    };

    @Override
    public void focusableViewAvailable(View v) {
        super.focusableViewAvailable(v);
    }

    public interface SpinnerCallback{
        public void onItemClick(int itemId,String itemName);
        public void onShowState(boolean isShow);
    }

    /**
     * A plain holder. Highlighting and the callback use itemId and itemName as given.
     */
    public static class SpinnerItem{
        public int itemId;
        public String itemName;

        public SpinnerItem(int itemId, String itemName) {
            this.itemId = itemId;
            this.itemName = itemName;
        }
    }

}
