/*
 * Shows a full-screen camera preview, decodes preview frames one at a time on a background task,
 * and shows each result in a toast. The camera is opened by initCamera, from onResume when the
 * surface already exists or from surfaceCreated once it appears, and closeCameraDriver releases it
 * in onPause. onPreviewFrame starts a new PreviewTask only when the current task's begin flag is
 * false. That task registers result parsers, decodes a region from buildDefaultDecodeRegion and
 * updates static frame counters shared by every instance. A decoded http or https link opens a web
 * view only once until the next onResume clears isResetNeed.
 */
package com.taobao.myshop.module.ma;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.bar.parser.MaBarParSer;
import com.taobao.ma.camera.CameraManager;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.common.result.MaWapperResult;
import com.taobao.ma.qr.parser.Ma4GParSer;
import com.taobao.ma.qr.parser.MaGen3ParSer;
import com.taobao.ma.qr.parser.MaQrParSer;
import com.taobao.ma.qr.parser.MaTBAntiFakeParSer;
import com.taobao.myshop.R;
import com.taobao.myshop.browser.BrowserUtils;
import com.taobao.orange.util.StringUtil;

public class ScanCodeActivity extends AppCompatActivity implements
        Camera.PreviewCallback, SurfaceHolder.Callback {

    private final String TAG = "CameraActivity";
    private ViewfinderTaobaoView finderView;
    private View portView;
    private CameraManager cameraManager;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera at once and waiting for the holder callback.
     */
    private boolean hasSurface = false;
    /**
     * Holds the latest decode task; onPreviewFrame reads its begin flag to decide whether a new
     * frame may be started.
     */
    private PreviewTask mPreviewTask;
    int index = 1;

    /**
     * When true, each new task gets its test switch on, which enables the per-bucket success and
     * failure counting.
     */
    private static boolean cont = false;
    private static int Frame_idx = 0;
    static long origin_startTime = 0;
    static long totalCount = 0;
    /**
     * Static counters are shared by all instances and outlive a single activity; frame_id goes up
     * once per decoded frame and picks the bucket through frame_id % 3.
     */
    static long frame_id = 0;
    /**
     * The b1, b2 and b3 pairs count successes (_s) and failures (_f) for frames whose id modulo 3
     * is 0, 1 and 2.
     */
    static long b1_s = 0;
    static long b1_f = 0;
    static long b2_s = 0;
    static long b2_f = 0;
    static long b3_s = 0;
    static long b3_f = 0;

    /**
     * Set after a scanned web link has been opened so that later frames don't open it again.
     */
    private boolean isResetNeed = false;
    /**
     * App indexing client, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient client;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_camera);

        finderView = (ViewfinderTaobaoView) findViewById(R.id.viewfinder_view);
        portView = finderView.findViewById(R.id.viewfinder_view);

        mSurfaceView = (SurfaceView) findViewById(R.id.preview_view);
        mSurfaceHolder = mSurfaceView.getHolder();
        long timeNewCameraManager = System.currentTimeMillis();

        cameraManager = new CameraManager(this);
        Log.i(TAG, "SQY: new CameraManager costs:"+(System.currentTimeMillis()-timeNewCameraManager));
        // A task with begin false, so the first preview frame is allowed to start decoding.
        mPreviewTask = new PreviewTask();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so that a link scanned after returning to the screen opens again.
        isResetNeed = false;
        // If the surface outlived the pause, surfaceCreated won't fire again, so the camera is
        // opened here; failures are only logged.
        if (hasSurface) {
            try {
                initCamera(mSurfaceHolder);
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // the camera is opened once the surface has been created
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause, so it is not held while the screen is hidden.
        closeCameraDriver();
        if (!hasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
            hasSurface = false;
        }
    }

    /**
     * Order matters: the driver is opened on the holder, the preview is started, then this
     * activity is registered for preview frames. A null cameraManager makes this a no-op, and
     * exceptions go to the caller, which logs them.
     */
    private void initCamera(SurfaceHolder surfaceHolder) throws Exception {

        if(cameraManager != null){
            cameraManager.openDriver(surfaceHolder);
            cameraManager.startPreview();
            cameraManager.requestPreviewFrame(this);
        }
    }

    /**
     * Reverse of initCamera: the frame callback is cleared first so no frame arrives while the
     * preview stops and the driver closes. The block is synchronized on the activity.
     */
    private void closeCameraDriver() {

        synchronized (this) {
            if (cameraManager != null) {
                cameraManager.requestPreviewFrame(null);
                cameraManager.stopPreview();
                cameraManager.closeDriver();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Guard so the camera is opened once per surface lifetime, even if the callback fires
        // again.
        if (!hasSurface) {
            hasSurface = true;
            try {
                initCamera(mSurfaceHolder);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The next onResume will wait for surfaceCreated instead of opening the camera directly.
        hasSurface = false;

    }

    /**
     * A frame that arrives while the current task is busy is dropped. A new task object is made
     * each time because an AsyncTask can run only once, and begin is set before execute so the
     * next frame already sees the task as busy.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // only one frame is decoded at a time
        if (!mPreviewTask.begin) {
            mPreviewTask = new PreviewTask();
            if (cont) {
                mPreviewTask.setTestSwitcher(true);
            }
            // The frame buffer and camera are handed over before execute; the task reads them on
            // its worker thread.
            mPreviewTask.mData = data;
            mPreviewTask.mCamera = camera;
            mPreviewTask.begin = true;
            mPreviewTask.execute();
        }
    }

    /**
     * Decodes one frame in the background and shows the result on the UI thread. Its begin flag is
     * the busy marker checked by onPreviewFrame, and onPostExecute resets it whether or not a code
     * was found.
     */
    private class PreviewTask extends AsyncTask<Void, Void, MaResult> {
        public byte[] mData;
        public Camera mCamera;
        /**
         * Written before execute and read in doInBackground; volatile because the two happen on
         * different threads.
         */
        private volatile boolean test_turnOn = false;
        public void setTestSwitcher(boolean turnOn) {
            this.test_turnOn = turnOn;
        }
        public volatile boolean begin = false;

        @Override
        protected MaResult doInBackground(Void... voids) {
            try {
                // Already true from onPreviewFrame; set again so the task counts as busy for its
                // whole run.
                begin = true;
                Log.e("CameraActivity", "begin handle");

                // Preview size and format come from the live camera parameters, so width and
                // height match the buffer the camera filled.
                Camera.Size size = mCamera.getParameters().getPreviewSize();
                Log.e("CameraActivity", "Size width="+size.width+"Size height="+size.height);

                // Parsers are registered with MaAnalyzeAPI before the decode call; the QR parser
                // is wrapped so that it can act on links.
                MaAnalyzeAPI.registerResultParser(new MaBarParSer());
                MaAnalyzeAPI.registerResultParser(new MaQrParSer() {

                    @Override
                    public MaResult decode(MaWapperResult input) {
                        // A null base result means no QR content and is passed on as null.
                        MaResult maResult = super.decode(input);
                        if (maResult == null) {
                            return null;
                        }
                        String codeContent = maResult.getText();
                        if (!StringUtil.isBlank(codeContent)) {

                            // Only the first http or https link after onResume opens a page. The
                            // check is case-insensitive, so an upper-case scheme also matches, and
                            // the text as scanned is what gets opened; other content is returned
                            // without opening anything.
                            if (!isResetNeed) {
                                //open webview for http url
                                String lowerCodeContent = codeContent.toLowerCase();
                                if (lowerCodeContent.startsWith(
                                        "http://") ||
                                        lowerCodeContent.startsWith(
                                                "https://")) {
                                    BrowserUtils.openNewWebView(codeContent);
                                    isResetNeed = true;
                                }
                            }

                        }
                        return maResult;
                    }
                });
                MaAnalyzeAPI.registerResultParser(new MaTBAntiFakeParSer());
                MaAnalyzeAPI.registerResultParser(new Ma4GParSer());
                MaAnalyzeAPI.registerResultParser(new MaGen3ParSer());


                frame_id ++;
                // YuvImage accepts only the NV21 and YUY2 formats and throws otherwise; the
                // Throwable catch then returns null, so the frame counts as no result.
                YuvImage img = new YuvImage(mData, mCamera.getParameters().getPreviewFormat(), size.width, size.height, null);

                // Decoding is limited to a region around the frame center and to the listed code
                // types.
                Rect defaultDecodeRegion = buildDefaultDecodeRegion(img.getWidth(),img.getHeight());
                MaResult result = MaAnalyzeAPI.decode(img,defaultDecodeRegion, MaType.QR, MaType.PRODUCT, MaType.EXPRESS, MaType.MEDICINE,
                        MaType.GEN3, MaType.TB_ANTI_FAKE);
                // Counts every frame that reached decoding, whether or not a code was found.
                totalCount++;
                // With the test switch on, frame_id % 3 picks the bucket: frame 7 gives 1, so a
                // hit adds to b2_s and a miss adds to b2_f. A null result counts as a miss.
                if (test_turnOn) {
                    // success / failure counters per frame bucket
                    if (result != null) {
                        if (frame_id % 3 == 0){
                            b1_s++;
                        }
                        if (frame_id % 3 == 1) {
                            b2_s++;
                        }
                        if (frame_id % 3 == 2) {
                            b3_s++;
                        }

                    } else {
                        if (frame_id % 3 == 0){
                            b1_f++;
                        }
                        if (frame_id % 3 == 1) {
                            b2_f++;
                        }
                        if (frame_id % 3 == 2) {
                            b3_f++;
                        }
                    }
                }

                // Logs a progress marker on frames 50, 100, 150 and so on.
                if (frame_id % 50 == 0) {
                    Log.d("Scanner test:  ", frame_id + "");
                }
                // Once more than ten frames have run, each tested frame logs all six bucket
                // counters.
                if (frame_id > 10 && test_turnOn) {
                    Log.d("Scanner test: b1_s =", b1_s + "");
                    Log.d("Scanner test: b1_f =", b1_f + "");
                    Log.d("Scanner test: b2_s =", b2_s + "");
                    Log.d("Scanner test: b2_f =", b2_f + "");
                    Log.d("Scanner test: b3_s =", b3_s + "");
                    Log.d("Scanner test: b3_f =", b3_f + "");
                }
                return result;
            } catch(Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(MaResult maResult) {
            super.onPostExecute(maResult);
            // A miss only frees the task slot, so the next preview frame can be decoded.
            if (maResult == null) {
                begin = false;
                return;
            }
            Log.e("CameraActivity", "get result");
            // Shows the whole result text briefly; begin is cleared afterwards, so scanning goes
            // on after a hit.
            Toast.makeText(getApplicationContext(), maResult.toString(),
                Toast.LENGTH_SHORT).show();
            begin = false;
        }
    }

    /**
     * The client is connected before the view action is started; onStop ends the same action
     * before disconnecting, so start and end pair up around the visible period.
     */
    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "ScanCode Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.taobao.myshop/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "ScanCode Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.taobao.myshop/http/host/path")
        );
        // End comes before disconnect because it goes through the connected client.
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    /**
     * Builds a square decode region centered in the preview frame,
     * scaled from the viewfinder size.
     */
    private Rect buildDefaultDecodeRegion(int width, int height) {
        // Sizes are in preview pixels. Because the preview is rotated, the view's width is scaled
        // against the frame's height and the view's height against the frame's width.
        int centerX = width / 2;
        int centerY = height / 2;
        // the preview frame is rotated relative to the view
        double scalex = finderView.getWidth() / (double)height;
        double scaley = finderView.getHeight() / (double)width;
        int blankW =  portView.getWidth();
        int blankH = portView.getHeight();
        // cropW is 80% of the viewfinder width in frame pixels and cropH is the full height; the
        // larger wins. Example: a 1280x720 frame with a 1080x1920 finder gives scalex = scaley =
        // 1.5, and a 600x600 portView gives cropW 320 and cropH 400, so cropW becomes 400.
        int cropW = (int)(blankW/scalex * 0.8);
        int cropH = (int)(blankH/scaley);
        if (cropW <= cropH) {
            cropW = cropH;
        }
        // left and up are the center minus half of cropW: in the example, 640 - 200 = 440 and 360
        // - 200 = 160.
        int left = centerX - cropW/2;
        int up = centerY - cropW/2;
        Rect rect = new Rect(left, up, cropW, cropW);
        return rect;
    }

}
