/*
 * Opens the verification screen as a signed-in seed account, ticks the agreement box and submits,
 * then checks where the gateway's answer leads. For edgescore, the screen finishes, starts the
 * create-shop screen and sets the shop status to CREATE. For lowscore, it stays open and shows the
 * score. Set-up reuses ShopTabTest's startUp, signIn and waitFor, so their order applies here too:
 * startUp before signIn.
 */
package com.taobao.myshop.module.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.myshop.R;
import com.taobao.myshop.module.shop.create.CreateShopActivity;
import com.taobao.myshop.module.shop.verify.VerifyActivity;
import com.taobao.myshop.util.MyShopStatus;
import com.taobao.myshop.util.MyShopStatusUtil;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.Gateway;

/** Sesame-credit verification: a score of 600 passes to the create-shop form, below it fails. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {
    private Gateway gateway;

    @Before
    public void setUp() throws Exception {
        // Unlike ShopTabTest, this class never sets Gateway.DATA_PROPERTY and never changes the
        // served data.
        gateway = Gateway.start();
        ShopTabTest.startUp(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Login.logout();
        shadowOf(Looper.getMainLooper()).idle();
        gateway.stop();
        RemoteLogin.setLoginImpl(null);
        System.clearProperty(Login.ACCOUNT_PROPERTY);
    }

    private VerifyActivity agree(String account) throws Exception {
        ShopTabTest.signIn(account);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VerifyActivity.class);
        i.putExtra(VerifyActivity.PARAM_CERTIFICATION_STATUS, 1);
        VerifyActivity a = Robolectric.buildActivity(VerifyActivity.class, i).setup().get();
        ((CheckBox) a.findViewById(R.id.zhima_auth_agree_btn)).setChecked(true);
        a.findViewById(R.id.zhima_auth_btn).performClick();
        return a;
    }

    @Test
    public void scoreOf600GoesToCreateShop() throws Exception {
        VerifyActivity a = agree("edgescore");
        // On the passing path the screen finishes.
        ShopTabTest.waitFor(a::isFinishing);
        assertEquals(CreateShopActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MyShopStatus.CREATE, MyShopStatusUtil.getShopStatus());
    }

    @Test
    public void lowerScoreShowsTheFailurePage() throws Exception {
        VerifyActivity a = agree("lowscore");
        // The failure score view exists only once the failure page is shown, so finding it is the
        // wait condition.
        ShopTabTest.waitFor(() -> a.findViewById(R.id.zhima_failure_score) != null);
        assertEquals("550", ((TextView) a.findViewById(R.id.zhima_failure_score)).getText().toString());
        // On failure the screen stays open.
        assertFalse(a.isFinishing());
    }
}
