/*
 * Stand-in for the IM SDK's per-user core (com.alibaba.mobileim.YWIMCore): login state, login
 * service and conversation service of one user.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.login.YWLoginState;

public class YWIMCore {
    private final String userId;
    private final IYWLoginService loginService = new IYWLoginService(this);
    private final IYWConversationService conversationService;
    private volatile YWLoginState loginState = YWLoginState.idle;

    YWIMCore(String userId, String appKey) {
        this.userId = userId;
        this.conversationService = new IYWConversationService(appKey);
    }

    public String getUserId() {
        return userId;
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public YWLoginState getLoginState() {
        return loginState;
    }

    void setLoginState(YWLoginState loginState) {
        this.loginState = loginState;
    }
}
