package com.evveza.adreader.ui.main.bookstore.page.assemble;

import android.os.Bundle;

import com.evveza.adreader.ui.main.bookstore.page.BookStorePageItemPageFragment;

/**
 * A store tab that assembles several sections into one page (type 2). Its sections come from the
 * section set of its channel (getSectionSet, action 97); otherwise it shows them as an item page.
 */
public class BookStorePageAssembleTabFragment extends BookStorePageItemPageFragment {
    static final String KEY_LEVEL = "level";

    /** The factory, under the name callers use. */
    public static final Factory Companion = new Factory();

    public static final class Factory {
        private Factory() {
        }

        public BookStorePageAssembleTabFragment newInstance(int channelId, String trace, int level) {
            BookStorePageAssembleTabFragment fragment = new BookStorePageAssembleTabFragment();
            Bundle args = new Bundle();
            args.putString(KEY_TRACE, trace);
            args.putInt(KEY_CHANNEL_ID, channelId);
            args.putInt(KEY_LEVEL, level);
            fragment.setArguments(args);
            fragment.channelId = channelId;
            fragment.setTrace(trace);
            return fragment;
        }
    }

    @Override
    protected int requestAction() {
        return 97;
    }
}
