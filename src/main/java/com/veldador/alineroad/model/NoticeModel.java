/*
 * Holds only the nested DataBean type for a notice item, with a creation time and content as
 * strings. The outer class declares no fields.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;

/**
 * System notice; only its item type is used.
 */
public class NoticeModel implements IModel {

    public static class DataBean implements Serializable {
        private String create_time;
        private String content;

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }
    }
}
