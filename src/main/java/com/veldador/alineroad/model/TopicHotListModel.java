/*
 * Holds a decoded list of posts with status and message strings. Each post nests its author's
 * profile in UserBean and keeps its text, cover, time and the commnets and zan counts as strings.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of act=topic_hot_list and act=topic_circle: posts; "cover" is JSON array text of image urls.
 */
public class TopicHotListModel implements IModel {

    private String status;
    private String msg;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * The author's profile, nested per post; null if a post arrives without one.
         */
        private UserBean user;
        private String content;
        /**
         * A second parse is needed to get the urls out; guard against null or an empty string
         * before it.
         */
        private String cover;
        /**
         * Kept exactly as sent; no date parsing happens in this model.
         */
        private String add_time;
        private String commnets;
        private String zan;

        public UserBean getUser() {
            return user;
        }

        public String getContent() {
            return content;
        }

        public String getCover() {
            return cover;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getCommnets() {
            return commnets;
        }

        public String getZan() {
            return zan;
        }

        public static class UserBean implements Serializable {
            private String logo;
            private String nickname;
            private String user_name;
            private String school_name;

            public String getLogo() {
                return logo;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getSchool_name() {
                return school_name;
            }
        }
    }
}
