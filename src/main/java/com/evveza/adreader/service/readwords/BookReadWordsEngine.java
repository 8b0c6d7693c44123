package com.evveza.adreader.service.readwords;

import android.content.Context;

import com.evveza.common.database.DefaultKV;

/** How many words (characters) the reader has read in each book; pages turned forward add theirs. */
public class BookReadWordsEngine {
    static final String KEY_PREFIX = "book_read_words_";
    private final DefaultKV kv;

    public BookReadWordsEngine(Context context) {
        kv = DefaultKV.getInstance(context.getApplicationContext());
    }

    public int getReadWords(int bookId) {
        return kv.getValue(KEY_PREFIX + bookId, 0);
    }

    public void addReadWords(int bookId, int words) {
        if (words <= 0) return;
        kv.putValue(KEY_PREFIX + bookId, getReadWords(bookId) + words);
    }
}
