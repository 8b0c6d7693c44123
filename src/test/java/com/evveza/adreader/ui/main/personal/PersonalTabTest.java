/*
 * Checks the personal tab end to end under Robolectric against a stub server. openPersonalTab
 * follows the splash's hand-over to MainActivity, taps the personal tab and waits for its data;
 * tests then tap entries through tap, which moves the clock past the double-tap guard and pops the
 * started intent. Destination screens are built from those intents to check what they show or
 * start in turn. State set up before the page opens, such as a read-history row, a cache file or a
 * phone login, shows up in what the page lists.
 */
package com.evveza.adreader.ui.main.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.BenefitActivity;
import com.evveza.adreader.activity.MatrixListActivity;
import com.evveza.adreader.activity.SplashActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.setting.PersonalSettingActivity;
import com.evveza.adreader.ui.user.account.AccountActivity;
import com.evveza.adreader.ui.user.account.AccountManagerActivity;
import com.evveza.adreader.ui.user.account.LoginActivity;
import com.evveza.adreader.ui.user.user.UserReadPrefActivity;
import com.evveza.adreader.view.webview.YYWebViewGroup;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.bi.AppPrefs;
import app.main.service.UserManager;
import stubserver.StubServer;
import testing.MainLooper;
import testing.StandIn;

