/*
 * Holds a decoded prepay reply: status, message and the fields an app payment request needs, all
 * kept as strings. WeChatPayModel inherits this whole shape unchanged.
 */
package com.veldador.alineroad.model;

import com.google.gson.annotations.SerializedName;
import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;

/**
 * Reply of act=wepay_school_prepay and act=wepay_traffic_prepay: the WeChat Pay request fields.
 */
public class WepayTrafficPrepayModel implements IModel {

    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword, so the reply key is mapped onto packageX; renaming the field
         * keeps working while the annotation stays, but dropping the annotation leaves packageX
         * unset.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        /**
         * timestamp stays a string here, as does every other field.
         */
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
