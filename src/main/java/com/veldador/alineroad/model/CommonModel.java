package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

/**
 * Reply of act=userDataModify: "status".
 */
public class CommonModel implements IModel {

    private String status;

    public String getStatus() {
        return status;
    }
}
