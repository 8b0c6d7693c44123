package com.evveza.adreader.bean.read;

import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.block.BlockConfig;
import com.evveza.adreader.bean.task.ReadTaskConf;
import com.evveza.adreader.bean.user.VipInfo;

import java.util.ArrayList;
import java.util.List;

import app.base.data.bean.vip.VipItem;
import app.base.reader.service.stat.ChapterAdsCfg;
import com.evveza.ad.reader.bean.WaBaoCfg;
import app.recommend.read.config.ReadEndRecommendConfig;
import app.reader.unlock.UnlockChapterCfg;

/**
 * The reading page's per-user config (ReadApi.getUserReadConfig): account, VIP state of the book,
 * coin exchanges, reading tasks and their layers, sign-in layer, auto paging levels and page
 * turning settings.
 */
public class UserReadCfg {

    public BlockConfig blockCfg;
    public IntervalCfg intervalCfg;
    /** The floating ad-coin on the reading page. */
    public AdFloatCoinCfg adFloatCoinCfg;
    /** Text of the seven-day sign entry. */
    public String sevenSignText;
    /** The VIP offers the reading menu's banner rotates through. */
    public List<VipItem> readShowVipList;
    /** How a locked chapter is unlocked (template, chapters per unlock, ads). */
    public UnlockChapterCfg unlockChapterCfg;
    /** Chapters a low-value unlock opens. */
    public int lowValueUnlockChapter;
    /** The withdraw entry and the book red packet the chapter-end card shows. */
    public WithdrawCfg withdrawCfg;
    public BookRedPacketCfg bookRedPacketCfg;
    /** The book-end recommendation; the reader takes it only when chapterFlipCfgList is sent. */
    private ReadEndRecommendConfig readEndRecomCfg;
    /** Per-chapter page-turn settings; only whether the server sent them is read. */
    public List<Object> chapterFlipCfgList;

    private UserAcctBean acct;
    private VipInfo vipInfo;
    private CoinExcChangeBean coinExchange;
    private ReadTaskBean.ReadAgeBean readAge;
    /** Minutes read today. */
    private int dailyReadAge;
    private ReadTaskBean taskReadAge;
    private ReadTaskNewBookBean taskNewBook;
    private ReadTaskConf taskTimer;
    private GoingReadConfigBean onGoingRead;
    private CountdownLayerBean countdownLayer;
    private SevenSignLayer sevenSignLayer;
    private AutoPagingLevelBean autoPagingLevelBean;
    /** 1: tips of the reading-time task show. */
    private int readAgeTaskTips;
    private float delayTimeFactor;
    private String firstLoginButtonDesc;
    private String sevenSignAdFeePopText;
    private int sevenSignCfgId;
    /** Pages a new user has turned. */
    private int turnPageCnt;
    private int flipDuration;
    private int relocateMode;
    /** 1: chapters are bought automatically. */
    private int isAutoBuy;
    private TtsConfigBean ttsCfg;
    private SuperUnlockCfg superUnlockCfg;
    private ChapterAdsCfg chapterAdsCfg;
    /** The treasure-dig activity's show config; null when the activity is off. */
    private WaBaoCfg wbShowConf;

    public UserAcctBean getAcct() {
        return acct;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public CoinExcChangeBean getCoinExchange() {
        return coinExchange;
    }

    public ReadTaskBean.ReadAgeBean getReadAge() {
        return readAge;
    }

    public int getDailyReadAge() {
        return dailyReadAge;
    }

    public ReadTaskBean getTaskReadAge() {
        return taskReadAge;
    }

    public ReadTaskNewBookBean getTaskNewBook() {
        return taskNewBook;
    }

    public ReadTaskConf getTaskTimer() {
        return taskTimer;
    }

    public GoingReadConfigBean getOnGoingRead() {
        return onGoingRead;
    }

    public CountdownLayerBean getCountdownLayer() {
        return countdownLayer;
    }

    public SevenSignLayer getSevenSignLayer() {
        return sevenSignLayer;
    }

    public AutoPagingLevelBean getAutoPagingLevelBean() {
        return autoPagingLevelBean;
    }

    public int getReadAgeTaskTips() {
        return readAgeTaskTips;
    }

    public float getDelayTimeFactor() {
        return delayTimeFactor;
    }

    public String getFirstLoginButtonDesc() {
        return firstLoginButtonDesc;
    }

    public String getSevenSignAdFeePopText() {
        return sevenSignAdFeePopText;
    }

    public int getSevenSignCfgId() {
        return sevenSignCfgId;
    }

    public int getTurnPageCnt() {
        return turnPageCnt;
    }

    public int getFlipDuration() {
        return flipDuration;
    }

    public int getRelocateMode() {
        return relocateMode;
    }

    public int getIsAutoBuy() {
        return isAutoBuy;
    }

    public TtsConfigBean getTtsCfg() {
        return ttsCfg;
    }

    public SuperUnlockCfg getSuperUnlockCfg() {
        return superUnlockCfg;
    }

    public ReadEndRecommendConfig getReadEndRecomCfg() {
        return readEndRecomCfg;
    }

    public ChapterAdsCfg getChapterAdsCfg() {
        return chapterAdsCfg;
    }

    public WaBaoCfg getWbShowConf() {
        return wbShowConf;
    }

    /** How often (minutes) the pull-back activity is asked for. */
    public static class IntervalCfg {
        public int pullInterval;
    }

    /** The successive-reading task: levels of reading minutes, the current level. */
    public static class GoingReadConfigBean {
        private int levelId;
        private int duration;
        private List<ReadTaskLevelBean> list;

        public int getLevelId() {
            return levelId;
        }

        public void setLevelId(int levelId) {
            this.levelId = levelId;
        }

        public int getDuration() {
            return duration;
        }

        public List<ReadTaskLevelBean> getList() {
            return list;
        }
    }

    /** One level of the successive-reading task. */
    public static class ReadTaskLevelBean {
        private int coins;
        /** 1: its reward was taken. */
        private int isRewared;
        private int status;

        public int getCoins() {
            return coins;
        }

        public int getIsRewared() {
            return isRewared;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /** The countdown award layer: shown after readAge minutes, paid by awardWay. */
    public static class CountdownLayerBean {
        private int id;
        private int readAge;
        private int awardWay;

        public int getId() {
            return id;
        }

        public int getReadAge() {
            return readAge;
        }

        public int getAwardWay() {
            return awardWay;
        }
    }

    /** The seven-day sign layer of the reading page. */
    public static class SevenSignLayer {
        public int id;
        private int readeAge;
        private int interval;
        private int curDayShowCnt;
        private int showTotalCnt;
        private String prize;
        private String btnText;
        private String nextDrawBntText;

        public int getReadeAge() {
            return readeAge;
        }

        public int getInterval() {
            return interval;
        }

        public int getCurDayShowCnt() {
            return curDayShowCnt;
        }

        public int getShowTotalCnt() {
            return showTotalCnt;
        }

        public String getPrize() {
            return prize;
        }

        public String getBtnText() {
            return btnText;
        }

        public String getNextDrawBntText() {
            return nextDrawBntText;
        }
    }

    /** The auto paging speed levels and the one set. */
    public static class AutoPagingLevelBean {
        private int index;
        private ArrayList<Integer> autoPagingLevelList;

        public int getIndex() {
            return index;
        }

        public ArrayList<Integer> getAutoPagingLevelList() {
            return autoPagingLevelList;
        }
    }
}
