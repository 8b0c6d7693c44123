package core.app.reader.ui.page;

/**
 * What a web page's script asks of the screen showing it (the bridge of
 * com.evveza.adreader.view.webview.YYCustomWebView calls these, on the main thread).
 */
public interface ServiceListener {
    /** A purchase in the page went through. */
    void rechargeSuccess();

    /** The page changed the account (coins, tasks): reload the account and refresh the page. */
    void webRefresh();

    /** The page asks to be loaded again, with the loading cover. */
    void showLoading();

    /** The page opens a book's detail screen. */
    void openBookDetail(int bookId);
}
