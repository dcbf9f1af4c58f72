/*
 * Stand-in for the UT user-tracking SDK (com.ut.mini.UTTracker): tracks page views and sends hits.
 * The statistics server is not rebuilt: hits and page views are kept in memory, in order.
 */
package com.ut.mini;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    private final List<Map<String, String>> mSent = new ArrayList<Map<String, String>>();
    private final Map<Object, String> mPageNames = new WeakHashMap<Object, String>();
    private final List<String> mPageViews = new ArrayList<String>();

    public synchronized void send(Map<String, String> hit) {
        mSent.add(hit);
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
            mPageViews.add(name);
        }
    }

    /** The page is not counted by itself: its fragments report their own page views. */
    public synchronized void skipPage(Object page) {
        mPageNames.remove(page);
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(mSent);
    }

    public synchronized List<String> getPageViews() {
        return new ArrayList<String>(mPageViews);
    }
}
