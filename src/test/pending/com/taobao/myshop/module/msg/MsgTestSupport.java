package com.taobao.myshop.module.msg;

import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.taobao.login4android.Login;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

/** Sign-in through the stand-in and waiting for answers that arrive on the main looper. */
final class MsgTestSupport {
    interface Condition {
        boolean met();
    }

    private MsgTestSupport() {
    }

    /** What MyShopApplication sets up that the screens need: the image loader. */
    static void initApp() {
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    /** Signs "shopowner" in at the gateway the way the sign-in screen does. */
    static void signIn() throws InterruptedException {
        Login.logout();
        Login.login(false);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return Login.checkSessionValid();
            }
        });
    }

    static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.met(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.met());
    }
}
