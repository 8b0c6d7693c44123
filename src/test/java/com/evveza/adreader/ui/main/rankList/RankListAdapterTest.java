/*
 * Exercises RankListItemAdapter and FlexboxLayoutAdapter directly, without a fragment. Server data
 * is fetched on a worker thread with ApiEngine.postFormSync and decoded with Gson into
 * RankBookInfo or RankMenuItem lists. These are fed to the adapter by hand: a banner row and a
 * screening row go before the books, and setHasFootMore adds a footer. A RecyclerView hosted in a
 * real activity and laid out at a fixed size turns the rows into child views that are checked and
 * tapped, and the listener appends each tap to the clicks list. Only the tests that start a
 * StubServer set the server property, so teardown checks server for null.
 */
package com.evveza.adreader.ui.main.rankList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.rankList.newversion.adapter.FlexboxLayoutAdapter;
import com.evveza.adreader.ui.main.rankList.newversion.adapter.RankBookInfo;
import com.evveza.adreader.ui.main.rankList.newversion.adapter.RankListItemAdapter;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.core.base.data.main.rank.list.bean.RankMenuItem;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RankListAdapterTest {
    private StubServer server;

    @After
    public void tearDown() {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        if (server != null) server.stop();
    }

    /** The "data" of a stand-in server answer, fetched off the main thread as the app does. */
    private JsonObject fetch(String url, Map<String, String> params) throws InterruptedException {
        // The worker stores the response in an AtomicReference, so the test thread can read it
        // after join.
        AtomicReference<ApiResponse> answer = new AtomicReference<>();
        Thread t = new Thread(() -> answer.set(ApiEngine.postFormSync(null, url, params, null, false)));
        t.start();
        // join waits at most 10 s. If the call has not returned by then, answer is still null and
        // the next line fails with a NullPointerException rather than an assertion message.
        t.join(10_000);
        // A response code of 0 is required before the data is read.
        assertEquals(0, answer.get().getCode());
        Object data = answer.get().getData();
        Gson gson = new Gson();
        // The data may arrive as a JSON string or as an already-parsed object. An object is
        // serialised back with Gson so both forms end up as a JsonObject.
        return gson.fromJson(data instanceof String ? (String) data : gson.toJson(data), JsonObject.class);
    }

    /**
     * Records listener calls in order: the string screening, the tapped book's bookId, or the
     * string more. JUnit creates a new test instance per test, so the list starts empty for each
     * test.
     */
    private final List<Object> clicks = new ArrayList<>();

    /**
     * out is a one-element array that hands the adapter back alongside the returned list.
     */
    private RecyclerView host(RankListItemAdapter[] out) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RankListItemAdapter adapter = new RankListItemAdapter(activity, new RankListItemAdapter.ItemClickListener() {
            public void onScreeningClick(RankBookInfo info, View view) { clicks.add("screening"); }
            public void onBookClick(RankBookInfo bookInfo) { clicks.add(bookInfo.bookId); }
            public void onMoreClick() { clicks.add("more"); }
        });
        list.setAdapter(adapter);
        // Making the list the activity's content attaches it to a window, so the layout pass below
        // creates and binds row views.
        activity.setContentView(list);
        out[0] = adapter;
        return list;
    }

    /**
     * Same fixed 1080 by 20000 pass as the fragment test, so each item position has a matching
     * child index.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    @Test
    public void rankPageShowsBannerFilterRankedBooksAndMore() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
        Map<String, String> params = new HashMap<>();
        params.put("rankId", "1");
        params.put("page", "1");
        JsonObject page = fetch(ActionUrl.URL_MAIN_BOOK_RANK_LIST_PAGE_NEW, params);
        List<RankBookInfo> books = new Gson().fromJson(page.get("list"), new TypeToken<List<RankBookInfo>>() { }.getType());
        assertTrue(books.size() > 3);

        RankListItemAdapter[] adapter = new RankListItemAdapter[1];
        RecyclerView list = host(adapter);
        // Row 0 is a banner carrying only the first book's tag, and row 1 is a screening row with
        // the first book's screenTitle. The server's books follow from row 2.
        List<RankBookInfo> rows = new ArrayList<>();
        RankBookInfo banner = new RankBookInfo();
        banner.tag = books.get(0).tag;
        RankBookInfo screening = new RankBookInfo();
        screening.screenTitle = books.get(0).screenTitle;
        screening.screenValue = "全部";
        rows.add(banner);
        rows.add(screening);
        rows.addAll(books);
        adapter[0].setBooks(rows);
        adapter[0].setHasFootMore(true);
        adapter[0].notifyDataSetChanged();
        layout(list);

        // The count is the books plus the banner, screening and footer rows; for example, 20 books
        // give 23 items.
        assertEquals(books.size() + 3, adapter[0].getItemCount());
        assertNotNull(list.getChildAt(0).findViewById(R.id.item_banner_img));
        assertEquals(books.get(0).screenTitle,
                ((TextView) list.getChildAt(1).findViewById(R.id.item_rank_screening_left_tv)).getText().toString());
        // The first book sits at child 2 yet shows position 1, so the numbering skips the two
        // header rows.
        View first = list.getChildAt(2);
        assertEquals("1", ((TextView) first.findViewById(R.id.item_position_tv)).getText().toString());
        assertEquals(books.get(0).bookName, ((TextView) first.findViewById(R.id.item_book_name_tv)).getText().toString());

        // Rows are debounced (a second tap within the interval is dropped): taps a second apart.
        first.performClick();
        SystemClock.sleep(1000);
        // Child 1 is the screening row, and its tap must reach onScreeningClick.
        list.getChildAt(1).performClick();
        SystemClock.sleep(1000);
        // The footer is the last item. Because every row is laid out, its child index is
        // getItemCount minus 1.
        View foot = list.getChildAt(adapter[0].getItemCount() - 1);
        assertNotNull(foot.findViewById(R.id.item_rank_more_root));
        foot.performClick();
        // The listener calls must appear in tap order: book, screening, more.
        assertEquals(books.get(0).bookId, clicks.get(0));
        assertEquals("screening", clicks.get(1));
        assertEquals("more", clicks.get(2));
    }

    @Test
    public void emptyRankShowsNoContentAndMissingViewPointIsBlank() {
        // No server is needed here: two empty rows stand in the header slots, and setHasNoContent
        // adds the no-content row at position 2.
        RankListItemAdapter[] adapter = new RankListItemAdapter[1];
        RecyclerView list = host(adapter);
        List<RankBookInfo> rows = new ArrayList<>();
        rows.add(new RankBookInfo());
        rows.add(new RankBookInfo());
        adapter[0].setBooks(rows);
        adapter[0].setHasNoContent(true);
        adapter[0].notifyDataSetChanged();
        layout(list);
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.view_no_content_layout).getVisibility());

        RankBookInfo book = new RankBookInfo();
        book.bookName = "无看点";
        rows.set(2, book);
        adapter[0].setHasNoContent(false);
        adapter[0].notifyDataSetChanged();
        layout(list);
        // The book has no view-point text set, so the bottom recommend label must not show the
        // literal null produced by concatenating a missing field.
        String point = ((TextView) list.getChildAt(2).findViewById(R.id.item_book_bottom_recommend_tv)).getText().toString();
        assertFalse(point.contains("null"));
    }

    @Test
    public void filterLabelsFromTheServerSelectOneAtATime() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
        // The rank index comes from the list endpoint called with an empty parameter map.
        JsonObject index = fetch(ActionUrl.URL_MAIN_BOOK_RANK_LIST_NEW, new HashMap<>());
        List<RankMenuItem> ranks = new Gson().fromJson(index.get("list"), new TypeToken<List<RankMenuItem>>() { }.getType());
        FlexboxLayoutAdapter labels = new FlexboxLayoutAdapter().setCancelable(false);
        labels.setData(ranks);
        // Before any label is chosen, the selected text is empty.
        assertEquals("", labels.getSelectedText());
        // isChecked acts as a selection: it returns true when it moves the selection to that
        // index, and getSelectedText then gives that rank's name.
        assertTrue(labels.isChecked(1));
        assertEquals(ranks.get(1).name, labels.getSelectedText());
        // Not cancelable: choosing the same label again changes nothing.
        assertFalse(labels.isChecked(1));
        // Choosing index 0 moves the single selection away from 1, so only rank 0's name is
        // reported.
        assertTrue(labels.isChecked(0));
        assertEquals(ranks.get(0).name, labels.getSelectedText());
    }
}
