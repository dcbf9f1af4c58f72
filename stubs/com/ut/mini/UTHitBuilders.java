/*
 * Stand-in for the UT user-tracking SDK (com.ut.mini.UTHitBuilders): builds the fields of a hit.
 */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    /** A tap on a control of a page. */
    public static class UTControlHitBuilder {
        private final Map<String, String> mHit = new HashMap<String, String>();

        public UTControlHitBuilder(String pageName, String controlName) {
            mHit.put("page", pageName);
            mHit.put("control", controlName);
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mHit);
        }
    }
}
