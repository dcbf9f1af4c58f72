/*
 * Builds one settings-style row. The row has a label, an editable content field, a divider, a
 * right arrow, and a container that can replace the field with another view. XML attributes are
 * applied once in parseAttrs, which also attaches the text watcher and, for tableRowViewType 1,
 * creates a SwitchCompat and puts it in the container. The static adapters give data binding
 * two-way rowContent and rowChecked. The AttrChanged adapters install listeners that call
 * onChange, the inverse adapters read the current value back, and the setter adapters write only
 * when the value differs.
 */
package com.taobao.myshop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.myshop.R;
import com.taobao.myshop.util.Version;

@InverseBindingMethods( {
        @InverseBindingMethod(attribute = "rowContent", type = MyShopTableRow.class),
        @InverseBindingMethod(attribute = "rowChecked", type = MyShopTableRow.class)
})
public class MyShopTableRow extends RelativeLayout{

    public TextView mRowNameTv;
    public EditText mRowContentEt;
    public View mDivider;
    public View mRightArrow;
    public FrameLayout mCustomContainer;
    // Stays null unless the row was inflated with tableRowViewType 1, and getRowChecked and
    // setRowChecked treat a null switch as a row without one.
    public SwitchCompat switchView;

    private OnRowContentChangeListener rowContentTextChangeListener;
    // rowCheckListener is the slot that the rowCheckedAttrChanged adapter overwrites.
    // rowCheckForOutterListener is a separate slot, so app code can watch the switch without
    // replacing the binding listener, and the switch calls both.
    private OnRowCheckListener rowCheckListener,rowCheckForOutterListener;

    public MyShopTableRow(Context context) {
        super(context);
        init(context, null);
    }

    public MyShopTableRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyShopTableRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // Inflates the layout with this row as parent, so the children are added to it directly, then
    // applies XML attributes. A row created without attributes skips parseAttrs, which is also
    // where the text watcher and the switch are set up, so such a row never reports content
    // changes.
    private void init(Context context, AttributeSet attrs) {
        View root = inflate(context, R.layout.view_table_row, this);

        mRowNameTv = (TextView) root.findViewById(R.id.row_name_tv);
        mRowContentEt = (EditText) root.findViewById(R.id.row_content_et);
        mDivider = root.findViewById(R.id.divider);
        mRightArrow = root.findViewById(R.id.right_action_btn);
        mCustomContainer = (FrameLayout) root.findViewById(R.id.row_custom_container);

        setBackgroundColor(context.getResources().getColor(R.color.white));

        if (attrs != null) {
            parseAttrs(context, attrs);
        }
    }

