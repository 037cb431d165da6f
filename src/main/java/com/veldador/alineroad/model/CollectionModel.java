/*
 * Decodes the reply for changing or querying whether a school is collected. The answer is the
 * single string data.collect.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;

/**
 * Reply of act=school_collection and act=school_collection_status; collect "1" = collected.
 */
public class CollectionModel implements IModel {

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
         * Test it with "1".equals(collect), which also stays false when collect or its key is
         * absent.
         */
        private String collect;

        public String getCollect() {
            return collect;
        }
    }
}
