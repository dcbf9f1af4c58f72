package com.taobao.myshop.module.msg;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taobao.login4android.Login;
import com.taobao.myshop.launch.util.OpenIMCore;
import com.taobao.myshop.module.homepage.MainActivity;
import com.taobao.myshop.util.MyShopStatus;
import com.taobao.myshop.util.MyShopStatusUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Sign-in of a new owner, the main screen at a tab, and waiting for answers on the main looper. */
final class MsgTestSupport {
    interface Condition {
        boolean met();
    }

    private MsgTestSupport() {
    }

    /** Signs a new account in at the gateway, in a fresh process: no IM core is made yet. */
    static void signIn() throws InterruptedException {
        ReflectionHelpers.setStaticField(OpenIMCore.class, "instance", null);
        Login.logout();
        System.setProperty(Login.ACCOUNT_PROPERTY, "owner" + System.nanoTime());
        try {
            Login.login(false);
            waitFor(Login::checkSessionValid);
        } finally {
            System.clearProperty(Login.ACCOUNT_PROPERTY);
        }
    }

    /** MainActivity opened at a tab, the shop being open (MainActivity allows no other tab before). */
    static ActivityController<MainActivity> openMain(Intent intent) {
        MyShopStatusUtil.setShopStatusByLocal(MyShopStatus.COMPLETE);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static Intent tab(int index) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
            .putExtra(MainActivity.ARG_MAIN_BOTTOM_TAB_INDEX, index);
    }

    static void signOut(ActivityController<MainActivity> main) {
        if (main != null) {
            main.destroy();
        }
        Login.logout();
        MyShopStatusUtil.setShopStatusByLocal(MyShopStatus.LOGIN);
    }

    static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.met(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.met());
    }
}
