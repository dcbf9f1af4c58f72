package com.taobao.downloader.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Items to fetch and the param they share.
 */
public class DownloadRequest {
    public List<Item> downloadList = new ArrayList<Item>();
    public Param downloadParam = new Param();

    /**
     * True when there is a folder and at least one item, each with a url.
     */
    public boolean validate() {
        if (downloadParam == null || TextUtils.isEmpty(downloadParam.fileStorePath)
                || downloadList == null || downloadList.isEmpty()) {
            return false;
        }
        for (Item item : downloadList) {
            if (item == null || TextUtils.isEmpty(item.url)) {
                return false;
            }
        }
        return true;
    }
}
