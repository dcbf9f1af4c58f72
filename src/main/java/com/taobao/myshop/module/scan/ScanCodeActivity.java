/*
 * Decodes barcodes and QR codes from the camera preview and shows each result as a toast. When the
 * surface exists, initCamera opens the camera driver, starts the preview and registers this
 * activity for preview frames. Each delivered frame starts a new PreviewTask only if the previous
 * task has cleared its begin flag, so at most one decode runs at a time. The task registers the
 * result parsers, decodes a square region centred in the frame and sized from the viewfinder, and
 * updates static counters. onPause releases the camera, and onStart and onStop bracket an App
 * Indexing view action.
 */
package com.taobao.myshop.module.scan;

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

public class ScanCodeActivity extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	private final String TAG = "CameraActivity";
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private boolean hasSurface = false;
	private ViewfinderTaobaoView finderView;
	private View portView;
	private CameraManager cameraManager;

	private PreviewTask mPreviewTask;

	/** Client used for the App Indexing API. */
	private GoogleApiClient client;
	// tool for check time cost
	private static boolean cont = false;
	private static int Frame_idx = 0;
	int index = 1;
	/**
	 * Set after a QR text opens a web page so that later decodes open no more pages, and cleared
	 * again in onResume.
	 */
	private boolean isResetNeed = false;

	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_scanner);
		finderView = (ViewfinderTaobaoView)findViewById(R.id.find_view_taobao);
		// View.findViewById first checks the view's own id, so this lookup returns finderView
		// itself, and buildDefaultDecodeRegion reads the same view's size twice.
		portView = finderView.findViewById(R.id.find_view_taobao);
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		mSurfaceHolder = mSurfaceView.getHolder();
		long timeNewCameraManager = System.currentTimeMillis();
		cameraManager = new CameraManager(this);
		Log.i(TAG,"SQY: new CameraManager costs:" + (System.currentTimeMillis() - timeNewCameraManager));
		// An idle task whose begin is false, so the first onPreviewFrame has something to test and
		// starts a real task.
		mPreviewTask = new PreviewTask();

		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isResetNeed = false;
		// The surface can outlive a pause, and then surfaceCreated will not fire again, so the
		// camera is opened here; otherwise opening waits for that callback.
		if (hasSurface) {
			try {
				initCamera(mSurfaceHolder);
			}catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			mSurfaceHolder.addCallback(this);
			// Push buffers were required for camera preview surfaces on old Android releases, and
			// later releases ignore this setting.
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases the camera on every pause so that the next onResume or surfaceCreated can open
		// it again.
		closeCameraDriver();
		if(!hasSurface){
			mSurfaceView.getHolder().removeCallback(this);
			hasSurface = false;
		}


	}
	
	private void initCamera(SurfaceHolder surfaceHolder) throws Exception {
		if (cameraManager != null) {
			// Order matters: the driver is bound to the holder, then the preview starts, and only
			// then is the frame callback requested.
			cameraManager.openDriver(surfaceHolder);
			cameraManager.startPreview();
			cameraManager.requestPreviewFrame(this);
		}
	}

	private void closeCameraDriver() {
		synchronized (this) {
			if (cameraManager != null) {
				// The callback is removed before the preview stops, so no frame reaches a task
				// after the camera closes.
				cameraManager.requestPreviewFrame(null);//disable callback
				cameraManager.stopPreview();
				cameraManager.closeDriver();
			}
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the camera once for each surface lifetime, and surfaceDestroyed clears the flag.
		if (!hasSurface) {
			hasSurface = true;
			try {
				initCamera(mSurfaceHolder);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames that arrive while a decode is running are dropped. A fresh task is built because
		// an AsyncTask can execute only once.
		if (mPreviewTask.begin == false) {
			mPreviewTask = new PreviewTask();
			if (cont)
				mPreviewTask.setTestSwitcher(true);
			mPreviewTask.mData = data;
			mPreviewTask.mCamera = camera;
			// begin is set before execute, so a frame that arrives before doInBackground starts is
			// also dropped.
			mPreviewTask.begin = true;
			mPreviewTask.execute();
		}
	}
	
	private class PreviewTask extends AsyncTask<Void, Void, MaResult> {

		public byte[] mData;
		public Camera mCamera;
		public volatile boolean begin = false;
		private volatile boolean test_turnOn = false; // for local test
		public void setTestSwitcher(boolean turn) {
			test_turnOn = turn;
		}

		@Override
		protected MaResult doInBackground(Void... params) {
			try {
				begin = true;
				Log.e(TAG, "begin handle");
				Camera.Size size = mCamera.getParameters().getPreviewSize();
				Log.e(TAG, "Size width=" + size.width + "Size height=" + size.height);

				// The parsers are registered again on every task, once for each decoded frame.
				MaAnalyzeAPI.registerResultParser(new MaBarParSer());
				MaAnalyzeAPI.registerResultParser(new MaQrParSer(){

					@Override
					public MaResult decode(MaWapperResult result) {
						MaResult maResult = super.decode(result);
						if(maResult == null){
							return null;
						}else{
							String text = maResult.getText();
							if(!StringUtil.isBlank(text)) {
								if (!isResetNeed) {
									String lowerCaseText = text.toLowerCase();
									if (lowerCaseText.startsWith("http://") || lowerCaseText.startsWith("https://")) {
										BrowserUtils.openNewWebView(text);
										isResetNeed = true;
									}
								}
							}

							return maResult;

						}



					}
				});
				MaAnalyzeAPI.registerResultParser(new MaTBAntiFakeParSer());
				MaAnalyzeAPI.registerResultParser(new Ma4GParSer());
				MaAnalyzeAPI.registerResultParser(new MaGen3ParSer());
				// frame_id is static and keeps counting across activity instances; its value
				// modulo 3 selects the slot below.
				frame_id++;
				YuvImage yuvImage = new YuvImage(mData, mCamera.getParameters()
					.getPreviewFormat(), size.width, size.height, null);
				Rect decodeRegion = buildDefaultDecodeRegion(yuvImage.getWidth(),yuvImage.getHeight());
				MaResult result = MaAnalyzeAPI.decode(yuvImage, decodeRegion, MaType.QR, MaType.PRODUCT, MaType.EXPRESS, MaType.MEDICINE, MaType.GEN3, MaType.TB_ANTI_FAKE);
				totalCount ++;
				if(test_turnOn)
				{
					if (result!=null) {
						// For example, frame_id 7 gives 7 % 3 = 1, so the outcome counts in slot
						// 2.
						if (frame_id % 3 == 0)
							slot1Successes++;
						if (frame_id % 3 == 1)
							slot2Successes++;
						if (frame_id % 3 == 2)
							slot3Successes++;
					} else {
						if (frame_id % 3 == 0)
							slot1Failures++;
						if (frame_id % 3 == 1)
							slot2Failures++;
						if (frame_id % 3 == 2)
							slot3Failures++;
					}
				}
				// below is prints test information
				if ( frame_id % 50 == 0)
					Log.d("Scanner test:  ", "" + frame_id);
				// Once more than 10 frames have been decoded, every frame logs all six counters
				// while the test switch is on.
				if (frame_id > 10 && test_turnOn)
				{
					Log.d("Scanner test: b1_s =", "" + slot1Successes);
					Log.d("Scanner test: b1_f =", "" + slot1Failures);
					Log.d("Scanner test: b2_s =", "" + slot2Successes);
					Log.d("Scanner test: b2_f =", "" + slot2Failures);
					Log.d("Scanner test: b3_s =", "" + slot3Successes);
					Log.d("Scanner test: b3_f =", "" + slot3Failures);
				}
				return result;
			}catch (Throwable e) {
				e.printStackTrace();
				return null;
			}
			
		}

		@Override
		protected void onPostExecute(MaResult result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.e(TAG, "get result");
				Toast.makeText(getApplicationContext(), result.toString(), Toast.LENGTH_SHORT).show();
				begin = false;
			}else {
				begin = false;
			}
		}
	}

	static long origin_startTime = 0;
	//total decode attempts
	static long totalCount = 0;

	//number of the current frame; frame_id % 3 picks the slot counted below
	static long frame_id = 0;

	//successful decodes in slot 1
	static long slot1Successes = 0L;
	//failed decodes in slot 1
	static long slot1Failures = 0L;
	//successful decodes in slot 2
	static long slot2Successes = 0L;
	//failed decodes in slot 2
	static long slot2Failures = 0L;
	//successful decodes in slot 3
	static long slot3Successes = 0L;
	//failed decodes in slot 3
	static long slot3Failures = 0L;

	@Override
	public void onStart() {
		super.onStart();

		// The client is connected before the view action starts, and onStop ends the action before
		// it disconnects.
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
		AppIndex.AppIndexApi.end(client, viewAction);
		client.disconnect();
	}


	/**
	 * Because portView is finderView, the width works out to 0.8 × height and the height to width,
	 * and the larger of the two is used for both. For a 1280×720 frame: centre (640,360), 576
	 * versus 1280 gives 1280, left = 0 and top = -280, passed as new Rect(0,-280,1280,1280).
	 */
	private Rect buildDefaultDecodeRegion(int width, int height) {
		int centerX = width / 2 ;
		int centerY = height / 2 ;
		double scalex = (double)finderView.getWidth()/(double)height;
		double scaley = (double)finderView.getHeight()/(double)width;
		int decodeRegionWidth = (int) ((portView.getWidth()/scalex )*0.8);
		int decodeRegionHeight = (int) ((portView.getHeight()/scaley));
		if (decodeRegionWidth > decodeRegionHeight) {
			decodeRegionHeight = decodeRegionWidth;
		}else
			decodeRegionWidth = decodeRegionHeight;
		int left = centerX - decodeRegionWidth / 2;
		int top = centerY - decodeRegionHeight / 2;
		Rect decodeRegion = new Rect(left,top,decodeRegionWidth,decodeRegionHeight);
		return decodeRegion;
	}
}
