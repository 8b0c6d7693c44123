/*
 * Actions an unlock panel forwards: buying, reward-ad dialog, VIP recharge and closing.
 */
package app.reader.unlock;

public interface UnlockPayingListener {


    void buyChapter(boolean isAutoBuy);

    void showBuyDialog(boolean forceShowLoading, int from);

    void openVipRecharge();

    void onClose();
}
