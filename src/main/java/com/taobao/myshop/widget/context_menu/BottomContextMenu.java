/*
 * Builds a bottom popup menu entirely in code. The Builder collects a context, an optional title,
 * item labels, listeners and the item and action styles. The constructor copies these settings,
 * and initViews assembles a vertical layout that is handed to a PopupWindowManager. Items appear
 * either as tappable buttons that report their index through OnMenuButtonClickListener, or as a
 * RadioGroup whose checked index is read back when a confirm button fires OnActionListener.
 * Callers display the finished view with show() and close it with dismiss(); the action buttons
 * also close it.
 */
package com.taobao.myshop.widget.context_menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pnf.dex2jar;
import com.taobao.myshop.R;
import com.taobao.myshop.util.Version;
import com.taobao.myshop.widget.popupWindow.PopupWindowManager;

public class BottomContextMenu{
    private Context context;
    private CharSequence title;
    private String[] buttonNames;
    private OnMenuButtonClickListener menuButtonClickListener;
    private PopupWindowManager bottomContextMenuManager;
    private ItemType itemType;
    private ActionType actionType;
    private OnActionListener actionListener;

    /**
     * Created only in RADIO mode and null otherwise; the OK handlers test it to decide whether
     * there is a selection to read, reporting -1 when there is none.
     */
    private RadioGroup radioGroup;
    /**
     * Opaque caller-attached value; the menu stores it through setTag and never reads it itself.
     */
    private Object tag;
    private int selection = 0;

    /**
     * Every builder setting is copied before initViews runs, because initViews reads these fields.
     * The popup manager is created afterwards and receives the finished layout, so the menu is
     * ready to show once construction returns.
     */
    public BottomContextMenu(final Builder builder) {
        context = builder.context;
        title = builder.title;
        buttonNames = builder.buttonNames;
        menuButtonClickListener = builder.listener;
        actionListener = builder.actionListener;
        itemType = builder.itemType;
        actionType = builder.actionType;

        View view = initViews();

        bottomContextMenuManager = new PopupWindowManager(context);
        bottomContextMenuManager.setView(view);
    }
    /**
     * 获取对话框选项总数
     */
    public int getItemsSize(){
        // A null item array counts as zero, matching initViews, which then adds no item rows.
        return buttonNames ==null ? 0 : buttonNames.length;
    }

    /**
     * Builds the content from top to bottom: the optional title, then item rows chosen by
     * itemType, then an action row chosen by actionType. The order of the addView calls is the
     * visual order.
     */
    private View initViews() {
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.color.bottom_dialog_common_background);

