/*
 * Hosts the certification flow in one container and picks its first page from the intent extras:
 * enterprise certification, real-name certification, the Zhima credit auth page, or a refusal
 * message shown through the real-name page. Each show method reuses or creates its fragment, shows
 * it or adds it under a fixed tag, removes some other pages in the same transaction, sets the
 * title bar text and commits while allowing state loss. Before any show method runs, init recovers
 * fragments that the system restored, using those same tags. showAuthFragment,
 * showFailureFragment, showProgress and hideProgress are public, so other code can switch pages
 * and toggle the progress view.
 */
package com.taobao.myshop.module.shop.verify;

import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alibaba.openim.kit.R;
import com.taobao.myshop.util.MyShopUtil;
import com.taobao.myshop.widget.MyShopTitleBar;

/**
 * 企业认证 实名认证
 */
public class VerifyActivity extends AppCompatActivity{

    /**
     * Extra keys read in getVerifyData; senders must put their values under these exact strings.
     */
    public static String PARAM_REAL_NAME = "PARAM_REAL_NAME";
    public static String PARAM_IDCARD_NUMBER = "PARAM_IDCARD_NUMBER";
    public static String PARAM_ENTERPRISE_ACCOUNT = "PARAM_ENTERPRISE_ACCOUNT";
    public static String PARAM_CERTIFICATION_STATUS = "PARAM_CERTIFICATION_STATUS";

    private View mProgress;
    private MyShopTitleBar mMyShopTitleBar;
    private EnterpriseCertificationFragment enterpriseCertificationFragment;

