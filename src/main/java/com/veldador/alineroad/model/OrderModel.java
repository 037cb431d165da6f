/*
 * Decodes the user's order list. Each entry has the school, course, payment state and price, all
 * as strings.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of act=myOrders; pay_status indexes DeliverConsts.PAY_STATE.
 */
public class OrderModel implements IModel {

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
        private String school_name;
        private String course_name;
        /**
         * A string, so it must be parsed to an int before indexing an array: "2" selects element
         * 2, and a value past the array's end throws ArrayIndexOutOfBoundsException.
         */
        private String pay_status;
        private String order_price;

        public String getSchool_name() {
            return school_name;
        }

        public String getCourse_name() {
            return course_name;
        }

        public String getPay_status() {
            return pay_status;
        }

        public String getOrder_price() {
            return order_price;
        }
    }
}
