/*
 * Shows the about screen: on creation it inflates its layout, looks up the version text view and
 * fills it with a fixed string written into the code.
 */
package com.taobao.myshop.module.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.taobao.myshop.R;

public class AboutMyShopActivity extends AppCompatActivity {

    private TextView aboutVersionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_shop_about);
        aboutVersionTv = (TextView) findViewById(R.id.about_version_tv);
        aboutVersionTv.setText("1.7.0\u7248\u672c");
    }
}
