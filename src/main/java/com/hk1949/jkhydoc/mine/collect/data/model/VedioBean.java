/*
 * Plain bean holding a video's id number, title, saved path and sets count, exposed through
 * getters and setters. Its fields have package access, so classes in the same package can also
 * read and write them directly without the accessors.
 */
package com.hk1949.jkhydoc.mine.collect.data.model;

public class VedioBean {

    int vedioIdNo;
    String title;
    String videoSavePath;
    int sets;

    public int getVedioIdNo() {
        return vedioIdNo;
    }

    public void setVedioIdNo(int vedioIdNo) {
        this.vedioIdNo = vedioIdNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoSavePath() {
        return videoSavePath;
    }

    public void setVideoSavePath(String videoSavePath) {
        this.videoSavePath = videoSavePath;
    }

    public int getSets() {
        return sets;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }
}
