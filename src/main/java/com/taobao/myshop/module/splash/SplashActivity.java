/*
 * Splash screen that opens MainActivity only after four pending steps have each reported in. A
 * counter starts at 4 and each finished step calls checkIfShowMainActivity, which decrements it
 * and launches MainActivity at zero. One step is the first-launch introduction, which is
 * pre-counted on later launches. One is the permission check, run after a delay and possibly
 * through the system permission dialog. The other two are EventInitJobFinish events posted through
 * EventBus, after two init jobs are queued at creation.
 */
package com.taobao.myshop.module.splash;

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
import com.taobao.myshop.launch.job.JobInitCore;
import com.taobao.myshop.launch.job.JobInitMinors;
import com.taobao.myshop.module.homepage.MainActivity;
import com.taobao.myshop.util.PermissionUtil;
import com.taobao.myshop.util.event4eventBus.EventInitJobFinish;
import com.taobao.uikit.extend.component.TBCircularProgress;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SplashActivity extends AppCompatActivity {
    /**
     * Matched in onRequestPermissionsResult to recognise this activity's own permission request.
     */
    private static final int REQUEST_PERMISSION_CODE = 23330;
    private static final String PERMISSION_TOAST_TEXT =
            "1. 相机 - 用以添加店铺和商品的图片等\n" +
            "2. 地理位置 - 用以获取店铺的服务范围等\n" +
            "3. 联系人、麦克风、电话 - 用以联系订单中的配送员和客户\n" +
            "4. 存储 - 用以存储章鱼店长的缓存数据\n\n" +
            "# 请亲允许所有权限的申请，避免应用崩溃 #\n" +
            "# 若亲拒绝并勾选不再提示，则需在系统应用设置中手动打开应用权限，才可使用 #";
    /**
     * 进入MainActivity前还未结束的任务数，包括引导页、权限检查和初始化任务，归零时进入MainActivity
     */
    private short count ;

    private TBCircularProgress progressBar;

    private static final String IS_FIRST = "First";
    private boolean isFirst;

    public static Handler mHandler;
    private Runnable mPermissionCheckRunnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("SplashOnCreate", "on");
        setContentView(R.layout.activity_launch);
        progressBar = (TBCircularProgress) findViewById(R.id.splash_loading);
        EventBus.getDefault().register(this);
        // Set before the jobs are queued, since their finish events decrement it.
        count = 4;
        JobManager jobManager = MyShopApplication.sApplication.getJobManager();
        jobManager.addJobInBackground(new JobInitCore());
        jobManager.addJobInBackground(new JobInitMinors());

        // The handler is static and created once, so later instances reuse it; onDestroy removes
        // only this instance's pending check from it.
        if(mHandler == null){
            mHandler = new Handler();
        }

        if (getFirstData()) {   //第一次启动App，显示进入App的引导页
            showIntroduction();
        } else {
            // There is no introduction on later launches, so its share of the counter is taken
            // now, leaving 3.
            count--;
        }

        mPermissionCheckRunnable = new Runnable() {
            @Override
            public void run() {
                permissionCheck();
            }
        };
        // The permission check runs 500 ms later; if the activity is destroyed first, onDestroy
        // cancels it.
        mHandler.postDelayed(mPermissionCheckRunnable, 500);
    }

    /**
     * true : 第一次启动  <br>
     * false: 不是第一次     <br>
     */
    public boolean getFirstData() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true when the key is absent and is then stored as false, so only the first
        // call on fresh preferences returns true.
        isFirst = preferences.getBoolean(IS_FIRST,true);
        if (isFirst) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(IS_FIRST,false);
            editor.apply();
        }
        return isFirst;
    }


    /**
     * 显示引导页
     */
    public void showIntroduction(){
        IntroductionFragment introFragment = new IntroductionFragment();
        // commitAllowingStateLoss lets the add proceed even after state has been saved, accepting
        // that the fragment may be missing on restore.
        getFragmentManager().beginTransaction().add(R.id.splash_container,introFragment).commitAllowingStateLoss();
    }

    /**
     * 引导页、权限检查和初始化任务是否都结束了
     */
    public void checkIfShowMainActivity(boolean isFromIntroductionFragment){
        // Example on a first launch: the two job events bring 4 to 2, the permission step to 1 and
        // the enter button to 0, which opens MainActivity.
        count--;
        if (isFromIntroductionFragment){
            // Only the introduction's button shows the spinner, since the user has left the pages
            // and may still be waiting on other steps.
            showProgress();
        }
        if (count==0){
            Intent mainActivityIntent = new Intent(this,MainActivity.class);
            startActivity(mainActivityIntent);
            finish();
            // The fade transition is set right after finish so it applies to this switch to
            // MainActivity.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * 首次进入显示spinner
     */
    public void showProgress(){
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Each EventInitJobFinish delivered while registered counts as one finished init step.
     */
    @Subscribe
    public void onEventInitJobFinish(EventInitJobFinish event){
        checkIfShowMainActivity(false);
    }


    /**
     * 如果没有某权限, 则申请.
     * 申请完成后再跳转主页面
     */
    private void permissionCheck() {
        final ArrayList<String> permissionList = PermissionUtil.needRequestPermission(this);
        // When nothing needs requesting, the dialog is skipped and the step counts at once.
        if (permissionList.size() == 0) {
            afterPermissionCheck();
        } else {
            // permissionList里为需要申请的权限
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("章鱼店长权限申请小贴士")
                    .setMessage(PERMISSION_TOAST_TEXT)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String[] permissionArray = permissionList.toArray(new String[permissionList.size()]);
                            ActivityCompat.requestPermissions(SplashActivity.this, permissionArray,
                                    REQUEST_PERMISSION_CODE);
                        }
                    });
            AlertDialog permissionDialog = builder.create();
            permissionDialog.show();
        }
    }

    /**
     * requestPermission会有回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                            @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE){
            // 判断权限获取情况
            for (int i=0; i<permissions.length; i++){
                boolean isGrant = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (!isGrant){
                    // 权限没有申请成功
                    Toast.makeText(this, "应用权限获取失败, 请重新打开App获取", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
            // 权限申请成功
            afterPermissionCheck();
        }
    }

    /**
     * 权限检查后的跳转
     */
    private void afterPermissionCheck(){
        ((MyShopApplication)getApplication()).initLater();
        // initLater runs before the counter step, so it precedes any MainActivity launch that this
        // call triggers.
        checkIfShowMainActivity(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending check from the shared static handler so it cannot run for a
        // destroyed activity, then stops further events from reaching it.
        mHandler.removeCallbacks(mPermissionCheckRunnable);
        EventBus.getDefault().unregister(this);
    }
}
