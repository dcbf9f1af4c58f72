/*
 * Uploads images through the mtop FileUploadMgr under the biz code "shop_icon" and reports the
 * results to whichever of three listener kinds the chosen constructor stored. Every constructor
 * binds a Handler to the main looper, so upload callbacks post listener calls to the UI thread.
 * Only the UploadResultListener constructor builds the non-cancelable hint dialog and its text
 * view. The batch fields are package-visible so that MultiUploadListener and HintUpdateRunnable
 * can read and change them as each file finishes.
 */
package com.taobao.myshop.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.myshop.R;
import com.taobao.myshop.util.ImageUtil;

import java.util.List;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class ImageUploadManager {
    private Context context;
    private Dialog dialog;
    /**
     * Text view inside the batch dialog; HintUpdateRunnable rewrites it with the count of images
     * left.
     */
    TextView hintView;
    /**
     * Batch listener, set only by the UploadResultListener constructor and called from
     * MultiUploadListener.
     */
    UploadResultListener listener;
    private UploadResultListenerForRecyclerView listenerForRecyclerView;
    private UploadSingleResultListener singleListener;
    /**
     * Images still pending in a batch; MultiUploadListener decrements it per finished file, ends
     * the batch when it reaches 0, and zeroes it on error.
     */
    int total;
    /**
     * Bound to the main looper in every constructor, so runnables posted here run on the UI
     * thread.
     */
    Handler handler;
    /**
     * Collects (imgPath, url) pairs in completion order and is handed whole to
     * UploadResultListener.onFinish.
     */
    List<Pair<String, String>> resultList;

    /**
     * Batch contract: onFileUploaded once per file, onFinish once with all pairs after the last
     * file, onFailure when a file errors.
     */
    public interface UploadResultListener {
        void onFileUploaded(String imgPath, String result);

        void onFinish(List<Pair<String, String>> resultList);

        void onFailure();
    }

    /**
     * Per-row contract: the position given to uploadImage comes back unchanged, so the caller can
     * map each result to its list item.
     */
    public interface UploadResultListenerForRecyclerView {
        void onSuccess(int position, String imgPath);

        void onFailure(int position);
    }

    public interface UploadSingleResultListener {
        void onSuccess(String imgPath);

        void onFailure();
    }

    public ImageUploadManager(Context context,
            UploadResultListenerForRecyclerView listener) {
        this.context = context;
        this.listenerForRecyclerView = listener;
        handler = new Handler(context.getMainLooper());
    }

    public ImageUploadManager(Context context,
            UploadSingleResultListener listener) {
        this.context = context;
        this.singleListener = listener;
        handler = new Handler(context.getMainLooper());
    }

    public ImageUploadManager(Context context, UploadResultListener listener) {
        handler = new Handler(context.getMainLooper());
        this.context = context;
        this.listener = listener;
        // The dialog and hintView exist only for this constructor, so dismiss must be called only
        // on instances built here.
        dialog = new Dialog(context, R.style.UploadDialog);
        View layout = LayoutInflater.from(context).inflate(
                R.layout.layout_img_uploading_hint, null);
        hintView = (TextView) layout.findViewById(R.id.uploaded_hint);
        hintView.setText("正在上传图片");
        dialog.setContentView(layout);
        // Touching outside the dialog does not close it; dismiss or MultiUploadListener closes it.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Queues one image for a list row. The path first goes through ImageUtil.checkOrientation, and
     * only listenerForRecyclerView is told of the outcome.
     */
    public void uploadImage(final String imgPath, final int position) {
        UploadFileInfo fileInfo = new UploadFileInfo();
        fileInfo.setBizCode("shop_icon");
        fileInfo.setFilePath(ImageUtil.checkOrientation(imgPath));
        FileUploadMgr.getInstance().addTask(fileInfo,
                new FileUploadBaseListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFinish(String message) {
                    }

                    @Override
                    public void onFinish(UploadFileInfo fileInfo,
                            final String result) {
                        // With either other constructor this field is null, so success is not
                        // reported for this call.
                        if (listenerForRecyclerView != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The second argument is the server's result string, not the
                                    // local imgPath.
                                    listenerForRecyclerView.onSuccess(position,
                                            result);
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(String s, String el) {
                    }

                    // Only this three-argument onError reports failure; the two-argument form is
                    // ignored.
                    @Override
                    public void onError(String code, String msg, String data) {
                        if (listenerForRecyclerView != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listenerForRecyclerView.onFailure(position);
                                }
                            });
                        }

                    }

                });
    }

    /**
     * Queues one image with its path unchanged, unlike uploadImage, and reports only to
     * singleListener.
     */
    public void upload(String imgPath) {
        UploadFileInfo fileInfo = new UploadFileInfo();
        fileInfo.setBizCode("shop_icon");
        fileInfo.setFilePath(imgPath);
        FileUploadMgr.getInstance().addTask(fileInfo,
                new FileUploadBaseListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFinish(String message) {
                    }

                    @Override
                    public void onFinish(UploadFileInfo fileInfo,
                            final String result) {
                        if (singleListener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the server result string is passed; the local path is
                                    // not.
                                    singleListener.onSuccess(result);
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(String s, String el) {
                    }

                    @Override
                    public void onError(String code, String msg, String data) {
                        // With the other constructors singleListener is null, so the failure is
                        // not reported.
                        if (singleListener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    singleListener.onFailure();
                                }
                            });
                        }
                    }

                });
    }

    /**
     * Closes the batch dialog; MultiUploadListener calls it once the last file of a batch is done.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
