/*
 * Holds one page of a column in plain fields named like the JSON keys. Every value, counts and
 * duration included, stays a String, so callers parse or slice it themselves.
 */
package com.ixdetro.ring.model;

import java.util.List;

/**
 * One page of a catalog column, as the server answers it: {"data":[{id,title,singer,listencount,
 * duration,audiourl}]}. An empty data list means there are no more pages.
 */
public class ListModel1 {
    /**
     * Starts null; nothing in this class turns a missing list into an empty one.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * ContentAdapter compares this id with Cache.audio, the list of rings clicked today and
         * the downloads.
         */
        private String id;
        private String title;
        private String singer;
        /**
         * Kept as text; ContentAdapter shows it by dropping its last four digits, so 152340
         * appears as 15.
         */
        private String listencount;
        /**
         * ContentAdapter shows it as given, followed by two quote marks.
         */
        private String duration;
        private String audiourl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSinger() {
            return singer;
        }

        public void setSinger(String singer) {
            this.singer = singer;
        }

        public String getListencount() {
            return listencount;
        }

        public void setListencount(String listencount) {
            this.listencount = listencount;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getAudiourl() {
            return audiourl;
        }

        public void setAudiourl(String audiourl) {
            this.audiourl = audiourl;
        }
    }
}
