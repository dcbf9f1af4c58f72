package com.taobao.myshop.widget;

/**
 * Updates the upload dialog hint with the number of images still pending.
 */
class HintUpdateRunnable implements Runnable {

    final MultiUploadListener uploadListener;

    HintUpdateRunnable(MultiUploadListener multiuploadlistener) {
        super();
        uploadListener = multiuploadlistener;
    }

    /**
     * Reads total when this runs, not when it is posted, so it shows the count at that moment.
     */
    public void run() {
        uploadListener.owner.hintView.setText((new StringBuilder()).append("正在上传图片, 剩余 ").append(uploadListener.owner.total).append(" 张").toString());
    }
}
