/*
 * Decodes the school details reply into one data object with the school's texts, a list of picture
 * urls and a list of courses. Every scalar is a string, including price, mobile and course ids.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of act=details_school: one school with its pictures and courses.
 */
public class SchoolDetailsModel implements IModel {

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
        private String name;
        private String price;
        /**
         * Check for null as well as empty before showing pictures; each element is one url string.
         */
        private List<String> imgs;
        private String notice;
        private String address;
        private String mobile;
        private String admissions_range;
        private String introduction;
        /**
         * A list here, unlike the single course_data object in CoachDetailsModel, and each course
         * carries its own course_id.
         */
        private List<CourseDataBean> course_data;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public String getNotice() {
            return notice;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAdmissions_range() {
            return admissions_range;
        }

        public String getIntroduction() {
            return introduction;
        }

        public List<CourseDataBean> getCourse_data() {
            return course_data;
        }

        public static class CourseDataBean implements Serializable {
            private String course_id;
            private String course_name;
            /**
             * course_price is a string; parse it before arithmetic, e.g. "3500" becomes 3500.
             */
            private String course_price;

            public String getCourse_id() {
                return course_id;
            }

            public String getCourse_name() {
                return course_name;
            }

            public String getCourse_price() {
                return course_price;
            }
        }
    }
}
