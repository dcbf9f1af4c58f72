/*
 * Lets the user edit the header and footer text that PrintStorage keeps for printed receipts. Both
 * fields are filled from storage on create, and the confirm button saves both and shows a toast. A
 * runnable posted 150 ms after setup toggles the soft keyboard, and onDestroy removes it so it
 * cannot run after the screen is gone.
 */
package com.taobao.myshop.module.printer;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.openim.kit.R;
import com.taobao.myshop.module.printer.help.PrintStorage;
import com.taobao.myshop.util.MessageUtils;

public class PrinterInfoActivity extends AppCompatActivity {
    private static final String TAG = "PrinterInfo";
    EditText printInfoHeader;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dand_member_settings_printer_info);
        showActionBar(getString(R.string.printer_header_footer));

        handler = new Handler();

        initView();
    }

    private void initView() {
        String header = PrintStorage.getInstance().getHeaderInfo();
        String footer = PrintStorage.getInstance().getFooterInfo();
        printInfoHeader = (EditText) findViewById(R.id.print_info_header);
        printInfoHeader.setText(header);
        EditText printInfoFooter = (EditText) findViewById(R.id.print_info_footer);
        printInfoFooter.setText(footer);
        findViewById(R.id.confirm_header_footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read again by id at click time, so whatever the user typed is
                // saved, even into an empty field.
                String header = String.valueOf(((EditText)findViewById(R.id.print_info_header)).getText());
                String footer = String.valueOf(((EditText)findViewById(R.id.print_info_footer)).getText());
                PrintStorage.getInstance().setHeaderInfo(header);
                PrintStorage.getInstance().setFooterInfo(footer);
                MessageUtils.shortToast(getString(R.string.printer_header_footer_success));
            }
        });

        // Delayed by 150 ms rather than run at once, so the keyboard toggle happens after setup
        // has finished.
        handler.postDelayed(mShowImeRunnable, 150);
    }

    private Runnable mShowImeRunnable = new Runnable() {
        public void run() {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // toggleSoftInput flips the keyboard's state: it shows the keyboard when hidden,
                // and HIDE_NOT_ALWAYS limits when a later toggle will hide it.
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing the pending runnable stops the keyboard toggle from firing if the screen closes
        // within the delay.
        if(handler != null && mShowImeRunnable != null){
            handler.removeCallbacks(mShowImeRunnable);
        }
    }


    public void showActionBar(String title){
        // Uses the AppCompat action bar, which may be null, in which case the title is not set.
        android.support.v7.app.ActionBar mActionBar=getSupportActionBar();
        if(mActionBar!=null){
            mActionBar.show();
            mActionBar.setTitle(title);
        }
    }

    public void hideActionBar(){
        // Hides the framework action bar only if one exists and is currently showing.
        ActionBar mActionBar=getActionBar();
        if(mActionBar!=null&&mActionBar.isShowing()){
            mActionBar.hide();
        }
    }
}
