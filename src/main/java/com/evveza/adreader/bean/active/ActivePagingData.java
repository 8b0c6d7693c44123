package com.evveza.adreader.bean.active;

/**
 * The activation report's record: when the app was first activated, the pages read since and
 * whether the activation has been reported.
 */
public class ActivePagingData {
    public long activeTime;
    public int recordPageNum;
    public boolean isReported;
}
