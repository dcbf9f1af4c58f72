/*
 * Stand-in for the IM SDK's login service (com.alibaba.mobileim.IYWLoginService). There is no IM
 * server: a login with a user id and a password or token succeeds, one without fails. When the
 * bound global-settings advice enables automatic login, the secret of a successful login is kept
 * for IMAutoLoginInfoStoreUtil.
 */
package com.alibaba.mobileim;

import android.text.TextUtils;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.utility.IMAutoLoginInfoStoreUtil;

public class IYWLoginService {
    public static final int ERROR_NO_ACCOUNT = 1;

    private final YWIMCore core;

    IYWLoginService(YWIMCore core) {
        this.core = core;
    }

    public void login(YWLoginParam param, IWxCallback callback) {
        if (TextUtils.isEmpty(param.getUserId()) || TextUtils.isEmpty(param.getPassword())
            || !TextUtils.equals(param.getUserId(), core.getUserId())) {
            core.setLoginState(YWLoginState.fail);
            callback.onError(ERROR_NO_ACCOUNT, "no user id or password for " + core.getUserId());
            return;
        }
        core.setLoginState(YWLoginState.success);
        YWSDKGlobalConfig config = AdviceBinder.createAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, YWSDKGlobalConfig.class);
        IMAutoLoginInfoStoreUtil.saveLoginToken(config != null && config.enableAutoLogin() ? param.getPassword() : null);
        callback.onSuccess();
    }

    public void logout(IWxCallback callback) {
        core.setLoginState(YWLoginState.idle);
        IMAutoLoginInfoStoreUtil.saveLoginToken(null);
        callback.onSuccess();
    }
}
