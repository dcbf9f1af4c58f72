/*
 * Runs the launch screen: it starts background init jobs, shows the introduction on first launch,
 * requests missing permissions, and opens MainActivity once every condition has reported in. The
 * conditions share the count field, which starts at 4. checkIfShowMainActivity decrements it for
 * three sources: the introduction's enter button, afterPermissionCheck once permissions are in
 * place, and each EventInitJobFinish received through EventBus. On later launches one unit is
 * subtracted up front because no introduction is shown. MainActivity starts on the call that
 * brings count to exactly 0, whatever order the sources arrive in.
 */
package com.taobao.myshop.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.R;
import com.taobao.myshop.homepage.MainActivity;
import com.taobao.myshop.launch.job.JobInitCore;
import com.taobao.myshop.launch.job.JobInitMinors;
import com.taobao.myshop.util.PermissionUtil;
import com.taobao.myshop.util.event4eventBus.EventInitJobFinish;
import com.taobao.uikit.extend.component.TBCircularProgress;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 启动画面: 初始化Application
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Matched in onRequestPermissionsResult to tell this activity's permission request apart from
     * other results.
     */
    private static final int REQUEST_PERMISSION_CODE = 23330;
    /**
     * Preference key; a missing value reads as true, which marks the first launch.
     */
    private static final String IS_FIRST = "First";
    private static final String PERMISSION_TOAST_TEXT =
            "1. 相机 - 用以添加店铺和商品的图片等\n2. 地理位置 - 用以获取店铺的服务范围等" +
                    "\n3. 联系人、麦克风、电话 - 用以联系订单中的客户" +
                    "\n4. 存储 - 用以存储章鱼店长的缓存数据" +
                    "\n\n# 请亲允许所有权限的申请，避免应用崩溃 #" +
                    "\n# 若亲拒绝并勾选不再提示，则需在系统应用设置中手动打开应用权限，才可使用 #";
    private Handler mHandler;
    private TBCircularProgress progressBar;
    private boolean isFirst;

    private short count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("timetimetime", "splash");
        setContentView(R.layout.a_splash);
        progressBar = (TBCircularProgress) findViewById(R.id.progress);

        //EventBus
        EventBus.getDefault().register(this);

        //用于控制是否进入主界面
        //只有满足count==0即所有条件满足才进入主界面
        count = 4;

        //Job
        JobManager jobManager = MyShopApplication.sApplication.getJobManager();
        // Queued without waiting, so onCreate continues while the jobs run; the countdown does not
        // depend on when they finish relative to the permission step.
        jobManager.addJobInBackground(new JobInitCore());
        jobManager.addJobInBackground(new JobInitMinors());

        mHandler = new Handler();

        //判断是否为第一次打开App，若是则显示Intro，否则不显示
        if (getFirstData()) {
            // On first launch the countdown stays at 4, so the enter-button tap supplies one
            // decrement. For example, permissions granted takes it to 3, the tap to 2, and two
            // EventInitJobFinish events bring it to 0.
            showIntroduction();
        } else {
            // No introduction means no button tap, so that unit is removed here; the permission
            // step and two job-finish events then take 3 to 0.
            count--;
        }

        // The permission check waits 500 ms; onDestroy clears pending callbacks so it does not run
        // after the activity is gone.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                permissionCheck();
            }
        }, 500);


    }

    //判断是否为第一次赋值进入App
    public boolean getFirstData() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is written as false as soon as it reads true, so the introduction appears only
        // on the very first start, even if the user leaves before finishing it.
        isFirst = sharedPreferences.getBoolean(IS_FIRST, true);
        if (isFirst) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(IS_FIRST, false);
            editor.apply();
        }
        return isFirst;
    }

    //第一次显示Intro，则显示Fragment
    public void showIntroduction() {
        IntroductionFragment fragment = new IntroductionFragment();
        // commitAllowingStateLoss lets the transaction proceed even after state has been saved, at
        // the cost of it possibly being lost on restore.
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    //每满足一个条件减一，全部满足后进入App主页面
    public void checkIfShowMainActivity(boolean isFromIntroductionFragment) {
        count--;
        // Only the button path shows the spinner: after the last intro page the user may still be
        // waiting on other conditions.
        if (isFromIntroductionFragment) {
            showProgress();
        }
        // Because the check is == 0, MainActivity starts on the decrement that reaches exactly
        // zero; finish removes the splash from the back stack, and the fade replaces the default
        // transition.
        if (count == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEventInitJobFinish(EventInitJobFinish event) {
        checkIfShowMainActivity(false);
    }

    private void permissionCheck() {
        // An empty list means every needed permission is already held, so the flow goes straight
        // on.
        final ArrayList<String> permissionList = PermissionUtil.needRequestPermission(this);
        if (permissionList.size() == 0) {
            //无需提示权限，直接执行权限成功方法
            afterPermissionCheck();
        } else {
            //弹出权限没有通过的提示
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the only way out of the dialog is the button that fires the
            // system request.
            builder.setTitle("章鱼店长权限申请小贴士")
                    .setMessage(PERMISSION_TOAST_TEXT)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //对权限未通过的，进行请求
                            String[] permissionArray = permissionList.toArray(new String[permissionList.size()]);
                            ActivityCompat.requestPermissions(SplashActivity.this, permissionArray, REQUEST_PERMISSION_CODE);
                        }
                    });
            builder.create().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            //输出权限获取状态结果
            for (int i = 0; i < permissions.length; i++) {
                // A single denial ends the splash: afterPermissionCheck is never called, so the
                // countdown cannot reach zero on this launch.
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    //权限未获得
                    Toast.makeText(this, "应用权限获取失败, 请重新打开App获取", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }//for-end
            //都授权了则完成权限操作
            afterPermissionCheck();
        }
    }

    //权限检查后的操作
    private void afterPermissionCheck() {
        MyShopApplication myShopApplication = (MyShopApplication) getApplication();
        // Deferred application setup runs here, after permissions are either already held or just
        // granted.
        myShopApplication.initLater();

        //显示进入主界面
        checkIfShowMainActivity(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops job-finish events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }
}
