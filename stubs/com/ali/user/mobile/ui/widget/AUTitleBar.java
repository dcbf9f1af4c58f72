// Stand-in for the sign-in SDK's title bar: a back button and a title in a row.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AUTitleBar extends LinearLayout {
    private final TextView backButton;
    private final TextView title;

    public AUTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new TextView(context);
        backButton.setText("返回");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(backButton);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setBackButtonListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setBackButtonText(String text) {
        backButton.setText(text);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }
}
