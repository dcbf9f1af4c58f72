/*
 * Lets an Activity obtain one image from the gallery or the camera and hands back a Uri through
 * OnTakenListener. showPickerMenu opens a bottom menu, and its items start an activity for a
 * result with private request codes. The host must forward its onActivityResult here; the result
 * then goes to resize. When needResize is set, resize scales and rotates the bitmap, saves it off
 * the UI thread and returns the saved file's Uri on the UI thread. The Activity is held weakly,
 * and each entry point does nothing once the Activity is gone.
 */
package com.taobao.myshop.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.taobao.windvane.util.ImageTool;
import android.widget.Toast;

import com.taobao.myshop.util.FileUtil;
import com.taobao.myshop.util.ImageUtil;
import com.taobao.myshop.util.UriUtil;
import com.taobao.myshop.widget.context_menu.BottomContextMenu;

import java.io.File;
import java.lang.ref.WeakReference;

public class LocalPictureFetcher {


    /**
     * Passed to onError: RESULT_EMPTY when an OK result carries no image, RESULT_CANCEL on user
     * cancel, and RESULT_UNKNOWN for any other result code or a failed save.
     */
    public enum FetchResult {
        RESULT_OK, RESULT_EMPTY, RESULT_CANCEL, RESULT_UNKNOWN
    }

    public interface OnTakenListener {
        /**
         * isFromGallery is true for gallery picks and false for camera shots.
         */
        void onTaken(Uri uri, boolean isFromGallery);

        void onError(FetchResult result);
    }

    /**
     * onActivityResult treats only these two codes as its own.
     */
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 9909;
    private static final int REQUEST_CODE_TAKE_PICTURE = 9908;

    /**
     * Camera output location, set in startTakePicture and read back in onActivityResult, because
     * with EXTRA_OUTPUT the camera writes to this Uri instead of returning it in the Intent.
     */
    private Uri takePicTempUri;
    private BottomContextMenu picSourceChooserDialog;
    private OnTakenListener listener;
    /**
     * A weak reference, so the fetcher does not keep a finished Activity alive; every method
     * checks it again before use.
     */
    private WeakReference<Activity> context;
    private Intent pickImageIntent;
    private boolean needResize;
    /**
     * A field so the background save runnable can read the final bitmap.
     */
    private Bitmap bm;

    public LocalPictureFetcher(Activity context, OnTakenListener listener) {
        this(context, listener, false);
    }

    public LocalPictureFetcher(Activity context, OnTakenListener listener, boolean needResize) {
        this.context = new WeakReference<Activity>(context);
        this.listener = listener;
        this.needResize = needResize;
        pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        picSourceChooserDialog = new BottomContextMenu.Builder(context)
                .setTitle("选择图片来源")
                .setItems(new String[]{"相册", "拍照"}, new BottomContextMenu.OnMenuButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        // which 0 is the gallery and 1 is the camera, matching the item order
                        // above; any other value starts nothing, but the menu is still dismissed.
                        switch (which) {
                            case 0:
                                startPickPictureFromGallery();
                                break;
                            case 1:
                                startTakePicture();
                                break;
                        }
                        picSourceChooserDialog.dismiss();
                    }
                }).build();
    }


    public void showPickerMenu() {
        Activity activity = context.get();
        if (activity != null) {
            picSourceChooserDialog.show();
        }
    }

    public void startTakePicture() {
        Activity activity = context.get();
        if (activity != null) {
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePicTempUri = FileUtil.getOutputMediaUri();
            // If no output Uri could be made, a toast is shown and no camera is started, so no
            // result will arrive.
            if (takePicTempUri == null) {
                Toast.makeText(activity, "拍照失败，请检查存储空间", Toast.LENGTH_SHORT).show();
                return;
            }
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, takePicTempUri);
            activity.startActivityForResult(takePicture, REQUEST_CODE_TAKE_PICTURE);
        }
    }

    public void startPickPictureFromGallery() {
        Activity activity = context.get();
        if (activity != null) {
            activity.startActivityForResult(pickImageIntent, REQUEST_CODE_CHOOSE_PICTURE);
        }
    }

    /**
     * Must be called from the host Activity's onActivityResult. A result with any other request
     * code falls through to the last branch and is reported as RESULT_UNKNOWN.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = context.get();
        if (activity != null) {
            if (requestCode == REQUEST_CODE_CHOOSE_PICTURE && resultCode == Activity.RESULT_OK) {
                // An OK gallery result without an Intent is reported as RESULT_EMPTY.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    resize(selectedImage, true);
                } else {
                    listener.onError(FetchResult.RESULT_EMPTY);
                }
            } else if (requestCode == REQUEST_CODE_TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
                if (takePicTempUri != null) {
                    resize(takePicTempUri, false);
                } else {
                    listener.onError(FetchResult.RESULT_EMPTY);
                }
            } else if ((requestCode == REQUEST_CODE_CHOOSE_PICTURE || requestCode == REQUEST_CODE_TAKE_PICTURE) && resultCode == Activity.RESULT_CANCELED) {
                listener.onError(FetchResult.RESULT_CANCEL);
            } else {
                listener.onError(FetchResult.RESULT_UNKNOWN);
            }
        }
    }

    /**
     * Without needResize the original Uri goes straight to the listener. Otherwise decoding,
     * scaling and rotating run on the calling thread, saving runs on AsyncTask's executor, and the
     * result is posted back to the UI thread.
     */
    private void resize(final Uri before, final boolean isFromGallery) {
        if (!needResize) {
            listener.onTaken(before, isFromGallery);
            return;
        }

        final Activity activity = context.get();
        if (activity != null) {
            // Both the reduced decode and the later scaling are bounded by this width in pixels.
            final int maxWidth = 480;
            String path = UriUtil.getPath(activity, before);
            // The rotation is read from the source file before decoding and applied after scaling.
            int degree = ImageTool.readRotationDegree(path);
            bm = ImageTool.readZoomImage(path, maxWidth);
            // If decoding fails, the original Uri is returned instead of an error.
            if (bm == null) {
                listener.onTaken(before, isFromGallery);
                return;
            }
            bm = ImageTool.zoomBitmap(bm, maxWidth);
            bm = ImageTool.rotate(bm, degree);
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Saved at quality 80 to a new media file; any exception here, including a
                        // null file, is reported as RESULT_UNKNOWN.
                        final File file = ImageUtil.saveBitmap(bm, FileUtil.getOutputMediaFile().getAbsolutePath(), 80);
                        Activity current = context.get();
                        // If the Activity is gone by the time the save completes, the result is
                        // dropped with no callback.
                        if (current == null) {
                            return;
                        }
                        current.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Delivers a file Uri of the saved copy, not the original content
                                // Uri.
                                listener.onTaken(Uri.fromFile(file), isFromGallery);
                            }
                        });
                    } catch (Exception e) {
                        Activity current = context.get();
                        if (current != null) {
                            current.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(FetchResult.RESULT_UNKNOWN);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

}
