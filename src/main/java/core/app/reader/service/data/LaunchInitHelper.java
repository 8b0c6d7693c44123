package core.app.reader.service.data;

import android.app.Activity;

import app.ad.manager.AdManager;
import app.core.main.data.shelf.BookShelfRepository;

/**
 * What the main screen sets up at its start: the ad-free state, the shelf's books and the sign-in
 * configuration (its sticky SignConfEvent lets the main screen queue the sign-in popup).
 */
public final class LaunchInitHelper {
    private LaunchInitHelper() {
    }

    public static void init(Activity activity) {
        AdManager.getInstance().refresh();
        BookShelfRepository.getInstance().refreshData();
        new core.app.reader.ui.sign.SignConfigPresenter(null).load();
    }
}
