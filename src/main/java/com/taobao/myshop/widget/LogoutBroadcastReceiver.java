/*
 * Tears down the signed-in session when the login library broadcasts a logout. It unbinds the push
 * user, destroys the shop model, resets the locally stored shop status, logs out of the IM
 * component, clears every notification and opens MainActivity in a new task. Any action other than
 * NOTIFY_LOGOUT is ignored.
 */
package com.taobao.myshop.widget;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.accs.ACCSManager;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.thread.LoginThreadHelper;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.homepage.MainActivity;
import com.taobao.myshop.launch.util.OpenIm;
import com.taobao.myshop.shop.Entity.ShopModel;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.MyShopStatus;
import com.taobao.myshop.util.MyShopStatusUtil;

/**
 * 退出登录广播接收器
 */
public class LogoutBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.d("Process=" + LoginThreadHelper.getCurProcessName(context) + "onReceive| action : " + action);
        // The intent action string is mapped onto the LoginAction enum by its constant name.
        LoginAction loginAction = LoginAction.valueOf(action);
        if (loginAction == null) {
            return;
        }

        switch (loginAction) {
            case NOTIFY_LOGOUT:
                /**注销云推送*/
                ACCSManager.unbindUser(MyShopApplication.sApplication);
                if (null != ShopModel.getInstance()) {
                    ShopModel.getInstance().onDestroy();
                }

                MyShopStatusUtil.setShopStatusByLocal(MyShopStatus.LOGIN);

                if(null != OpenIm.getInstance()) {
                    OpenIm.getInstance().logout();
                }

                // Every notification the app has posted is cancelled, not only the push ones.
                NotificationManager nm =
                        (NotificationManager) MyShopApplication.sApplication.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();

                Intent accssLogoutIntent = new Intent(MyShopApplication.sApplication, MainActivity.class);
                // The activity is started from the application context, which Android only allows
                // with FLAG_ACTIVITY_NEW_TASK.
                accssLogoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyShopApplication.sApplication.startActivity(accssLogoutIntent);
                break;
            default:
                break;
        }
    }
}
