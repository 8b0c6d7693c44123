package app.core.welfare.sign;

/**
 * The sign-in offer shown on the store's last-read card (from the server): whether the card
 * closes by itself, whether the history sign row shows, and the two sign stages (signing from
 * the history card and today's sign).
 */
public class SignConfig {

    private int id;
    /** 0: the card only hides after a while; otherwise the sign offer shows. */
    private int signType;
    /** 1: the card closes after autoCloseSeconds. */
    private int autoClose;
    private int autoCloseSeconds;
    /** 1: the history sign row shows. */
    private int historyRead;
    private SignRewardStage historySign;
    private SignRewardStage todaySign;
    /** When the offer ends, yyyy-MM-dd HH:mm:ss. */
    private String endTime;
    /** How often a day the sign offer may be shown. */
    private int maxShowCount;

    public int getId() {
        return id;
    }

    public int getSignType() {
        return signType;
    }

    public int getAutoClose() {
        return autoClose;
    }

    public int getAutoCloseSeconds() {
        return autoCloseSeconds;
    }

    public int getHistoryRead() {
        return historyRead;
    }

    public SignRewardStage getHistorySign() {
        return historySign;
    }

    public SignRewardStage getTodaySign() {
        return todaySign;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    /** One sign stage and what signing it pays. */
    public static class SignRewardStage {
        /** 2: can be signed now. */
        private int status;
        /** 1: signed. */
        private int signState;
        private int type;
        private int rewardCount;
        private String rewardUnit;

        public int getStatus() {
            return status;
        }

        public int getSignState() {
            return signState;
        }

        public void setSignState(int signState) {
            this.signState = signState;
        }

        public int getType() {
            return type;
        }

        public int getRewardCount() {
            return rewardCount;
        }

        public String getRewardUnit() {
            return rewardUnit;
        }
    }
}
