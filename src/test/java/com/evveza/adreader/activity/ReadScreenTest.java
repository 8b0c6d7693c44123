package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.MainActivity;
import com.rousetime.android_startup.provider.StartupProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config2.AppInfo;
import stubserver.StubServer;

/** The reading screen, opened from the shelf as a user opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadScreenTest {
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

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    static Intent awaitNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    static RecyclerView findRecycler(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView && view.isShown()) out.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findRecycler(((ViewGroup) view).getChildAt(i), out);
        }
        return out.isEmpty() ? null : out.get(0);
    }

    @Test
    public void explore() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent main = awaitNext(splash);
        System.out.println("[x] main intent " + main);
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent auto = awaitNext(mainActivity);
        System.out.println("[x] auto " + auto + " " + (auto == null ? "" : auto.getExtras()));
        System.out.println("[x] main shows " + texts(mainActivity.getWindow().getDecorView()));
        List<RecyclerView> lists = new ArrayList<>();
        findRecycler(mainActivity.getWindow().getDecorView(), lists);
        for (RecyclerView rv : lists) System.out.println("[x] rv " + rv.getId() + " " + rv.getChildCount() + " " + texts(rv));
        RecyclerView rv = lists.get(0);
        rv.getChildAt(1).performClick();
        Intent open = awaitNext(mainActivity);
        System.out.println("[x] saved ch " + app.core.main.data.shelf.BookShelfRepository.getInstance().findBook(110000).getChapterIndex() + " off " + app.core.main.data.shelf.BookShelfRepository.getInstance().findBook(110000).getDisplayOffset());
        System.out.println("[x] open " + open + " " + (open == null ? "" : open.getExtras()));
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, open).setup().get();
        com.evveza.adreader.ui.read.readPage.paging.PageView pv = read.findViewById(R.id.read_view);
        app.reader.session.ReadConfig rc = pv.getController();
        for (int i = 0; i < 200 && (rc.getCurrentPage() == null || rc.getCurrentPage().pageType != app.reader.session.PageInfo.TEXT); i++) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(20); }
        System.out.println("[x] read finishing " + read.isFinishing() + " shows " + texts(read.getWindow().getDecorView()));
        System.out.println("[x] page " + rc.getCurrentPage().pageType + " ch " + rc.getCurrentChapterId() + " idx " + rc.getCurrentPage().index + "/" + rc.getCurrentPage().count + " w " + pv.getWidth() + " text " + rc.getCurrentPage().getText().substring(0, 20));
        System.out.println("[x] font " + rc.getFontSize() + " line " + rc.getLineSpace() + " flip " + rc.getPageMode() + " skinbg " + Integer.toHexString(rc.getSkinBgColor()));
        tap(pv, pv.getWidth() * 0.9f);
        System.out.println("[x] right1 ch " + rc.getCurrentChapterId() + " idx " + rc.getCurrentPage().index + "/" + rc.getCurrentPage().count);
        waitText(rc);
        tap(pv, pv.getWidth() * 0.9f);
        System.out.println("[x] right2 ch " + rc.getCurrentChapterId() + " idx " + rc.getCurrentPage().index + "/" + rc.getCurrentPage().count);
        waitText(rc);
        tap(pv, pv.getWidth() * 0.1f);
        System.out.println("[x] left1 ch " + rc.getCurrentChapterId() + " idx " + rc.getCurrentPage().index + "/" + rc.getCurrentPage().count);
        waitText(rc);
        System.out.println("[x] left1w ch " + rc.getCurrentChapterId() + " idx " + rc.getCurrentPage().index + "/" + rc.getCurrentPage().count);
        tap(pv, pv.getWidth() * 0.9f);
        waitText(rc);
        System.out.println("[x] after right tap ch " + rc.getCurrentChapterId() + " idx " + rc.getCurrentPage().index + " menu " + read.findViewById(R.id.read_menu).getVisibility());
        waitText(rc);
        read.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_DOWN, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
        System.out.println("[x] after vol down ch " + rc.getCurrentChapterId() + " idx " + rc.getCurrentPage().index);
        waitText(rc);
        tap(pv, pv.getWidth() * 0.1f);
        System.out.println("[x] after left tap ch " + rc.getCurrentChapterId() + " idx " + rc.getCurrentPage().index);
        tap(pv, pv.getWidth() * 0.5f);
        ShadowLooper.idleMainLooper();
        System.out.println("[x] after center tap shows " + texts(read.getWindow().getDecorView()));
        read.findViewById(R.id.next_chapter).performClick();
        for (int i = 0; i < 50; i++) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(20); }
        System.out.println("[x] after next chapter ch " + rc.getCurrentChapterId() + " type " + rc.getCurrentPage().pageType + " shows " + texts(read.getWindow().getDecorView()));
        waitText(rc);
        // catalog
        tap(pv, pv.getWidth() * 0.5f);
        read.findViewById(R.id.chapter).performClick();
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(20); }
        View cat = read.findViewById(R.id.catalog_root);
        System.out.println("[x] catalog vis " + cat.getVisibility() + " shown " + cat.isShown() + " texts " + texts(cat));
        android.widget.ListView lv = findList(cat);
        System.out.println("[x] list " + (lv == null ? null : lv.getCount()));
        if (lv != null) lv.performItemClick(null, 4, 4);
        waitText(rc);
        System.out.println("[x] after catalog ch " + rc.getCurrentChapterId() + " catalog shown " + cat.isShown() + " saved " + app.core.main.data.shelf.BookShelfRepository.getInstance().findBook(110000).getChapterIndex());
        // progress bar
        tap(pv, pv.getWidth() * 0.5f);
        android.widget.SeekBar sb = read.findViewById(R.id.read_progress);
        com.evveza.adreader.ui.read.readPage.ReadMenu menu = read.findViewById(R.id.read_menu);
        System.out.println("[x] seek max " + sb.getMax() + " progress " + sb.getProgress());
        menu.onStartTrackingTouch(sb);
        sb.setProgress(1);
        menu.onProgressChanged(sb, 1, true);
        menu.onStopTrackingTouch(sb);
        waitText(rc);
        System.out.println("[x] after seek ch " + rc.getCurrentChapterId());
        // bookmark
        tap(pv, pv.getWidth() * 0.5f);
        System.out.println("[x] menu shown " + menu.isShown() + " " + texts(menu));
        read.findViewById(R.id.book_mark).performClick();
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(20); }
        System.out.println("[x] marked " + rc.isMarked() + " marks " + rc.getMarkEngine());
    }

    static void waitText(app.reader.session.ReadConfig rc) throws InterruptedException {
        for (int i = 0; i < 200 && (rc.getCurrentPage() == null || rc.getCurrentPage().pageType != app.reader.session.PageInfo.TEXT); i++) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(20); }
    }

    static android.widget.ListView findList(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { android.widget.ListView l = findList(((ViewGroup) v).getChildAt(i)); if (l != null) return l; }
        return null;
    }

    static void tap(View v, float x) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
    }
}
