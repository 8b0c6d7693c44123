package app.reader.main.ui.read.quit;

import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.ui.read.quit.ReadNewUserQuitSheetFragment;
import com.evveza.common.adapter.IBaseListener;

import java.util.HashSet;
import java.util.Set;

import core.app.reader.util.notify.EventBus;

/**
 * What the rows of a quit recommendation list share: the recommendation config (id, style,
 * source), where the list shows (the reading page or the app exit), the book being read and the
 * trace, and the screen that acts on a row (shelf, open). A book added here is told to the rows
 * on channel "read_new_quit_item" + its id.
 */
public class ReadQuitPresenter implements IBaseListener {
    public static final String ITEM_CHANNEL = "read_new_quit_item";

    private final ReadNewUserQuitSheetFragment.QuitListener listener;
    private final int configId;
    private final int style;
    private final int source;
    private final boolean readPageScene;
    private final int currentBookId;
    private final String trace;
    /** 1: the row's button adds to the shelf; 2: it opens the book. */
    private final int buttonType;
    private boolean showRead;
    private final Set<Integer> added = new HashSet<>();

    public ReadQuitPresenter(ReadNewUserQuitSheetFragment.QuitListener listener, int configId, int style,
                             int source, boolean readPageScene, int currentBookId, String trace, int buttonType) {
        this.listener = listener;
        this.configId = configId;
        this.style = style;
        this.source = source;
        this.readPageScene = readPageScene;
        this.currentBookId = currentBookId;
        this.trace = trace == null ? "" : trace;
        this.buttonType = buttonType;
    }

    /** Every row only opens its book, whatever the button type (the screen decides, e.g. the shelf is full). */
    public void setShowRead(boolean showRead) {
        this.showRead = showRead;
    }

    public boolean shouldShowRead() {
        return showRead;
    }

    public int getButtonType() {
        return buttonType;
    }

    /** Puts the row's book on the shelf (once) and tells the rows showing it. */
    public void addBookInShelf(NewUserExitCfg.ListBeanX.ListBean book) {
        if (book == null || !added.add(book.getBookId())) return;
        if (listener != null) listener.addBookInShelf(book);
        EventBus.getInstance().post(ITEM_CHANNEL + book.getBookId(), book.getBookId());
    }

    public boolean isAdded(int bookId) {
        return added.contains(bookId);
    }

    /** Opens the book (or its link); source is the row's recommendation source. */
    public void openBook(int bookId, String jumpUrl, int source) {
        if (listener != null) listener.clickJump(bookId, trace + "|source=" + source, jumpUrl);
    }

    public int getConfigId() {
        return configId;
    }

    public int getStyle() {
        return style;
    }

    public int getSource() {
        return source;
    }

    /** True on the reading page (its statistics ids), false on the app exit. */
    public boolean isReadPageScene() {
        return readPageScene;
    }

    public int getCurrentBookId() {
        return currentBookId;
    }

    public String getTrace() {
        return trace;
    }
}
