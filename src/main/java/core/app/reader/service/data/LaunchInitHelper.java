package core.app.reader.service.data;

import android.app.Activity;

import app.ad.manager.AdManager;
import app.core.main.data.shelf.BookShelfRepository;

/** What the main screen sets up at its start: the ad-free state and the shelf's books. */
public final class LaunchInitHelper {
    private LaunchInitHelper() {
    }

    public static void init(Activity activity) {
        AdManager.getInstance().refresh();
        BookShelfRepository.getInstance().refreshData();
    }
}
