/*
 * Carries a day's reading totals in three mutable fields, each with a getter and a setter; no
 * field is checked or derived from another.
 */
package com.evveza.adreader.bean.newUserRaffle;

/**
 * Today's reading: the day ("yyyy-MM-dd"), the chapters read and the seconds read.
 */
public class ReadRecord {
    /**
     * Holds the day string, despite its name.
     */
    private String data;
    private int chapterCount;
    private int secondTime;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getSecondTime() {
        return secondTime;
    }

    public void setSecondTime(int secondTime) {
        this.secondTime = secondTime;
    }
}
