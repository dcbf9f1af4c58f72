/*
 * Shows the settings screen, routes taps on its rows to the about page, printer settings,
 * feedback, update check and logout, and keeps the printer row's status text current. onCreate
 * looks up the views, registers the activity as their one click listener and shows the logout
 * button only for a valid session. onResume recomputes the printer status each time the screen
 * comes back, from the "PrintConfig" switch flag, the current printer name and the print device's
 * connection. Logout caches the account nick in "config_global" when none is stored, shows the
 * progress view and calls Login.logout; onDestroy hides that view again.
 */
package com.taobao.myshop.module.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.openim.kit.R;
import com.pnf.dex2jar;
import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.login4android.Login;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.module.printer.PrinterActivity;
import com.taobao.myshop.module.printer.util.PrintUtil;
import com.taobao.myshop.util.feedback.FeedbackUtil;
import com.taobao.myshop.util.update.UpdateUtil;
import com.taobao.myshop.widget.MyShopTableRow;
import com.taobao.orange.util.StringUtil;
import com.taobao.uikit.extend.component.TBCircularProgress;

public class SystemSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Rows are kept as MyShopTableRow because both receive text through setRowContent, one here
     * and one in onResume.
     */
    private MyShopTableRow aboutMyShopRow;
    private MyShopTableRow aboutPrinter;
    private View msgSetting;
    private View evaluateSetting;
    private View recommendSetting;
    private TBCircularProgress progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);

        aboutMyShopRow = (MyShopTableRow) findViewById(R.id.about_my_shop);
        aboutMyShopRow.setOnClickListener(this);
        aboutPrinter = (MyShopTableRow)findViewById(R.id.about_printer);
        aboutPrinter.setOnClickListener(this);


        msgSetting = findViewById(R.id.msg_setting);
        msgSetting.setOnClickListener(this);


        evaluateSetting = findViewById(R.id.evaluate_setting);
        evaluateSetting.setOnClickListener(this);
        recommendSetting = findViewById(R.id.recommend_setting);
        recommendSetting.setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        // The progress view is made visible only by logout and hidden only in onDestroy.
        progress = (TBCircularProgress)findViewById(R.id.progress);

        // The trailing spaces pad the row text, and the printer labels in onResume use the same
        // padding.
        aboutMyShopRow.setRowContent("v1.7.0    ");
        // The logout button is made visible only for a valid session; otherwise it keeps the
        // visibility set by the layout.
        if(Login.checkSessionValid()){
            findViewById(R.id.btn_logout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        super.onResume();
        // The flag is read on every resume, not once in onCreate, so changes made while this
        // screen was paused show up on return.
        SharedPreferences mSharedPreferences = MyShopApplication.sApplication.getSharedPreferences("PrintConfig", Context.MODE_PRIVATE);
        // A missing key reads as false, so a store that has never saved the flag gets the
        // switched-off label.
        boolean isOPen = mSharedPreferences.getBoolean("printer_switch_flag",false);
        if (isOPen) {
            // Order of checks: switch off gives the switched-off label; switch on but a blank
            // name, no print context or an unconnected context gives the same disconnected label;
            // only a non-blank name with a connected context shows that name.
            if (!StringUtil.isBlank(PrintUtil.sCurrentPrintName)) {
                // getPrintContext is called twice, and this null check guards the isConnected call
                // in the next step.
                if (ConfigMgr.getPrintDevice().getPrintContext() != null)
                {
                    if (ConfigMgr.getPrintDevice().getPrintContext().isConnected())
                        aboutPrinter.setRowContent(PrintUtil.sCurrentPrintName + "    ");
                    else
                        aboutPrinter.setRowContent("未连接    ");
                }
                else {
                    aboutPrinter.setRowContent("未连接    ");
                }
            }
            else
                aboutPrinter.setRowContent("未连接    ");
        }
        else
            aboutPrinter.setRowContent("未开启    ");

    }

    @Override
    public void onClick(View v) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Views are dispatched by id, and an id with no case here does nothing when tapped.
        switch (v.getId()) {
            case R.id.about_my_shop:
                Intent aboutIntent = new Intent(this, AboutMyShopActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.about_printer:
                //打印机设置
                Intent printerIntent = new Intent(this, PrinterActivity.class);
                startActivity(printerIntent);
                break;
            case R.id.recommend_setting:
                FeedbackUtil.openFeedback();
                break;
            case R.id.check_update:
                UpdateUtil.checkUpdate(this, true);
                break;
            case R.id.btn_logout:{
                // keep the nick of the account being logged out if none is cached yet
                SharedPreferences sp = getSharedPreferences("config_global", Context.MODE_PRIVATE);
                // A null default lets a missing key and an empty string both count as no cached
                // nick.
                String nickCache = sp.getString("LOCAL_CACHE_LOGIN_NICK", null);
                if (TextUtils.isEmpty(nickCache)) {
                    SharedPreferences.Editor editor = sp.edit();
                    // The nick is written only when nothing is cached, so an existing cached nick
                    // is not overwritten.
                    editor.putString("LOCAL_CACHE_LOGIN_NICK", Login.getNick());
                    // apply updates the in-memory preferences at once and writes them to disk in
                    // the background.
                    editor.apply();
                }
                // The progress view is shown before logout starts and is not hidden again on this
                // screen until onDestroy.
                progress.setVisibility(View.VISIBLE);
                Login.logout();
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        super.onDestroy();
        progress.setVisibility(View.GONE);
    }
}
