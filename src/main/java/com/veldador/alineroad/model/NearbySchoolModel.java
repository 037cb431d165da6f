package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of act=nearby_school: schools near the given position.
 */
public class NearbySchoolModel implements IModel {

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
        private String is_cert;
        private String fen;
        private String lng;
        private String lat;
        private String price;
        private String comments;
        private String id;

        public String getLogo_img() {
            return logo_img;
        }

        public String getName() {
            return name;
        }

        public String getIs_cert() {
            return is_cert;
        }

        public String getFen() {
            return fen;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }

        public String getPrice() {
            return price;
        }

        public String getComments() {
            return comments;
        }

        public String getId() {
            return id;
        }
    }
}
