/*
 * Decodes the comment summary reply: an average, per-aspect scores, a comment count and the counts
 * of good, middle and bad comments.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;

/**
 * Reply of act=comment_result: average scores and comment totals.
 */
public class CommentResultModel implements IModel {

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
         * average and the *_fen scores are strings; parse them before drawing ratings, e.g. "4.5"
         * becomes 4.5f.
         */
        private String average;
        /**
         * comment_count is a string kept apart from the int counts; nothing here checks that it
         * equals their sum.
         */
        private String comment_count;
        private String service_fen;
        private String site_fen;
        private String teaching_fen;
        private String toll_fen;
        /**
         * The three counts are ints while every other value is a string, so they can be added
         * directly; a count never set keeps Java's default 0.
         */
        private int good_count;
        private int middle_count;
        private int bad_count;

        public String getAverage() {
            return average;
        }

        public String getComment_count() {
            return comment_count;
        }

        public String getService_fen() {
            return service_fen;
        }

        public String getSite_fen() {
            return site_fen;
        }

        public String getTeaching_fen() {
            return teaching_fen;
        }

        public String getToll_fen() {
            return toll_fen;
        }

        public int getGood_count() {
            return good_count;
        }

        public int getMiddle_count() {
            return middle_count;
        }

        public int getBad_count() {
            return bad_count;
        }
    }
}
