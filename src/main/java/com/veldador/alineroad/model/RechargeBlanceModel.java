/*
 * Decodes the balance recharge reply. Like ApplyModel, it nests the order id two levels deep under
 * data.data, hence DataBeanX wrapping DataBean, but its status is a string.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;

/**
 * Reply of act=recharge_balance; "data.data.recharge_order_id" is the new order.
 */
public class RechargeBlanceModel implements IModel {

    private String status;
    private String msg;
    private DataBeanX data;

    public String getStatus() {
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
         * Null-check both getData levels before reading recharge_order_id.
         */
        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean implements Serializable {
        private String recharge_order_id;

        public String getRecharge_order_id() {
            return recharge_order_id;
        }
    }
}
