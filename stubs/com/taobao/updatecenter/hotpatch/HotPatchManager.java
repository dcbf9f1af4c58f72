/*
 * Stand-in for the hotpatch SDK (com.taobao.updatecenter.hotpatch.HotPatchManager). Patching the
 * app's code at run time is not rebuilt and no patch server exists: it records its set-up, asks
 * no server for a group's patches, and applies nothing (so the applied patch version, which the
 * diagnose report reads by reflection, is always 0).
 */
package com.taobao.updatecenter.hotpatch;

import android.app.Application;

public final class HotPatchManager {
    private static final HotPatchManager INSTANCE = new HotPatchManager();
    private String mAppVersion;
    private String mTtid;
    private boolean mStarted;

    private HotPatchManager() {
    }

    public static HotPatchManager getInstance() {
        return INSTANCE;
    }

    public synchronized void appendInit(Application application, String appVersion, String ttid,
            Object extra) {
        mAppVersion = appVersion;
        mTtid = ttid;
    }

    public synchronized void startHotPatch() {
        mStarted = mAppVersion != null;
    }

    public void queryNewHotPatch(String appGroup) {
    }

    public int getPatchSuccessedVersion() {
        return 0;
    }
}
