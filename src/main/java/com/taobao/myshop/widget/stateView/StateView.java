/*
 * Shows a centered placeholder with a logo, a message and an action button for one of three
 * StateViewCondition values. emptyCondition hides the whole view, while login and reconnect show
 * it with their own image and texts. The condition comes from an XML attribute at inflation or
 * from setState. The button reports the condition current at click time to a registered listener.
 */
package com.taobao.myshop.widget.stateView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnf.dex2jar;
import com.taobao.myshop.R;

public class StateView extends LinearLayout {

    private ImageView logo;
    private TextView tip;
    private ViewGroup actionBtn;
    private TextView actionBtnLabel;
    /**
     * Defaults to emptyCondition, so a view built without attributes starts hidden.
     */
    private StateViewCondition state = StateViewCondition.emptyCondition;

    public StateView(Context context) {
        super(context);
        init(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutParams viewLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        this.setLayoutParams(viewLp);

        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(2130968801, this);
        logo = (ImageView) root.findViewById(R.id.state_view_logo);
        tip = (TextView) root.findViewById(R.id.state_view_text);
        actionBtn = (ViewGroup) root.findViewById(R.id.state_view_button);
        actionBtnLabel = (TextView) root.findViewById(R.id.state_view_button_label);

        // The attribute index passed to getInt is emptyCondition.getValue(), which is 0, so the
        // first StateView styleable entry is read with 0 as its default. For example, an unset
        // attribute gives 0, valueOf(0) gives emptyCondition, and the view is hidden.
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.StateView, 0, 0);
            state = StateViewCondition.valueOf(t.getInt(StateViewCondition.emptyCondition.getValue(), StateViewCondition.emptyCondition.getValue()));
            t.recycle();
        }
        refreshUIByState(context);
    }

    /**
     * Only visibility, logo and texts change. The button's own visibility is never touched, so
     * hiding relies on the whole view going GONE.
     */
    private void refreshUIByState(Context context) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        switch (state) {
            case login:
                this.setVisibility(VISIBLE);
                logo.setImageResource(2130838114);
                tip.setText(context.getString(2131231253));
                actionBtnLabel.setText(context.getString(2131231252));
                break;
            case reconnect:
                this.setVisibility(VISIBLE);
                logo.setImageResource(2130838115);
                tip.setText(context.getString(2131231255));
                actionBtnLabel.setText(context.getString(2131231254));
                break;
            case emptyCondition:
            default:
                this.setVisibility(GONE);
                break;
        }
    }

    /**
     * A null listener is ignored and any earlier listener stays in place. The listener reads state
     * when clicked, so later setState calls are reflected.
     */
    public void setBtnListener(final onBtnClickLister btnListener) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (btnListener != null) {
            actionBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dex2jar.b(dex2jar.a() ? 1 : 0);
                    btnListener.onClick(state);
                }
            });
        }
    }

    /**
     * Needs a Context because the texts are looked up as string resources on each refresh.
     */
    public void setState(Context context, StateViewCondition state) {
        this.state = state;
        refreshUIByState(context);
    }

    public StateViewCondition getState() {
        return state;
    }

    public interface onBtnClickLister {
        void onClick(StateViewCondition state);

    }
}
