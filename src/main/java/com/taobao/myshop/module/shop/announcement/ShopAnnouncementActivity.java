/*
 * Edits the shop notice: it prefills the text from ShopModel, shows a live count against
 * MAX_COUNT, and on the title bar's save button passes non-empty text to ShopSettingPresenter as a
 * NOTICE setting. The activity is also the presenter's IBaseShopView: it shows or hides the
 * progress view and finishes itself on request, while the category and result-code callbacks do
 * nothing. The count shown is half of StringUtils.calculateCharSize, and truncation uses the same
 * halved measure.
 */
package com.taobao.myshop.module.shop.announcement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.openim.kit.R;
import com.taobao.myshop.module.shop.common.IBaseShopView;
import com.taobao.myshop.module.shop.common.MainCategoryItem;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.module.shop.setting.ShopSettingPresenter;
import com.taobao.myshop.module.shop.setting.ShopSettingType;
import com.taobao.myshop.util.StringUtils;
import com.taobao.myshop.widget.MyShopTitleBar;

import java.util.List;
import java.util.Locale;

public class ShopAnnouncementActivity extends AppCompatActivity implements IBaseShopView {
    /**
     * The limit applies to half of calculateCharSize, not to String.length(); both the truncation
     * and the max tip use it.
     */
    private final int MAX_COUNT = 100;
    private EditText inputAnnouncement;
    private TextView fontCountLabel;
    private ShopSettingPresenter presenter;
    private View progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_shop_announcement);
        presenter = new ShopSettingPresenter(this, this);

        final MyShopTitleBar titleBar = (MyShopTitleBar) findViewById(R.id.title_bar);
        inputAnnouncement = (EditText) findViewById(R.id.input_announcement);
        // The notice is prefilled only when a ShopModel instance exists; otherwise the field
        // starts empty and the count shows the halved size of empty text.
        if (ShopModel.getInstance() != null) {
            inputAnnouncement.setText(ShopModel.getInstance().notice);
        }
        // Moves the cursor past any prefilled text so typing appends to it.
        inputAnnouncement.setSelection(inputAnnouncement.length());
        // 自适应字数
        fontCountLabel = (TextView) findViewById(R.id.font_count);
        fontCountLabel.setText(String.valueOf(StringUtils.calculateCharSize(inputAnnouncement.getText())/2));
        TextView maxCountLabel = (TextView) findViewById(R.id.max_count);
        // Locale.CHINA fixes how the number is formatted into the tip, whatever the device locale.
        maxCountLabel.setText(String.format(Locale.CHINA, getString(R.string.ym_shop_max_font_tips), MAX_COUNT));

        inputAnnouncement.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int fontCount = StringUtils.calculateCharSize(s)/2;
                // Over the limit, the text is replaced by the part subSequenceBySize keeps for
                // MAX_COUNT, and setText runs this watcher again on the shorter text. The label is
                // set to MAX_COUNT rather than recomputed, so a halved size of 103 shows as 100.
                if (fontCount > MAX_COUNT) {
                    CharSequence subString = StringUtils.subSequenceBySize(s,MAX_COUNT);
                    inputAnnouncement.setText(subString);
                    // Puts the cursor at the end of the shortened text.
                    inputAnnouncement.setSelection(subString.length());
                    fontCountLabel.setText(String.valueOf(MAX_COUNT));
                } else {
                    fontCountLabel.setText(String.valueOf(fontCount));
                }
            }
        });

        titleBar.mRightIconText.setText(getString(R.string.ym_save));
        titleBar.mRightIconText.setTextColor(ContextCompat.getColor(this, R.color.openim_blue));
        titleBar.mRightIconText.setTextSize(16);
        titleBar.mRightIconText.setVisibility(View.VISIBLE);


        titleBar.setButtonsClickListener(new MyShopTitleBar.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
            }

            @Override
            public void onRightButtonClick() {
                publishAnnouncement();
            }
        });
        progress = findViewById(R.id.progress);
    }


    public void publishAnnouncement() {
        // Only an empty field is rejected with a toast; whitespace-only text is not empty to
        // TextUtils.isEmpty and is sent.
        if (TextUtils.isEmpty(inputAnnouncement.getText().toString())) {
            Toast.makeText(this, getString(R.string.ym_input_announcement), Toast.LENGTH_SHORT).show();
        } else {
            presenter.updateShopSetting(ShopSettingType.NOTICE, inputAnnouncement.getText().toString(), null);
        }
    }


    /**
     * Left empty because this screen has no category menu, so any category list passed in is
     * dropped.
     */
    @Override
    public void initCategoryContextMenu(List<MainCategoryItem> mainCategoryItems) {

    }

    @Override
    public void showLoadingDialog() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingDialog() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Finishes only this activity.
     */
    @Override
    public void finishApp() {
        finish();
    }

    /**
     * Ignores the code, so no result is set for the caller.
     */
    @Override
    public void setActivityResult(int resultCode) {

    }
}
