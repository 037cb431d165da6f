/*
 * Decodes the school application reply. The new order id sits two levels down under data.data,
 * hence the DataBeanX wrapper around DataBean.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;

/**
 * Reply of act=school_apply (status 1 = success); "data.data.school_order_id" is the new order.
 */
public class ApplyModel implements IModel {

    /**
     * status is an int here, unlike the String status of most other replies, so it is compared
     * with 1, not "1".
     */
    private int status;
    private String msg;
    private DataBeanX data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private DataBean data;

        /**
         * Null-check both getData levels before reading school_order_id.
         */
        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean implements Serializable {
        private String school_order_id;

        public String getSchool_order_id() {
            return school_order_id;
        }
    }
}
