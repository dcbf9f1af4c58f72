/*
 * Settings screen that routes taps on its rows to other screens and actions. onCreate inflates the
 * layout, caches the rows and registers this activity as the click listener for each of them, so
 * onClick dispatches purely on the view id. The printer row's status text is recomputed in
 * onResume rather than onCreate, so it reflects the printer state whenever the user comes back,
 * including from the printer screen. Logout shows a progress spinner that is hidden again only
 * when the activity is destroyed.
 */
package com.taobao.myshop.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.login4android.Login;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.R;
import com.taobao.myshop.printer.PrinterActivity;
import com.taobao.myshop.printer.util.PrintUtil;
import com.taobao.myshop.util.feedback.FeedbackUtil;
import com.taobao.myshop.util.update.UpdateUtil;
import com.taobao.myshop.widget.MyShopTableRow;
import com.taobao.orange.util.StringUtil;
import com.taobao.uikit.extend.component.TBCircularProgress;

public class SystemSettingActivity extends AppCompatActivity implements View.OnClickListener{

    private MyShopTableRow aboutMyShopRow;
    private MyShopTableRow aboutPrinter;
    private View msgSetting, evaluateSetting, recommendSetting;
    private TBCircularProgress progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_shop_settings);
        aboutMyShopRow = (MyShopTableRow) findViewById(R.id.about_my_shop_row);
        aboutMyShopRow.setOnClickListener(this);
        aboutPrinter = (MyShopTableRow) findViewById(R.id.about_printer_row);
        aboutPrinter.setOnClickListener(this);
        msgSetting = findViewById(R.id.message_settings);
        msgSetting.setOnClickListener(this);
        evaluateSetting = findViewById(R.id.evaluation_settings);
        evaluateSetting.setOnClickListener(this);
        recommendSetting = findViewById(R.id.recommend_settings);
        recommendSetting.setOnClickListener(this);
        findViewById(R.id.my_shop_btn_logout).setOnClickListener(this);
        findViewById(R.id.update_settings).setOnClickListener(this);
        progress = (TBCircularProgress) findViewById(R.id.progress);

        //显示版本号
        aboutMyShopRow.setInputText("v1.3.0    ");

        //设置退出
        if(Login.checkSessionValid()){
            findViewById(R.id.my_shop_btn_logout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mode 0 is Context.MODE_PRIVATE. The switch defaults to false, so a missing preference
        // shows the not-enabled text.
        SharedPreferences sp = MyShopApplication.sApplication.getSharedPreferences("PrintConfig",0);
        boolean isOPen = sp.getBoolean("printer_switch_flag",false);
        if(isOPen) {
            // A printer counts as connected only if a name is recorded, the print device has a
            // context, and that context reports a connection; if any check fails, the row shows
            // the not-connected text instead of a possibly stale name.
            if (StringUtil.isBlank(PrintUtil.sCurrentPrintName) || ConfigMgr.getPrintDevice().getPrintContext() == null
                    || !ConfigMgr.getPrintDevice().getPrintContext().isConnected()) {
                aboutPrinter.setInputText("\u672a\u8fde\u63a5"+"    ");
            }else{
                aboutPrinter.setInputText(PrintUtil.sCurrentPrintName+"    ");
            }
        }else{
            aboutPrinter.setInputText("\u672a\u5f00\u542f"+"    ");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.about_my_shop_row:
                Intent aboutIntent = new Intent(this,AboutMyShopActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.about_printer_row:
                Intent printerIntent = new Intent(this, PrinterActivity.class);
                startActivity(printerIntent);
                break;
            case R.id.my_shop_btn_logout:
                // The spinner is shown before the logout call, and nothing in this method hides
                // it; onDestroy does.
                progress.setVisibility(View.VISIBLE);
                Login.logout();
                break;
            case R.id.recommend_settings:
                FeedbackUtil.openFeedback();
                break;
            case R.id.update_settings:
                UpdateUtil.checkUpdate(this,true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progress.setVisibility(View.GONE);
    }
}
