// Stand-in for the request-gateway client's view of the signed-in session.
package com.taobao.tao.remotebusiness.login;

public class LoginContext {
    public String sid;
    public String ecode;
    public String userId;
    public String nickname;
}
