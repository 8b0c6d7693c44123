package app.reader.core.view.page;

import com.evveza.common.eventbus.RefreshPersonalEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The pages (screens and tab pages) that are open now. When a welfare web page (sign-in,
 * raffle, withdrawal, coins) closes, the balances it may have changed are shown again: the
 * personal page is asked to reload.
 */
public final class PageManager {

    private static final PageManager INSTANCE = new PageManager();

    private final List<WeakReference<Object>> pages = new ArrayList<>();

    private PageManager() {
    }

    public static PageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Object page) {
        if (page != null && indexOf(page) < 0) {
            pages.add(new WeakReference<>(page));
        }
    }

    public synchronized void remove(Object page) {
        int index = indexOf(page);
        if (index >= 0) {
            pages.remove(index);
        }
    }

    /** A welfare web page closed: the personal page reloads. */
    public void onWelfarePageClosed() {
        EventBus.getDefault().post(new RefreshPersonalEvent());
    }

    private int indexOf(Object page) {
        Iterator<WeakReference<Object>> iterator = pages.iterator();
        int index = 0;
        int found = -1;
        while (iterator.hasNext()) {
            Object open = iterator.next().get();
            if (open == null) {
                iterator.remove();
                continue;
            }
            if (open == page && found < 0) {
                found = index;
            }
            index++;
        }
        return found;
    }
}
