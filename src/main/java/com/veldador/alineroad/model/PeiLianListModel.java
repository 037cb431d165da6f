package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of act=coach_acc_item: a page of practice coaches.
 */
public class PeiLianListModel implements IModel {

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
        private String logo_img;
        private String name;
        private String fen;
        private String price;
        private String introduction;
        private String id;

        public String getLogo_img() {
            return logo_img;
        }

        public String getName() {
            return name;
        }

        public String getFen() {
            return fen;
        }

        public String getPrice() {
            return price;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getId() {
            return id;
        }
    }
}
