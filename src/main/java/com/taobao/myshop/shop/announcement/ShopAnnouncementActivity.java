/*
 * Lets the user edit and publish the shop notice. onCreate fills an EditText from the shared
 * ShopModel singleton, keeps a live counter capped at MAX_COUNT, and wires the title bar's right
 * text to publishAnnouncement. Publishing copies the current ShopModel into a ModifyShopRequest,
 * replaces its notice with the typed text and sends it asynchronously, showing the progress view
 * while it runs. Only a successful reply writes the new notice back into ShopModel and closes the
 * page.
 */
package com.taobao.myshop.shop.announcement;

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
import com.taobao.myshop.business.BaseRemoteBusiness;
import com.taobao.myshop.business.ModifyShopRequest;
import com.taobao.myshop.shop.Entity.ShopModel;
import com.taobao.myshop.util.StringUtils;
import com.taobao.myshop.widget.MyShopTitleBar;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.Locale;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 店铺公告页面Activity
 */
public class ShopAnnouncementActivity extends AppCompatActivity {

    /**
     * Upper bound for the displayed counter, which is half of what StringUtils.calculateCharSize
     * returns; a size of 200 gives 100, the highest count accepted without trimming.
     */
    private final int MAX_COUNT = 100;
    private EditText inputAnnouncement;
    private TextView fontCountLabel;
    private View progress;    // 发布时显示等待

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shop_announcement);

        MyShopTitleBar titleBar = (MyShopTitleBar) findViewById(R.id.title_bar);
        inputAnnouncement = (EditText) findViewById(R.id.et_input_announcement);

        // When ShopModel.getInstance() is null the field starts empty; in either case the cursor
        // is then moved to the end of the loaded text.
        if (ShopModel.getInstance() != null) {
            inputAnnouncement.setText(ShopModel.getInstance().notice);
        }
        inputAnnouncement.setSelection(inputAnnouncement.length());

        fontCountLabel = (TextView) findViewById(R.id.tv_font_count);
        // The initial count uses the same halving as the watcher, so the label is right before any
        // edit.
        fontCountLabel.setText(String.valueOf(StringUtils.calculateCharSize(inputAnnouncement.getText()) / 2));

        TextView maxCountLabel = (TextView) findViewById(R.id.tv_max_count);
        maxCountLabel.setText(String.format(Locale.CHINA, getString(R.string.max_font_count), MAX_COUNT));

        inputAnnouncement.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Example: a size of 204 gives 102, which is more than 100, so the text is cut
                // with subSequenceBySize and the label is pinned to 100. Calling setText here runs
                // this watcher again on the shortened text, and setSelection puts the cursor back
                // at the end so typing continues there.
                int currentFontCount = StringUtils.calculateCharSize(s) / 2;
                if (currentFontCount > MAX_COUNT) {
                    CharSequence cutString = StringUtils.subSequenceBySize(s, MAX_COUNT);
                    inputAnnouncement.setText(cutString);
                    inputAnnouncement.setSelection(cutString.length());
                    fontCountLabel.setText(String.valueOf(MAX_COUNT));
                } else {
                    fontCountLabel.setText(String.valueOf(currentFontCount));
                }
            }
        });

        // The title bar's right text is restyled into a visible publish action whose click goes to
        // publishAnnouncement.
        titleBar.mRightIconText.setText(getString(R.string.publish));
        titleBar.mRightIconText.setTextColor(ContextCompat.getColor(this, R.color.black));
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

    /**
     * 发布公告
     */
    public void publishAnnouncement() {
        // Empty input is rejected with a toast and nothing is sent.
        if (TextUtils.isEmpty(inputAnnouncement.getText())) {
            Toast.makeText(ShopAnnouncementActivity.this, getString(R.string.please_input_notice), Toast
                    .LENGTH_SHORT).show();
        } else {
            progress.setVisibility(View.VISIBLE);
            // The request is built from the whole current ShopModel, so the other shop fields are
            // sent along with the new notice. A null result stops before any network call and
            // hides the progress view again.
            ModifyShopRequest modifyShopRequest = ModifyShopRequest.BuildFromShopModel(ShopModel.getInstance());
            if (modifyShopRequest == null) {
                progress.setVisibility(View.GONE);
                Toast.makeText(ShopAnnouncementActivity.this, "修改店铺信息失败", Toast.LENGTH_SHORT).show();
                return;
            }

            String notice = String.valueOf(inputAnnouncement.getText());
            modifyShopRequest.notice = notice;

            BaseRemoteBusiness modifyBusiness = new BaseRemoteBusiness();
            // Every callback hides progress. onError and onSystemError show different messages and
            // keep the page open, so the user can publish again.
            modifyBusiness.asyncRequest(modifyShopRequest, new MtopResponse(), new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(ShopAnnouncementActivity.this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                    // The cached model changes only after the server accepts the request, and the
                    // text is read from the field again at this point.
                    ShopModel.getInstance().notice = String.valueOf(inputAnnouncement.getText());
                    finish();
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(ShopAnnouncementActivity.this, getString(R.string.system_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(ShopAnnouncementActivity.this, getString(R.string.network_error), Toast
                            .LENGTH_SHORT).show();
                }
            });
        }
    }
}
