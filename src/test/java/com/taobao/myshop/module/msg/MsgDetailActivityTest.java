/*
 * Writes a gateway data folder holding the stub files plus twelve messages of type 1, then starts
 * the gateway on that folder and signs in. The test opens the list for that type and checks that
 * the first page shows ten messages, newest first. Refreshing loads the remaining two, and tapping
 * the last row opens its URL in the browser.
 */
package com.taobao.myshop.module.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.taobao.myshop.R;
import com.taobao.myshop.browser.BrowserActivity;
import com.taobao.myshop.module.msg.detail.MsgDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import gateway.Gateway;

/** A message type's list, 10 a page, the next page on scrolling; an item opens its URL. */
@RunWith(RobolectricTestRunner.class)
public class MsgDetailActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private Gateway gateway;

    @Before
    public void setUp() throws Exception {
        StringBuilder messages = new StringBuilder("{\"types\":[{\"id\":\"1\",\"name\":\"系统通知\"}],\"messages\":[");
        // Ids 301 to 312 give twelve messages, two more than a page of ten. Each msgAttr is itself
        // a JSON string holding a title and a URL, which is why its quotes are escaped twice.
        for (int id = 301; id <= 312; id++) {
            messages.append(id > 301 ? "," : "").append("{\"id\":\"").append(id).append("\",\"typeId\":\"1\",\"content\":\"内容")
                .append(id).append("\",\"time\":\"2026-12-01\",\"msgAttr\":\"{\\\"title\\\":\\\"通知").append(id)
                .append("\\\",\\\"url\\\":\\\"http://127.0.0.1/notice/").append(id).append("\\\"}\"}");
        }
        // The stub files are copied so the gateway finds its other data here, and messages.json is
        // written after the copy so it replaces any stub file of that name.
        for (File f : new File("stubs/gateway/data").listFiles()) {
            Files.copy(f.toPath(), new File(data.getRoot(), f.getName()).toPath());
        }
        Files.write(new File(data.getRoot(), "messages.json").toPath(), messages.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        // The property must be set before Gateway.start so that the gateway reads this temporary
        // folder.
        System.setProperty(Gateway.DATA_PROPERTY, data.getRoot().getPath());
        gateway = Gateway.start();
        MsgTestSupport.signIn();
    }

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DATA_PROPERTY);
        // Null is passed because this test never opens a main screen that would need destroying.
        MsgTestSupport.signOut(null);
        gateway.stop();
    }

    @Test
    public void pagesByTenAndOpensAnItemsUrl() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class)
            .putExtra(MsgDetailActivity.INTENT_KEY_MSG_TYPE, "1")
            .putExtra(MsgDetailActivity.INTENT_KEY_UNREAD_COUNT, 12)
            .putExtra(MsgDetailActivity.INTENT_KEY_TITLE, "系统通知");
        MsgDetailActivity activity = Robolectric.buildActivity(MsgDetailActivity.class, intent).setup().get();
        final PullToRefreshListView refreshList = (PullToRefreshListView) activity.findViewById(R.id.msg_refresh_list);
        final ListView list = refreshList.getRefreshableView();
        // The wait ends only when more than the first row is present and refreshing has stopped,
        // meaning the first page has been bound.
        MsgTestSupport.waitFor(() -> list.getCount() > 1 && !refreshList.isRefreshing());
        // Ten messages follow one leading row. Row 1 holds the newest message, 312, so its title
        // is 通知312.
        assertEquals(1 + 10, list.getCount());
        assertEquals("通知312", ((TextView) list.getChildAt(1).findViewById(R.id.msg_item_task_name)).getText().toString());

        // Setting refreshing starts the next page load, which brings messages 302 and 301 and
        // takes the row count from 11 to 13.
        refreshList.setRefreshing(false);
        MsgTestSupport.waitFor(() -> list.getCount() > 11);
        assertEquals(1 + 12, list.getCount());

        // Position 12 is the last row and holds the oldest message, 301, so the browser must
        // receive that message's URL.
        list.performItemClick(null, 12, 11);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice/301", browser.getStringExtra(BrowserActivity.INTENT_ARG_OPEN_URL));
    }
}
