package adsdk.core.bidding.report.bean;

/**
 * The outcome of one bidding round as handed to the losing and winning ads.
 */
public class BiddingReportBean {
    public int winPrice;
    public String winnerSource;
    public int lossReason;

    public BiddingReportBean() {
    }

    public BiddingReportBean(int winPrice, String winnerSource, int lossReason) {
        this.winPrice = winPrice;
        this.winnerSource = winnerSource;
        this.lossReason = lossReason;
    }
}
