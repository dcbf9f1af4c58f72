/*
 * Stand-in for the UT user-tracking SDK (com.ut.mini.UTTracker): tracks page views and sends hits.
 * The statistics server is not rebuilt: hits and page views go to the platform log.
 */
package com.ut.mini;

import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    private static final String TAG = "UTTracker";
    private final Map<Object, String> mPageNames = new WeakHashMap<Object, String>();

    public synchronized void send(Map<String, String> hit) {
        Log.i(TAG, "hit " + hit);
    }

    public synchronized void pageAppearDonotSkip(Object page, String pageName) {
        mPageNames.put(page, pageName);
    }

    public synchronized void updatePageName(Object page, String pageName) {
        mPageNames.put(page, pageName);
    }

    /** A page left: its view is counted under its name (or class name when it has none). */
    public synchronized void pageDisAppear(Object page) {
        String name = mPageNames.remove(page);
        if (name == null && page != null) {
            name = page.getClass().getSimpleName();
        }
        if (name != null) {
            Log.i(TAG, "page view " + name);
        }
    }

    /** The page is not counted by itself: its fragments report their own page views. */
    public synchronized void skipPage(Object page) {
        mPageNames.remove(page);
    }
}
