/*
 * Checks the rules the shop forms rest on, each in isolation: the view model's phone validation
 * and create-button colour, the text editor's empty and pattern checks triggered from its title
 * bar, and time pickers built straight into a popup window manager. editor() builds an
 * InputTextActivity from intent extras. picker() wires a listener that writes into the shared
 * picked array, and each confirm click overwrites it, so assertions always read the latest
 * selection.
 */
package com.taobao.myshop.module.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.taobao.myshop.R;
import com.taobao.myshop.module.shop.common.InputTextActivity;
import com.taobao.myshop.module.shop.create.ShopCreatedViewModel;
import com.taobao.myshop.widget.MyShopTitleBar;
import com.taobao.myshop.widget.pickerView.TimePickerListener;
import com.taobao.myshop.widget.pickerView.TimePickerView;
import com.taobao.myshop.widget.pickerView.TimerType;
import com.taobao.myshop.widget.popupWindow.PopupWindowManager;
import com.taobao.myshop.widget.wheelView.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rules the create/settings forms rest on: phone checks, the text editor's checks, the time pickers. */
@RunWith(RobolectricTestRunner.class)
public class ShopFormRulesTest {

    @Test
    public void phoneRulesAndCreateButtonColour() {
        ShopCreatedViewModel model = new ShopCreatedViewModel(RuntimeEnvironment.getApplication());
        // Three mobile numbers separate the cases: one valid, one differing only in its second
        // digit, and one with a letter in the last place.
        model.setManagerTel("13812345678");
        assertTrue(model.checkTelValid());
        model.setManagerTel("16812345678");
        assertFalse(model.checkTelValid());
        model.setManagerTel("1381234567a");
        assertFalse(model.checkTelValid());
        // An empty business phone counts as valid, so the field is optional, while a nine-digit
        // number fails and a ten-digit one passes.
        model.setBusinessTel("");
        assertTrue(model.checkBusinessTelValid());
        model.setBusinessTel("057112345");
        assertFalse(model.checkBusinessTelValid());
        model.setBusinessTel("0571123456");
        assertTrue(model.checkBusinessTelValid());
        // an incomplete form shows the inactive colour on the create button
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.shop_create_button_inactive),
                model.getCreateButtonColor());
    }

    /**
     * Passes title, initial text, pattern and error tip as extras; setup runs the full lifecycle
     * so the title bar is ready to click.
     */
    private ActivityController<InputTextActivity> editor(String text, String reg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputTextActivity.class)
                .putExtra(InputTextActivity.PARAM_KEY_TITLE, "联系电话")
                .putExtra(InputTextActivity.PARAM_KEY_TEXT, text)
                .putExtra(InputTextActivity.PARAM_KEY_REG, reg)
                .putExtra(InputTextActivity.PARAM_KEY_ERROR_REG_TIP, "请输入正确的手机号码");
        return Robolectric.buildActivity(InputTextActivity.class, intent).setup();
    }

    @Test
    public void textEditorRefusesEmptyAndPatternMismatch() {
        // A 1, one digit from 3 to 8, then nine more digits: eleven characters, so "13812345678"
        // matches and "12345" does not.
        String reg = "^[1][3-8]\\d{9}$";
        InputTextActivity empty = editor("", reg).get();
        ((MyShopTitleBar) empty.findViewById(R.id.title_bar)).mRightIconText.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ym_input_can_not_empty),
                ShadowToast.getTextOfLatestToast());
        // A rejected input leaves the editor open so the user can correct it.
        assertFalse(empty.isFinishing());

        InputTextActivity wrong = editor("12345", reg).get();
        ((MyShopTitleBar) wrong.findViewById(R.id.title_bar)).mRightIconText.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());

        // Starts from "12345" but replaces the field text, showing the check reads the current
        // field content rather than the initial extra.
        InputTextActivity ok = editor("12345", reg).get();
        ((EditText) ok.findViewById(R.id.content)).setText("13812345678");
        ((MyShopTitleBar) ok.findViewById(R.id.title_bar)).mRightIconText.performClick();
        assertTrue(ok.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
        assertEquals("13812345678",
                shadowOf(ok).getResultIntent().getStringExtra(InputTextActivity.RESULT_KEY_CONTENT));
    }

    /**
     * Index 0 holds the left value and index 1 the right value from the most recent selectTime
     * call.
     */
    private final String[] picked = new String[2];

    /**
     * The view and the popup window refer to each other: the view is built with the window, then
     * set as its content.
     */
    private TimePickerView picker(Activity activity, TimerType type) {
        PopupWindowManager window = new PopupWindowManager(activity);
        TimePickerView view = new TimePickerView(activity, window, new TimePickerListener() {
            @Override
            public void selectTime(String left, String right) {
                picked[0] = left;
                picked[1] = right;
            }

            @Override
            public void cancel() {
            }
        }, type, "请选择营业时间");
        window.setView(view);
        return view;
    }

    /**
     * Down, move and up at one timestamp and x = 10, starting from y = 500; a negative dy drags
     * upward, scrolling the wheel to later items.
     */
    private static void drag(View wheel, float dy) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
    }

    @Test
    public void timePickersGiveRangesWithEndAfterStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimePickerView hours = picker(activity, TimerType.DAY_TIME);
        // Child 2 is the confirm control; clicking it right after building reports the picker's
        // defaults.
        View ok = hours.getChildAt(2);
        ok.performClick();
        assertEquals("08:00", picked[0]);
        assertEquals("22:00", picked[1]);

        // turning the start to or past the end pushes the end half an hour after it
        ViewGroup wheels = (ViewGroup) ((FrameLayout) hours.getChildAt(1)).getChildAt(0);
        WheelView start = (WheelView) wheels.getChildAt(0);
        start.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Assumes five visible rows; dragging 30 rows up from 08:00 in half-hour steps reaches
        // 08:00 + 30 × 0.5 h = 23:00, past the 22:00 end, so the end moves to 23:30.
        int itemHeight = start.getMeasuredHeight() / 5;
        drag(start, -itemHeight * 30);
        ok.performClick();
        assertEquals("23:00", picked[0]);
        assertEquals("23:30", picked[1]);

        // The hour-minute picker reports plain hours on the left and two-digit minutes on the
        // right, defaulting to "0" and "05".
        TimePickerView plan = picker(activity, TimerType.HOUR_MINUTE);
        plan.getChildAt(2).performClick();
        assertEquals("0", picked[0]);
        assertEquals("05", picked[1]);
    }
}
