/*
 * Checks AccountDialogManager's dialog after setting its title, first-button label and listener: a
 * full back-key press leaves it showing with the title applied. Clicking the first button calls
 * only firstBtnListener and then dismisses the dialog. The shared StringBuilder records which
 * listener ran, so a wrong or doubled call shows in its final text.
 */
package com.taobao.myshop.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.taobao.myshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The post-login account dialog: back does not close it, only its buttons do, after their action. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogManagerTest {

    @Test
    public void backKeepsDialogAndButtonRunsActionThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder calls = new StringBuilder();
        AccountDialogManager manager = new AccountDialogManager(activity);
        manager.setOnclickListener(new AccountDialogManager.OnClickListener() {
            @Override
            public void firstBtnListener() {
                calls.append("first");
            }

            @Override
            public void secondBtnListener() {
                calls.append("second");
            }
        });
        manager.setTitle("个人账号");
        manager.setFirstBtnLabel("继续开店");
        manager.showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Both halves of the key press are sent, since back handling may react to either the down
        // or the up event.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        assertEquals("个人账号", ((TextView) dialog.findViewById(R.id.custom_dialog_title)).getText().toString());

        TextView first = (TextView) dialog.findViewById(R.id.custom_dialog_first_btn);
        assertEquals("继续开店", first.getText().toString());
        // After this click the builder must hold exactly "first": the second listener did not
        // fire, and the first one fired once before the dialog closed.
        first.performClick();
        assertEquals("first", calls.toString());
        assertFalse(dialog.isShowing());
    }
}
