package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;

/**
 * Reply of act=weChatPhone; "data.phone" is the phone bound to the WeChat account.
 */
public class WeChatPhoneModel implements IModel {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
