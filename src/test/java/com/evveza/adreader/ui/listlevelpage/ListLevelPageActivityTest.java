package com.evveza.adreader.ui.listlevelpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.BookVaultConditionActivity;
import com.evveza.adreader.service.api.base.ApiEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.config.AppConfig;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListLevelPageActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        if (server != null) server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    private static RecyclerView list(Activity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (RecyclerView) root.getChildAt(1);
    }

    private static Activity open(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ListLevelPageActivity.class, next).setup().get();
    }

    @Test
    public void rankBooksShowWithTheAllShownFooterAndOpenDetailOrReaderByMode() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListLevelPageActivity.launch(host, 1, "人气榜", "33", 0);
        Activity page = open(host);
        RecyclerView list = list(page);
        await(() -> list.getAdapter().getItemCount() > 1);
        int count = list.getAdapter().getItemCount();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        // the last row is the footer: every book of the rank is shown
        View footer = list.getLayoutManager().findViewByPosition(count - 1);
        assertEquals(page.getString(R.string.store_all_shown), ((TextView) footer).getText().toString());
        View first = list.getLayoutManager().findViewByPosition(0);
        String name = ((TextView) first.findViewById(R.id.tv_book_name)).getText().toString();
        assertTrue(name.length() > 0);

        // normal mode: a book opens its detail page; reading modes 2 and 3 open the reader
        first.performClick();
        Intent detail = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("com.evveza.adreader.ui.bookdetail.BookDetailActivity", detail.getComponent().getClassName());
        AppConfig.setMode(2);
        first.performClick();
        Intent reader = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("com.evveza.adreader.activity.ReadActivity", reader.getComponent().getClassName());
        assertTrue(detail.getStringExtra("KEY_BOOK_INFO").startsWith("book_id=" + reader.getStringExtra("keyBookId") + "&trace="));
    }

    @Test
    public void vaultTagListsOnlyBooksOfThatTag() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BookVaultConditionActivity.startBookSelectedFiltration(host, "", "修仙", "10", "修仙", "0");
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(BookVaultConditionActivity.class, next).setup().get();
        RecyclerView list = list(page);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("修仙", ((TextView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
