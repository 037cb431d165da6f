/*
 * Decodes a reply holding one comment about a coach under data.commnet_info. Field names follow
 * the server's keys exactly, misspelling included, so correcting commnet_info would stop it from
 * being filled. Every value, the score included, arrives as a string.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;

/**
 * Comment reply for a coach; "commnet_info" (server spelling) is a single comment.
 */
public class CoachDetailsCommentModel implements IModel {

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
        /**
         * A single object, not a list like commnet_info in CommentModel; null-check it before
         * reading.
         */
        private CommnetInfoBean commnet_info;

        public CommnetInfoBean getCommnet_info() {
            return commnet_info;
        }

        public static class CommnetInfoBean implements Serializable {
            private String nickname;
            private String user_name;
            private String content;
            private String add_time;
            /**
             * fen is a score sent as a string. Parse it before using it as a number; parsing an
             * empty string throws NumberFormatException.
             */
            private String fen;
            private String logo;

            public String getNickname() {
                return nickname;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getContent() {
                return content;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getFen() {
                return fen;
            }

            public String getLogo() {
                return logo;
            }
        }
    }
}
