/*
 * Drives the Downloader against a loopback HTTP server that serves two fixed bodies and returns
 * 404 for any other path. Requests are built from Items whose URLs point at that server, and all
 * files go into one cache folder. A Recorder listener logs each callback in order and opens a
 * latch when onFinish arrives. Tests check saved files and the callback sequence, including
 * checksum failures, missing URLs and a leftover partial file. They also check whole-request
 * cancellation, the network-limit question and task ordering. setUp and tearDown change and
 * restore the shared retry wait and the concurrent download limit.
 */
package com.taobao.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;
import com.taobao.downloader.download.impl.HUCDownloader;
import com.taobao.downloader.manager.task.Task;
import com.taobao.downloader.manager.task.TaskSelector;
import com.taobao.downloader.manager.task.TaskSorter;
import com.taobao.downloader.manager.task.UnifiedTask;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A request's files are fetched from a loopback server into its folder, or reported failed. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    /**
     * The body served at /a.txt.
     */
    private static final String A = "first file";
    /**
     * Given as A's expected MD5; the success tests depend on it matching A's bytes.
     */
    private static final String A_MD5 = "79ffed91dea0b50d7b7fd966672b0d5e";
    private HttpServer server;
    private File dir;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads back the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /a.txt serves A, /b.bin serves 20000 zero bytes, and any other path gets null and so
            // a 404.
            byte[] body = path.equals("/a.txt") ? A.getBytes() : path.equals("/b.bin") ? new byte[20000] : null;
            if (body == null) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks an active connected mobile network; the network-limit test sees this as net type
        // 2.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Downloader.init(app);
        // Not created here: the downloader makes it, except where a test places a part file first.
        dir = new File(app.getCacheDir(), "dl");
        new HUCDownloader().getDownloadConfig().waitInterval = 0; // the shared default; no waits between retries
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The retry wait and concurrency are static and changed by the tests, so they are put back
        // for the next test.
        new HUCDownloader().getDownloadConfig().waitInterval = 2000;
        Configuration.CONCURRENT_DOWNLOAD_SIZE = 2;
    }

    @Test
    public void downloadsEveryItemIntoTheFolderAndReportsProgressAndPaths() throws Exception {
        // one at a time: the progress of two items running together is a sum of parts, which
        // need not pass through 100 before the last result
        Configuration.CONCURRENT_DOWNLOAD_SIZE = 1;
        Recorder listener = new Recorder();
        // The first item takes its file name from the URL path, giving a.txt; the second is saved
        // under the given name b.
        DownloadRequest request = request(item("/a.txt", A.length(), A_MD5, null), item("/b.bin", 20000, null, "b"));
        // A valid request must return a positive result.
        assertTrue(Downloader.getInstance().download(request, listener) > 0);

        assertTrue(listener.done.await(20, TimeUnit.SECONDS));
        assertEquals(A, new String(Files.readAllBytes(new File(dir, "a.txt").toPath())));
        assertEquals(20000, new File(dir, "b").length());
        List<String> calls = listener.calls;
        // Each finish callback carries the item URL and the absolute path of the saved file.
        assertTrue(calls.toString(), calls.contains("finish " + url("/a.txt") + " " + new File(dir, "a.txt").getAbsolutePath()));
        assertTrue(calls.toString(), calls.contains("finish " + url("/b.bin") + " " + new File(dir, "b").getAbsolutePath()));
        // onFinish(true) must be the very last callback, after both finish calls, and progress
        // must reach 100.
        assertEquals("onFinish true", calls.get(calls.size() - 1));
        assertEquals(100, listener.maxProgress);
    }

    @Test
    public void md5MismatchAndFailingUrlTakeTheErrorPath() throws Exception {
        Recorder listener = new Recorder();
        // The wrong checksum must end with error -15, and the missing URL with -12 and a message
        // that contains the 404 status.
        DownloadRequest request = request(item("/a.txt", 0, "0123456789abcdef0123456789abcdef", "bad.txt"),
                item("/missing", 0, null, null));
        new Downloader().download(request, listener);

        assertTrue(listener.done.await(20, TimeUnit.SECONDS));
        assertTrue(listener.calls.toString(), listener.calls.contains("error " + url("/a.txt") + " -15"));
        assertTrue(listener.calls.toString(), listener.calls.contains("error " + url("/missing") + " -12"));
        assertTrue(listener.errorMsgs.toString(), listener.errorMsgs.toString().contains("statusCode-->404"));
        assertEquals("onFinish false", listener.calls.get(listener.calls.size() - 1));
        // The file that failed its checksum must not be left under its name.
        assertFalse(new File(dir, "bad.txt").exists());
        Recorder invalid = new Recorder();
        // An empty request returns 0 and produces only onFinish(false).
        assertEquals(0, new Downloader().download(new DownloadRequest(), invalid));
        assertEquals(Collections.singletonList("onFinish false"), invalid.calls);
    }

    @Test
    public void aKeptPartFileIsReplacedWhenTheServerSendsTheWholeFile() throws Exception {
        // a paused download left its first bytes; this server ignores Range and answers 200
        dir.mkdirs();
        // A paused download keeps its bytes under the target name plus ".download".
        Files.write(new File(dir, "e.txt.download").toPath(), "first".getBytes());
        Recorder listener = new Recorder();
        // Size 0 and a matching checksum: the whole body replaces the five kept bytes, and the
        // saved file must equal A exactly.
        new Downloader().download(request(item("/a.txt", 0, A_MD5, "e.txt")), listener);

        assertTrue(listener.done.await(20, TimeUnit.SECONDS));
        assertEquals("onFinish true", listener.calls.get(listener.calls.size() - 1));
        assertEquals(A, new String(Files.readAllBytes(new File(dir, "e.txt").toPath())));
    }

    @Test
    public void aFailureUnderCallbackCondition0CancelsTheWholeRequest() throws Exception {
        Configuration.CONCURRENT_DOWNLOAD_SIZE = 1;
        Recorder listener = new Recorder();
        DownloadRequest request = request(item("/missing", 0, null, null), item("/a.txt", 0, null, "d.txt"));
        // With callbackCondition 0 the first failure cancels the request. With one download at a
        // time, a.txt never runs, both items get -16 in order, and d.txt is never written.
        request.downloadParam.callbackCondition = 0;
        new Downloader().download(request, listener);

        assertTrue(listener.done.await(20, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("error " + url("/missing") + " -16", "error " + url("/a.txt") + " -16",
                "onFinish false"), listener.calls);
        assertFalse(new File(dir, "d.txt").exists());
    }

    @Test
    public void aRequestTheNetworkBlocksAsksAndRunsOnceItsParamAllows() throws Exception {
        // Records the net type, raises the request's network setting to 2, and reports the change
        // so the download goes ahead.
        Recorder listener = new Recorder() {
            @Override
            public void onNetworkLimit(int netType, Param param, NetworkLimitCallback callback) {
                calls.add("limit " + netType);
                param.network = 2;
                callback.hasChangeParams(true);
            }
        };
        DownloadRequest request = request(item("/a.txt", 0, null, "c.txt"));
        // With this network setting and askIfNetLimit, the downloader asks the listener before
        // downloading, and that question must be the first callback.
        request.downloadParam.network = 4;
        request.downloadParam.askIfNetLimit = true;
        new Downloader().download(request, listener);

        assertTrue(listener.done.await(20, TimeUnit.SECONDS));
        assertEquals("limit 2", listener.calls.get(0));
        assertEquals("onFinish true", listener.calls.get(listener.calls.size() - 1));
        assertTrue(new File(dir, "c.txt").exists());
    }

    @Test
    public void foregroundThenPriorityThenItemOrderAndOnlyTheConcurrentLimitRun() {
        // Arguments are foreground, priority and order; the mix checks each sort key against the
        // others.
        UnifiedTask low = unified(false, 1, 0);
        UnifiedTask highSecond = unified(false, 5, 1);
        UnifiedTask foreground = unified(true, 0, 2);
        UnifiedTask highFirst = unified(false, 5, 0);
        List<UnifiedTask> tasks = new ArrayList<>(Arrays.asList(low, highSecond, foreground, highFirst));
        new TaskSorter().sort(tasks);
        // Foreground comes first even at priority 0, then higher priority, then lower order within
        // the same priority.
        assertEquals(Arrays.asList(foreground, highFirst, highSecond, low), tasks);

        List<Task> sorted = new ArrayList<>();
        for (UnifiedTask task : tasks) {
            sorted.add(task.item);
        }
        // The selector must return exactly the first CONCURRENT_DOWNLOAD_SIZE tasks of the sorted
        // list.
        assertEquals(sorted.subList(0, Configuration.CONCURRENT_DOWNLOAD_SIZE), new TaskSelector().select(sorted));
    }

    private static UnifiedTask unified(boolean foreground, int priority, int order) {
        UnifiedTask unified = new UnifiedTask();
        unified.item = new Task();
        unified.item.foreground = foreground;
        // Gives each task its own storeDir, for example "/51" for priority 5 and order 1.
        unified.item.storeDir = "/" + priority + order;
        unified.priority = priority;
        unified.order = order;
        return unified;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private Item item(String path, long size, String md5, String name) {
        Item item = new Item();
        item.url = url(path);
        item.size = size;
        item.md5 = md5;
        item.name = name;
        return item;
    }

    /**
     * Every request stores into dir and keeps the items in the order given.
     */
    private DownloadRequest request(Item... items) {
        DownloadRequest request = new DownloadRequest();
        request.downloadList.addAll(Arrays.asList(items));
        request.downloadParam.fileStorePath = dir.getAbsolutePath();
        return request;
    }

    /**
     * Lists are synchronized and maxProgress is volatile because callbacks may arrive on download
     * threads while the test thread reads them. The latch opens on onFinish, which the tests treat
     * as the end of the request.
     */
    private static class Recorder implements DownloadListener {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final List<String> errorMsgs = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        volatile int maxProgress;

        @Override
        public void onDownloadError(String url, int errorCode, String errorMsg) {
            calls.add("error " + url + " " + errorCode);
            errorMsgs.add(errorMsg);
        }

        @Override
        public void onDownloadFinish(String url, String filePath) {
            calls.add("finish " + url + " " + filePath);
        }

        @Override
        public void onDownloadProgress(int progress) {
            // Keeps the highest progress seen, since only reaching 100 is checked.
            maxProgress = Math.max(maxProgress, progress);
        }

        @Override
        public void onDownloadStateChange(String url, boolean isDownloading) {
        }

        @Override
        public void onFinish(boolean allSuccess) {
            calls.add("onFinish " + allSuccess);
            done.countDown();
        }

        @Override
        public void onNetworkLimit(int netType, Param param, NetworkLimitCallback callback) {
        }
    }
}
