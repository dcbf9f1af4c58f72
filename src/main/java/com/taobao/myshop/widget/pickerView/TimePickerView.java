/*
 * Builds a vertical picker panel: a title strip, two equal-width wheels under a centered overlay,
 * and a confirm button. The overlay is a dash between times for DAY_TIME, or hour and minute
 * labels for HOUR_MINUTE. initView fills both string lists from mType, so the type, title,
 * listener and popup manager must be assigned before it runs. Constructors without those arguments
 * build a DAY_TIME picker with an empty title and no listener. On confirm, the panel dismisses its
 * PopupWindowManager and then passes the strings at both wheels' selected indexes to the listener.
 */
package com.taobao.myshop.widget.pickerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.taobao.myshop.R;
import com.taobao.myshop.widget.popupWindow.PopupWindowManager;
import com.taobao.myshop.widget.wheelView.OnItemSelectedListener;
import com.taobao.myshop.widget.wheelView.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TimePickerView extends LinearLayout {
    private List<String> mTimeListOne = new ArrayList<String>();
    private List<String> mTimeListTwo = new ArrayList<String>();
    private WheelView mOne;
    private WheelView mTwo;
    private TextView mOK;
    private TextView mTitleTv;
    /**
     * Public so that PopupWindowManager's dismiss handler can reach it and call cancel when the
     * popup closes without a confirm.
     */
    public TimePickerListener mTimePickerListener;
    private PopupWindowManager mPopupWindowManager;
    private String mTitle = "";
    private TimerType mType = TimerType.DAY_TIME;

    public TimePickerView(Context context) {
        super(context);
        initView();
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 默认选择器为{@link TimerType#DAY_TIME} 时间类型
     * @param context
     * @param popupWindowManager
     * @param TimePickerListener
     */
    public TimePickerView(Context context, PopupWindowManager popupWindowManager, TimePickerListener TimePickerListener) {
        super(context);
        this.mPopupWindowManager = popupWindowManager;
        this.mTimePickerListener = TimePickerListener;
        this.mType  = TimerType.DAY_TIME;
        initView();
    }

    public TimePickerView(Context context, PopupWindowManager popupWindowManager, TimePickerListener TimePickerListener, TimerType type,String title) {
        super(context);
        this.mPopupWindowManager = popupWindowManager;
        this.mTimePickerListener = TimePickerListener;
        this.mType  = type;
        this.mTitle = title;
        initView();
    }


    public void setListener(TimePickerListener listener){
        this.mTimePickerListener = listener;
    }

    /**
     * Called from every constructor, after any constructor arguments have been stored in fields.
     */
    private void initView() {
        int initOnePosition = 0;
        int initTwoPosition = 0;
        switch (mType){
            case DAY_TIME:
                DecimalFormat dff = new DecimalFormat("00");
                // The nested loop gives index = hour * 2 + half, so 48 entries from "00:00" to
                // "23:30". Adding "23:59" makes 49 entries, indexes 0 to 48.
                for (int i = 0; i < 24; i++) {
                    for (int j = 0; j < 2; j++) {
                        String text = dff.format(i) + ":" + dff.format(j * 30);
                        mTimeListOne.add(text);
                    }
                }
                mTimeListOne.add("23:59");
                // Both wheels now share one list object, and the ArrayList created for
                // mTimeListTwo is dropped, so adding to either list changes both.
                mTimeListTwo = mTimeListOne;
                // Index 16 is hour 8, half 0, giving "08:00"; index 44 is hour 22, giving "22:00".
                initOnePosition = 16;
                initTwoPosition = 44;
                break;
            case HOUR_MINUTE:
                for (int i = 0; i < 24; i++) {
                  // Hours are unpadded, "0" through "23", unlike the zero-padded DAY_TIME entries.
                  mTimeListOne.add(i+"");
                }
                DecimalFormat df = new DecimalFormat("00");
                for (int i = 0; i < 12; i++) {
                    // Twelve minute entries in 5-minute steps, "00" to "55"; start index 1 on the
                    // second wheel selects "05", so the default is 0 hours 5 minutes.
                    String text = df.format(i * 5);
                    mTimeListTwo.add(text);
                }
                initOnePosition = 0;
                initTwoPosition =  1;
                break;
        }
        this.setOrientation(LinearLayout.VERTICAL);
        mTitleTv = new TextView(getContext());
        mTitleTv.setBackgroundColor(getResources().getColor(android.R.color.white));
        mTitleTv.setText(mTitle);
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setTextSize(15);
        mTitleTv.setTextColor(getResources().getColor(R.color.secondary_info));
        // Converts 36 dp to pixels; at density 3 the strip is 108 px tall.
        this.addView(mTitleTv, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (36 * getResources().getDisplayMetrics().density)));
        FrameLayout centerFrame = new FrameLayout(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mOne = new WheelView(getContext(), initOnePosition);
        mOne.setItems(mTimeListOne);
        mOne.setBackgroundResource(android.R.color.white);
        mOne.setCenterTextSize(22);
        mOne.setOuterTextSize(18);
        mTwo = new WheelView(getContext(),initTwoPosition);
        mTwo.setBackgroundResource(android.R.color.white);
        mTwo.setItems(mTimeListTwo);
        mTwo.setCenterTextSize(22);
        mTwo.setOuterTextSize(18);
        // One weight-1, zero-width params object is shared by both wheels, so they split the row
        // width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        linearLayout.addView(mOne, layoutParams);
        linearLayout.addView(mTwo, layoutParams);
        centerFrame.addView(linearLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Centered in the FrameLayout and added after the wheel row, so the overlay is drawn on
        // top of the wheels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        switch (mType){
            case DAY_TIME:
                TextView linkTextTv = new TextView(getContext());
                linkTextTv.setText("-");
                linkTextTv.setGravity(Gravity.CENTER);
                linkTextTv.setTextSize(18);
                centerFrame.addView(linkTextTv, params);
                break;
            case HOUR_MINUTE:
                LinearLayout textHintContainer = new LinearLayout(getContext());
                textHintContainer.setOrientation(LinearLayout.HORIZONTAL);

                Space empty = new Space(getContext());
                Space empty2 = new Space(getContext());

                TextView hourText = new TextView(getContext());
                hourText.setText("小时");
                hourText.setGravity(Gravity.CENTER);
                hourText.setTextSize(18);
                hourText.setTextColor(getResources().getColor(android.R.color.black));

                TextView minText = new TextView(getContext());
                minText.setText("分钟");
                minText.setGravity(Gravity.CENTER);
                minText.setTextSize(18);
                minText.setTextColor(getResources().getColor(android.R.color.black));

                // Four equal-weight cells hold a spacer, "小时", a spacer and "分钟". Each wheel spans
                // two cells, so each label sits in the right half of its wheel's column.
                LinearLayout.LayoutParams textHintParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                textHintParams.weight = 1;
                textHintParams.topMargin = (int) (2 * getResources().getDisplayMetrics().density);

                textHintContainer.addView(empty, textHintParams);
                textHintContainer.addView(hourText, textHintParams);
                textHintContainer.addView(empty2, textHintParams);
                textHintContainer.addView(minText, textHintParams);
                centerFrame.addView(textHintContainer, params);
                break;
        }
        this.addView(centerFrame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mOK = new TextView(getContext());
        mOK.setBackgroundColor(getResources().getColor(R.color.primary_bg));
        mOK.setGravity(Gravity.CENTER);
        mOK.setText("确定");
        mOK.setTextColor(getResources().getColor(android.R.color.white));
        mOK.setTextSize(18);
        this.addView(mOK, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (54 * getResources().getDisplayMetrics().density)));

        switch (mType){
            case DAY_TIME:
                mOne.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // Keeps the start before the end. If the end wheel is at or before the new
                        // start index, it moves to the next index, clamped to 48. Choosing "23:59"
                        // (48) on the start wheel therefore leaves both wheels on 48.
                        if (mTwo.getSelectedItem() <= index) {
                            mTwo.scrollTo(Math.min(index + 1, mTimeListTwo.size() - 1));
                        }
                    }
                });
                mTwo.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(int index) {
                        // Mirrors the rule above. If the end moves to or before the start, the
                        // start moves one index earlier, floored at 0. Choosing index 0 on the end
                        // wheel therefore leaves both wheels on 0.
                        if (mOne.getSelectedItem() >= index) {
                            mOne.scrollTo(Math.max(index - 1, 0));
                        }
                    }
                });
                mTwo.setNotLoop();
                break;
            case HOUR_MINUTE:
                break;
        }


        mOK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first matters: PopupWindowManager.dismiss flags the close as a
                // selection, so the dismiss handler does not also call cancel.
                if(mPopupWindowManager != null){
                    mPopupWindowManager.dismiss();
                }
                if(mTimePickerListener != null){
                    // Reads each list at its wheel's selected index; in DAY_TIME mode both reads
                    // come from the same shared list.
                    mTimePickerListener.selectTime(mTimeListOne.get(mOne.getSelectedItem()), mTimeListTwo.get(mTwo.getSelectedItem()));
                }
            }
        });
    }
}
