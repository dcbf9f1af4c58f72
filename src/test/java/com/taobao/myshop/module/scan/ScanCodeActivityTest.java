/*
 * Drives the scanner activity by handing it synthetic NV21 preview frames through onPreviewFrame
 * and then draining the main looper, so decoding and its visible result (a browser launch or a
 * toast) can be asserted right after. setUp builds the activity and opens a camera whose preview
 * size and format match the W×H NV21 buffers that frame() produces. A separate test checks that
 * the order screen's title-bar icon starts the scanner.
 */
package com.taobao.myshop.module.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.myshop.R;
import com.taobao.myshop.browser.BrowserActivity;
import com.taobao.myshop.module.order.OrderFragment;
import com.taobao.myshop.widget.MyShopTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The order tab's scan icon opens the scanner, which reads camera frames; a link opens in the browser, other codes show as text. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {
    /**
     * Frame size shared by the camera parameters in setUp and the buffers built in frame; 640×480
     * leaves room for the 300-pixel code placed at offset (170, 90).
     */
    private static final int W = 640, H = 480;
    private ScanCodeActivity activity;
    private Camera camera;

    @Before
    public void setUp() {
        // Runs AsyncTask work inline on the calling thread, so any background decoding the
        // activity starts has finished before show() idles the looper; otherwise the assertions
        // would race it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        // This camera is the one passed to onPreviewFrame, so its preview size and format must
        // agree with the layout of the byte arrays.
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
    }

    /** An NV21 camera frame showing the text's QR code in the middle; null text gives a blank frame. */
    private static byte[] frame(String text) throws Exception {
        // NV21 is a full-resolution luma plane of W*H bytes followed by interleaved chroma at
        // quarter resolution, W*H/2 bytes, so 640*480*3/2 = 460800.
        byte[] nv21 = new byte[W * H * 3 / 2];
        // 128 is neutral chroma for the trailing chroma bytes; the next line then turns the whole
        // luma plane white, so dark modules stand out.
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, W * H, (byte) 255);
        if (text != null) {
            // Only dark modules are copied below; the quiet zone that QRCodeWriter includes in the
            // 300×300 matrix stays white because the luma plane already is.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    if (code.get(x, y)) {
                        // Row offset (480-300)/2 = 90 and column offset (640-300)/2 = 170 centre
                        // the code; matrix pixel (0,0) lands at 90*640+170 = 57770, and only the
                        // luma plane is written.
                        nv21[(y + (H - 300) / 2) * W + x + (W - 300) / 2] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    /**
     * Delivers a frame the way the camera callback would, then idles the main looper so UI work
     * the activity posts (toast, startActivity) runs before the caller asserts.
     */
    private void show(byte[] nv21) {
        activity.onPreviewFrame(nv21, camera);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void orderTabScanIconOpensTheScanner() {
        // A bare host activity is enough because the fragment goes into android.R.id.content, and
        // shadowOf(host) records whatever activity the click starts.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OrderFragment order = new OrderFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, order).commitNow();
        ((MyShopTitleBar) order.getView().findViewById(R.id.order_cus_nav)).mRightIconText.performClick();

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void linkOpensInTheBrowserOnce() throws Exception {
        String url = "https://127.0.0.1/item.htm?id=42";
        // The same link is shown twice; the final assertNull requires that only one browser launch
        // results, so a second decode of the same frame must not start another activity.
        show(frame(url));
        show(frame(url));

        Application app = RuntimeEnvironment.getApplication();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra(BrowserActivity.INTENT_ARG_OPEN_URL));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void otherCodeShowsItsTextAndAnEmptyFrameKeepsScanning() throws Exception {
        // A blank white frame must decode to nothing: no toast appears and scanning continues to
        // the next frame.
        show(frame(null));
        assertNull(ShadowToast.getLatestToast());

        show(frame("table 12"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("table 12"));
        // Non-link text is only shown, never opened, so no activity is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
