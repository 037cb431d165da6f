package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

/**
 * Reply of act=userRegister: "status" and "msg".
 */
public class RegisterModel implements IModel {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
