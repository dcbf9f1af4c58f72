/*
 * Exercises ShareView inside a PopupWindowManager on a real MainActivity, with a loopback gateway
 * running for the activity. Each test builds a ShareInfo, opens the sheet with open() and taps a
 * row item through real touch events, so the RecyclerView's own click handling is used. Target
 * apps count as installed only when install() registers their package; otherwise the share shows a
 * "not installed" toast and starts nothing. The last test drives the QR-code dialog alone: it
 * decodes the drawn code with ZXing and saves it to external storage.
 */
package com.taobao.myshop.widget.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.taobao.myshop.R;
import com.taobao.myshop.module.homepage.MainActivity;
import com.taobao.myshop.util.share.ShareInfo;
import com.taobao.myshop.widget.popupWindow.PopupWindowManager;
import com.taobao.myshop.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import gateway.Gateway;

/** The share sheet on the main screen, as the shop tab and a page's OCSShare open it; MainActivity sends the share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ShareViewTest {
    private static final String URL = "https://127.0.0.1/app/daojia/www/shop/index.html?shopId=7";
    private Gateway gateway;
    private ActivityController<MainActivity> main;
    private Activity activity;
    private PopupWindowManager popup;
    private ShareView sheet;

    @Before
    public void setUp() throws Exception {
        gateway = Gateway.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // MainActivity sets up the share APIs after 500 ms
        // Drains every activity start recorded so far, so later getNextStartedActivity calls see
        // only what the share itself starts.
        while (shadowOf(activity).getNextStartedActivity() != null) { } // what the start opened
    }

    @After
    public void tearDown() {
        main.destroy(); // unregisters from the bus
        gateway.stop();
    }

    /**
     * The sheet is attached to the popup before the info is set and shown; idle() then runs the
     * posted layout so rows have positioned children.
     */
    private void open(ShareType type, String title) {
        ShareInfo info = new ShareInfo();
        info.title = title;
        info.content = "fresh fruit";
        info.url = URL;
        popup = new PopupWindowManager(activity);
        sheet = new ShareView(activity, popup, type, null);
        popup.setView(sheet);
        sheet.setShareInfo(info);
        popup.show();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a down and an up at the centre of the item 50 ms apart, a short tap;
     * findViewByPosition returns null for an item not laid out, so the position must be on screen.
     */
    private static void tap(RecyclerView row, int position) {
        View item = row.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Registers a bare package with the shadow package manager; that is enough for the share's
     * installed-app check to pass.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void goodsToWeChatGoesOutAndTheAnswerShowsSuccess() {
        // With WeChat registered, position 0 of the platform row sends the share to its package
        // instead of toasting.
        install("com.tencent.mm");
        open(ShareType.GOOD, "Apples");
        tap((RecyclerView) sheet.findViewById(R.id.share_pannel_platform_recyclerView), 0);

        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", out.getPackage());
        assertEquals("Apples", out.getStringExtra("wx_title"));
        assertEquals("fresh fruit", out.getStringExtra("wx_description"));
        assertEquals(URL, out.getStringExtra("wx_webpage_url"));
        assertNotNull(out.getByteArrayExtra("wx_thumb"));

        // Simulates WeChat's reply with error code 0; the entry activity finishes at once and the
        // success toast comes from the app's handling of that reply.
        Intent answer = new Intent(activity, WXEntryActivity.class).putExtra("wx_errcode", 0);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingAppSaysSoAndSharesNothing() {
        open(ShareType.SHOP, "My shop");
        // Position 4 is Weibo, which is not registered, so the share stops at a toast, starts
        // nothing and leaves the sheet open.
        tap((RecyclerView) sheet.findViewById(R.id.share_pannel_platform_recyclerView), 4);

        assertEquals("未检测到新浪微博，请安装后分享", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(popup.mPopupWindow.isShowing());
    }

    @Test
    public void shareCodeIsCopiedAndOffersThePlatforms() {
        open(ShareType.SHOP, "My shop");
        // Position 0 of the utility row is the share code: the sheet closes, the code goes to the
        // clipboard and a dialog tagged tao_password_dialog opens.
        tap((RecyclerView) sheet.findViewById(R.id.share_pannel_util_recyclerView), 0);

        assertFalse(popup.mPopupWindow.isShowing());
        ShareTaoPasswordDialog dialog = (ShareTaoPasswordDialog) activity.getFragmentManager()
                .findFragmentByTag("tao_password_dialog");
        assertTrue(dialog.getDialog().isShowing());
        String copied = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is ￥, 11 word characters, ￥ and at least one more character; the text
        // itself is the assertion message for easier failure reading.
        assertTrue(copied, copied.matches("￥\\w{11}￥.+"));
        RecyclerView platforms = (RecyclerView) dialog.getView().findViewById(R.id.platform_icons_rv);
        assertEquals(4, platforms.getAdapter().getItemCount());

        // The dialog offers 4 platforms; position 1 is QQ, not registered, so it only toasts.
        tap(platforms, 1);
        assertEquals("未检测到QQ，请安装后分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery insert decodes the saved JPEG
    public void qrDialogShowsTheLinkAndSavesItToTheGallery() throws Exception {
        ShareInfo info = new ShareInfo();
        info.title = "My shop";
        info.url = URL;
        ShareTwoDimensionalCodeDialog dialog = new ShareTwoDimensionalCodeDialog();
        dialog.setInfo(info);
        dialog.show(activity.getFragmentManager(), "code_dialog");
        idle();

        View root = dialog.getView();
        Bitmap code = ((BitmapDrawable) ((ImageView) root.findViewById(R.id.dialog_two_dimensional_code_iv))
                .getDrawable()).getBitmap();
        // ZXing needs the ARGB pixels as a flat array, so the code bitmap is copied out row by row
        // before decoding back to the shop URL.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals(URL, new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        // Saving writes OctopusShop/<title>.jpg under external storage, toasts and dismisses the
        // dialog, so its tag is no longer found.
        root.findViewById(R.id.take_two_dimensional_code_save_btn).performClick();
        idle();
        assertEquals("二维码已保存到相册", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "OctopusShop/My shop.jpg").length() > 0);
        assertNull(activity.getFragmentManager().findFragmentByTag("code_dialog"));
    }
}
