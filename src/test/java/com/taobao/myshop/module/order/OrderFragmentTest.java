/*
 * Adds the order fragment to a bare activity with a parsed shop and checks that the web view first
 * loads the order list with PageType=0. It then opens the title spinner and picks the third item.
 * The title must then read 已完成 and the list must reload with PageType=1.
 */
package com.taobao.myshop.module.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.taobao.myshop.R;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.widget.CustomSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The order tab loads the order list of the status picked in its title spinner, on the test host when no environment is set. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    @Test
    public void statusPickedInTheTitleLoadsItsOrderList() {
        // The parsed store id 30001 is what ends each loaded URL.
        ShopModel.parserJson("{\"storeId\":\"30001\",\"mainBusinessName\":\"便利店\"}");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        OrderFragment fragment = new OrderFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        // No environment property is set, so the test host is used; PageType=0 is the list shown
        // first.
        assertEquals("http://h5.test.shop.example/app/order/orderList.html?PageType=0&storeId=30001",
                shadowOf(fragment.webViewContainerFragment.getCurrentWebView()).getLastLoadedUrl());

        ((android.view.View) activity.findViewById(R.id.tv_title_content).getParent()).performClick();
        CustomSpinner spinner = (CustomSpinner) activity.findViewById(R.id.spinner);
        // Child 2 of the spinner maps to PageType=1, so the child index and the page type are not
        // the same number.
        spinner.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已完成", ((TextView) activity.findViewById(R.id.tv_title_content)).getText().toString());
        assertEquals("http://h5.test.shop.example/app/order/orderList.html?PageType=1&storeId=30001",
                shadowOf(fragment.webViewContainerFragment.getCurrentWebView()).getLastLoadedUrl());
    }
}
