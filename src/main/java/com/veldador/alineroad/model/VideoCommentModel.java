/*
 * Holds one decoded page of video comments as a list; each comment carries the author's logo,
 * nickname and user name alongside its content and time string. Unlike most replies here, it keeps
 * no status or message.
 */
package com.veldador.alineroad.model;

import com.veldador.alineroad.okgo.IModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of act=video_comment: a page of comments on a video.
 */
public class VideoCommentModel implements IModel {

    /**
     * Null unless decoding sets it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String logo;
        private String nickname;
        private String user_name;
        private String content;
        private String add_time;

        public String getLogo() {
            return logo;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getContent() {
            return content;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
