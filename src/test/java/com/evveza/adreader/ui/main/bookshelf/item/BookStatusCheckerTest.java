package com.evveza.adreader.ui.main.bookshelf.item;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evveza.adreader.service.api.ChapterApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.reader.core.data.store.BookStatusChecker;

/**
 * The shelf's offline check before a book opens: a chapter never downloaded needs the network, a
 * downloaded one and an imported book do not.
 */
@RunWith(RobolectricTestRunner.class)
public class BookStatusCheckerTest {

    @Test
    public void chapterNeedsTheNetworkUntilDownloaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(BookStatusChecker.isLocked(context, 110000, 110002));
        // a book never read opens at its first chapter
        assertTrue(BookStatusChecker.isLocked(context, 110000, 0));

        File first = ChapterApi.chapterFile(context, 110000, 110001);
        first.getParentFile().mkdirs();
        Files.write(first.toPath(), "第一章".getBytes(StandardCharsets.UTF_8));

        assertFalse(BookStatusChecker.isLocked(context, 110000, 0));
        assertFalse(BookStatusChecker.isLocked(context, 110000, 110001));
        assertTrue(BookStatusChecker.isLocked(context, 110000, 110002));
        assertFalse(BookStatusChecker.isLocked(context, 60000001, 0));
    }
}
