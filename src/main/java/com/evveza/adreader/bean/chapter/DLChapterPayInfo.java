package com.evveza.adreader.bean.chapter;

/**
 * The pay info of a paid chapter, as the chapter download answers it (with the chapter, or with
 * the refusal of a chapter not bought): its price, the user's coin balance, how many chapters one
 * video unlock opens, and the recharge and VIP pages.
 */
public class DLChapterPayInfo {
    private int bookId;
    private int chapterId;
    private String chapterName;
    private int price;
    private int balance;
    private int unlockPer;
    private int autoBuy;
    private String rechargeUrl;
    private String vipUrl;

    public int getBookId() {
        return bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getPrice() {
        return price;
    }

    public int getBalance() {
        return balance;
    }

    public int getUnlockPer() {
        return unlockPer;
    }

    public int getAutoBuy() {
        return autoBuy;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public String getVipUrl() {
        return vipUrl;
    }
}
