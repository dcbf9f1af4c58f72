/*
 * Callback for one file of a batch upload, sharing the owning ImageUploadManager's total,
 * resultList, handler and listener with the other files' listeners. Each success reports the file,
 * records its (path, url) pair, decrements total and posts a hint refresh. The success that brings
 * total to zero calls onFinish and closes the dialog. A three-argument error removes every task in
 * the shared uploadList from FileUploadMgr, zeroes total and calls onFailure.
 */
package com.taobao.myshop.widget;

import android.util.Pair;

import java.util.Iterator;
import java.util.List;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * Listener for one image of a batch upload; on any error all tasks of the batch are cancelled.
 */
class MultiUploadListener implements FileUploadBaseListener {

    final ImageUploadManager owner;

    /**
     * UploadFileInfo tasks of the whole batch, shared so that any file's error can remove them
     * all.
     */
    final List uploadList;

    final FileUploadMgr fileUploadMgr;

    final String imgPath;

    MultiUploadListener(ImageUploadManager owner, List uploadList,
            FileUploadMgr fileUploadMgr, String imgPath) {
        super();
        this.owner = owner;
        this.uploadList = uploadList;
        this.fileUploadMgr = fileUploadMgr;
        this.imgPath = imgPath;
    }

    public void onStart() {
    }

    public void onProgress(int i) {
    }

    public void onFinish(String s) {
    }

    public void onFinish(UploadFileInfo uploadfileinfo, String url) {
        // Called directly on the upload callback thread; only the hint refresh goes through
        // owner.handler.
        owner.listener.onFileUploaded(imgPath, url);
        owner.resultList.add(new Pair(imgPath, url));
        owner.total--;
        owner.handler.post(new HintUpdateRunnable(this));
        // With total 3, three successes leave 2, 1 and then 0, so only the third calls onFinish
        // and dismiss.
        if (owner.total == 0) {
            owner.listener.onFinish(owner.resultList);
            owner.dismiss();
        }
    }

    public void onError(String s, String s1) {
    }

    public void onError(String s, String s1, String s2) {
        // Every task in the list is removed, whether or not it has already finished.
        Iterator iterator = uploadList.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            UploadFileInfo uploadfileinfo = (UploadFileInfo) iterator.next();
            fileUploadMgr.removeTask(uploadfileinfo);
        } while (true);
        owner.total = 0;
        owner.listener.onFailure();
    }
}
