/*
 * Decodes the school comment reply as a list whose entries each pair totals (comment_result) with
 * a list of comments. The comment item type extends CommentsModel.DataBean, so both comment
 * replies share one item shape and its getters.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;
import java.util.List;

/**
 * School comments: the totals ("comment_middile", server spelling) and the comments.
 */
public class CommentModel implements IModel {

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
        private CommentResultBean comment_result;
        private List<CommnetInfoBean> commnet_info;

        public CommentResultBean getComment_result() {
            return comment_result;
        }

        public List<CommnetInfoBean> getCommnet_info() {
            return commnet_info;
        }

        public static class CommentResultBean implements Serializable {
            /**
             * Totals are strings. Parse them before computing a share and guard against a zero
             * sum; for example, comment_good "3" of comment_sum "12" gives 25%.
             */
            private String comment_sum;
            private String comment_good;
            /**
             * Field name keeps the server's spelling; correcting it would stop the value from
             * being filled.
             */
            private String comment_middile;
            private String comment_bad;

            public String getComment_sum() {
                return comment_sum;
            }

            public String getComment_good() {
                return comment_good;
            }

            public String getComment_middile() {
                return comment_middile;
            }

            public String getComment_bad() {
                return comment_bad;
            }
        }

        /**
         * Empty subclass, so all fields and Serializable come from CommentsModel.DataBean;
         * changing that class changes this item too.
         */
        public static class CommnetInfoBean extends CommentsModel.DataBean {
        }
    }
}
