/*
 * Decodes the question bank info reply: a version string and one download url per language. It has
 * status and data but no msg field.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;

/**
 * Reply of act=examInfos: the question bank version and its download urls (Chinese, Kazakh, Uighur).
 */
public class ExamInfosModel implements IModel {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * version is a string while VersionBean stores an int version, so parse it before
         * comparing the two; e.g. "12" becomes 12.
         */
        private String version;
        /**
         * Three separate urls; the caller picks the one for the chosen language.
         */
        private String infos_url;
        private String infos_url_h;
        private String infos_url_v;

        public String getVersion() {
            return version;
        }

        public String getInfos_url() {
            return infos_url;
        }

        public String getInfos_url_h() {
            return infos_url_h;
        }

        public String getInfos_url_v() {
            return infos_url_v;
        }
    }
}
