package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

/**
 * Reply that carries only "status" ("1" = success) and "msg".
 */
public class NormalModel implements IModel {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
