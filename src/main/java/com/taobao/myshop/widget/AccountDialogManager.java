/*
 * Shows a two-button dialog that cannot be cancelled, with its title, body and button labels
 * filled in by setters. The constructor sets the layout and caches the four text views. The
 * setters write straight into those views, so they take effect whether they are called before or
 * after showDialog. setOnclickListener sends each button to one callback method and then dismisses
 * the dialog.
 */
package com.taobao.myshop.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taobao.myshop.R;

public class AccountDialogManager {
    private Dialog notificationDialog;
    private TextView titleLabel;
    private TextView contentLabel;
    private TextView firstBtn;
    private TextView secondBtn;

    public AccountDialogManager(Context context){
        notificationDialog = new Dialog(context, R.style.Transparent);
        notificationDialog.setContentView(R.layout.custom_dialog_accountinfo);
        // With outside touches ignored here and the back key consumed below, the dialog stays open
        // until one of the button handlers dismisses it.
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Returning true consumes the back key on both its down and up events. Every other
                // key falls through to the dialog's default handling.
                return (i == KeyEvent.KEYCODE_BACK);
            }
        });
        // The decor view is read after setContentView, so the lookups find the views of the
        // inflated layout. If the decor is null, all four view fields stay null.
        initView(notificationDialog.getWindow().getDecorView());
    }
    private void initView(View decor){
        if(decor != null){
            titleLabel = (TextView)decor.findViewById(R.id.custom_dialog_title);
            contentLabel = (TextView)decor.findViewById(R.id.custom_dialog_content);
            firstBtn = (TextView)decor.findViewById(R.id.custom_dialog_first_btn);
            secondBtn = (TextView)decor.findViewById(R.id.custom_dialog_second_btn);
        }
    }
    public  void setTitle(String title){
        titleLabel.setText(title);
    }

    public void setContent(String content){
        contentLabel.setText(content);
    }

    public void setFirstBtnLabel(String first){
        firstBtn.setText(first);
    }

    public void setSecondBtnLabel(String second){
        secondBtn.setText(second);
    }

    public void showDialog(){
        notificationDialog.show();
    }

    /**
     * A null listener is ignored, and any handlers set by an earlier call remain. The caller's
     * callback runs before the dismiss.
     */
    public void setOnclickListener(final OnClickListener listener){
        if(listener!=null){
            firstBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.firstBtnListener();
                    notificationDialog.dismiss();
                }
            });
            secondBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.secondBtnListener();
                    notificationDialog.dismiss();
                }
            });
        }
    }
    /**
     * Each method matches one button: firstBtnListener for the first button and secondBtnListener
     * for the second.
     */
    public interface OnClickListener{
        public void  firstBtnListener();
        public void secondBtnListener();
    }
}
