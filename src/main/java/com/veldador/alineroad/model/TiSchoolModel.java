/*
 * Holds a decoded list of selectable schools with a status and message; each entry pairs a school
 * name and id with an identify_number string, all kept as text.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of act=ti_school_list: schools a user can pick for the question bank.
 */
public class TiSchoolModel implements IModel {

    private String status;
    private String msg;
    /**
     * Stays null when the reply carries no list, so check it before use.
     */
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
        private String school_name;
        private String school_id;
        private String identify_number;

        public String getSchool_name() {
            return school_name;
        }

        public String getSchool_id() {
            return school_id;
        }

        public String getIdentify_number() {
            return identify_number;
        }
    }
}
