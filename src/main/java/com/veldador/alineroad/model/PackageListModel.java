/*
 * Decodes the package list. Each entry has a name, an alipay value and an id, all strings.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of act=package_list: the user's packages.
 */
public class PackageListModel implements IModel {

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
        private String name;
        /**
         * alipay is kept as sent; this class does not interpret it.
         */
        private String alipay;
        private String id;

        public String getName() {
            return name;
        }

        public String getAlipay() {
            return alipay;
        }

        public String getId() {
            return id;
        }
    }
}
