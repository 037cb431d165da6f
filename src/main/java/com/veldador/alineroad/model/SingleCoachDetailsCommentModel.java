package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;
import java.util.List;

/**
 * Comment reply for a practice coach; "commnet_info" (server spelling) is a list.
 */
public class SingleCoachDetailsCommentModel implements IModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<CommnetInfoBean> commnet_info;

        public List<CommnetInfoBean> getCommnet_info() {
            return commnet_info;
        }

        public static class CommnetInfoBean implements Serializable {
            private String logo;
            private String nickname;
            private String real_name;
            private String user_name;
            private String add_time;
            private String content;
            private String fen;

            public String getLogo() {
                return logo;
            }

            public String getNickname() {
                return nickname;
            }

            public String getReal_name() {
                return real_name;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getContent() {
                return content;
            }

            public String getFen() {
                return fen;
            }
        }
    }
}
