/*
 * Turns on request recording in Mtopfit, makes one real call through the loopback gateway, then
 * refreshes the recorder fragment and checks the list grows from zero to one row whose dialog
 * shows both request and response. The listener marks any of its three outcomes as answered, since
 * only the recording matters, not whether the call succeeded. Recording state lives in the Mtopfit
 * singleton, so tearDown switches it off and clears the recorder, keeping later tests starting
 * empty.
 */
package com.taobao.myshop.module.setting.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.mtopfit.Mtopfit;
import com.taobao.myshop.R;
import com.taobao.myshop.mtop.QueryMsgTypeRequest;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import gateway.Gateway;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/** The request recorder screen lists the recorded gateway calls; a row shows request and answer. No screen of the app hosts it, so a plain activity does. */
@RunWith(RobolectricTestRunner.class)
public class RequestRecorderFragmentTest {
    private Gateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = Gateway.start();
        // Enabled before the fragment or the request exists, so the call made below is captured.
        Mtopfit.INSTANCE.setRecordEnable(true);
    }

    @After
    public void tearDown() {
        gateway.stop();
        Mtopfit.INSTANCE.setRecordEnable(false);
        Mtopfit.INSTANCE.getRecorder().clear();
    }

    @Test
    public void listsRecordedCallsAndShowsOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RequestRecorderFragment fragment = new RequestRecorderFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(R.id.list_view);
        // Relies on the recorder being empty at start, which the clear in tearDown keeps true
        // across tests.
        assertEquals(0, list.getAdapter().getCount());

        QueryMsgTypeRequest request = new QueryMsgTypeRequest();
        request.userNick = "2200001";
        // A one-element array lets the anonymous listener set a flag that the enclosing method
        // reads.
        final boolean[] answered = new boolean[1];
        request.call(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int type, MtopResponse response, BaseOutDo outDo, Object context) {
                answered[0] = true;
            }

            @Override
            public void onError(int type, MtopResponse response, Object context) {
                answered[0] = true;
            }

            @Override
            public void onSystemError(int type, MtopResponse response, Object context) {
                answered[0] = true;
            }
        });
        // Waits up to 500 × 10 ms, idling the main looper so the listener callback posted there
        // can run.
        for (int i = 0; i < 500 && !answered[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // The list only reflects new records after refresh, and the count is asserted straight
        // after the click, so refresh updates the adapter synchronously.
        fragment.getView().findViewById(R.id.refresh).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString()
                .matches("\\d\\d:\\d\\d:\\d\\d: mtop.wmc.use.queryMessageService.queryMessageTypeList"));
        // A null view with position 0 is enough to open the detail dialog for the first record.
        list.performItemClick(null, 0, 0);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String shown = text(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("====Request====\n"));
        // The request section carries the field set on the request object, showing the recorder
        // keeps the real parameters.
        assertTrue(shown, shown.contains("\"userNick\": \"2200001\""));
        assertTrue(shown, shown.contains("====Response====\n") && shown.contains("\"list\""));
    }

    /**
     * Same depth-first search as in the mock-request test, but keyed on the "====" section marker
     * that begins the detail text.
     */
    private static String text(android.view.View v) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("====")) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String t = text(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
