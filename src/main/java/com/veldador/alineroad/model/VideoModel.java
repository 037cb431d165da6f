/*
 * Holds a decoded list of lesson videos with status and message; each video has an id, a name, a
 * logo image and a video url, all as strings.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of act=drive_video: the lesson videos.
 */
public class VideoModel implements IModel {

    private String status;
    private String msg;
    /**
     * Null unless the reply supplies a list; an empty list and a missing one are different cases.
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
        private String logo;
        private String name;
        private String url;
        private String id;

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getId() {
            return id;
        }
    }
}
