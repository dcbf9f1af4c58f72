/*
 * Draws a top bar with an icon button on each side, a centered title that a custom view can
 * replace, and a bottom divider. Attributes pick the color theme, the title text and which parts
 * show. Both buttons forward clicks to one OnButtonClickListener. By default the left button
 * triggers the hosting Activity's back handling and the right one does nothing.
 */
package com.taobao.myshop.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.myshop.R;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

public class MyShopTitleBar extends RelativeLayout{

    public TIconFontTextView mLeftBtn;
    public TextView mTitleTv;
    public TIconFontTextView mRightIconText;
    public FrameLayout mCenterContainer;
    public View mBottomDividerLine;

    /**
     * Starts as the back-press default set in the constructor. setButtonsClickListener replaces
     * both callbacks at once, and null turns both buttons into no-ops.
     */
    private OnButtonClickListener buttonClickListener;

    public MyShopTitleBar(Context context) {
        this(context, null);
    }

    public MyShopTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. init runs before buttonClickListener is assigned, which
     * works because the click handlers read the field at click time, not when they are attached.
     */
    public MyShopTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);

        buttonClickListener = new OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                // Back only happens when the view's context is an Activity; with any other context
                // the left button does nothing.
                if(getContext() instanceof Activity){
                    Activity activity = (Activity)getContext();
                    activity.onBackPressed();
                }
            }

            @Override
            public void onRightButtonClick() {

            }
        };
    }

    private void init(Context context, AttributeSet attrs) {
        final View root = inflate(context, R.layout.view_title_bar, this);
        mLeftBtn = (TIconFontTextView) root.findViewById(R.id.close_btn);
        mTitleTv = (TextView) root.findViewById(R.id.title_tv);
        mRightIconText = (TIconFontTextView) root.findViewById(R.id.switch_btn);
        mCenterContainer = (FrameLayout) root.findViewById(R.id.center_container);
        mBottomDividerLine = root.findViewById(R.id.title_bar_divider);

        // Without attributes parseAttrs is skipped, so the background, title and button visibility
        // stay as the layout defines them.
        if (attrs != null) {
            parseAttrs(context, attrs);
        }

        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buttonClickListener != null) buttonClickListener.onLeftButtonClick();
            }
        });

        mRightIconText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buttonClickListener != null){
                    buttonClickListener.onRightButtonClick();
                }
            }
        });
    }

    private void parseAttrs(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MyShopTitleBar, 0, 0);
        String attrTitle = t.getString(R.styleable.MyShopTitleBar_titleText);
        int theme =  t.getInt(R.styleable.MyShopTitleBar_themeStyle, 0);
        // Defaults are back button shown, setting button hidden and bottom divider shown.
        boolean showBackBtn = t.getBoolean(R.styleable.MyShopTitleBar_showBackBtn, true);
        boolean showSettingBtn = t.getBoolean(R.styleable.MyShopTitleBar_showSettingBtn, false);
        boolean isShowBottomDivider = t.getBoolean(R.styleable.MyShopTitleBar_showBottomDiver, true);
        t.recycle();

        if (!TextUtils.isEmpty(attrTitle)) {
            mTitleTv.setText(attrTitle);
        }

        // 0 gives a white bar, and 1 gives an action_bar_color bar with white title and icons. Any
        // other value leaves the background unchanged.
        switch (theme){
            case 0:
                setBackgroundColor(context.getResources().getColor(R.color.white));
                break;
            case 1:
                int white = context.getResources().getColor(R.color.white);
                setBackgroundColor(context.getResources().getColor(R.color.action_bar_color));
                mTitleTv.setTextColor(white);
                mRightIconText.setTextColor(white);
                mLeftBtn.setTextColor(white);
                break;
        }

        setBackBtnVisible(showBackBtn);

        setSettingBtnVisible(showSettingBtn);

        setIsShowBottomDivider(isShowBottomDivider);
    }

    public void setLeftBtnAutoSize(){

    }

    public void setIsShowBottomDivider(boolean isShow){
        if(isShow){
            mBottomDividerLine.setVisibility(View.VISIBLE);
        }else{
            mBottomDividerLine.setVisibility(View.GONE);
        }
    }

    public void setRightBtnAutoSize(){

    }

    /**
     * Replaces any earlier center view and hides the title, so a later setTitle changes text that
     * stays hidden.
     */
    public void setCenterView(View view){
        mCenterContainer.removeAllViews();
        mTitleTv.setVisibility(View.GONE);
        mCenterContainer.addView(view);
        mCenterContainer.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title){
        mTitleTv.setText(title);
    }

    public void setBackBtnVisible(boolean visible){
        mLeftBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSettingBtnVisible(boolean visible){
        mRightIconText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface OnButtonClickListener{
        public void onLeftButtonClick();
        public void onRightButtonClick();
    }

    public void setButtonsClickListener(OnButtonClickListener buttonClickListener){
        this.buttonClickListener = buttonClickListener;
    }

}
