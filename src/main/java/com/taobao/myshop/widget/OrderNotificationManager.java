/*
 * Shows an in-app banner with a title and text under the status bar, hides it after three seconds,
 * and opens the given url through Nav when tapped. One PopupWindow, built on the first show, is
 * reused for every later message. The Handler, the dismiss Runnable and the click listener all
 * share it. Each show cancels the pending dismiss of the previous message before scheduling its
 * own.
 */
package com.taobao.myshop.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.myshop.util.DensityUtil;
import com.taobao.uikit.R;

public class OrderNotificationManager {

    private Context mContext;

    private PopupWindow notification;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread.
     */
    private Handler handler;
    private Runnable dismissRunnable;
    private final int NOTIFICATION_FLOAT_TIME = 3000;

    private NotificationCLickListener listener;

    public OrderNotificationManager(Context context){
        this.mContext = context;
        handler = new Handler(Looper.getMainLooper());
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                if(notification != null) notification.dismiss();
            }
        };

        listener = new NotificationCLickListener();
    }

    public void show(String title, String content, String url){
        if(notification == null){
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View containView = inflater.inflate(com.taobao.myshop.R.layout.pop_notification,null);
            notification = new PopupWindow(containView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            notification.setAnimationStyle(com.taobao.myshop.R.style.notification_anim_style);
            containView.setOnClickListener(listener);
        }else{
            // A visible popup is dismissed and its pending timer cancelled, so the new message
            // gets the full 3000 ms rather than what was left of the old one.
            if(notification.isShowing()){
                notification.dismiss();
                handler.removeCallbacks(dismissRunnable);
            }
        }

        View containView = notification.getContentView();

        // Empty values leave the view as it was. Because the popup is reused, show("A","x",u)
        // followed by show("","y",v) still shows title A.
        if(!TextUtils.isEmpty(title)){
            TextView titleView = (TextView) containView.findViewById(R.id.title);
            titleView.setText(title);
        }

        if(!TextUtils.isEmpty(content)){
            TextView contentView = (TextView) containView.findViewById(com.taobao.myshop.R.id.content);
            contentView.setText(content);
        }

        // The single listener carries the latest url, and a null or empty url means a tap only
        // dismisses.
        listener.url = url;

        // Anchored at the top and pushed down by the status bar height so it sits just below the
        // status bar.
        notification.showAtLocation(containView, Gravity.TOP, 0, DensityUtil.getStatusHeight(mContext));

        handler.postDelayed(dismissRunnable, NOTIFICATION_FLOAT_TIME);
    }

    public void dismiss(){
        handler.removeCallbacks(dismissRunnable);
        if(notification != null) notification.dismiss();
    }

    public class NotificationCLickListener implements View.OnClickListener {

        public String url;

        @Override
        public void onClick(View v) {
            // Cancelling first stops the timer from dismissing again after the tap.
            handler.removeCallbacks(dismissRunnable);
            notification.dismiss();

            if(!TextUtils.isEmpty(url)){
                Nav.from(mContext).toUri(Uri.parse(url));
            }
        }
    }

}
