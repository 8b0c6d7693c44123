package com.evveza.adreader.bean.read;

/** Where a copy selection on the page starts and ends (view pixels), and its text. */
public class ReadCopyCoordBean {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public String text = "";

    public ReadCopyCoordBean(float startX, float startY, float endX, float endY, String text) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.text = text == null ? "" : text;
    }
}
