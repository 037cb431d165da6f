/*
 * Holds the decoded answers reply: a status string, a message and a list of entries. Each entry
 * pairs a user's question with the school's reply. There are only getters, so values come from
 * deserializing the reply, and each field name must match its key there; renaming one stops it
 * from being filled.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of act=answers: questions asked to a school with its replies.
 */
public class AnswersModel implements IModel {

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
        private AnswerItemBean answer_item;
        /**
         * Null-check this before reading its content, because an entry can carry a question that
         * has no reply yet.
         */
        private SchoolAnswerReplyBean school_answer_reply;

        public AnswerItemBean getAnswer_item() {
            return answer_item;
        }

        public SchoolAnswerReplyBean getSchool_answer_reply() {
            return school_answer_reply;
        }

        public static class AnswerItemBean implements Serializable {
            private String name;
            /**
             * add_time is kept as the server's string; no date parsing happens here.
             */
            private String add_time;
            private String content;

            public String getName() {
                return name;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getContent() {
                return content;
            }
        }

        public static class SchoolAnswerReplyBean implements Serializable {
            /**
             * Same field names as in AnswerItemBean, but the two types are unrelated, so code
             * written for one cannot take the other.
             */
            private String content;
            private String add_time;

            public String getContent() {
                return content;
            }

            public String getAdd_time() {
                return add_time;
            }
        }
    }
}
