/*
 * Holds chapter unlock settings: a template, an unlock count and an ad flag, all set only through
 * the constructor.
 */
package app.reader.unlock;

public class UnlockChapterCfg {
   
    private final int unlockTemplate;//解锁样式
    private final int unlockCount;
    /**
     * The default of 1 is always overwritten by the constructor.
     */
    private int showAd = 1;

    public UnlockChapterCfg(int unlockTemplate,int unLockCount, int showAd) {
        this.unlockTemplate = unlockTemplate;
        this.unlockCount = unLockCount;
        this.showAd = showAd;
    }

    public int getUnlockCount() {
        return unlockCount;
    }

    /**
     * Only exactly 1 means ads are shown; 0, 2 or any other value reads as false.
     */
    public boolean isShowAd() {
        return showAd == 1;
    }
    public int getUnlockTemplate() {
        return unlockTemplate;
    }

    @Override
    public String toString() {
        // Reports only the unlock count.
        return "UnlockChapterCfgBean{" +
                ", unLockCount=" + unlockCount +
                '}';
    }
}
