/*
 * Decodes a page of comments. The good/middle/bad totals sit at the top level beside status and
 * msg, and data holds the comments. Its DataBean is also the base of CommentModel's item type, so
 * fields added here appear in both replies.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of act=comments: a page of comments with the good/middle/bad totals.
 */
public class CommentsModel implements IModel {

    private String status;
    private String msg;
    /**
     * Totals are strings here, unlike the int counts of CommentResultModel; parse them before
     * adding.
     */
    private String good_count;
    private String middle_count;
    private String bad_count;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getGood_count() {
        return good_count;
    }

    public String getMiddle_count() {
        return middle_count;
    }

    public String getBad_count() {
        return bad_count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String logo;
        private String nickname;
        /**
         * real_name, nickname and user_name are all kept as sent; this class does not choose one
         * for display.
         */
        private String real_name;
        private String user_name;
        private String add_time;
        private String content;
        /**
         * fen is the comment's score as a string.
         */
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