        // A null title adds no header; an empty string still adds an empty header of fixed height.
        if (title != null) {
            TextView titleView = new TextView(context);

            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.context_menu_title_height));
            titleView.setLayoutParams(titleParams);

            titleView.setGravity(Gravity.CENTER);
            titleView.setBackgroundResource(R.color.bottom_dialog_common_background);
            titleView.setText(title);
            titleView.setTextColor(ContextCompat.getColor(context,R.color.tb_common_text_color_9));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            layout.addView(titleView);
        }

        if (buttonNames != null) {
            // itemType must be non-null whenever items are given, since switching on a null enum
            // throws NullPointerException.
            switch (itemType){
                case BUTTON:
                    // Each button is preceded by a thin divider, so the first button is also
                    // separated from the title or top edge; three items give divider, button,
                    // divider, button, divider, button.
                    for (int i = 0; i < buttonNames.length; i++) {
                        // The loop index is copied to a final local so the click listener can
                        // capture it and report this button's position, for example 0 for the
                        // first label.
                        final int finalI = i;
                        String name = buttonNames[i];

                        View divider = new View(context);
                        divider.setBackgroundResource(R.color.bottom_dialog_common_divider);
                        LinearLayout.LayoutParams dividParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                context.getResources().getDimensionPixelSize(R.dimen.context_menu_divider_height)
                        );
                        layout.addView(divider, dividParams);

                        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
                        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                context.getResources().getDimensionPixelSize(R.dimen.context_menu_button_height));
                        button.setLayoutParams(buttonParams);

                        button.setGravity(Gravity.CENTER);
                        button.setBackgroundResource(R.color.bottom_dialog_common_button_background);
                        button.setText(name);
                        button.setTextColor(ContextCompat.getColor(context,R.color.tb_common_text_color_1));
                        button.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                        layout.addView(button);

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dex2jar.b(dex2jar.a() ? 1 : 0);
                                // Item buttons only report their position and do not dismiss the
                                // popup; closing is left to the listener or to the action row.
                                if(menuButtonClickListener != null) {
                                    menuButtonClickListener.onClick(finalI);
                                }
                            }
                        });
                    }
                    break;
                case RADIO:
                    // Kept in a field so the OK handlers can read the checked button later.
                    radioGroup = new RadioGroup(context);
                    radioGroup.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    radioGroup.setLayoutParams(groupParams);

                    // Two-state tint: the unchecked state uses the line color and the checked
                    // state uses the accent text color. Each state set is paired with the color at
                    // the same index.
                    ColorStateList colorStateList = new ColorStateList(
                            new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}},
                            new int[]{ContextCompat.getColor(context,R.color.tb_common_line_color_1),ContextCompat.getColor(context,R.color.tb_common_text_color_5)});

                    View dividView = new View(context);
                    dividView.setBackgroundResource(R.color.bottom_dialog_radio_divider);
                    LinearLayout.LayoutParams dividParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            context.getResources().getDimensionPixelSize(R.dimen.context_menu_divider_height));
                    layout.addView(dividView, dividParams);

                    for (int i = 0; i < buttonNames.length; i++) {
                        String text = buttonNames[i];

                        AppCompatRadioButton radioButton = new AppCompatRadioButton(context);
                        radioButton.setBackgroundResource(R.color.bottom_dialog_common_button_background);
                        // The support tint is applied only when Version.isOverLollipop() returns
                        // false.
                        if(!Version.isOverLollipop()){
                            radioButton.setSupportButtonTintList(colorStateList);
                        }
                        radioButton.setText(text);
                        // The index stored as the tag is what the OK handlers report, so the
                        // reported position equals the label's index in buttonNames.
                        radioButton.setTag(i);
                        radioButton.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.context_menu_radio_drawable_padding));
                        RadioGroup.LayoutParams radioButtonParams = new RadioGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                context.getResources().getDimensionPixelSize(R.dimen.context_menu_button_height));
                        radioButtonParams.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.context_menu_radio_margin_left),0,0,0);
                        radioButton.setLayoutParams(radioButtonParams);
                        // RadioGroup assigns an id to each added radio button that lacks one, and
                        // getCheckedRadioButtonId relies on that id later.
                        radioGroup.addView(radioButton);

                        View dividerL = new View(context);
                        dividerL.setBackgroundResource(R.color.bottom_dialog_radio_divider);
                        RadioGroup.LayoutParams dividerLParams = new RadioGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                context.getResources().getDimensionPixelSize(R.dimen.context_menu_divider_height)
                        );
                        // Dividers between items are indented by the drawable padding, while the
                        // last one spans the full width; with three items, the first two dividers
                        // are indented and the third is not.
                        if (i != buttonNames.length-1){
                            dividerLParams.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.context_menu_radio_drawable_padding), 0, 0, 0);
                        }
                        dividerL.setLayoutParams(dividerLParams);
                        radioGroup.addView(dividerL);
                    }
                    layout.addView(radioGroup);
                    break;
            }
        }

        // BOTH places Cancel and OK side by side, each with width 0 and weight 1, so they split
        // the row equally.
        if (actionType == ActionType.BOTH){
            View divider = new View(context);
            divider.setBackgroundResource(R.color.bottom_dialog_common_divider);
            LinearLayout.LayoutParams dividParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.context_menu_radio_drawable_padding));
            layout.addView(divider, dividParams);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            Button cancelButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
            LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(
                    0,
                    context.getResources().getDimensionPixelSize(R.dimen.context_menu_button_height),
                    1f);
            cancelButton.setLayoutParams(cancelButtonParams);

            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            cancelButton.setTextColor(ContextCompat.getColor(context,R.color.tb_common_text_color_9));
            cancelButton.setBackgroundResource(R.color.bottom_dialog_single_button_background);
            cancelButton.setText("取消");

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dex2jar.b(dex2jar.a() ? 1 : 0);
                    if(actionListener != null) {
                        // Cancel always reports -1. That is the same value OK reports when nothing
                        // is selected, so the listener cannot tell the two apart by position
                        // alone.
                        actionListener.onAction(-1);
                    }
                    bottomContextMenuManager.dismiss();
                }
            });
            linearLayout.addView(cancelButton);

            Button okButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
            LinearLayout.LayoutParams okButtonParams = new LinearLayout.LayoutParams(
                    0,
                    context.getResources().getDimensionPixelSize(R.dimen.context_menu_button_height),
                    1f);
            okButton.setLayoutParams(okButtonParams);

            okButton.setGravity(Gravity.CENTER);
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            okButton.setTextColor(ContextCompat.getColor(context,R.color.bottom_dialog_common_button_background));
            okButton.setBackgroundResource(R.color.tb_common_text_color_5);
            okButton.setText("确定");
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dex2jar.b(dex2jar.a() ? 1 : 0);
                    // -1 remains the result when there is no radio group, no checked button, or no
                    // tag.
                    int tag = -1;
                    if (radioGroup != null) {
                        // With nothing checked the id is -1 and the lookup finds no view, so the
                        // exception thrown on getTag is caught and tag stays -1.
                        int id = radioGroup.getCheckedRadioButtonId();
                        AppCompatRadioButton checkedButton = (AppCompatRadioButton) radioGroup.findViewById(id);
                        try {
                            if (checkedButton.getTag() != null) {
                                tag = (Integer) checkedButton.getTag();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(actionListener != null) {
                        actionListener.onAction(tag);
                    }
                    // The popup closes only after the listener has received the selection.
                    dismiss();
                }
            });
            linearLayout.addView(okButton);
            layout.addView(linearLayout);
        }else if(actionType != ActionType.NONE){
            View divider = new View(context);
            divider.setBackgroundResource(R.color.bottom_dialog_common_divider);
            LinearLayout.LayoutParams dividParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.context_menu_radio_drawable_padding));
            layout.addView(divider, dividParams);

            final Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.context_menu_button_height));
            button.setLayoutParams(buttonParams);

            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);

            if (actionType == ActionType.CANCEL){
                button.setTextColor(ContextCompat.getColor(context,R.color.tb_common_text_color_9));
                button.setBackgroundResource(R.color.bottom_dialog_single_button_background);
                button.setText("取消");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dex2jar.b(dex2jar.a() ? 1 : 0);
                        if(actionListener != null) {
                            actionListener.onAction(-1);
                        }
                        bottomContextMenuManager.dismiss();
                    }
                });
            }else if (actionType == ActionType.OK){
                button.setTextColor(ContextCompat.getColor(context,R.color.bottom_dialog_common_button_background));
                button.setBackgroundResource(R.color.tb_common_text_color_5);
                button.setText("确定");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dex2jar.b(dex2jar.a() ? 1 : 0);
                        // Same selection lookup as the BOTH row: the checked button's tag index,
                        // or -1 when none can be read.
                        int tag = -1;
                        if (radioGroup != null){
                            int id = radioGroup.getCheckedRadioButtonId();
                            AppCompatRadioButton checkedButton = (AppCompatRadioButton) radioGroup.findViewById(id);
                            try {
                                if (checkedButton.getTag() != null){
                                    tag = (Integer) checkedButton.getTag();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if(actionListener != null) {
                            actionListener.onAction(tag);
                        }
                        dismiss();
                    }
                });
            }

            layout.addView(button);
        }
        return layout;
    }

    /**
     * Shows the view built during construction; the layout is never rebuilt, so later changes to
     * the builder have no effect on this menu.
     */
    public void show() {
        bottomContextMenuManager.show();
    }

    public void dismiss(){
        bottomContextMenuManager.dismiss();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Collects settings for a menu. By default a menu uses button items with a single Cancel
     * action, and has no title and no items.
     */
    public static class Builder {
        private Context context = null;
        private CharSequence title = null;
        private String[] buttonNames = null;
        private OnMenuButtonClickListener listener = null;
        private ItemType itemType  = ItemType.BUTTON;
        private ActionType actionType  = ActionType.CANCEL;
        private OnActionListener actionListener = null;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setItemType(ItemType type) {
            itemType = type;
            return this;
        }

        public Builder setActionType(ActionType type) {
            actionType = type;
            return this;
        }

        public Builder setTitle(CharSequence _title) {
            this.title = _title;
            return this;
        }

        /**
         * This overload leaves any previously set action listener unchanged.
         */
        public Builder setItems(String[] items, OnMenuButtonClickListener listener) {
            this.buttonNames = items;
            this.listener = listener;
            return this;
        }

        public Builder setItems(String[] items, OnMenuButtonClickListener listener, OnActionListener actionListener) {
            this.buttonNames = items;
            this.listener = listener;
            this.actionListener = actionListener;
            return this;
        }

        /**
         * Each call builds a new menu with its own views and popup manager.
         */
        public BottomContextMenu build() {
            return new BottomContextMenu(this);
        }
    }

    /**
     * This class never attaches the listener itself; DismissListenerWrapper adapts it to
     * PopupWindow's dismiss callback.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnMenuButtonClickListener {
        void onClick(int position);
    }

    /**
     * Receives the checked radio index from OK, or -1 from Cancel or when nothing is selected.
     */
    public interface OnActionListener {
        void onAction(int position);
    }
}
