/*
 * Decodes the single-coach reply: a data object with the coach's profile and a nested course_data
 * object for one course. Every value, including score, id and price, arrives as a string, so
 * callers parse numbers themselves.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;

/**
 * Reply of act=single_coach: one coach and the course he teaches.
 */
public class CoachDetailsModel implements IModel {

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
        private String avatar;
        private String name;
        private String school_name;
        private String fen;
        private String label;
        /**
         * A single object here, unlike the course_data list in SchoolDetailsModel. Null-check it
         * before reading the name or price.
         */
        private CourseDataBean course_data;
        private String introduction;
        private String id;
        private String mobile;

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

        public String getLabel() {
            return label;
        }

        public CourseDataBean getCourse_data() {
            return course_data;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public static class CourseDataBean implements Serializable {
            private String course_name;
            /**
             * Price as sent; no currency or number format is applied here.
             */
            private String course_price;

            public String getCourse_name() {
                return course_name;
            }

            public String getCourse_price() {
                return course_price;
            }
        }
    }
}
