/*
 * Holds a decoded list of wrongly answered questions grouped into sections, each with a type name
 * and a list of question entries, under status and message strings.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of act=wrong_infos: wrongly answered questions grouped by question type.
 */
public class WrongInfoModel implements IModel {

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
        private String ti_type_name;
        private List<TiInfosBean> ti_infos;

        public String getTi_type_name() {
            return ti_type_name;
        }

        public List<TiInfosBean> getTi_infos() {
            return ti_infos;
        }

        /**
         * With no fields, each decoded entry is an empty object; only the list's size carries
         * information.
         */
        public static class TiInfosBean implements Serializable {
        }
    }
}
