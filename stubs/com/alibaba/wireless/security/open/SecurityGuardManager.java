/*
 * Stand-in for the SecurityGuard SDK (com.alibaba.wireless.security.open.SecurityGuardManager).
 * Its native crypto is not rebuilt: initialising checks the context and records that it ran.
 */
package com.alibaba.wireless.security.open;

import android.content.Context;

public final class SecurityGuardManager {
    private static final Initializer INITIALIZER = new Initializer();

    private SecurityGuardManager() {
    }

    public static Initializer getInitializer() {
        return INITIALIZER;
    }

    public static final class Initializer {
        private volatile boolean mInitialized;

        public void initialize(Context context) throws SecException {
            if (context == null) {
                throw new SecException("context is null");
            }
            mInitialized = true;
        }

        public boolean isInitialized() {
            return mInitialized;
        }
    }
}
