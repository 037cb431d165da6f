/*
 * Holds the decoded profile of the signed-in user with status and message strings. The profile
 * groups display data such as logo and nickname, the chosen question bank type and school, and
 * personal fields, all stored as strings.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;

/**
 * Reply of act=getUserData: the profile of the signed-in user.
 */
public class UserInfoModel implements IModel {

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
        private String logo;
        private String user_name;
        private String nickname;
        /**
         * question_bank_type_id and question_bank_type form one id-and-name pair, as do school_id
         * and school_name below.
         */
        private String question_bank_type_id;
        private String question_bank_type;
        private String school_name;
        private String school_id;
        /**
         * vip is a string, so compare it as text rather than as a boolean or number.
         */
        private String vip;
        private String real_name;
        private String sfz_card;
        private String sex;
        /**
         * age is text as well and needs parsing before any arithmetic.
         */
        private String age;

        public String getLogo() {
            return logo;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getQuestion_bank_type_id() {
            return question_bank_type_id;
        }

        public String getQuestion_bank_type() {
            return question_bank_type;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getSchool_id() {
            return school_id;
        }

        public String getVip() {
            return vip;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getSfz_card() {
            return sfz_card;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }
    }
}
