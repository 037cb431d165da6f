/*
 * Decodes the login reply, in one shape for both sign-in methods: status, message and the
 * signed-in user's profile under data.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;

/**
 * Reply of act=userLogin and act=weChatLogin; "data" is the signed-in user.
 */
public class LoginModel implements IModel {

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
        private String mi;
        private String nickname;
        private String question_bank_type_id;
        private String school_name;
        /**
         * vip is a string; compare it as text rather than as a number or boolean.
         */
        private String vip;
        private String logo;
        private String user_name;
        /**
         * school_id and school_name arrive as separate strings; nothing here ties one to the
         * other.
         */
        private String school_id;

        public String getMi() {
            return mi;
        }

        public String getNickname() {
            return nickname;
        }

        public String getQuestion_bank_type_id() {
            return question_bank_type_id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getVip() {
            return vip;
        }

        public String getLogo() {
            return logo;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getSchool_id() {
            return school_id;
        }
    }
}
