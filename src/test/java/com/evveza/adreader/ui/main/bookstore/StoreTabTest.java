package com.evveza.adreader.ui.main.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.MainActivity;
import com.rousetime.android_startup.provider.StartupProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config2.AppInfo;
import stubserver.StubServer;
import testing.MainLooper;

/** The store's jobs reached from the main screen (started as the splash starts it) by tapping its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StoreTabTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evveza.server", server.baseUrl());
        Robolectric.setupContentProvider(StartupProvider.class, "com.evveza.adreader.android_startup");
        ShadowLooper.idleMainLooper();
        AppInfo.putBoolean("user_agreement", true);
        AppInfo.putBoolean("user_privacy_next", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** MainActivity as the splash's normal hand-over starts it. */
    private static MainActivity startMain() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static BookStoreFragment tapStore(MainActivity main) {
        main.findViewById(R.id.main_tab_1).performClick();
        idle();
        BookStoreFragment store = (BookStoreFragment) main.getSupportFragmentManager()
                .findFragmentByTag(BookStoreFragment.class.getName());
        assertNotNull(store);
        return store;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void storeTabShowsTheServersChannelsWithTheirSectionsAndRetappingReloads() {
        MainActivity main = startMain();
        BookStoreFragment store = tapStore(main);
        View root = store.getView();
        ViewPager pager = root.findViewById(R.id.book_store_view_pager);
        MainLooper.runUntil(() -> { idle(); return pager.getAdapter() != null && pager.getAdapter().getCount() == 3; });
        View indicator = root.findViewById(R.id.magic_indicator);
        System.out.println("TABS " + texts(indicator));
        Fragment first = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView rows = (RecyclerView) first.getView();
        MainLooper.runUntil(() -> { idle(); return rows.getAdapter().getItemCount() > 0; });
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 40000);
        System.out.println("ROWS " + texts(rows));
        View loading = root.findViewById(R.id.loading_img);
        MainLooper.runUntil(() -> { idle(); return loading.getVisibility() == View.GONE; });
        main.findViewById(R.id.main_tab_1).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        MainLooper.runUntil(() -> { idle(); return loading.getVisibility() == View.GONE; });
    }
}
