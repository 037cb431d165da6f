/*
 * Wraps one coach's comment reply: a data object whose single list holds entries that reuse
 * CommentsModel.DataBean's fields unchanged.
 */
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

        /**
         * Adds no members, so each entry carries exactly the fields of CommentsModel.DataBean.
         */
        public static class CommnetInfoBean extends CommentsModel.DataBean {
        }
    }
}
