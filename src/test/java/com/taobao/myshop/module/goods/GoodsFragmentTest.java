/*
 * Hosts the goods fragment in a bare FragmentActivity and checks the URLs it produces. The first
 * tab loads the genre page and the second tab loads the for-sale page. The add button starts
 * BrowserActivity with the publish page, and each URL carries the store id from the parsed shop.
 */
package com.taobao.myshop.module.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.taobao.myshop.R;
import com.taobao.myshop.browser.BrowserActivity;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.widget.bar.goodstab.GoodsTTabBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The goods tab loads the list of the tab picked, and "add" opens the publish page. */
@RunWith(RobolectricTestRunner.class)
public class GoodsFragmentTest {

    @Test
    public void tabsLoadTheirListsAndAddOpensThePublishPage() {
        // The shop is parsed before the fragment is added, because every URL checked ends with
        // storeId=30001, taken from this JSON.
        ShopModel.parserJson("{\"storeId\":\"30001\",\"mainBusinessName\":\"便利店\"}");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        GoodsFragment fragment = new GoodsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling the main looper runs the posted load, so the web view's last URL is set before it
        // is read.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(fragment.webViewContainerFragment.getCurrentWebView()).getLastLoadedUrl().endsWith("/genre.html?storeId=30001"));

        ((GoodsTTabBarView) activity.findViewById(R.id.goods_tab_bar)).getTabItemView(1).performClick();
        // The tab click posts its load too, so the looper is idled again before the URL is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(fragment.webViewContainerFragment.getCurrentWebView()).getLastLoadedUrl().endsWith("/forsale.html?storeId=30001"));

        activity.findViewById(R.id.add_goods).performClick();
        // The click starts the browser through the application context, so the intent is found
        // among the application's started activities.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra(BrowserActivity.INTENT_ARG_OPEN_URL).endsWith("/addnew2.html?storeId=30001"));
    }
}