/** The personal tab and the screens it opens, reached from the main screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {
    /**
     * Stub server for one test: setUp starts it and tearDown stops it.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StandIn.startAgreedApp();
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    /** The splash hands over to MainActivity (its own intent), where the personal tab is tapped. */
    private static MainActivity openPersonalTab() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // A holder the lambda can write; the splash's next intent is taken once and then kept.
        Intent[] toMain = new Intent[1];
        MainLooper.runUntil(() -> {
            if (toMain[0] == null) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                toMain[0] = shadowOf(splash).getNextStartedActivity();
            }
            return toMain[0] != null;
        });
        assertEquals(MainActivity.class.getName(), toMain[0].getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain[0]).setup().get();
        ShadowLooper.idleMainLooper();
        // main_tab_4 is the personal tab.
        main.findViewById(R.id.main_tab_4).performClick();
        // the page's data (its links) have arrived once the VIP button has its text; the cache size comes apart
        MainLooper.runUntil(() -> main.findViewById(R.id.vip_opt_tv) != null && text(main, R.id.vip_opt_tv).length() > 0
                && text(main, R.id.cache_size_tv).length() > 0);
        // Empties the started-activity queue so a test's first read sees only what its own tap
        // started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened on its own (first-run book)
        }
        return main;
    }

    /** Taps the view (past the double-tap guard) and returns the screen it starts. */
    private static Intent tap(Activity activity, int id) {
        // Three seconds of clock per tap, so a test may tap the same view twice in a row, as the
        // night mode switch does.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // Null when the tap opened no screen, as for switches and dialogs.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Collects every TextView text depth first, hidden views included.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static PersonalFragment page(MainActivity main) {
        // Null until the tab has been tapped, which openPersonalTab does.
        return (PersonalFragment) main.getSupportFragmentManager().findFragmentByTag(PersonalFragment.class.getName());
    }

    @Test
    public void personalPageLoadsAndItsEntriesOpenTheirPages() {
        // A read-history row for a book not on the shelf, saved before the page opens so its
        // history list shows it; 990001 is checked again in the detail intent.
        BookReadHistoryItem read = new BookReadHistoryItem();
        read.bookId = 990001;
        read.bookName = "未在书架";
        read.lastReadTime = String.valueOf(System.currentTimeMillis());
        AppDatabase.getInstance().bookReadHistoryDao().save(read);
        MainActivity main = openPersonalTab();
        // Guest branch, taken only when there is no user or the login prompt has text; the name is
        // 游客 followed by the user id.
        if (UserManager.INSTANCE.getUser() == null || text(main, R.id.person_goto_login_tv).length() > 0) {
            assertEquals("游客" + AppPrefs.getUserId(), text(main, R.id.person_login_u_name));
            assertEquals(LoginActivity.class.getName(), tap(main, R.id.person_goto_login_tv).getComponent().getClassName());
        }
        // The VIP text comes from the server's data, which openPersonalTab waited for.
        assertEquals("18.0元开通", text(main, R.id.vip_opt_tv));
        Intent vip = tap(main, R.id.vip_bg_v);
        assertEquals(WebViewActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("https://h5.bookapp.example/privilegeVIP?YYFullScreen=1", vip.getStringExtra("url_data"));
        assertEquals(AccountActivity.class.getName(), tap(main, R.id.account_bg_v).getComponent().getClassName());
        assertEquals("https://h5.bookapp.example/help?YYFullScreen=1", tap(main, R.id.person_cell_feed_back).getStringExtra("url_data"));
        // the welfare plate's screen opens the benefit page in the web page screen, from the server
        Intent benefit = tap(main, R.id.welfare_plate);
        assertEquals(BenefitActivity.class.getName(), benefit.getComponent().getClassName());
        // The benefit screen is built only to catch the web screen it starts.
        BenefitActivity plate = Robolectric.buildActivity(BenefitActivity.class, benefit).setup().get();
        Intent web = shadowOf(plate).getNextStartedActivity();
        assertEquals(WebViewActivity.BENEFIT, web.getStringExtra(WebViewActivity.ACTION_DATA));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The web screen's URL is the stub server's base followed by the page path and a from
        // value.
        assertEquals(server.baseUrl() + "/benefit?YYFullScreen=1&from=2-12-1", page.webViewGroup.getUrl());

        ViewGroup rows = main.findViewById(R.id.person_rec_other_layout);
        View help = null;
        // No break: the last row whose texts contain 帮助与反馈 is the one tapped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("帮助与反馈")) help = rows.getChildAt(i);
        }
        help.performClick();
        // This entry's URL has no full-screen parameter, unlike the feedback cell's above.
        assertEquals("https://h5.bookapp.example/help", shadowOf(main).getNextStartedActivity().getStringExtra("url_data"));

        RecyclerView history = main.findViewById(R.id.recycle_history);
        MainLooper.runUntil(() -> history.getChildCount() > 0);
        // The clock is moved here by hand because this click bypasses tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        history.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The book info extra is a string holding the id as a parameter, matched here as =990001&.
        assertTrue(detail.getStringExtra(BookDetailActivity.KEY_BOOK_INFO).contains("=990001&"));

        // pull to refresh loads the page again
        page(main).reloadData();
        // The VIP text showing again means the reload finished.
        MainLooper.runUntil(() -> main.findViewById(R.id.vip_opt_tv).isShown());
    }

    /** The server's floating icon (the app info's saasConfig, openType 1) shows on the page and opens the read-time tasks. */
    @Test
    public void floatingIconOpensTheReadTimeTasks() {
        MainActivity main = openPersonalTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.personal_floating_icon_group).getVisibility());
        MainLooper.runUntil(() -> ((ImageView) main.findViewById(R.id.personal_floating_icon)).getDrawable() != null);
        main.findViewById(R.id.personal_floating_icon).performClick();
        ShadowLooper.idleMainLooper();
        // The sheet's root is a YYWebViewGroup, whose web view last loaded the benefit URL with
        // from=1.
        View sheet = page(main).getChildFragmentManager().findFragmentByTag("ReadTimeTaskSheetFragment").getView();
        assertEquals(server.baseUrl() + "/benefit?from=1", shadowOf(((YYWebViewGroup) sheet).getmWebView()).getLastLoadedUrl());
    }

    /** The matrix's "more" shows while the server's list outgrows the 8 cells; its screen lists every entry, which opens its link. */
    @Test
    public void matrixMoreOpensTheWholeListWhenItOutgrowsTheCells() {
        MainActivity main = openPersonalTab();
        MainLooper.runUntil(() -> main.findViewById(R.id.person_rec_more).isShown());
        Intent more = tap(main, R.id.person_rec_more);
        assertEquals(MatrixListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("精彩推荐", more.getStringExtra("matrix_title"));
        MatrixListActivity list = Robolectric.buildActivity(MatrixListActivity.class, more).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_record);
        // More than 8 items proves the screen lists past the page's 8 cells.
        MainLooper.runUntil(() -> rows.getAdapter().getItemCount() > 8);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        // The last item, at itemCount - 1, is bound because the 4000 pixel tall layout holds it.
        rows.getChildAt(rows.getAdapter().getItemCount() - 1).performClick();
        Intent book = shadowOf(list).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
    }

    @Test
    public void switchesAndCellsOfThePersonalPage() throws Exception {
        // A 2048-byte file in the cache dir gives the cache size a nonzero value and a file for
        // the clear to remove.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.cache");
        Files.write(cached.toPath(), new byte[2048]);
        MainActivity main = openPersonalTab();
        // The night mode text changes on each tap, so two taps bring back the first text.
        String night = text(main, R.id.night_mode_tv);
        tap(main, R.id.night_mode_tv);
        MainLooper.runUntil(() -> !night.equals(text(main, R.id.night_mode_tv)));
        tap(main, R.id.night_mode_tv);
        MainLooper.runUntil(() -> night.equals(text(main, R.id.night_mode_tv)));

        // Read before the tap, which flips it, e.g. false becomes true.
        boolean off = AppPrefs.isPersonRecommendTag();
        tap(main, R.id.person_cell_user_recom);
        assertEquals(!off, AppPrefs.isPersonRecommendTag());

        View push = main.findViewById(R.id.person_push_open_close);
        // Turns push on first if it was off, so the next tap always asks to close it.
        if (!push.isSelected()) tap(main, R.id.person_cell_user_push);
        assertTrue(push.isSelected());
        tap(main, R.id.person_cell_user_push);
        // Turning push off asks first; the positive button confirms.
        DialogFragment ask = (DialogFragment) page(main).getChildFragmentManager().findFragmentByTag("tag_push_close_confirm");
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainLooper.runUntil(() -> !push.isSelected());

        assertEquals(UserReadPrefActivity.class.getName(), tap(main, R.id.person_reading_preference).getComponent().getClassName());
        assertEquals(PersonalSettingActivity.class.getName(), tap(main, R.id.person_cell_setting).getComponent().getClassName());

        // Size text such as 2.0 KB or 512B matches this pattern.
        MainLooper.runUntil(() -> text(main, R.id.cache_size_tv).matches("[0-9.]+ ?[KMG]?B"));
        tap(main, R.id.clear_cache_tv);
        DialogFragment confirm = (DialogFragment) page(main).getChildFragmentManager().findFragmentByTag("tag_clear_data");
        // The left button of the clear dialog confirms it.
        confirm.getDialog().findViewById(R.id.found_app_confirm_left).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已清理", text(main, R.id.cache_size_tv));
        // The file goes away later than the text changes, so it is waited for.
        MainLooper.runUntil(() -> !cached.exists());
    }

    @Test
    public void readingPreferenceIsSentKeptAndShownMarked() {
        MainActivity main = openPersonalTab();
        // The preference screen is built from the intent the personal page started.
        UserReadPrefActivity pref = Robolectric.buildActivity(UserReadPrefActivity.class, tap(main, R.id.person_reading_preference)).setup().get();
        View girl = pref.findViewById(R.id.tv_pref_girl);
        assertFalse(girl.isSelected());
        girl.performClick();
        MainLooper.runUntil(girl::isSelected);
        assertFalse(pref.findViewById(R.id.tv_pref_boy).isSelected());
        // Picking girl sets the user's sex to 1 and the saved type name to girl.
        assertEquals(1, UserManager.INSTANCE.getUser().sex);
        assertEquals("girl", AppPrefs.getSexTypeName());
        // opened again from the personal page, the choice stands marked
        UserReadPrefActivity again = Robolectric.buildActivity(UserReadPrefActivity.class, tap(main, R.id.person_reading_preference)).setup().get();
        assertTrue(again.findViewById(R.id.tv_pref_girl).isSelected());
    }

    @Test
    public void walletOpensTheAccountScreenWithItsBalancesAndUnpaidRecharge() {
        MainActivity main = openPersonalTab();
        Intent intent = tap(main, R.id.account_bg_v);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        // The account id shown is the stored user id.
        assertEquals(AppPrefs.getUserId(), text(account, R.id.tv_account_id));
        // The balance matches the personal page's gold count.
        assertEquals(text(main, R.id.person_user_yy_gold), text(account, R.id.tv_yb));
        assertEquals("未开通", text(account, R.id.tv_vip_end));
        Intent recharge = tap(account, R.id.tv_yb_group);
        assertEquals("https://h5.bookapp.example/recharge?YYFullScreen=1", recharge.getStringExtra("url_data"));
        assertEquals("com.evveza.adreader.ui.record.RecordListActivity",
                tap(account, R.id.tv_cons_list).getComponent().getClassName());
    }

    @Test
    public void myAccountShowsThePhoneAndLogoutReturnsThePageToTheTourist() {
        // Logged in by phone before the page opens, so the page shows this account.
        StandIn.loginByPhone();

        MainActivity main = openPersonalTab();
        Intent intent = tap(main, R.id.person_user_account);
        AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class, intent).setup().get();
        // The phone number is shown with its middle digits masked.
        assertEquals("138****8000", text(account, R.id.tv_phone_state));
        assertEquals("https://h5.bookapp.example/cancelAccount?YYFullScreen=1",
                tap(account, R.id.tv_cancel_account).getStringExtra("url_data"));
        tap(account, R.id.tv_logout_account);
        // Logout closes the account screen and clears the user; the personal page then goes back
        // to the guest name.
        MainLooper.runUntil(account::isFinishing);
        assertNull(UserManager.INSTANCE.getUser());
        MainLooper.runUntil(() -> text(main, R.id.person_login_u_name).startsWith("游客"));
    }
}
