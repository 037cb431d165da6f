/*
 * Decodes the reply that opens a traffic order. The new order id sits one level down at
 * data.traffic_order_id, unlike the two-level data.data of ApplyModel and RechargeBlanceModel.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;

/**
 * Reply of act=open_traffic_order; "data.traffic_order_id" is the new order.
 */
public class OpenTrafficOrderModel implements IModel {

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
         * Null-check data before reading this id.
         */
        private String traffic_order_id;

        public String getTraffic_order_id() {
            return traffic_order_id;
        }
    }
}
