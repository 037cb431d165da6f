/*
 * Decodes the exam score history as a list of groups keyed by ke. Each group holds a list of
 * attempts with score, time used and creation time, all as strings.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of act=exam_score_infos: exam scores grouped by subject ("ke").
 */
public class ExamScoreInfosModel implements IModel {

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
        private String ke;
        private List<ScoreInfosBean> score_infos;

        public String getKe() {
            return ke;
        }

        public List<ScoreInfosBean> getScore_infos() {
            return score_infos;
        }

        public static class ScoreInfosBean implements Serializable {
            /**
             * score and use_time are strings; parse them before averaging or summing, e.g. "90"
             * and "85" average to 87.5.
             */
            private String score;
            private String use_time;
            /**
             * create_time is kept as the server's string, not parsed into a date.
             */
            private String create_time;

            public String getScore() {
                return score;
            }

            public String getUse_time() {
                return use_time;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
