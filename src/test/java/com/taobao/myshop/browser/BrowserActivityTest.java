/*
 * Opens BrowserActivity on an order page URL and calls it through the JavaScript bridge of its web
 * view, the way the page's scripts would. Before each test the plugin registries are emptied and
 * filled again by the start-up job, and the activity is built afresh. call() returns the script
 * the web view last evaluated, so each answer is checked as onSuccess or onFailure carrying the
 * call's id. The tests cover back handling, the title bar, windows and events, shop info, dialogs,
 * the goods description editor and its picture upload through the gateway, device info and cache
 * clearing.
 */
package com.taobao.myshop.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;
import android.widget.TextView;

import com.taobao.myshop.R;
import com.taobao.myshop.launch.job.JobInitMinors;
import com.taobao.myshop.module.goods.GoodsDetailWriterActivity;
import com.taobao.myshop.module.homepage.MainActivity;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.module.splash.SplashActivity;
import com.taobao.myshop.widget.MyShopTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import gateway.Gateway;
import javax.imageio.ImageIO;

/** The in-app browser: the page of its intent, back, and the app's bridge plugins called as a page would. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private BrowserActivity activity;
    private WVWebView webView;
    /**
     * The object the web view exposes to scripts under WVJsBridge.NAME; calling it is how a page
     * reaches a plugin.
     */
    private WVJsBridge bridge;

    /**
     * A link in the app's own scheme; the first test shows that it is loaded as http.
     */
    private static final String URL = "ocstopusshop://h5.shop.example/app/order/detail.html?id=9001";

    @Before
    public void setUp() throws Throwable {
        // The shop data the account plugins read; the quality plugin answers with its
        // mainBusinessName as the category.
        ShopModel.parserJson("{\"storeId\":\"30001\",\"mainBusinessName\":\"便利店\"}");
        // The plugin manager keeps its registries in static maps, which outlive a test, so they
        // are emptied before the plugins are registered again.
        for (String registry : new String[]{"PLUGINS", "ALIASES"}) {
            ReflectionHelpers.<Map<?, ?>>getStaticField(WVPluginManager.class, registry).clear();
        }
        new JobInitMinors().onRun(); // the splash's start-up job registers the plugins
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // The web view is the first child of the fragment container.
        webView = (WVWebView) ((android.view.ViewGroup) activity.findViewById(R.id.browser_fragment_container)).getChildAt(0);
        bridge = (WVJsBridge) shadowOf(webView).getJavascriptInterface(WVJsBridge.NAME);
    }

    /**
     * Makes one call the way a page does and returns the last script run in the web view, which
     * holds the reply, for example onSuccess("1",...).
     */
    private String call(String plugin, String method, String params, String id) {
        bridge.call(plugin, method, params, id);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void opensTheIntentUrlAndBackAsksThePageFirst() {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(URL)).setPackage(app.getPackageName());
        // The manifest must route an ACTION_VIEW of this URL to BrowserActivity.
        assertEquals(BrowserActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // The app scheme of the intent URL is loaded as http, with the rest of the URL unchanged.
        assertEquals("http://h5.shop.example/app/order/detail.html?id=9001", shadowOf(webView).getLastLoadedUrl());

        // Back first asks the page through a script. The answer "true" means the page handles it,
        // so a wvBackClickEvent is sent to the page and the activity stays open.
        activity.onBackPressed();
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("wvBackClickEvent"));
        assertFalse(activity.isFinishing());

        MainActivity.isStart = false; // opened by a link, the main screen never started in this process
        activity.onBackPressed();
        // With "false" the activity finishes, and since the main screen never started, it opens
        // the splash.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertTrue(activity.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageSetsTheTitleBarAndPops() {
        MyShopTitleBar titleBar = (MyShopTitleBar) activity.findViewById(R.id.title_bar);
        // The reply to id 1 is checked only up to the id, and the title must appear in the title
        // bar.
        assertTrue(call("WebAppInterface", "setCustomPageTitle", "{\"title\":\"订单详情\"}", "1").contains("onSuccess(\"1\""));
        assertEquals("订单详情", titleBar.mTitleTv.getText().toString());
        // A right item that has a title shows as text; tapping it must send
        // NaviBar.rightItem.clicked to the page.
        call("WebAppInterface", "setNaviBarRightItem", "{\"title\":\"打印\"}", "2");
        assertEquals(View.VISIBLE, titleBar.mRightIconText.getVisibility());
        assertEquals("打印", ((TextView) titleBar.mRightIconText).getText().toString());
        titleBar.mRightIconText.performClick();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("NaviBar.rightItem.clicked"));
        // This page's call to clearNaviBarBackItem must be answered with onFailure, while
        // nativeBack succeeds and closes the browser.
        assertTrue(call("WebAppInterface", "clearNaviBarBackItem", "{}", "3").contains("onFailure(\"3\""));
        assertTrue(call("WVNative", "nativeBack", "{}", "4").contains("onSuccess(\"4\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void baseOpensWindowsAndRecordsEvents() {
        // With pop true, the opener starts a new browser on the URL and then finishes itself.
        call("OCSBase", "openWindow", "{\"url\":\"http://h5.shop.example/app/a.html\",\"pop\":true}", "1");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://h5.shop.example/app/a.html", started.getStringExtra(BrowserActivity.INTENT_ARG_OPEN_URL));
        assertTrue(activity.isFinishing());
        // A full event is accepted; an empty one, with no eventId, fails.
        assertTrue(call("OCSBase", "commitUTEvent", "{\"eventId\":2101,\"arg1\":\"a\",\"arg2\":\"b\",\"arg3\":\"c\",\"args\":{\"k\":1}}", "2")
                .contains("onSuccess(\"2\""));
        assertTrue(call("OCSBase", "commitUTEvent", "{}", "3").contains("onFailure(\"3\""));
    }

    @Test
    public void accountKeepsTheMapAndServiceAreaResults() {
        // Two setShopInfo calls set different fields, and getShopInfo must return both, so the
        // second call adds to the first instead of replacing it.
        call("OCSAccount", "setShopInfo", "{\"location\":\"文一路1号\",\"shopLocationLng\":120.1,\"shopLocationLat\":30.2}", "1");
        call("OCSAccount", "setShopInfo", "{\"bizAreas\":[{\"id\":7,\"alias\":\"近处\",\"poiId\":\"p1\",\"deliverPrice\":5,\"agentFee\":1}]}", "2");
        String info = call("OCSAccount", "getShopInfo", "{}", "3");
        assertTrue(info, info.contains("\"shopLocationLng\":120.1") && info.contains("\"shopLocationLat\":30.2"));
        // Area amounts come back as strings with one decimal: deliverPrice 5 becomes "5.0", and
        // amountPostPrice, which was not sent, becomes "0.0".
        assertTrue(info, info.contains("\"bizAreas\":[{") && info.contains("\"deliverPrice\":\"5.0\"") && info.contains("\"amountPostPrice\":\"0.0\""));
        assertTrue(call("OCSQualityCertification", "getInfos", "{}", "4").contains("onSuccess(\"4\",{\"category\":\"便利店\"}"));
    }

    @Test
    public void dialogAnswersTheButtonPressed() {
        call("CustomWVUIDialog", "confirm", "{\"title\":\"接单\",\"okbutton\":\"接单\",\"canclebutton\":\"再想想\"}", "1");
        // The left button carries the cancel label, and the reply names the pressed button by its
        // text.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_left).performClick();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("onSuccess(\"1\",{\"type\":\"再想想\""));
        // Params that are not JSON fail with HY_PARAM_ERR.
        assertTrue(call("CustomWVUIDialog", "alert", "not json", "2").contains("onFailure(\"2\",\"HY_PARAM_ERR\")"));
    }

    @Test
    public void goodsEditorOpensADescriptionWhosePictureHasNoSize() {
        // The content is a JSON array inside a string, so its quotes are escaped twice; its one
        // picture URL carries no width or height.
        assertTrue(call("OCSGoodsDetailEditor", "showEditor", "{\"content\":\"[{\\\"text\\\":\\\"新鲜\\\"},"
                + "{\\\"img\\\":\\\"http://127.0.0.1/files/img.alicdn.com/shop_icon/a.png\\\"}]\"}", "1").contains("onSuccess(\"1\""));
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GoodsDetailWriterActivity writer = Robolectric.buildActivity(GoodsDetailWriterActivity.class, editor).setup().get();
        // The picture counter must read 1 even though the picture has no size.
        assertEquals("1", ((TextView) writer.findViewById(R.id.image_number)).getText().toString());
    }

    @Test
    public void goodsEditorSendsTheEditedTextAndPicturesBackAndDeviceAndDevelopToolsAnswer() throws Exception {
        call("OCSGoodsDetailEditor", "showEditor", "{\"content\":\"[{\\\"text\\\":\\\"新鲜\\\"}]\"}", "1");
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoodsDetailWriterActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the content array, unescaped, in its text extra.
        assertEquals("[{\"text\":\"新鲜\"}]", editor.getStringExtra("text"));
        GoodsDetailWriterActivity writer = Robolectric.buildActivity(GoodsDetailWriterActivity.class, editor).setup().get();

        // a picture from the gallery is uploaded, and its URL goes back with the text
        File picture = File.createTempFile("dish", ".png");
        // A real 40 by 30 PNG, so the size sent back can be checked as 40*30.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        Gateway gateway = Gateway.start();
        try {
            writer.findViewById(R.id.btn_add_pic).performClick();
            // Lets the popup listing the picture sources appear.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            ArrayList<View> views = new ArrayList<>();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewsWithText(views, "相册", View.FIND_VIEWS_WITH_TEXT);
            // Choosing the gallery entry starts a pick for a result, which is answered with the
            // temporary file.
            views.get(0).performClick();
            Intent pick = shadowOf(writer).getNextStartedActivityForResult().intent;
            shadowOf(writer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            // The upload finishes off the main thread, so this idles the looper and polls for up
            // to about 5 s until the success toast shows.
            for (int i = 0; i < 500 && !"图片上传成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            gateway.stop();
        }
        ((MyShopTitleBar) writer.findViewById(R.id.title_bar)).mRightIconText.performClick();
        assertTrue(writer.isFinishing());
        // Tapping the right item finished the editor and sent a GoodsDetailEdited event to the
        // page. The event carries the text and the uploaded picture's gateway URL and its size.
        String event = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(event, event.contains("\"GoodsDetailEdited\"") && event.contains("\"user_cancelled\":false")
                && event.contains("新鲜") && event.contains(gateway.url() + "/files/img.alicdn.com/shop_icon/")
                && event.contains("40*30"));
        // A call without content must show the format error toast.
        call("OCSGoodsDetailEditor", "showEditor", "{}", "2");
        assertEquals("商品描述格式错误，请重试", ShadowToast.getTextOfLatestToast());

        // Device info must answer with success; clearing the WindVane cache must also clear the
        // web view's cache.
        assertTrue(call("TBDeviceInfo", "getModelInfo", "{}", "3").contains("onSuccess(\"3\""));
        assertTrue(call("WVDevelopTool", "clearWindVaneCache", "{}", "4").contains("onSuccess(\"4\""));
        assertTrue(shadowOf(webView).wasClearCacheCalled());
    }
}
