package com.evveza.adreader.bean.shelf;

/**
 * The shelf's sign-in benefit (from the server): today's reading minutes and where the reading
 * time row links to.
 */
public class UserSignBenefit {

    public DaliReadAgeInfo daliReadAgeInfo;

    /** Today's reading. */
    public static class DaliReadAgeInfo {
        /** Minutes read today. */
        public int dailyReadAge;
        public String jumpUrl;
    }
}