    /**
     * 设置Row的各个参数
     */
    private void parseAttrs(Context context, AttributeSet attrs){
        // Every attribute is read into a local before recycle, because the TypedArray must not be
        // used after recycle. The defaults are text input, editable, divider right margin kept and
        // myshop_black_text_color.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MyShopTableRow, 0, 0);
        String rowName = t.getString(R.styleable.MyShopTableRow_rowName);
        String rowHint = t.getString(R.styleable.MyShopTableRow_rowInputHint);

        boolean hideDivider = t.getBoolean(R.styleable.MyShopTableRow_hideDivider, false);
        boolean hideRightArrow = t.getBoolean(R.styleable.MyShopTableRow_hideRightArrow, false);
        boolean enableDividerRightMargin = t.getBoolean(R.styleable.MyShopTableRow_enableDividerRightMargin, true);
        boolean enableEdit = t.getBoolean(R.styleable.MyShopTableRow_enableEdit, true);

        int inputType = t.getInt(R.styleable.MyShopTableRow_inputType, 0);
        int size = t.getInt(R.styleable.MyShopTableRow_rowNameAutoSize, 0);
        int inputGravity = t.getInt(R.styleable.MyShopTableRow_inputGravity, 0);
        float inputPaddingRight = t.getDimension(R.styleable.MyShopTableRow_inputPaddingRight, 0);
        int inputTextColor = t.getColor(R.styleable.MyShopTableRow_inputTextColor, ContextCompat.getColor(context, R.color.myshop_black_text_color));
        boolean inputTextSingleLine = t.getBoolean(R.styleable.MyShopTableRow_inputTextSingleLine, false);
        int viewType = t.getInt(R.styleable.MyShopTableRow_tableRowViewType, 0);

        t.recycle();

        // 0 or any unknown value gives plain text, 1 gives digits and 2 gives phone.
        switch (inputType){
            case 0:
                mRowContentEt.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 1:
                mRowContentEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 2:
                mRowContentEt.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            default:
                mRowContentEt.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }

        // Only 1 replaces the label's width with table_row_autoSize_width; 0 keeps the width from
        // the layout.
        switch (size){
            case 1:
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) mRowNameTv.getLayoutParams();
                layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.table_row_autoSize_width);
                mRowNameTv.setLayoutParams(layoutParams);
                break;
        }

        if (!TextUtils.isEmpty(rowName)) {
            mRowNameTv.setText(rowName);
        }

        if (!TextUtils.isEmpty(rowHint)) {
            setInputHint(rowHint);
        }

        if(!enableDividerRightMargin){
            LayoutParams layoutParams = (LayoutParams) mDivider.getLayoutParams();
            layoutParams.rightMargin = 0;
            mDivider.setLayoutParams(layoutParams);
        }

        if (hideDivider) {
            mDivider.setVisibility(View.GONE);
        }

        if (hideRightArrow) {
            mRightArrow.setVisibility(View.GONE);
        }

        // Read-only mode. Dropping the key listener stops typing, and clearing focus, click and
        // movement stops the cursor and selection. setRowContent can still write the text.
        if (!enableEdit) {
            mRowContentEt.setKeyListener(null);
            mRowContentEt.setClickable(false);
            mRowContentEt.setFocusable(false);
            mRowContentEt.setEnabled(false);
            mRowContentEt.setMovementMethod(null);
        }
        // Applied in every case, so a row without inputTextColor still gets the default black;
        // setRowContentColor can override it later.
        mRowContentEt.setTextColor(inputTextColor);

        // inputPaddingRight becomes the right margin, truncated to whole pixels (12.7 gives 12).
        // alignWithParent makes RelativeLayout use the parent edge for any rule anchored to a
        // sibling that is GONE, such as the arrow hidden above.
        LayoutParams inputLayoutParams = (LayoutParams) mRowContentEt.getLayoutParams();
        inputLayoutParams.setMargins(inputLayoutParams.leftMargin, inputLayoutParams.topMargin, (int)inputPaddingRight, inputLayoutParams.bottomMargin);
        inputLayoutParams.alignWithParent = true;
        mRowContentEt.setLayoutParams(inputLayoutParams);

        // 1 centers, 2 aligns to the end, and 0 or any other value aligns to the start.
        switch (inputGravity){
            case 1:
                mRowContentEt.setGravity(Gravity.CENTER);
                break;
            case 2:
                mRowContentEt.setGravity(Gravity.END);
                break;
            default:
                mRowContentEt.setGravity(Gravity.START);
                break;
        }

        if(inputTextSingleLine){
            mRowContentEt.setSingleLine(true);
            mRowContentEt.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Fires for typing and for programmatic setText alike, so setRowContent also reaches the
        // content listener and, through it, the data binding onChange.
        mRowContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int ahead, int loa, int mal) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(rowContentTextChangeListener != null){
                    rowContentTextChangeListener.onRowContentTextChange(MyShopTableRow.this, editable.toString());
                }
            }
        });

        // Type 1 swaps the edit field for a switch; 0 and other values keep the edit field.
        switch (viewType){
            case 1:
                switchView = new SwitchCompat(getContext());
                // Below Lollipop the switch's background drawable is removed. The right padding of
                // view_padding_side_width insets it from the row's right edge.
                if(!Version.isOverLollipop()){
                    switchView.setBackground(null);
                }
                switchView.setPadding(0, 0, (int)getContext().getResources().getDimension(R.dimen.view_padding_side_width), 0);

                switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The binding listener runs first, then the outer one, and either may be
                        // null.
                        if(rowCheckListener != null) rowCheckListener.OnRowCheck(MyShopTableRow.this, isChecked);
                        if(rowCheckForOutterListener != null) rowCheckForOutterListener.OnRowCheck(MyShopTableRow.this, isChecked);
                    }
                });
                setCustomView(switchView);
                break;
        }
    }

    // Hides the edit field and clears the container, so only the latest view is shown; the edit
    // field stays hidden afterwards.
    public void setCustomView(View customView){
        mRowContentEt.setVisibility(View.GONE);
        mCustomContainer.setVisibility(View.VISIBLE);
        mCustomContainer.removeAllViews();
        mCustomContainer.addView(customView);
    }

    public void setInputHint(String hint){
        mRowContentEt.setHint(hint);
    }

    /***
     * RowName
     */
    public String getRowNameText(){ return String.valueOf(mRowNameTv.getText()); }

    /***
     * RowContent
     */
    public interface OnRowContentChangeListener{
        public void onRowContentTextChange(MyShopTableRow row, String text);
    }

    //for using dataBinding and as an outter listenner
    public void setOnRowCheckForOutterListener(OnRowCheckListener checkListener){ this.rowCheckForOutterListener = checkListener; }

    //for using dataBinding and as an outter listenner
    public void setRowContent(String rowContentText){ mRowContentEt.setText(rowContentText); }

    //for using dataBinding and as an outter listenner
    public String getRowContent(){
        // Returns "" rather than null when there is no text, so callers such as
        // setRowContentString can call equals on the result.
        return TextUtils.isEmpty(mRowContentEt.getText()) ? ""  : mRowContentEt.getText().toString();
    }

    public void setOnRowContentChangeListener(OnRowContentChangeListener listener){ rowContentTextChangeListener = listener; }

    //for using dataBinding and as an outter listenner
    @BindingAdapter(
            requireAll = false,
            value = {"rowContentAttrChanged"})
    public static void setRowContentListener(MyShopTableRow view, final InverseBindingListener rowContentTextChange) {
        if (rowContentTextChange == null) {
            view.setOnRowContentChangeListener(null);
        } else {
            view.setOnRowContentChangeListener(new MyShopTableRow.OnRowContentChangeListener() {
                @Override
                public void onRowContentTextChange(MyShopTableRow row, String str) {
                    rowContentTextChange.onChange();
                }
            });
        }
    }

    //for using dataBinding and as an outter listenner
    @BindingAdapter("rowContent")
    public static void setRowContentString(MyShopTableRow row, String rowContentText){
        // Skipping an equal value breaks the loop of setText, watcher, onChange, model update and
        // setter again. For example, model "abc" against field "abc" leaves the EditText and its
        // cursor untouched.
        String oldValue = row.getRowContent();
        if(!oldValue.equals(rowContentText)){
            row.setRowContent(rowContentText);
        }
    }

    //for using dataBinding and as an outter listenner
    @InverseBindingAdapter(attribute = "rowContent", event = "rowContentAttrChanged")
    public static String getRowContentString(MyShopTableRow row) {
        return row.getRowContent();
    }

    /**
     * for that table row has swtichView
     * @param checked
     */
    /***
     * RowCheck
     */
    public void setRowChecked(boolean checked){ if(switchView != null) switchView.setChecked(checked); }

    // A row without a switch reads as unchecked.
    public boolean getRowChecked(){ return switchView == null ? false : switchView.isChecked(); }

    public interface OnRowCheckListener{
        public void OnRowCheck(MyShopTableRow row, boolean isChecked);
    }

    public void setOnRowCheckListener(OnRowCheckListener checkListener){ rowCheckListener = checkListener; }

    //for using dataBinding and as an outter listenner
    @BindingAdapter(
            requireAll = false,
            value = {"rowCheckedAttrChanged"})
    public static void setRowCheckedListener(MyShopTableRow view, final InverseBindingListener rowCheckedChange) {
        if (rowCheckedChange == null) {
            view.setOnRowCheckListener(null);
        } else {
            view.setOnRowCheckListener(new OnRowCheckListener() {
                @Override
                public void OnRowCheck(MyShopTableRow row, boolean isChecked) {
                    rowCheckedChange.onChange();
                }
            });
        }
    }

    //for using dataBinding and as an outter listenner
    @BindingAdapter("rowChecked")
    public static void setRowCheckedBoolean(MyShopTableRow row, boolean rowChecked){
        boolean oldValue = row.getRowChecked();
        // (!oldValue) == rowChecked holds only when the two differ. Old true and new false gives
        // false == false, so the switch is set. Old true and new true gives false == true, so it
        // is skipped, which keeps setChecked from firing the listener back into the binding.
        if(!oldValue == rowChecked){
            row.setRowChecked(rowChecked);
        }
    }

    //for using dataBinding and as an outter listenner
    @InverseBindingAdapter(attribute = "rowChecked", event = "rowCheckedAttrChanged")
    public static boolean getRowCheckedBoolean(MyShopTableRow row) {
        return row.getRowChecked();
    }

    /**
     *
     * custom
     */
    public void setRowContentColor(@ColorInt int color){
        mRowContentEt.setTextColor(color);
    }

}
