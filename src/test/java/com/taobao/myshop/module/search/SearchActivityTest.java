/*
 * Builds the search activity through its full lifecycle, checks that its page container exists,
 * and clicks cancel.
 */
package com.taobao.myshop.module.search;

import static org.junit.Assert.assertTrue;

import com.taobao.myshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search screen shows its page area and its cancel button closes it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void cancelClosesTheSearchScreen() {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        assertTrue(activity.findViewById(R.id.webview_content) != null);
        // isFinishing confirms the click ends the activity rather than merely hiding views.
        activity.findViewById(R.id.search_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
