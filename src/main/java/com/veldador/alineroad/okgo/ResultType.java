/*
 * Integer tags a caller passes as resultType to OkGoHelp.request, which hands the same value back
 * in each listener callback.
 */
package com.veldador.alineroad.okgo;

public class ResultType {

    public static final int LOGIN = 0;
    public static final int AUTHENTICATION = 1;//身份认证
    public static final int VERIFICATION = 2; //重置密码验证码

    public static final int ISREGISTER = 3; //验证账号是否已经注册
    public static final int REGISTER = 4; //注册账号
    public static final int ADDBILL = 5;
}
