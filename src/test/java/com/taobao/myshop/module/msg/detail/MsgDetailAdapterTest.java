/*
 * Feeds the adapter two refreshes and one next page, checks the order of the resulting data, then
 * builds rows at three positions. A message with a URL gets a link marker and 查看详情. One whose
 * image value is not a URL gets no image view. One with an image URL gets the image row with 阅读全文
 * and no link marker.
 */
package com.taobao.myshop.module.msg.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.taobao.myshop.R;
import com.taobao.myshop.module.msg.entity.MsgDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A message list's rows: a refresh puts newer messages on top, a next page goes below; an image message gets the image row. */
@RunWith(RobolectricTestRunner.class)
public class MsgDetailAdapterTest {
    /**
     * Builds a message with only its id, image URL and message URL set, the fields these checks
     * depend on.
     */
    private static MsgDetailModel msg(String id, String imageURL, String url) {
        MsgDetailModel m = new MsgDetailModel();
        m.id = id;
        m.imageURL = imageURL;
        m.msgUrl = url;
        return m;
    }

    @Test
    public void pagesOrderAndRowKinds() {
        // Fresco is set up first so the image row can be inflated.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        MsgDetailAdapter adapter = new MsgDetailAdapter(RuntimeEnvironment.getApplication());
        // Trace: this refresh gives [5, 4], the next page appends 3 for [5, 4, 3], and the second
        // refresh puts 6 on top for [6, 5, 4, 3].
        adapter.addData(MsgDetailAdapter.REFRESH_DATA, Arrays.asList(msg("5", null, "http://127.0.0.1/n/5"), msg("4", "not a url", null)));
        adapter.addData(MsgDetailAdapter.LOAD_MORE_DATA, Arrays.asList(msg("3", "http://127.0.0.1/a.png", null)));
        adapter.addData(MsgDetailAdapter.REFRESH_DATA, Arrays.asList(msg("6", null, null)));
        assertEquals(Arrays.asList("6", "5", "4", "3"), Arrays.asList(adapter.getData().get(0).id,
            adapter.getData().get(1).id, adapter.getData().get(2).id, adapter.getData().get(3).id));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Position 1 is message 5, which has a URL but no image, so it gets the link marker.
        View link = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, link.findViewById(R.id.msg_go_to_webview).getVisibility());
        assertEquals("查看详情", ((TextView) link.findViewById(R.id.task_card_more_detail)).getText().toString());
        // Position 2 is message 4; its image value is not a URL, so it gets the row without an
        // image view.
        assertNull(adapter.getView(2, null, parent).findViewById(R.id.task_card_image));
        // Position 3 is message 3, whose image URL selects the image row.
        View image = adapter.getView(3, null, parent);
        assertNotNull(image.findViewById(R.id.task_card_image));
        assertEquals("阅读全文", ((TextView) image.findViewById(R.id.task_card_more_detail)).getText().toString());
        assertEquals(View.GONE, image.findViewById(R.id.msg_go_to_webview).getVisibility());
    }
}
