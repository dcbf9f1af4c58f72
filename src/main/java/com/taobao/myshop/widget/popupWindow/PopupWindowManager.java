/*
 * Places a given view at the bottom of a full-screen PopupWindow with a dimmed backdrop. setView
 * must be called before show, because show uses the popup and the view without null checks.
 * Tapping the backdrop closes the popup directly, and for a TimePickerView that calls the
 * listener's cancel. Closing through dismiss() marks the close as a selection, so cancel is
 * skipped. show slides the view up from below once it is laid out.
 */
package com.taobao.myshop.widget.popupWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.taobao.myshop.util.Dimen;
import com.taobao.myshop.widget.pickerView.TimePickerView;

/**
 * popupwindwo管理器
 */
public class PopupWindowManager {
    public PopupWindow mPopupWindow;
    private View mView;
    private Context mContext;
    /**
     * Set to true only for the length of a dismiss() call; the dismiss handler reads it to decide
     * whether to report a cancel.
     */
    private boolean isSelected = false;
    public PopupWindowManager(Context context) {
        this.mContext = context;
    }


    public void setView(final View view){
        this.mView = view;
        // mView is stored before this check, but no popup is built when the context or the view is
        // null.
        if(mContext == null || view == null){
            return;
        }
            RelativeLayout layout = new RelativeLayout(mContext);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(view, params);
            // Matches the parent in both directions so the dimmed backdrop fills the screen and
            // catches taps outside the bottom-aligned view.
            mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setFocusable(true);
            // ARGB 0x80000000 is half-transparent black.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Cancel fires only for a TimePickerView with a listener, and only when the
                    // close did not come through dismiss().
                    if(view instanceof TimePickerView && !isSelected){
                        if(((TimePickerView)view).mTimePickerListener != null){
                            ((TimePickerView)view).mTimePickerListener.cancel();
                        }
                    }
                }
            });
    }

    /**
     * 展示弹窗
     */
    public void show(){
        mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        // Posted so that getTop and getBottom hold laid-out values rather than zeros.
        mView.post(new Runnable() {
            @Override
            public void run() {
                int top = mView.getTop();
                int height = mView.getBottom();
                // The margin is applied only when all of these hold: the view's bottom edge equals
                // one of these pixel values, a navigation bar height is reported, and the device
                // or model string matches. The view is then lifted by that height through its
                // bottom margin.
                if ((height == 800 || height == 854 || height == 1280 || height == 1920 || height == 2560) && Dimen.getNavigationBarHeight() > 0) {
                    if (Build.DEVICE.contains("HW") || Build.MODEL.contains("PLK") || Build.MODEL.contains("GRA")) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mView.getLayoutParams();
                        params.bottomMargin = Dimen.getNavigationBarHeight();
                        mView.setLayoutParams(params);
                    }
                }
                // Animates from an offset of `top` pixels down to 0 over 200 ms, decelerating.
                // With top at 1400 px, the view starts 1400 px lower and slides into place.
                // fillAfter keeps it at the end position.
                TranslateAnimation mShowAction = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                        0, Animation.ABSOLUTE, top, Animation.ABSOLUTE, 0);
                DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
                mShowAction.setInterpolator(decelerateInterpolator);
                mShowAction.setDuration(200);
                mShowAction.setFillAfter(true);
                mView.startAnimation(mShowAction);
            }
        });
    }

    public void dismiss(){
        if(mPopupWindow != null){
            // The flag is raised around the close so the dismiss handler skips cancel, then
            // cleared so a later backdrop tap is reported as a cancel again.
            isSelected = true;
            mPopupWindow.dismiss();
            isSelected = false;
        }
    }
}
