/*
 * Stand-in for the app-update SDK (com.alibaba.android.update4mtl.data.ResponseData): the newest
 * version the update service knows of, and whether it is newer than the running app.
 */
package com.alibaba.android.update4mtl.data;

import java.io.Serializable;

public class ResponseData implements Serializable {
    public boolean hasAvailableUpdate;
    public UpdateInfo updateInfo;

    public static class UpdateInfo implements Serializable {
        public String version;
        public String info;
        public String url;
        public String patchUrl;
        public String md5;
        public String pri;
        public long size;
    }
}