    private RealNameCertificationFragment mRealNameCertificationFragment;
    private ZhimaAuthFragment mAuthFragment;
    private ZhimaFailureFragment mFailureFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968845);
        // Must follow setContentView, since init looks up its views in that layout.
        init();
    }

    private void init() {
        mProgress = findViewById(R.id.progress);

        // custom title bar
        mMyShopTitleBar = (MyShopTitleBar) findViewById(2131690389);
        mMyShopTitleBar
                .setButtonsClickListener(new MyShopTitleBar.OnButtonClickListener() {
                    @Override
                    public void onLeftButtonClick() {
                        closeActivity();
                    }

                    @Override
                    public void onRightButtonClick() {
                    }
                });

        // 重建时取回系统已恢复的 fragment，避免重复添加
        enterpriseCertificationFragment = (EnterpriseCertificationFragment) getFragmentManager().findFragmentByTag("enterprise");
        mRealNameCertificationFragment = (RealNameCertificationFragment) getFragmentManager().findFragmentByTag("realName");
        mAuthFragment = (ZhimaAuthFragment) getFragmentManager().findFragmentByTag("auth");
        mFailureFragment = (ZhimaFailureFragment) getFragmentManager().findFragmentByTag("failure");

        // Comes last because the show methods need the title bar and the fragments recovered
        // above.
        getVerifyData();
    }


    private void closeActivity() {
        finish();
    }

    // 获取认证信息（通过 intent 传递）
    private void getVerifyData() {
        // The intent must carry extras, or the next line fails. A missing status reads as 0 and a
        // missing enterprise flag as false, which leads to the real-name page with code 0.
        Bundle bundle = getIntent().getExtras();
        int certificationStatus = bundle.getInt(PARAM_CERTIFICATION_STATUS);
        boolean isEnterpriseAccount = bundle.getBoolean(PARAM_ENTERPRISE_ACCOUNT);

        // Statuses other than 0, 1, 2 and 4 match no case, so no fragment is added and the
        // container stays empty.
        switch (certificationStatus) {
            case 0:
                // 认证状态为0：需申请认证

                // 区分是否是企业账号，选择不同的认证类型
                if (isEnterpriseAccount) {
                    showEnterpriseCertificationFragment();
                } else {
                    showRealNameCertificationFragment(0);
                }

                break;
            case 1:
                // 认证状态为1：将姓名和身份证号码传入芝麻信用认证页面
                // 获取 intent 中包含的姓名和身份证号信息
                String realName = bundle.getString(PARAM_REAL_NAME);
                String idCardNum = bundle.getString(PARAM_IDCARD_NUMBER);
                showAuthFragment(realName, idCardNum);
                break;
            case 2:
                // 认证状态为2：该身份证号已被使用，不允许注册
                showRealNameCertificationFragment(2);
                break;
            case 4:
                // 认证状态为4：该账号已经在淘宝开过店，不允许注册
                showRealNameCertificationFragment(4);
                break;
        }
    }

    // 将真实姓名和身份证号码保存到本地
    private void saveUserInfo(String realName, String idCardNum) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(MyShopUtil.getApplication().getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("realName", realName);
        editor.putString("idCardNum", idCardNum);
        editor.apply();
    }

    // 展示实名认证fragment 的方法
    private void showRealNameCertificationFragment(int accountInfo) {
        mMyShopTitleBar.setTitle("实名认证");
        // accountInfo is bundled only when the fragment is first created; a fragment reused here
        // or restored by tag keeps the code it was created with.
        if (mRealNameCertificationFragment == null) {
            mRealNameCertificationFragment = new RealNameCertificationFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("accountInfo", accountInfo);
            mRealNameCertificationFragment.setArguments(bundle);
        }
        FragmentTransaction t = getFragmentManager().beginTransaction();
        if (mRealNameCertificationFragment.isAdded()) {
            t.show(mRealNameCertificationFragment);
        } else {
            // The tag must match the one init searches for, or a recreated activity would add a
            // second copy.
            t.add(R.id.container, mRealNameCertificationFragment, "realName");
        }

        //为了保证用户无论以何种方式跳转该页面时，都能只显示本页面，在同时移除与本页面无关的所有其他页面。
        if (mFailureFragment != null && mFailureFragment.isAdded()) {
            t.remove(mFailureFragment);
        }

        if (mAuthFragment != null && mAuthFragment.isAdded()) {
            t.remove(mAuthFragment);
        }

        // Commits even after the activity state is saved; such a change can be lost if the
        // activity is later restored.
        t.commitAllowingStateLoss();
    }

    // 展示企业认证fragment 的方法
    private void showEnterpriseCertificationFragment() {
        mMyShopTitleBar.setTitle("实名认证");
        // No arguments are set here, and the real-name fragment is not removed below if it is
        // present.
        if (enterpriseCertificationFragment == null) {
            enterpriseCertificationFragment = new EnterpriseCertificationFragment();
        }
        FragmentTransaction t = getFragmentManager().beginTransaction();
        if (enterpriseCertificationFragment.isAdded()) {
            t.show(enterpriseCertificationFragment);
        } else {
            t.add(R.id.container, enterpriseCertificationFragment, "enterprise");
        }

        //为了保证用户无论以何种方式跳转该页面时，都能只显示本页面，在同时移除与本页面无关的所有其他页面。
        if (mFailureFragment != null && mFailureFragment.isAdded()) {
            t.remove(mFailureFragment);
        }

        if (mAuthFragment != null && mAuthFragment.isAdded()) {
            t.remove(mAuthFragment);
        }

        t.commitAllowingStateLoss();
    }

    // 展示芝麻信用认证页面fragment 的方法
    public void showAuthFragment(String name, String id) {
        mMyShopTitleBar.setTitle(getString(2131231575));
        // name and id are bundled only on first creation; later calls with other values reuse the
        // existing fragment and its original arguments.
        if (mAuthFragment == null) {
            mAuthFragment = new ZhimaAuthFragment();
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putString("id", id);
            mAuthFragment.setArguments(bundle);
        }
        FragmentTransaction t = getFragmentManager().beginTransaction();
        if (mAuthFragment.isAdded()) {
            t.show(mAuthFragment);
        } else {
            t.add(R.id.container, mAuthFragment, "auth");
        }

        // Only the failure page is removed, so a real-name or enterprise page already added stays
        // in the container.
        if (mFailureFragment != null && mFailureFragment.isAdded()) {
            t.remove(mFailureFragment);
        }

        t.commitAllowingStateLoss();
    }

    // 展示认证失败Fragment 的方法
    public void showFailureFragment(int score) {
        mMyShopTitleBar.setTitle(getString(2131231576));
        // score is bundled only when the fragment is first created.
        if (mFailureFragment == null) {
            mFailureFragment = new ZhimaFailureFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("score", score);
            mFailureFragment.setArguments(bundle);
        }
        FragmentTransaction t = getFragmentManager().beginTransaction();
        if (mFailureFragment.isAdded()) {
            t.show(mFailureFragment);
        } else {
            t.add(R.id.container, mFailureFragment, "failure");
        }

        // Only the auth page is removed here.
        if (mAuthFragment != null && mAuthFragment.isAdded()) {
            t.remove(mAuthFragment);
        }

        t.commitAllowingStateLoss();
    }

    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }
}
