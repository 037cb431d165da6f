/*
 * Decodes the banner list reply. Each entry carries an image url and the target to open, chosen by
 * link_type.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of act=getBanners. link_type "1" opens a school (id), "2" opens the web page url.
 */
public class BannerModel implements IModel {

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
        private String img_url;
        /**
         * Kept as a string, so compare it with "1" or "2" as text; "1".equals(link_type) also
         * stays false when it is null.
         */
        private String link_type;
        private String id;
        private String url;

        public String getImg_url() {
            return img_url;
        }

        public String getLink_type() {
            return link_type;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
