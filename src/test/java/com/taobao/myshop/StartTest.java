/*
 * Starts the app the way the launcher does and walks through its first screens, with a gateway
 * started before each test and stopped after it. On a first start the three-page introduction
 * leads to MainActivity on the shop tab. On a later start the splash skips the introduction, and a
 * refused permission shows a toast and finishes it. On the main screen, the tab asked for in the
 * intent opens only once the shop is complete; a recreated screen shows just one tab, and back
 * must be pressed twice to leave. Start-up work runs off the main thread, so the helpers poll
 * while the main looper runs.
 */
package com.taobao.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.taobao.login4android.Login;
import com.taobao.myshop.module.homepage.MainActivity;
import com.taobao.myshop.module.msg.MsgFragment;
import com.taobao.myshop.module.shop.home.ShopFragment;
import com.taobao.myshop.module.splash.SplashActivity;
import com.taobao.myshop.util.MyShopStatus;
import com.taobao.myshop.util.MyShopStatusUtil;
import com.taobao.myshop.util.PermissionUtil;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import gateway.Gateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start and the main screen, from the launcher as the manifest names it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Gateway gateway;
    private Application app;

    @Before
    public void setUp() throws Exception {
        gateway = Gateway.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Resets the account property, the shop status (back to LOGIN) and the login, so each test
     * starts from the same state.
     */
    @After
    public void tearDown() {
        System.clearProperty(Login.ACCOUNT_PROPERTY);
        MyShopStatusUtil.setShopStatusByLocal(MyShopStatus.LOGIN);
        Login.logout();
        gateway.stop();
    }

    @Test
    public void firstStartGoesThroughTheIntroductionToTheShopTab() throws Exception {
        assertTrue(app instanceof MyShopApplication);
        // Granting the needed permissions up front lets this start go straight to the
        // introduction; the later-start test shows the hint dialog that appears otherwise.
        shadowOf(app).grantPermissions(PermissionUtil.NEED_REQUEST_PERMISSIONS);
        // The launcher activity is looked up from the manifest, and the cast checks that it is the
        // splash.
        SplashActivity splash = (SplashActivity) launch(launcherIntent());

        ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_introduction);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to the last of the three pages (index 2) without animation; only there is the
        // enter button shown.
        pager.setCurrentItem(2, false);
        idle(100);
        // shownView returns null for a button that is hidden, so a hidden button makes the click
        // fail.
        View enter = shownView(pager, R.id.splash_to_main);
        enter.performClick();

        // The splash moves on only after its start-up jobs finish, so the next activity is polled
        // for instead of read at once.
        Intent next = waitForStart(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(shown(main) instanceof ShopFragment);
    }

    @Test
    public void laterStartSkipsTheIntroductionAndADeniedPermissionCloses() throws Exception {
        // First set to false marks a later start, so the splash builds no introduction pager.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("First", false).commit();
        SplashActivity splash = (SplashActivity) launch(launcherIntent());
        assertNull(splash.findViewById(R.id.splash_introduction));

        // After 600 ms of main-thread time, the permission hint dialog must be up.
        idle(600);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.onBackPressed(); // the hint stays until its button asks for the permissions
        assertTrue(dialog.isShowing());
        // Only the positive button goes on to the permission request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // Every result stays 0, which is PERMISSION_GRANTED, except the last one, so exactly one
        // permission is refused.
        results[asked.length - 1] = PackageManager.PERMISSION_DENIED;
        // The answer is delivered by hand, with the request code the splash used.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, results);

        assertEquals("应用权限获取失败, 请重新打开App获取", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenOpensTheAskedTabOnceTheShopIsCompleteAndBackTwiceLeaves() throws Exception {
        // The account is set through Login's property before logging in. The session only becomes
        // valid later, so it is polled.
        System.setProperty(Login.ACCOUNT_PROPERTY, "noodlehouse");
        Login.login(false);
        waitFor(Login::checkSessionValid);

        // With the shop status at VERIFY, the asked tab index 1 is not honoured and the shop tab
        // shows.
        MyShopStatusUtil.setShopStatusByLocal(MyShopStatus.VERIFY);
        Intent toMessages = new Intent(app, MainActivity.class).putExtra(MainActivity.ARG_MAIN_BOTTOM_TAB_INDEX, 1);
        MainActivity notOpen = Robolectric.buildActivity(MainActivity.class, toMessages).setup().get();
        assertTrue(shown(notOpen) instanceof ShopFragment);

        // Once the status is COMPLETE, the same intent opens the messages tab.
        MyShopStatusUtil.setShopStatusByLocal(MyShopStatus.COMPLETE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMessages).setup().get();
        assertTrue(shown(main) instanceof MsgFragment);
        // recreate() builds the activity again while its fragment manager restores the old
        // fragments; of those, only one may be left visible.
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class, toMessages).setup().recreate().get();
        idle(100);
        int shown = 0;
        for (Fragment f : recreated.getSupportFragmentManager().getFragments()) {
            shown += f.isAdded() && !f.isHidden() ? 1 : 0;
        }
        assertEquals(1, shown); // a recreated main screen shows only its tab

        // The first back press only shows the hint toast and keeps the activity; the second one
        // finishes it.
        main.onBackPressed();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次返回键退出"));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Asks the package manager for this package's launcher activities and takes the first; get(0)
     * throws if there are none.
     */
    private Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        return main.setClassName(app, found.get(0).activityInfo.name);
    }

    /**
     * Loads the activity class named in the intent's component and takes it through create, start
     * and resume with setup().
     */
    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Lets the main looper run 100 ms so pending fragment transactions finish, then returns the
     * first fragment that is added and not hidden, or null if there is none.
     */
    private static Fragment shown(MainActivity main) {
        idle(100);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first view with this id that is shown, which means visible along
     * with all its ancestors; returns null if there is no such view.
     */
    private static View shownView(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownView(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The start-up jobs run on the job queue's threads; the splash moves on when they are done. */
    private static Intent waitForStart(Activity from) throws Exception {
        // A one-element array lets the lambda pass back the intent it took off the queue.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Checks the condition for up to 20 s. Between tries it advances the main looper by 50 ms and
     * sleeps 20 ms of real time, so background threads can progress; after the deadline it fails
     * with "timed out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle(50);
            Thread.sleep(20);
        }
    }

    /**
     * Moves the main looper's clock forward by the given time, running every task that falls due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
