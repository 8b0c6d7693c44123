package com.evveza.adreader.bean.shelf;

/**
 * The shelf's sign-in benefit (from the server): today's reading minutes and where the reading
 * time row links to, and today's sign-in (the banner row's sign view).
 */
public class UserSignBenefit {

    public DaliReadAgeInfo daliReadAgeInfo;
    public SignInfo signInfo;

    /** Today's sign-in: 1 signed; the days signed in a row. */
    public static class SignInfo {
        public int isTodaySign;
        public int continueDays;
    }

    /** Today's reading. */
    public static class DaliReadAgeInfo {
        /** Minutes read today. */
        public int dailyReadAge;
        public String jumpUrl;
    }
}
