/*
 * Holds the decoded details of one practice coach under data, with no status or message field of
 * its own. Every detail, from phone and avatar to teaching time and offered price, is a plain
 * string, so numeric values need parsing by callers.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;

/**
 * Reply of act=single_coach_acc: one practice coach.
 */
public class SingleCoachDetailsModel implements IModel {

    /**
     * Null until decoding sets it; callers of getData must check it before reading fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable, so one coach entry can be stored in a Bundle as a single object.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String mobile;
        private String avatar;
        private String name;
        private String school_name;
        private String fen;
        private String sex;
        private String teach_time;
        private String offer_price;
        private String label;

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getFen() {
            return fen;
        }

        public String getSex() {
            return sex;
        }

        public String getTeach_time() {
            return teach_time;
        }

        public String getOffer_price() {
            return offer_price;
        }

        public String getLabel() {
            return label;
        }
    }
}
