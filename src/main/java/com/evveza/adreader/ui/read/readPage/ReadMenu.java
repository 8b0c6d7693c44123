/*
 * Drives the reading screen's overlay menu: a bottom bar with chapter stepping, a progress seek
 * bar and the night toggle, a settings panel (brightness, font size and typeface, line spacing,
 * skins, flip modes, auto paging, eye shield) and a more-options panel (full screen, auto buy,
 * screen-off time). User actions become ReadMenuCallback calls on the hosting activity, many are
 * stored in the shared ReadSettingInfo, and many are logged through BiStoreEngine. initSettings
 * has to run before the menu is shown or clicked, because many methods dereference the settings it
 * loads. applyCurrentSkin repaints each panel through the apply* methods, which also fill the
 * public color and drawable fields that selectFlipMode, refreshMarkButton, setDownloadStatus and
 * the switch toggles read later. A small floating listen player decides between play, pause and
 * restart from the global playState string in EvveZaApplication.
 */
package com.evveza.adreader.ui.read.readPage;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.baidu.tts.client.SpeechSynthesizer;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.SpeechActivity2;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.read.CoinExcChangeBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.ui.read.typeface.FontDialog;
import com.evveza.adreader.view.CircularImageView;
import com.evveza.adreader.view.ToolBar;
import com.evveza.adreader.view.dlg.UnlockAutoPageDlg;
import com.evveza.adreader.yytts.player.TTSService;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;
import com.evveza.common.util.Util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import app.core.config.AppConfig;
import app.base.config.bean.FontItem;
import app.base.config.font.FontListProvider;
import app.base.config.font.FontSettingProvider;
import shared.app.reader.common.event.PlayStateEvent;
import app.base.data.bean.vip.VipItem;
import app.base.reader.common.event.ResumeEvent;
import app.reader.core.data.event.SpeechFloatingViewEvent;
import app.reader.core.data.event.SpeechRequestPermissionEvent;
import app.reader.core.data.report.BookActionReporter;
import app.base.reader.common.report.CrashReporter;
import app.core.main.data.shelf.BookShelfRepository;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.base.reader.manager.setting.CoinExchanger;
import app.main.reader.data.setting.ReadSettingManager;
import app.base.reader.manager.vip.VipSlotManager;
import app.core.main.widget.ToastUtil;
import app.core.reader.ui.scheme.SchemeHandler;
import app.config2.AppInfo;
import app.config2.AppInstallChecker;
import app.reader.core.ui.shelf.base.ReadStatsReporter;
import app.base.reader.util.config.SpeechToneConfig;
import app.base.reader.util.config.TaskRepository;
import app.core.reader.util.image.ImageLoader;
import app.base.service.ServiceLocator;

/**
 * One LinearLayout inflated from read_menu holds all the panels; the same instance listens to both
 * seek bars, which it tells apart by view ID, and it receives purchase results from the recharge
 * web view as a SchemeHandler.Callback through buySucceed.
 */
public class ReadMenu extends LinearLayout implements SeekBar.OnSeekBarChangeListener , SchemeHandler.Callback{

    // read menu
    private static final int MSG_HIDE_PROGRESS = 11;
    /**
     * The typeface picker currently on screen; it is set when the typeface row is tapped and set
     * back to null by onFontDialogDismiss.
     */
    private FontDialog fontDialog;

    /**
     * Starts true and is cleared only by hideAutoPageLabel; nothing in this class sets it back.
     * While false, showMenu hides the auto-page button and its VIP badge and spaces the eye-shield
     * and more-option buttons with 50dp margins instead of 10dp.
     */
    private boolean autoPageEnabled = true;
    /**
     * Bound to the main looper so the delayed hide of the chapter progress popup touches views on
     * the UI thread. turnPage and onStopTrackingTouch remove any pending MSG_HIDE_PROGRESS before
     * posting a new one, so the popup disappears 2000 ms after the latest action rather than after
     * the first.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_HIDE_PROGRESS:
                    dismissProgressPop(ReadMenu.this);
                    break;
            }
        }
    };
    /**
     * Shared read settings, loaded by initSettings and null before that. Many methods here call it
     * without a null check, so initSettings must come before showMenu, applyCurrentSkin, the click
     * handlers and the seek bar listener.
     */
    private ReadSettingInfo settings;
    /**
     * The hosting context cast to ReadMenuCallback in the two-argument constructor; menu actions
     * are forwarded through it.
     */
    private ReadMenuCallback callback;
    /**
     * Last arguments given to setDownloadStatus, kept so refreshDownloadStatus can repaint the
     * download button with the new skin's icons after a night or skin change.
     */
    private int downloadStatus;
    private boolean hasNewChapter;
    private String downloadStatusDesc;
    /**
     * Analytics trace set by setTrace and attached to many logged events; it stays null until
     * setTrace is called.
     */
    private String trace;
    /**
     * Position in vipList of the banner item last shown by updateOpenVipBanner; it is reported
     * with the banner's show and click events and passed to launchOpenVip as the position type.
     */
    private int vipIndex = 0;
    /**
     * One listener shared by the clickable menu views; onMenuClick branches on the view ID.
     */
    private final View.OnClickListener clickListener = view -> onMenuClick(view);



    // listen view
    private BookShelfItem bookItem;
    /**
     * Set by buySucceed when the purchase came with pay type 4, the value the auto-page entries
     * pass; onVipStateChanged then starts auto paging once and clears it.
     */
    private boolean vipPendingAutoPage = false;
    /**
     * Null when the context is not a FragmentActivity; the unlock and typeface dialogs, the speech
     * screen and the listen reports use it.
     */
    private FragmentActivity activity;
    private ConstraintLayout rootLayout;
    private ImageView backIv;
    private TextView downloadBtn;
    private TextView bookOptionBtn;
    private TextView bookMarkBtn;
    private ToolBar chapterTool;
    private ToolBar night_tool;
    private ToolBar option_tool;
    private TextView tv_close_screen_system;
    private TextView tv_close_screen_5min;
    private TextView tv_close_screen_15min;
    private TextView tv_close_screen_30min;
    private TextView tv_close_screen_always;
    private ImageView fullscreen_control;
    private ImageView subscribe_control;
    private View rl_status_bar;
    private View topBgView;
    private View bottomMenuView;
    private LinearLayout ll_menu_option;
    private FrameLayout fl_more_menu;
    private View navigation_bar_height;
    private LinearLayout ll_menu_bright;
    private SeekBar brightnessBar;
    private TextView prevChapterBtn;
    private TextView nextChapterBtn;
    private SeekBar progressBar;
    private AppCompatImageView listenBtn;
    private ConstraintLayout listenLayout;
    private View listenLine;
    /**
     * Open-VIP banner: the image, its clickable container, and a cover that applyCurrentSkin shows
     * only in night mode.
     */
    private ImageFilterView openVipIv;
    private FrameLayout openVipContainer;
    private ImageFilterView openVipCover;
    private TextView bookshelfBtn;
    private ImageView excVipIv;
    private TextView autoPageBtn;
    private TextView eyeshieldBtn;
    private TextView moreOptionBtn;
    private ImageView autoVipTipIv;
    private LinearLayout font_size_typeface;
    private TextView font_size_typeface_tv;
    private CircularImageView bookCoverIv;
    private AppCompatImageView playIv;
    private View bookCoverNightView;
    private AppCompatImageView closeIv;

    /**
     * Banner items supplied by setReadShowVipList; updateOpenVipBanner shows one of them per call
     * and advances through the list.
     */
    private List<VipItem> vipList;
    /**
     * A rotation of the floating player's book cover, 0 to 360 degrees every 5000 ms, repeating
     * without end; created by the constructor but not started. resumeRotate starts it on first use
     * and resumes it afterwards, pauseRotate freezes it.
     */
    public ObjectAnimator rotateAnimator = null;
    /**
     * Popup above the progress bar with chapter name and percentage. Its tag holds the chapter ID
     * last shown as a string, which onStopTrackingTouch parses and opens.
     */
    private View progressPopView;
    private TextView progressChapterNameTv;
    private TextView progressChapterTv;
    /**
     * Floating listen player theme, replaced by setFloatViewTheme and read whenever the play/pause
     * icon is swapped; the initial values are the same set setFloatViewTheme uses for skins other
     * than brown and night.
     */
    private int floatBgRes = R.drawable.bg_555555_22dp;
    private int floatPlayIcon = R.drawable.vector_float_play_white;
    private int floatPauseIcon = R.drawable.vector_float_pause_white;
    private int floatCloseIcon = R.drawable.vector_float_close_white;
    /**
     * Skin-dependent icons and text colors filled by applyIconColors. refreshMarkButton and
     * setDownloadStatus read them, so before a skin has been applied they are 0, which leaves the
     * buttons without icons.
     */
    public int bookmarkAddIcon = 0;
    public int bookmarkRemoveIcon = 0;
    public int downloadIcon = 0;
    public int downloadingIcon = 0;
    public int downloadedIcon = 0;
    public int textColor = 0;
    public int textColorAccent = 0;

    // Color cache for applying skin colors
    public int progressTrackColor = 0;
    /**
     * Progress bar colors filled by applyToolbarColors. thumbColor is reused by
     * applyReaderThemeColors for the brightness thumb, which is why applyAllThemes calls
     * applyToolbarColors first.
     */
    public int progressFillColor = 0;
    public int thumbColor = 0;
    /**
     * Chip backgrounds filled by applyReaderThemeColors: solid for unselected size, typeface and
     * spacing buttons, strokeSolid for the selected spacing, stroke and strokeSelected for the
     * flip-mode and screen-off chips.
     */
    public int solidBgRes = 0;
    public int strokeSolidBgRes = 0;
    public int strokeBgRes = 0;
    public int strokeSelectedBgRes = 0;
    /**
     * Checkbox selector and VIP badge icon, also chosen per skin by applyReaderThemeColors;
     * updateVipTips applies the badge.
     */
    public int checkboxSelectorRes = 0;
    public int vipTipIcon = 0;
    /**
     * Switch icons from applyMoreMenuColors; getSwitchIcon picks one for the full-screen and
     * auto-buy toggles, so they are 0 until that method has run.
     */
    public int switchOffIcon = 0;
    public int switchOnIcon = 0;
    /**
     * Whether the device has a navigation bar, checked once in the constructor and used by
     * updateNavigationBarHeight.
     */
    public boolean hasNavBar;


    /**
     * Only the superclass is set up here: no layout is inflated and no view field, settings or
     * callback is bound.
     */
    public ReadMenu(final Context context) {
        super(context);

    }

    /**
     * Inflates read_menu into this view, binds each child view used later, and routes clicks, seek
     * bar changes and skin picks to this class.
     */
    public ReadMenu(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LinearLayout.inflate(getContext(), R.layout.read_menu, this);
        // The context must implement ReadMenuCallback, or this cast throws ClassCastException
        // while the layout is being inflated.
        callback = (ReadMenuCallback) context;
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
        rootLayout = (ConstraintLayout) findViewById(R.id.read_menu_cl);
        backIv = (ImageView) findViewById(R.id.back);
        downloadBtn = (TextView) findViewById(R.id.download_all_book);
        bookOptionBtn = (TextView) findViewById(R.id.book_option);
        bookMarkBtn = (TextView) findViewById(R.id.book_mark);
        chapterTool = (ToolBar) findViewById(R.id.chapter);
        night_tool = (ToolBar) findViewById(R.id.night);
        option_tool = (ToolBar) findViewById(R.id.option);
        tv_close_screen_system = (TextView) findViewById(R.id.tv_close_time_system);
        tv_close_screen_5min = (TextView) findViewById(R.id.tv_close_time_5);
        tv_close_screen_15min = (TextView) findViewById(R.id.tv_close_time_15);
        tv_close_screen_30min = (TextView) findViewById(R.id.tv_close_time_30);
        tv_close_screen_always = (TextView) findViewById(R.id.tv_close_time_always);
        fullscreen_control = (ImageView) findViewById(R.id.iv_fullscreen_control);
        subscribe_control = (ImageView) findViewById(R.id.iv_subscribe_control);
        rl_status_bar = findViewById(R.id.rl_status_bar);
        topBgView = findViewById(R.id.menu_top_bg);
        bottomMenuView = findViewById(R.id.ll_menu_bottom);
        ll_menu_option = (LinearLayout) findViewById(R.id.ll_menu_option);
        fl_more_menu = (FrameLayout) findViewById(R.id.fl_more_menu);
        navigation_bar_height = findViewById(R.id.navigation_bar_height);
        ll_menu_bright = (LinearLayout) findViewById(R.id.ll_menu_bright);
        prevChapterBtn = (TextView) findViewById(R.id.pre_chapter);
        nextChapterBtn = (TextView) findViewById(R.id.next_chapter);
        progressBar = (SeekBar) findViewById(R.id.read_progress);
        // The reading progress bar stays disabled until refreshProgressMax gives it a real
        // maximum.
        progressBar.setEnabled(false);
        brightnessBar = (SeekBar) findViewById(R.id.brightness_progress);
        listenBtn = (AppCompatImageView) findViewById(R.id.listen_book_iv);
        listenLayout = (ConstraintLayout) findViewById(R.id.listener_book_cl);
        listenLine = findViewById(R.id.listener_book_line);
        openVipIv = (ImageFilterView) findViewById(R.id.open_vip_iv);
        openVipContainer = (FrameLayout) findViewById(R.id.open_vip_container);
        openVipCover = (ImageFilterView) findViewById(R.id.open_vip_cover);
        bookshelfBtn = (TextView) findViewById(R.id.tv_bookshelf);
        // The add-to-bookshelf and exchange-VIP buttons start hidden; showMenu decides on each
        // opening whether one of them appears.
        bookshelfBtn.setVisibility(GONE);
        excVipIv = (ImageView) findViewById(R.id.iv_widget_exc_vip);
        excVipIv.setVisibility(GONE);
        autoPageBtn = (TextView) findViewById(R.id.tv_auto_page);
        eyeshieldBtn = (TextView) findViewById(R.id.tv_eyeshield);
        moreOptionBtn = (TextView) findViewById(R.id.tv_more_option);
        autoVipTipIv = (ImageView) findViewById(R.id.iv_auto_vip_tip);
        font_size_typeface = (LinearLayout) findViewById(R.id.font_size_typeface);
        font_size_typeface_tv = (TextView) font_size_typeface.findViewById(R.id.font_size_typeface_tv);
        font_size_typeface.setOnClickListener(clickListener);
        bookshelfBtn.setOnClickListener(clickListener);
        excVipIv.setOnClickListener(clickListener);
        listenBtn.setOnClickListener(clickListener);
        backIv.setOnClickListener(clickListener);
        downloadBtn.setOnClickListener(clickListener);
        bookMarkBtn.setOnClickListener(clickListener);
        bookOptionBtn.setOnClickListener(clickListener);
        chapterTool.setOnClickListener(clickListener);
        night_tool.setOnClickListener(clickListener);
        option_tool.setOnClickListener(clickListener);
        prevChapterBtn.setOnClickListener(clickListener);
        nextChapterBtn.setOnClickListener(clickListener);
        // The four flip-mode chips map to modes 1 cover, 2 simulation, 3 slide and 4 scroll in
        // onMenuClick.
        findViewById(R.id.flip_cover).setOnClickListener(clickListener);
        findViewById(R.id.flip_simulation).setOnClickListener(clickListener);
        findViewById(R.id.flip_slide).setOnClickListener(clickListener);
        findViewById(R.id.flip_scroll).setOnClickListener(clickListener);
        findViewById(R.id.font_size_dec).setOnClickListener(clickListener);
        findViewById(R.id.font_size_add).setOnClickListener(clickListener);
        findViewById(R.id.line_space_small).setOnClickListener(clickListener);
        findViewById(R.id.line_space_normal).setOnClickListener(clickListener);
        findViewById(R.id.line_space_large).setOnClickListener(clickListener);
        findViewById(R.id.iv_menu_back).setOnClickListener(clickListener);
        findViewById(R.id.more_option_menu).setOnClickListener(clickListener);
        eyeshieldBtn.setOnClickListener(clickListener);
        moreOptionBtn.setOnClickListener(clickListener);
        autoPageBtn.setOnClickListener(clickListener);
        tv_close_screen_system.setOnClickListener(clickListener);
        tv_close_screen_5min.setOnClickListener(clickListener);
        tv_close_screen_15min.setOnClickListener(clickListener);
        tv_close_screen_30min.setOnClickListener(clickListener);
        tv_close_screen_always.setOnClickListener(clickListener);
        fullscreen_control.setOnClickListener(clickListener);
        subscribe_control.setOnClickListener(clickListener);
        // The seven day swatches report to onSkinSelected; the night swatch gets no listener,
        // night is switched by the night toolbar button instead.
        Skin.SkinListener skinListener = (skin, bgColor, textColor, barBgColor) -> onSkinSelected(skin, bgColor, textColor, barBgColor);
        ((Skin) findViewById(R.id.skin_green)).setSkinListener(skinListener);
        ((Skin) findViewById(R.id.skin_parchment)).setSkinListener(skinListener);
        ((Skin) findViewById(R.id.skin_gray)).setSkinListener(skinListener);
        ((Skin) findViewById(R.id.skin_pink)).setSkinListener(skinListener);
        ((Skin) findViewById(R.id.skin_brown)).setSkinListener(skinListener);
        ((Skin) findViewById(R.id.skin_angle)).setSkinListener(skinListener);
        ((Skin) findViewById(R.id.skin_plum_blossom)).setSkinListener(skinListener);
        // Both seek bars share this listener; its callbacks branch on the seek bar's ID.
        progressBar.setOnSeekBarChangeListener(this);
        brightnessBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.system_brightness).setOnClickListener(clickListener);
        findViewById(R.id.cb_sys_brightness).setOnClickListener(clickListener);
        bookCoverIv = (CircularImageView) findViewById(R.id.book_cover_iv);
        playIv = (AppCompatImageView) findViewById(R.id.play_iv);
        bookCoverNightView = findViewById(R.id.book_cover_night_mode);
        closeIv = (AppCompatImageView) findViewById(R.id.close_iv);
        progressPopView = findViewById(R.id.cl_progress_pop);
        progressChapterNameTv = (TextView) progressPopView.findViewById(R.id.tv_progress_chapter_name);
        progressChapterTv = (TextView) progressPopView.findViewById(R.id.tv_progress_chapter);
        // Floating listen player: the cover opens the full speech screen, the play button toggles
        // playback, and the close button stops listening.
        bookCoverIv.setOnClickListener(v -> onSpeechClick(v));
        playIv.setOnClickListener(v -> onPlayPauseClick(v));
        closeIv.setOnClickListener(v -> onCloseListenClick(v));
        // Prepares the cover rotation without starting it.
        startRotateAnimation(bookCoverIv);
        // ImmersionBar reports whether a navigation bar exists; the result is kept in hasNavBar.
        hasNavBar = ImmersionBar.hasNavigationBar(activity);
        // The listen/VIP row is hidden in mode 3; mode 2 also hides download, share, listening,
        // auto paging with its badge, and the scroll flip chip.
        findViewById(R.id.listener_book_vip_root).setVisibility(AppConfig.INSTANCE.getMode() == 3 ? GONE : VISIBLE);
        if (AppConfig.INSTANCE.getMode() == 2) {
            downloadBtn.setVisibility(GONE);
            bookOptionBtn.setVisibility(GONE);
            listenBtn.setVisibility(GONE);
            autoPageBtn.setVisibility(GONE);
            autoVipTipIv.setVisibility(GONE);
            findViewById(R.id.flip_scroll_fl).setVisibility(GONE);
        }
        // The typeface row appears only when the font provider lists at least one font; its label
        // is the current font's name from getFontName.
        ServiceLocator locator = ServiceLocator.INSTANCE;
        List<FontItem> fontList = locator.get(FontListProvider.class).getFontList();
        if (fontList != null && fontList.size() != 0) {
            int fontType = locator.get(FontSettingProvider.class).getFontType();
            font_size_typeface.setVisibility(VISIBLE);
            font_size_typeface_tv.setText(getFontName(fontType));
        } else {
            font_size_typeface.setVisibility(GONE);
        }
    }

    // ===================== callback =====================
    public interface ReadMenuCallback {
        /**
         * Receives the banner item's type and vipIndex as the position type.
         */
        void launchOpenVip(int position, int posType);
        void onClickChapter();
        void onClickPreChapter();
        void onClickNextChapter();
        /**
         * onStopTrackingTouch passes the chapter ID parsed from the progress popup's tag here.
         */
        void onOpenChapter(int chapterIndex);
        void onClickMark();
        void onClickBookDetail();
        void onClickBack();
        void onClickLine(float height);
        void share();
        void onClickFont(int font);
        /**
         * isWhite is true only for day skins 2 and 7; in night mode the skin is 6 and the night
         * swatch's colors are sent.
         */
        void onClickSkin(int bgColor, int textColor, int barBgColor, boolean isWhite, int skin);
        void showReadMenu();
        void showMoreOption();
        void onShowOptionMenu();
        void closeReadMenu();
        void closeMoreOption();
        void onAutoPageOn();
        void onAutoPageOff();
        void onClickEyeshield(boolean openEye);
        void onClickDownloadBook(boolean isVip);
        void onClickAddBookShelf();
        void changeFullScreenReadState(boolean isFullScreen);
        /**
         * showMenu offers the add-to-bookshelf button when this is below 5 and the book is not in
         * the shelf.
         */
        int getValidChapterNum();
        void onMenuHeightChange(boolean isMenuShow, boolean isOptionShow, boolean isMoreOptionShow);
        boolean isInBookShelf();
        /**
         * When true, turnPage keeps the target progress at 0 instead of stepping.
         */
        boolean isFistCoverPage();
        void isVoiceButtonEffect(boolean isPlay);
        boolean isDLBookMenuCanShow();
        /**
         * Current chapter index and chapter count; the progress bar spans 0 to count - 1.
         */
        int getReadProgress();
        int getReadBookChapterCount();
        boolean isMark();
        /**
         * Chapter data for a progress index; when it returns null the popup is left untouched.
         */
        ChapterInfo getChapterProgress(int toChapterIndex);
        BookShelfItem getReadBook();
        void onClickGoto(float bright);
        void onCloseScreenTime(int type);
        void onBuyVipSucceed();
        void onAutoPageOffForVipExpire();
        boolean canShowMenuExcVip();
        void onClickExcVip();
        void onLogin(String trace);
        int txtPageType();
        /**
         * Returns true when it has shown a base-mode dialog; the guarded menu actions then stop or
         * skip their work.
         */
        boolean checkAndShowBaseModeDilog();
        /**
         * 5 counts as finished for logging; showMenu logs 0 as status 0, 5 as status 2 and any
         * other value as 1.
         */
        int getDownloadTaskStatus();
        void onClickListenBook();
        void onFlipPageMode(int flipPageMode, int skin);
        /** The listen player asks for the menu's floating player to be shown (refreshed) or hidden. */
        void onSpeechFloatingEvent(SpeechFloatingViewEvent event);
        /** Listening needs the user's permission (VIP, a reward video or coins) before it starts. */
        void onSpeechGetPermissionEvent(SpeechRequestPermissionEvent event);
    }

    /**
     * Highlights the chip for the value (0 system, 1 five, 2 fifteen, 3 thirty minutes, 4 always,
     * following the chip IDs), stores and saves it, and notifies the activity only when
     * isCallBack. A value outside 0..4 leaves every chip plain but is still saved.
     */
    private void applyCloseScreenTime(int closeScreenTime, boolean isCallBack) {
        // Every chip is reset first, so at most one ends up outlined; the resources come from
        // applyReaderThemeColors and are 0 before a skin has been applied.
        tv_close_screen_system.setBackgroundResource(strokeBgRes);
        tv_close_screen_5min.setBackgroundResource(strokeBgRes);
        tv_close_screen_15min.setBackgroundResource(strokeBgRes);
        tv_close_screen_30min.setBackgroundResource(strokeBgRes);
        tv_close_screen_always.setBackgroundResource(strokeBgRes);

        if (closeScreenTime == 0) {
            tv_close_screen_system.setBackgroundResource(strokeSelectedBgRes);
        } else if (closeScreenTime == 1) {
            tv_close_screen_5min.setBackgroundResource(strokeSelectedBgRes);
        } else if (closeScreenTime == 2) {
            tv_close_screen_15min.setBackgroundResource(strokeSelectedBgRes);
        } else if (closeScreenTime == 3) {
            tv_close_screen_30min.setBackgroundResource(strokeSelectedBgRes);
        } else if (closeScreenTime == 4) {
            tv_close_screen_always.setBackgroundResource(strokeSelectedBgRes);
        }
        // Saved on the repaint path too, since applyMoreMenuColors calls this with isCallBack
        // false on each skin change.
        this.settings.setCloseScreenTime(closeScreenTime);
        this.settings.save();
        if (isCallBack) {
            this.callback.onCloseScreenTime(closeScreenTime);
        }
    }

    /**
     * Chooses the eye-shield end icon from the stored skin and the open flag; skins that share a
     * palette share icons, and an unknown skin removes the icon. Returns quietly before
     * initSettings.
     */
    private void updateEyeshieldIcon() {
        ReadSettingInfo readSettingInfo = this.settings;
        if (readSettingInfo == null) {
            return;
        }

        int drawableResId = 0;
        switch (readSettingInfo.getSkin()) {
            case 1: // Green
                drawableResId = this.settings.isOpenEye() ? R.drawable.icon_eyeshield_open_green : R.drawable.icon_eyeshield_close_green;
                break;
            case 2: // Parchment
            case 7: // Angle
                drawableResId = this.settings.isOpenEye() ? R.drawable.icon_eyeshield_open_parchment : R.drawable.icon_eyeshield_close_parchment;
                break;
            case 3: // Gray
                drawableResId = this.settings.isOpenEye() ? R.drawable.icon_eyeshield_open_gray : R.drawable.icon_eyeshield_close_gray;
                break;
            case 4: // Pink
            case 8: // Plum blossom
                drawableResId = this.settings.isOpenEye() ? R.drawable.icon_eyeshield_open_pink : R.drawable.icon_eyeshield_close_pink;
                break;
            case 5: // Brown
                drawableResId = this.settings.isOpenEye() ? R.drawable.icon_eyeshield_open_brown : R.drawable.icon_eyeshield_close_brown;
                break;
            case 6: // Night (skin)
                drawableResId = this.settings.isOpenEye() ? R.drawable.icon_eyeshield_open_night : R.drawable.icon_eyeshield_close_night;
                break;
            default: // Unknown skin: no icon
                drawableResId = 0;
                break;
        }
        eyeshieldBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawableResId, 0);
    }

    /**
     * Shows the scroll flip chip when there is no block config or it allows normal scroll for the
     * current VIP state, and the mode is neither 2 nor 3. Otherwise INVISIBLE keeps the chip's
     * place so the other chips do not shift.
     */
    private void updateFlipScrollVisibility() {
        boolean canShowFlipScrollMode = TaskRepository.getInstance().getBlockConfig() == null || TaskRepository.getInstance().getBlockConfig().isNormalSlideVip(isVip());
        boolean isSlideMode = canShowFlipScrollMode && AppConfig.INSTANCE.getMode() != 3 && AppConfig.INSTANCE.getMode() != 2;
        findViewById(R.id.flip_scroll_fl).setVisibility(isSlideMode ? View.VISIBLE : View.INVISIBLE);

        if (isSlideMode) {
            // A show event is logged only when the chip is actually visible.
            reportFlipClick("show");
        }

    }

    /**
     * Paints the top bar and the back, share, bookmark and download icons. Night mode forces skin
     * 6, which shares the default branch with unknown skins. Besides painting, it fills the
     * bookmark, download and text color fields that refreshMarkButton and setDownloadStatus read
     * later.
     */
    private void applyIconColors() {
        int currentSkin = settings.getSkin();
        if (settings.isNight()) {
            currentSkin = 6;
        }

        // Initial background, kept by the gray-free branches that do not assign one: skin 6 and
        // unknown skins.
        int bgColor = -14540254;
        int backIcon;
        int optionIcon;
        switch (currentSkin) {
            case 1: // Green
                bgColor = -2036269;
                backIcon = R.drawable.vector_back_green;
                bookmarkAddIcon = R.drawable.vector_bookmark_add_green;
                bookmarkRemoveIcon = R.drawable.vector_bookmark_remove_green;
                downloadIcon = R.drawable.vector_download_green;
                downloadingIcon = R.drawable.vector_downloading_green;
                downloadedIcon = R.drawable.vector_downloaded_green;
                optionIcon = R.drawable.vector_book_option_green;
                textColor = -14275553;
                textColorAccent = -8221575;
                break;
            case 2: // Parchment
            case 7: // Angle
                bgColor = -200232;
                backIcon = R.drawable.vector_back_parchment;
                bookmarkAddIcon = R.drawable.vector_bookmark_add_yellow;
                bookmarkRemoveIcon = R.drawable.vector_bookmark_remove_yellow;
                downloadIcon = R.drawable.vector_download_yellow;
                downloadingIcon = R.drawable.vector_downloading_yellow;
                downloadedIcon = R.drawable.vector_downloaded_yellow;
                optionIcon = R.drawable.vector_book_option_parchment;
                textColor = -12177908;
                textColorAccent = -4806773;
                break;
            case 3: // Gray
                bookmarkAddIcon = R.drawable.vector_bookmark_add_gray;
                bookmarkRemoveIcon = R.drawable.vector_bookmark_remove_gray;
                downloadIcon = R.drawable.vector_download_gray;
                downloadingIcon = R.drawable.vector_downloading_gray;
                downloadedIcon = R.drawable.vector_downloaded_gray;
                textColor = -14540254;
                textColorAccent = -7303024;
                backIcon = R.drawable.vector_back_gray;
                optionIcon = R.drawable.vector_book_option_gray;
                bgColor = -1;
                break;
            case 4: // Pink
            case 8: // Plum blossom
                bgColor = -4115;
                backIcon = R.drawable.vector_back_pink;
                bookmarkAddIcon = R.drawable.vector_bookmark_add_pink;
                bookmarkRemoveIcon = R.drawable.vector_bookmark_remove_pink;
                downloadIcon = R.drawable.vector_download_pink;
                downloadingIcon = R.drawable.vector_downloading_pink;
                downloadedIcon = R.drawable.vector_downloaded_pink;
                optionIcon = R.drawable.vector_book_option_pink;
                textColor = -11724253;
                textColorAccent = -5864312;
                break;
            case 5: // Brown
                bgColor = -13949405;
                backIcon = R.drawable.vector_back_brown;
                bookmarkAddIcon = R.drawable.vector_bookmark_add_brown;
                bookmarkRemoveIcon = R.drawable.vector_bookmark_remove_brown;
                downloadIcon = R.drawable.vector_download_brown;
                downloadingIcon = R.drawable.vector_downloading_brown;
                downloadedIcon = R.drawable.vector_downloaded_brown;
                optionIcon = R.drawable.vector_book_option_brown;
                textColor = -5793134;
                textColorAccent = -9871526;
                break;
            default: // Night and any other skin
                backIcon = R.drawable.vector_back_night;
                bookmarkAddIcon = R.drawable.vector_bookmark_add_night;
                bookmarkRemoveIcon = R.drawable.vector_bookmark_remove_night;
                downloadIcon = R.drawable.vector_download_night;
                downloadingIcon = R.drawable.vector_downloading_night;
                downloadedIcon = R.drawable.vector_downloaded_night;
                optionIcon = R.drawable.vector_book_option_night;
                textColor = -9408400;
                textColorAccent = -12040120;
                break;
        }
        // The navigation bar spacer, the top background and the status bar strip take the same
        // color, so the menu's top and bottom edges match the skin.
        navigation_bar_height.setBackgroundColor(bgColor);
        backIv.setImageResource(backIcon);
        bookOptionBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, optionIcon, 0, 0);
        bookOptionBtn.setTextColor(textColor);
        bookMarkBtn.setTextColor(textColor);
        topBgView.setBackgroundColor(bgColor);
        rl_status_bar.setBackgroundColor(bgColor);
    }

    /**
     * Reapplies vipTipIcon to the scroll chip and auto-page VIP badges; called after
     * applyReaderThemeColors picks the icon and after a VIP state change.
     */
    private void updateVipTips() {
        ((ImageView) this.findViewById(R.id.iv_flip_scroll_vip)).setImageResource(vipTipIcon);
        autoVipTipIv.setImageResource(vipTipIcon);
    }

    /**
     * Fills the popup for a 0-based progress index: chapter name, chapter ID as tag, and (index +
     * 1) * 100 / chapter count rounded half up to two decimals. The first index shows 0% and the
     * last 100%; otherwise one trailing zero is cut, so index 1 of 4 gives 50.00 shown as 50.0%,
     * and index 1 of 3 gives 66.67%.
     */
    private void updateProgressPop(int index) {
        if (this.callback == null) {
            return;
        }
        // When the callback has no chapter for the index, nothing on the popup changes.
        ChapterInfo chapterInfo = this.callback.getChapterProgress(index);
        if (chapterInfo != null && progressPopView != null) {
            progressPopView.setVisibility(VISIBLE);
            // The tag carries the chapter ID, not the progress index; onStopTrackingTouch reads it
            // back when the drag ends.
            progressPopView.setTag(String.valueOf(chapterInfo.getChapterID()));
            progressChapterNameTv.setText(chapterInfo.getChapterName());
            String percent = "0%";

            DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            percent = decimalFormat.format(((index + 1) * 100f) / chapterInfo.getChapterCount());
            if (index == 0) {
                percent = "0%";
                progressChapterTv.setText(percent);
            } else if (index == chapterInfo.getChapterCount() - 1) {
                percent = "100%";
                progressChapterTv.setText(percent);
            } else {
                if (percent.endsWith("0")) {
                    percent = percent.substring(0, percent.length() - 1);
                    progressChapterTv.setText(percent + "%");
                } else {
                    progressChapterTv.setText(percent + "%");
                }
            }
        }
    }

    /**
     * Offers auto paging for a VIP purchase or a coin exchange at the configured price; needLogin
     * equal to 1 is passed to the dialog as true. A null offer shows nothing.
     */
    private void showUnlockAutoPageDialog(CoinExcChangeBean.ExchangeVolPagingBean exchangeVolPagingBean) {
        if (exchangeVolPagingBean == null) {
            return;
        }
        final UnlockAutoPageDlg dialog = UnlockAutoPageDlg.newInstance(String.valueOf(exchangeVolPagingBean.getCoins()), exchangeVolPagingBean.getNeedLogin() == 1);
        dialog.setListener(new UnlockAutoPageDlg.UnlockAutoPageListener() {
            @Override
            public void onUnlock() {
                // Opens the recharge page with pay type 4, the value buySucceed checks to queue an
                // auto-page start after the purchase.
                ChapterApi.instance().startRechargeWebView(getContext(), 4, "购买会员", ActionUrl.URL_AD_VIP_WITH_CALLBACK, ReadMenu.this, "12-1-7");
            }

            @Override
            public void onClickCoinExc() {
                // The exchange runs the offer's ID at its coin price; on success auto paging is
                // unlocked locally, started, the menu closed, account info requested again and the
                // success logged.
                new CoinExchanger(new CoinExchanger.ExchangeCallback() {
                    @Override
                    public void onError(@NonNull String msg) {
                        // The error toast is posted to the UI thread through YYHandler, while the
                        // success path shows its toast directly.
                        YYHandler.getInstance().runOnUi(() -> ToastUtil.show(EvveZaApplication.getContext(), msg, Toast.LENGTH_SHORT));
                    }

                    @Override
                    public void onSuccess(@NonNull String orderNo, int coin) {
                        ToastUtil.show(EvveZaApplication.getContext(), "兑换成功", Toast.LENGTH_SHORT);
                        dialog.dismissDialog();
                        AppInfo.unlockAutoPage();
                        if (callback != null) {
                            callback.onAutoPageOn();
                            // The menu closes only when a callback exists to start auto paging.
                            ReadMenu.this.hideMenu();
                        }
                        UserApi.instance().getUserAccountInfo(EvveZaApplication.getContext(), null, 35);
                        BiStoreEngine.getInstance().logEvent("12-64-4", "click", new HashMap<>());
                    }
                }).exchange(getContext(), String.valueOf(exchangeVolPagingBean.getId()), "", exchangeVolPagingBean.getCoins(), 7);
            }

            @Override
            public void onLogin(String trace) {
                if (callback != null) {
                    callback.onLogin(trace);
                }
            }
        });
        // Needs a FragmentActivity context, since the dialog is shown through its fragment
        // manager.
        dialog.show(activity.getSupportFragmentManager(), "UnlockAutoPageDlg");
    }

    /**
     * Logs a scroll-chip event with the given action, "show" or "click", and an empty parameter
     * map.
     */
    private void reportFlipClick(String actionType) {
        HashMap<String, String> param = new HashMap<>();
        BiStoreEngine.getInstance().logEvent("12-1-7", actionType, BiStoreEngine.getInstance().buildParams(0, "", param));
    }

    /**
     * True only when the callback's book has fullFlag 1; only then do the progress listeners
     * enable or disable the next-chapter button at the last index.
     */
    private boolean isReadBookFull() {
        boolean isFull = false;
        if (callback != null) {
            BookShelfItem readBook = callback.getReadBook();
            if (readBook != null && readBook.getFullFlag() == 1) {
                isFull = true;
            }
        }
        return isFull;
    }

    /**
     * A base-mode dialog or a missing network stops the purchase, the latter with a toast;
     * otherwise the item's type and the current vipIndex go to launchOpenVip and the click is
     * logged.
     */
    private void onVipItemClick(final VipItem vipItem, View v) {
        if (!callback.checkAndShowBaseModeDilog()) {
            if (!Util.Network.isConnected()) {
                ToastUtil.show(getContext(), "网络异常，请检查网络", Toast.LENGTH_SHORT);
                return;
            }
            callback.launchOpenVip(vipItem.type, vipIndex);
            reportVipClick();
        }
    }

    /**
     * Picking a swatch leaves night mode and stores the swatch's background, text and bar colors
     * with its skin number, then repaints, reselects the swatches and logs the settings snapshot.
     */
    private void onSkinSelected(int skin, int skinPrimary, int skinSecondary, int skinTertiary) {
        settings.setSkin(skin);
        settings.setNight(false);
        settings.setBgColor(skinPrimary);
        settings.setTextColor(skinSecondary);
        settings.setBarBgColor(skinTertiary);
        settings.save();
        applyCurrentSkin();
        refreshSkinSelection();
        reportSettingsShow(false);
    }

    /**
     * Cover tap on the floating player opens the full speech screen.
     */
    private void onSpeechClick(View v) {
        startSpeech();
    }

    /**
     * Play button on the floating player toggles playback through onListenClick.
     */
    private void onPlayPauseClick(View v) {
        onListenClick();
    }

    /**
     * Close button on the floating player ends listening through stopListen.
     */
    private void onCloseListenClick(View v) {
        stopListen();
    }

    /**
     * The chosen font ID is ignored here; the typeface label changes only through setFont.
     */
    private void onFontDialogDismiss(Integer currentFontId) {
        fontDialog = null;
    }

    /**
     * Dispatches menu clicks by view ID. Guarded cases ask checkAndShowBaseModeDilog first and
     * stop when it shows a dialog; many cases log an analytics event after acting.
     */
    private void onMenuClick(View v) {
        HashMap<String, Object> param;
        switch (v.getId()) {
            case R.id.back:
                callback.onClickBack();
                break;
            case R.id.book_mark:
                callback.onClickMark();
                param = new HashMap<>();
                BiStoreEngine.getInstance().logEvent("12-21-15", "click", param);
                break;
            case R.id.book_option:
                // Fast repeated taps on the share button are dropped.
                if (!ClickUtil.isFastDoubleClick(v.getId())) {
                    if (callback != null && callback.checkAndShowBaseModeDilog()) {
                        return;
                    }
                    callback.share();
                    param = new HashMap<>();
                    BiStoreEngine.getInstance().logEvent("12-21-28", "click", param);
                    break;
                }
                break;
            // The system-brightness row and its checkbox both flip the flag; setBrightness then
            // syncs the checkbox and applies either the system level or the stored manual level.
            case R.id.cb_sys_brightness:
            case R.id.system_brightness:
                settings.setSystemBrightness(!settings.isSystemBrightness());
                setBrightness(settings.getBrightness());
                settings.save();
                param = new HashMap<>();
                param.put("status", settings.isSystemBrightness() ? "1" : "0");
                BiStoreEngine.getInstance().logEvent("12-21-23", "click", BiStoreEngine.getInstance().buildParams(0, "", param));
                break;
            // The menu hides itself before the activity opens the chapter list.
            case R.id.chapter:
                setVisibility(GONE);
                callback.onClickChapter();
                param = new HashMap<>();
                BiStoreEngine.getInstance().logEvent("12-21-20", "click", param);
                break;
            case R.id.download_all_book:
                // Offline taps only show a toast; the click is still logged unless the download
                // task status is 5.
                if (Util.Network.isConnected()) {
                    if (!callback.checkAndShowBaseModeDilog()) {
                        callback.onClickDownloadBook(isVip());
                    }
                } else {
                    ToastUtil.showRes(getContext(), R.string.http_error, Toast.LENGTH_SHORT);
                }
                param = new HashMap<>();
                if (callback != null && callback.getDownloadTaskStatus() != 5) {
                    if (callback.getReadBook() != null) {
                        param.put("bookId", String.valueOf(callback.getReadBook().getBookId()));
                    }
                    BiStoreEngine.getInstance().logEvent("12-21-14", "click", BiStoreEngine.getInstance().buildParams(0, trace, param));
                }
                break;
            // Modes 1 to 3 need no VIP: selectFlipMode outlines the chip, saves the mode and
            // notifies the activity.
            case R.id.flip_cover:
                selectFlipMode(1, true);
                reportSettingsShow(true);
                break;
            case R.id.flip_simulation:
                selectFlipMode(2, true);
                reportSettingsShow(true);
                break;
            case R.id.flip_slide:
                selectFlipMode(3, true);
                reportSettingsShow(true);
                break;
            // Scroll mode 4 needs VIP. Non-VIP users go to the recharge page with pay type 1,
            // which buySucceed does not treat as an auto-page purchase, and the stored mode stays
            // as it was.
            case R.id.flip_scroll:
                if (callback != null && callback.checkAndShowBaseModeDilog()) {
                    return;
                }

                if (!isVip()) {
                    if (!Util.Network.isConnected()) {
                        ToastUtil.show(getContext(), "网络异常，请检查网络", Toast.LENGTH_SHORT);
                        return;
                    }

                    ChapterApi.instance().startRechargeWebView(getContext(), 1, "购买会员", ActionUrl.URL_AD_VIP_WITH_CALLBACK, ReadMenu.this, "12-1-7");
                } else {
                    selectFlipMode(4, true);
                }
                reportFlipClick("click");
                reportSettingsShow(true);
                break;
            // Size buttons step by one within 12..40; the clamping and saving happen in
            // setFontSize(boolean).
            case R.id.font_size_add:
                setFontSize(true);
                param = new HashMap<>();
                param.put("type", "1");
                BiStoreEngine.getInstance().logEvent("12-21-24", "click", BiStoreEngine.getInstance().buildParams(0, trace, param));
                break;
            case R.id.font_size_dec:
                setFontSize(false);
                param = new HashMap<>();
                param.put("type", "0");
                BiStoreEngine.getInstance().logEvent("12-21-24", "click", BiStoreEngine.getInstance().buildParams(0, trace, param));
                break;
            // Fast repeated taps are dropped so only one dialog opens. The dialog receives the
            // trace and the settings panel's current height as font_height.
            case R.id.font_size_typeface:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                fontDialog = new FontDialog();
                Bundle data = new Bundle();
                data.putString("font_trace", trace);
                data.putInt("font_height", findViewById(R.id.option_menu).getHeight());
                fontDialog.setArguments(data);
                fontDialog.setOnDismissListener(s -> onFontDialogDismiss(s))
                        .show(activity.getSupportFragmentManager(), "FontDialog");
                int font = ServiceLocator.INSTANCE.get(FontSettingProvider.class).getFontType();
                param = new HashMap<>();
                param.put("type", font + "");
                BiStoreEngine.getInstance().logEvent("12-69-1", "click", BiStoreEngine.getInstance().buildParams(font, trace, param));
                break;
            // Full-screen toggle: flips the stored preference, tells the activity and swaps the
            // switch icon; on and off are logged under separate event IDs.
            case R.id.iv_fullscreen_control:
                if (AppPrefs.isFullScreenRead()) {
                    AppPrefs.saveFullScreenRead(false);
                    callback.changeFullScreenReadState(false);
                    fullscreen_control.setImageResource(getSwitchIcon(false));
                    BiStoreEngine.getInstance().logEvent("12-21-11", "click", BiStoreEngine.getInstance().buildSourceParams(0, trace, ""));
                } else {
                    AppPrefs.saveFullScreenRead(true);
                    callback.changeFullScreenReadState(true);
                    fullscreen_control.setImageResource(getSwitchIcon(true));
                    BiStoreEngine.getInstance().logEvent("12-21-10", "click", BiStoreEngine.getInstance().buildSourceParams(0, trace, ""));
                }
                break;
            // Down arrow of the more-options panel: restores the main panel for the next opening
            // and hides the whole menu, reporting zero menu height.
            case R.id.iv_menu_back:
                findViewById(R.id.main_menu).setVisibility(VISIBLE);
                findViewById(R.id.option_menu).setVisibility(GONE);
                findViewById(R.id.more_option_menu).setVisibility(GONE);
                setVisibility(GONE);
                callback.closeMoreOption();
                callback.onMenuHeightChange(false, false, false);
                break;
            // The auto-buy switch works only inside ReadActivity, which holds the value (1 on, 0
            // off); the icon follows the new value.
            case R.id.iv_subscribe_control:
                if (callback != null && callback.checkAndShowBaseModeDilog()) {
                    return;
                }
                if (activity instanceof ReadActivity) {
                    ReadActivity readActivity = (ReadActivity) activity;
                    if (readActivity.isAutoBuy() == 1) {
                        subscribe_control.setImageResource(getSwitchIcon(false));
                        readActivity.setIsAutoBuy(0);
                        BiStoreEngine.getInstance().logEvent("12-21-13", "click", BiStoreEngine.getInstance().buildSourceParams(0, trace, ""));
                    } else {
                        subscribe_control.setImageResource(getSwitchIcon(true));
                        readActivity.setIsAutoBuy(1);
                        BiStoreEngine.getInstance().logEvent("12-21-12", "click", BiStoreEngine.getInstance().buildSourceParams(0, trace, ""));
                    }
                }
                break;
            // The exchange entry closes the menu and logs the click even when a base-mode dialog
            // blocked the action.
            case R.id.iv_widget_exc_vip:
                if (callback != null && !callback.checkAndShowBaseModeDilog()) {
                    callback.onClickExcVip();
                }
                param = new HashMap<>();
                BiStoreEngine.getInstance().logEvent("12-56-1", "click", param);
                hideMenu();
                break;
            // Spacing choices are 0.8, 1.2 and 1.4; setLineSpaceViewSkin compares floats exactly,
            // so the same literals must be used here for the small and normal chips to light up.
            case R.id.line_space_large:
                setLineSpace(1.4f);
                setLineSpaceViewSkin(1.4f);
                break;
            case R.id.line_space_normal:
                setLineSpace(1.2f);
                setLineSpaceViewSkin(1.2f);
                break;
            case R.id.line_space_small:
                setLineSpace(0.8f);
                setLineSpaceViewSkin(0.8f);
                break;
            case R.id.listen_book_iv:
                if (callback != null && !callback.checkAndShowBaseModeDilog()) {
                    callback.onClickListenBook();
                }
                param = new HashMap<>();
                BiStoreEngine.getInstance().logEvent("12-20-1", "click", param);
                break;

            // Fast repeated taps are dropped so one tap steps one chapter.
            case R.id.next_chapter:
                if (!ClickUtil.isFastDoubleClick(v.getId())) {
                    turnPage(true);
                }
                break;
            // Night toggle: the font provider receives the same night flag, then the menu is
            // repainted, swatches reselected, and the bookmark and download buttons redrawn from
            // the new icon fields.
            case R.id.night:
                settings.setNight(!settings.isNight());
                ServiceLocator.INSTANCE.get(FontSettingProvider.class).setNight(settings.isNight());
                settings.save();
                applyCurrentSkin();
                refreshSkinSelection();
                refreshMarkButton();
                // refreshMarkButton resets the download icon to the plain one, so the cached
                // download status is repainted right after.
                refreshDownloadStatus();
                param = new HashMap<>();
                param.put("night", settings.isNight() ? "1" : "0");
                param.put("skin", String.valueOf(getSkinOf(settings)));
                BiStoreEngine.getInstance().logEvent("12-21-21", "click", BiStoreEngine.getInstance().buildParams(0, trace, param));
                break;
            // Opens the settings panel: main panel hidden, listen button re-anchored above the
            // settings panel, top bar hidden, and scroll chip visibility rechecked for the current
            // VIP state.
            case R.id.option:
                if (callback != null) {
                    callback.showMoreOption();
                }
                hideProgressPop();
                findViewById(R.id.option_menu).setVisibility(VISIBLE);
                findViewById(R.id.main_menu).setVisibility(GONE);
                this.callback.onMenuHeightChange(false, true, false);
                setConstraintBottomToTop(R.id.option_menu);

                setTopMenuVisibility(false);
                updateFlipScrollVisibility();

                param = new HashMap<>();
                param.put("fontSize", settings.getFontSize() + "");
                BiStoreEngine.getInstance().logEvent("12-21-1", "click", BiStoreEngine.getInstance().buildParams(0, trace, param));
                BiStoreEngine.getInstance().logEvent("12-21-2", "show", BiStoreEngine.getInstance().buildSourceParams(0, trace, ""));
                int fontType = ServiceLocator.INSTANCE.get(FontSettingProvider.class).getFontType();
                param = new HashMap<>();
                param.put("type", "" + fontType);
                BiStoreEngine.getInstance().logEvent("12-69-1", "show", BiStoreEngine.getInstance().buildParams(fontType, trace, param));
                break;
            case R.id.pre_chapter:
                if (!ClickUtil.isFastDoubleClick(v.getId())) {
                    turnPage(false);
                }
                break;
            // The button's tag, set by showMenu or updateAutoPage, tells whether auto paging is
            // on; when it is, the tap turns paging off and closes the menu.
            case R.id.tv_auto_page:
                if (callback == null) {
                    return;
                }

                Object tag = autoPageBtn.getTag();
                if (tag != null && tag instanceof Boolean && (boolean) tag) {
                    callback.onAutoPageOff();
                    hideMenu();
                    return;
                }

                param = new HashMap<>();
                if (callback.getReadBook() != null) {
                    param.put("bookId", String.valueOf(callback.getReadBook().getBookId()));
                }
                BiStoreEngine.getInstance().logEvent("12-53-1", "click", BiStoreEngine.getInstance().buildParams(callback.getReadBook().getBookId(), trace, param));
                if (callback.checkAndShowBaseModeDilog()) {
                    return;
                }

                // Neither VIP nor unlocked: offline taps only toast; with an exchange offer in the
                // config the unlock dialog opens, otherwise the recharge page with pay type 4.
                if (!AppPrefs.isVipActive() && !AppInfo.isAutoPageUnlocked()) {
                    if (!Util.Network.isConnected()) {
                        ToastUtil.showRes(v.getContext(), R.string.http_error, Toast.LENGTH_SHORT);
                        return;
                    }
                    CoinExcChangeBean coinExcChangeBean = ReadSettingManager.getInstance().getConfig();
                    if (coinExcChangeBean != null && coinExcChangeBean.getExchangeAutoPaging() != null) {
                        showUnlockAutoPageDialog(coinExcChangeBean.getExchangeAutoPaging());
                    } else {
                        ChapterApi.instance().startRechargeWebView(getContext(), 4, "购买会员", ActionUrl.URL_AD_VIP_WITH_CALLBACK, ReadMenu.this, "12-1-7");
                    }
                } else {
                    // VIP or already unlocked: paging starts at once and the menu closes.
                    if (callback != null) {
                        callback.onAutoPageOn();
                        ReadMenu.this.hideMenu();
                    }
                }
                break;
            case R.id.tv_bookshelf:
                if (callback != null && !callback.checkAndShowBaseModeDilog()) {
                    callback.onClickAddBookShelf();
                }
                param = new HashMap<>();
                BiStoreEngine.getInstance().logEvent("12-21-16", "click", param);
                break;
            // Screen-off chips: applyCloseScreenTime takes indexes 0..4 and reportCloseTime is
            // given the same index plus one.
            case R.id.tv_close_time_15:
                BiStoreEngine.getInstance().logEvent("12-21-5", "click", BiStoreEngine.getInstance().buildSourceParams(0, trace, ""));
                applyCloseScreenTime(2, true);
                reportCloseTime(3);
                break;
            case R.id.tv_close_time_30:
                BiStoreEngine.getInstance().logEvent("12-21-6", "click", BiStoreEngine.getInstance().buildSourceParams(0, trace, ""));
                applyCloseScreenTime(3, true);
                reportCloseTime(4);
                break;
            case R.id.tv_close_time_5:
                BiStoreEngine.getInstance().logEvent("12-21-4", "click", BiStoreEngine.getInstance().buildSourceParams(0, trace, ""));
                applyCloseScreenTime(1, true);
                reportCloseTime(2);
                break;
            case R.id.tv_close_time_always:
                BiStoreEngine.getInstance().logEvent("12-21-7", "click", BiStoreEngine.getInstance().buildSourceParams(0, trace, ""));
                applyCloseScreenTime(4, true);
                reportCloseTime(5);
                break;
            case R.id.tv_close_time_system:
                BiStoreEngine.getInstance().logEvent("12-21-3", "click", BiStoreEngine.getInstance().buildSourceParams(0, trace, ""));
                applyCloseScreenTime(0, true);
                reportCloseTime(1);
                break;
            // The activity receives the new eye-shield state before the setting flips; the event
            // logs 2 for open and 1 for closed.
            case R.id.tv_eyeshield:
                if (callback != null) {
                    if (settings != null) {
                        callback.onClickEyeshield(!settings.isOpenEye());
                        settings.setOpenEye(!settings.isOpenEye());
                        updateEyeshieldIcon();
                        settings.save();
                        param = new HashMap<>();
                        param.put("isopen", settings.isOpenEye() ? "2" : "1");
                        BiStoreEngine.getInstance().logEvent("12-21-30", "click", BiStoreEngine.getInstance().buildParams(0, trace, param));
                    }
                }
                break;
            // Opens the more-options panel in place of the others and re-anchors the listen button
            // above it; setSwitchSkin(false) repaints both switches without calling the activity.
            case R.id.tv_more_option:
                BiStoreEngine.getInstance().logEvent("12-21-2", "click", BiStoreEngine.getInstance().buildSourceParams(0, trace, ""));
                findViewById(R.id.main_menu).setVisibility(GONE);
                findViewById(R.id.option_menu).setVisibility(GONE);
                ConstraintLayout moreOptionLayout = findViewById(R.id.more_option_menu);
                moreOptionLayout.setVisibility(VISIBLE);
                callback.showMoreOption();
                this.callback.onMenuHeightChange(false, false, true);
                setConstraintBottomToTop(R.id.more_option_menu);
                BiStoreEngine.getInstance().logEvent("9-1-1", "show", BiStoreEngine.getInstance().buildSourceParams(1, "", ""));
                setSwitchSkin(false);
                break;
        }
    }

    /**
     * Syncs the checkbox, then applies either the system brightness or a window brightness of
     * level / 255 with level raised to at least 15: 100 gives about 0.39, while 5 is treated as
     * 15, about 0.06.
     */
    private void setBrightness(int level) {
        setBrightnessChecked(this.settings.isSystemBrightness());
        if (this.settings.isSystemBrightness()) {
            AppInfo.setSystemBrightness(this.getContext());
        } else {
            if (level < 15) level = 15;
            AppInfo.setWindowBrightness(this.getContext(), (float) level / 255);
        }
    }

    /**
     * Clones the root constraints and reattaches the listen button's bottom to the top of the
     * given panel, so the button sits above whichever panel is open; applyTo replaces the layout's
     * current constraints.
     */
    private void setConstraintBottomToTop(int id) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.rootLayout);
        constraintSet.connect(R.id.listen_book_iv, ConstraintSet.BOTTOM, id, ConstraintSet.TOP);
        constraintSet.applyTo(this.rootLayout);
    }

    /**
     * Saves the mode and sends it with the stored skin to the activity; chip highlighting is left
     * to selectFlipMode.
     */
    private void setFlipPageMode(int mode) {
        this.settings.setFlipPageMode(mode);
        this.settings.save();
        this.callback.onFlipPageMode(mode, this.settings.getSkin());
    }

    /**
     * Brown and night get their own player look, every other skin the default one. The play icon
     * follows the global playState (pause icon while playing), and the night shade over the cover
     * shows only for skin 6.
     */
    private void setFloatViewTheme(int skin) {
        switch (skin) {
            case 5: // Brown
                floatBgRes = R.drawable.bg_a79a92_22dp;
                floatPlayIcon = R.drawable.vector_float_play_brown;
                floatPauseIcon = R.drawable.vector_float_pause_brown;
                floatCloseIcon = R.drawable.vector_float_close_brown;
                break;
            case 6: // Night
                floatBgRes = R.drawable.bg_484848_22dp;
                floatPlayIcon = R.drawable.vector_float_play_night;
                floatPauseIcon = R.drawable.vector_float_pause_night;
                floatCloseIcon = R.drawable.vector_float_close_night;
                break;
            default:
                floatBgRes = R.drawable.bg_555555_22dp;
                floatPlayIcon = R.drawable.vector_float_play_white;
                floatPauseIcon = R.drawable.vector_float_pause_white;
                floatCloseIcon = R.drawable.vector_float_close_white;
                break;
        }

        listenLayout.setBackground(ContextCompat.getDrawable(activity, floatBgRes));
        playIv.setImageResource(EvveZaApplication.playState.equals("iflyPlaying") ? floatPauseIcon : floatPlayIcon);
        bookCoverNightView.setVisibility(skin == 6 ? VISIBLE : GONE);
        closeIv.setImageResource(floatCloseIcon);
    }

    /**
     * Set font size of textView
     *
     * @param plus true : add font size
     *             false: reduce font size
     */
    private void setFontSize(boolean plus) {
        // Steps the stored size by one and clamps it to 12..40. At 40 a plus tap keeps 40 and at
        // 12 a minus tap keeps 12, yet both still save, update the label and notify the activity.
        int size = this.settings.getFontSize();
        if (plus && size < 40) {
            size++;
        }
        if (plus == false && size > 12) {
            size--;
        }
        this.settings.setFontSize(size);
        this.settings.save();
        // setting font size
        TextView fontSizeTv = this.findViewById(R.id.font_size);
        fontSizeTv.setText(size + "");
        this.setFontSize(size);

    }

    /**
     * @param font font size
     */
    private void setFontSize(int font) {
        // Only forwards the size; clamping and saving are done by the boolean overload and
        // initSettings.
        this.callback.onClickFont(font);
    }

    /**
     * 设置行距
     *
     * @param size
     */
    private void setLineSpace(float size) {
        // The activity is told first, then the spacing is stored and saved.
        this.callback.onClickLine(size);
        this.settings.setLineSpace(size);
        this.settings.save();
    }

    /**
     * Resets the three chips to the plain background and outlines the chosen one. Any value other
     * than exactly 0.8f or 1.2f outlines the large chip.
     */
    private void setLineSpaceViewSkin(float selectSize) {
        findViewById(R.id.line_space_small).setBackgroundResource(solidBgRes);
        findViewById(R.id.line_space_normal).setBackgroundResource(solidBgRes);
        findViewById(R.id.line_space_large).setBackgroundResource(solidBgRes);

        if (selectSize == 0.8f) {
            findViewById(R.id.line_space_small).setBackgroundResource(strokeSolidBgRes);
        } else if (selectSize == 1.2f) {
            findViewById(R.id.line_space_normal).setBackgroundResource(strokeSolidBgRes);
        } else {
            findViewById(R.id.line_space_large).setBackgroundResource(strokeSolidBgRes);
        }
    }

    /**
     * Repaints the auto-buy and full-screen switches from their current values; with isCallBack it
     * also pushes the stored full-screen state to the activity, as initSettings does. The switch
     * icons must already be set by applyMoreMenuColors.
     */
    private void setSwitchSkin(boolean isCallBack) {
        if (this.activity instanceof ReadActivity) {
            ReadActivity readActivity = (ReadActivity) activity;
            if (readActivity.isAutoBuy() == 1) {
                subscribe_control.setImageResource(getSwitchIcon(true));
            } else {
                subscribe_control.setImageResource(getSwitchIcon(false));
            }
        }
        if (AppPrefs.isFullScreenRead()) {
            fullscreen_control.setImageResource(getSwitchIcon(true));
            if (isCallBack) {
                callback.changeFullScreenReadState(true);
            }
        } else {
            fullscreen_control.setImageResource(getSwitchIcon(false));
            if (isCallBack) {
                callback.changeFullScreenReadState(false);
            }
        }
    }

    /**
     * Shows or hides the top background; skipped when the view is missing.
     */
    private void setTopMenuVisibility(boolean visible) {
        if (topBgView != null) {
            topBgView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the open-vip banner, rotating through the vip list
     */
    private void updateOpenVipBanner() {
        // The banner and its divider are hidden for VIP users, when the block config disallows the
        // read VIP item, with no items, or in mode 2.
        boolean canShowReadVipItem = TaskRepository.getInstance().getBlockConfig() == null || TaskRepository.getInstance().getBlockConfig().isNormalReadVip(isVip());
        if (isVip() || !canShowReadVipItem || vipList == null || vipList.size() == 0 || AppConfig.INSTANCE.getMode() == 2) {
            listenLine.setVisibility(GONE);
            openVipContainer.setVisibility(GONE);
            return;
        }
        listenLine.setVisibility(VISIBLE);
        openVipContainer.setVisibility(VISIBLE);
        // The index comes from VipSlotManager and is reset to 0 when out of range, e.g. after the
        // list shrank.
        vipIndex = VipSlotManager.getInstance().getCurrentIndex();
        if (vipIndex < 0 || vipIndex >= vipList.size()) {
            vipIndex = 0;
        }
        final VipItem vipItem = vipList.get(vipIndex);
        ImageLoader.load(openVipIv, vipItem.imageUrl);

        // The listener captures this item, so a click buys the item on screen even though the
        // stored index has already moved on.
        openVipContainer.setOnClickListener(v -> onVipItemClick(vipItem, v));

        // Advances the shared index modulo the list size for the next call: with 3 items, showing
        // item 2 stores 0.
        VipSlotManager.getInstance().setCurrentIndex((vipIndex + 1) % vipList.size());
        reportListenShow();
        reportVipShow();
    }

    /**
     * The exchange-VIP button appears when the activity allows it and the mode is not 2; each
     * appearance logs a show event.
     */
    private void updateExcVipVisibility() {
        if (this.callback != null && this.callback.canShowMenuExcVip() && AppConfig.INSTANCE.getMode() != 2) {
            this.excVipIv.setVisibility(VISIBLE);
            HashMap<String, Object> param = new HashMap<>();
            BiStoreEngine.getInstance().logEvent("12-56-1", "show", param);
        } else {
            this.excVipIv.setVisibility(GONE);
        }

    }

    /**
     * Order matters: applyToolbarColors fills thumbColor, which applyReaderThemeColors reuses for
     * the brightness bar.
     */
    private void applyAllThemes() {
        applyToolbarColors();
        applyReaderThemeColors();
        applyMoreMenuColors();
    }

    /**
     * Opens the full speech screen for the book being listened to, at its listen chapter and with
     * the saved TTS config, slides it in from below and closes the menu. Works only from
     * ReadActivity and after refreshListenFloat has loaded bookItem; exceptions are printed and
     * swallowed.
     */
    private void startSpeech(){
        try {
            if (bookItem != null && activity instanceof ReadActivity) {
                TtsConfigBean config = AppPrefs.getTtsConfig();
                SpeechActivity2.start(activity, bookItem.getBookId(), bookItem.getListenChapterIndex(),
                        bookItem.getBookName(), "FloatingView", ((ReadActivity) activity).isInBookShelf(),config);
                activity.overridePendingTransition(R.anim.anim_activity_in_from_up, 0);
                hideMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Play/pause of the floating player. Without a loaded book it does nothing; otherwise the tap
     * is reported, then one of three paths runs depending on the speech component and the speech
     * tone config.
     */
    private void onListenClick(){
        if (bookItem == null) {
            return;
        }
        // Reported with action code 13 and "click" before any branch, using the book's ID, type
        // and source.
        BookActionReporter.report(
                activity,
                bookItem.getBookId(),
                bookItem.getBookType(),
                13,
                "click",
                "", bookItem.getSource()
        );

        // When AppInstallChecker reports the speech component missing, the tap opens the full
        // speech screen, as startSpeech does.
        if (!AppInstallChecker.isSpeechInstalled(activity)) {
            try {
                if (bookItem != null && activity instanceof ReadActivity) {
                    TtsConfigBean config = AppPrefs.getTtsConfig();
                    SpeechActivity2.start(activity,bookItem.getBookId(),bookItem.getListenChapterIndex(),
                            bookItem.getBookName(), "FloatingView", ((ReadActivity) activity).isInBookShelf(),config);
                    activity.overridePendingTransition(R.anim.anim_activity_in_from_up, 0);
                    hideMenu();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (SpeechToneConfig.getInstance().isEnabled() && !SpeechToneConfig.getInstance().paused) {
            if (EvveZaApplication.playState.equals("iflyPlaying")) {
                BiStoreEngine.getInstance().logEvent("12-24-4", "click", new HashMap<>()); //click

                // The synthesizer is paused in every case; network audio playback is paused as
                // well when useNetAudio is set.
                SpeechSynthesizer.getInstance().pause();
                if (SpeechService.useNetAudio){
                    TTSService.Playback.pausePlayback(getContext());
                }
                // playState is a global string; setFloatViewTheme, setTtsButtonVisible and
                // refreshListenFloat read it to choose the play or pause icon.
                EvveZaApplication.playState = "iflyPause";
                playIv.setImageResource(floatPlayIcon);
                pauseRotate();

                BiStoreEngine.getInstance().logEvent("12-24-3", "show", new HashMap<>()); //show

                // A PlayStateEvent("pause") is handed to h.sa.s0.s8_2.sc().sn after the UI has
                // switched.
                h.sa.s0.s8_2.sc().sn(new PlayStateEvent("pause"));
            } else {
                BiStoreEngine.getInstance().logEvent("12-24-3", "click", new HashMap<>()); //click
                try {
                    // Resume goes to one engine only: network playback when useNetAudio, the
                    // synthesizer otherwise. A failure is printed, and the UI still switches to
                    // playing.
                    if (SpeechService.useNetAudio){
                        TTSService.Playback.resumePlayback(getContext());
                    }else {
                        SpeechSynthesizer.getInstance().resume();
                    }
                    h.sa.s0.s8_2.sc().sn(new ResumeEvent());
                }catch (Exception e){
                    e.printStackTrace();
                }
                EvveZaApplication.playState = "iflyPlaying";
                playIv.setImageResource(floatPauseIcon);
                resumeRotate();
                BiStoreEngine.getInstance().logEvent("12-24-4", "show", new HashMap<>()); //show
                h.sa.s0.s8_2.sc().sn(new PlayStateEvent("play"));
            }
        } else {
            // Speech disabled or paused by config: the play icon stays and a
            // PlayStateEvent("openChapter") is handed over instead.
            BiStoreEngine.getInstance().logEvent("12-24-3", "click", new HashMap<>()); //click
            playIv.setImageResource(floatPlayIcon);
            h.sa.s0.s8_2.sc().sn(new PlayStateEvent("openChapter"));
        }
    }

    /**
     * A 0-to-360 rotation with linear interpolation and RESTART repeat gives an even spin, one
     * turn per 5000 ms, without slowing at the ends.
     */
    private void startRotateAnimation(View view) {
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        rotateAnimator.setDuration(5000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Hides the chapter popup; called from the delayed handler and when the settings panel opens.
     */
    private void hideProgressPop() {
        if (progressPopView != null) {
            progressPopView.setVisibility(GONE);
        }
    }

    /**
     * The banner's show and click events share one event ID and carry the current vipIndex.
     */
    private void reportVipClick() {
        HashMap<String, String> param = new HashMap<>();
        param.put("index", String.valueOf(vipIndex));
        BiStoreEngine.getInstance().logEvent("12-21-27", "click", BiStoreEngine.getInstance().buildParams(0, trace, param));
    }

    private void reportVipShow() {
        HashMap<String, String> param = new HashMap<>();
        param.put("index", String.valueOf(vipIndex));
        BiStoreEngine.getInstance().logEvent("12-21-27", "show", BiStoreEngine.getInstance().buildParams(0, trace, param));
    }

    private void reportListenShow() {
        BiStoreEngine.getInstance().logEvent("12-21-26", "show", BiStoreEngine.getInstance().buildSourceParams(0, trace, ""));
    }

    /**
     * Paints the bottom bar: prev/next text, progress bar, toolbar icons and background. It reads
     * the stored skin without a night override; the night button shows the day icon and the
     * daytime title whenever night is on. Unknown skins get zero colors and icons but keep the
     * previous progress color fields.
     */
    private void applyToolbarColors() {
        int skin = this.settings.getSkin();
        // Initial enabled color, kept by the night branch, which sets none of its own.
        int enabledTextColor = -9408400;
        int chapterIcon;
        int iconTint;
        int disabledTextColor;
        int nightIcon;
        int optionIcon;
        int bottomBgColor;
        switch (skin) {
            case 1: // Green
                chapterIcon = R.drawable.vector_toolbar_chapter_green;
                progressTrackColor = -3155005;
                progressFillColor = -9932449;
                iconTint = -14275553;
                disabledTextColor = -6905205;
                thumbColor = -11577273;
                enabledTextColor = -11643068;
                nightIcon = R.drawable.vector_toolbar_night_green;
                optionIcon = R.drawable.vector_toolbar_option_green;
                bottomBgColor = -2036269;
                break;
            case 2: // Parchment
            case 7: // Angle
                chapterIcon = R.drawable.vector_toolbar_chapter_parchment;
                progressTrackColor = -1449782;
                progressFillColor = -9347520;
                iconTint = -12177908;
                thumbColor = -9347520;
                enabledTextColor = -9347520;
                nightIcon = R.drawable.vector_toolbar_night_parchment;
                optionIcon = R.drawable.vector_toolbar_option_parchment;
                bottomBgColor = -200232;
                disabledTextColor = -4806773;
                break;
            case 3: // Gray
                nightIcon = R.drawable.vector_toolbar_night_gray;
                progressTrackColor = -2434342;
                progressFillColor = -11184811;
                disabledTextColor = -5592406;
                thumbColor = -11184811;
                chapterIcon = R.drawable.vector_toolbar_chapter_gray;
                enabledTextColor = -11184811;
                optionIcon = R.drawable.vector_toolbar_option_gray;
                iconTint = -14540254;
                bottomBgColor = -1;
                break;
            case 4: // Pink
            case 8: // Plum blossom
                chapterIcon = R.drawable.vector_toolbar_chapter_pink;
                progressTrackColor = -992810;
                progressFillColor = -5085348;
                disabledTextColor = -3363414;
                thumbColor = -5085348;
                enabledTextColor = -11724253;
                nightIcon = R.drawable.vector_toolbar_night_pink;
                optionIcon = R.drawable.vector_toolbar_option_pink;
                iconTint = -11724253;
                bottomBgColor = -4115;
                break;
            case 5: // Brown
                chapterIcon = R.drawable.vector_toolbar_chapter_brown;
                progressTrackColor = -13028562;
                progressFillColor = -5793134;
                disabledTextColor = -9871526;
                thumbColor = -5793134;
                enabledTextColor = -5793134;
                nightIcon = R.drawable.vector_toolbar_night_brown;
                optionIcon = R.drawable.vector_toolbar_option_brown;
                iconTint = -4937825;
                bottomBgColor = -13949405;
                break;
            case 6: // Night
                chapterIcon = R.drawable.vector_toolbar_chapter_night;
                nightIcon = R.drawable.vector_toolbar_night_night;
                progressTrackColor = -14013910;
                progressFillColor = -12040120;
                disabledTextColor = -12895429;
                thumbColor = -12040120;
                optionIcon = R.drawable.vector_toolbar_option_night;
                iconTint = -9408400;
                bottomBgColor = -14540254;
                break;
            default:
                chapterIcon = 0;
                enabledTextColor = 0;
                nightIcon = 0;
                optionIcon = 0;
                iconTint = 0;
                bottomBgColor = 0;
                disabledTextColor = 0;
                break;
        }

        // State sets are matched in order: the first entry (not enabled) gives the disabled color
        // and the empty set matches everything else, so prev/next fade when the progress listener
        // disables them.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{disabledTextColor, enabledTextColor}
        );
        prevChapterBtn.setTextColor(colorStateList);
        nextChapterBtn.setTextColor(colorStateList);

        // The progress drawable must be a LayerDrawable with the track at layer 0 and the fill at
        // layer 1. SRC replaces their colors outright, while SRC_ATOP keeps the thumb's own shape.
        LayerDrawable sbDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        sbDrawable.getDrawable(0).setColorFilter(progressTrackColor, PorterDuff.Mode.SRC);
        sbDrawable.getDrawable(1).setColorFilter(progressFillColor, PorterDuff.Mode.SRC);
        progressBar.getThumb().setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP);
        progressBar.invalidate();
        bottomMenuView.setBackgroundColor(bottomBgColor);

        chapterTool.setIconTint(iconTint).setIcon(chapterIcon);
        int nightTitle = this.settings.isNight() ? R.string.read_menu_style_daytime : R.string.read_menu_style_night;
        night_tool.setIconTint(iconTint).setIcon(this.settings.isNight() ? R.drawable.vector_toolbar_day_night : nightIcon).setTitle(nightTitle);
        option_tool.setIconTint(iconTint).setIcon(optionIcon);
    }

    /**
     * Paints the settings panel and fills the chip background, checkbox and badge fields for the
     * stored skin. Branches that skip popBgColor (brown) or optionBgColor (pink) keep the initial
     * values; the default branch zeroes local colors but keeps the resource fields of the previous
     * skin. It ends by re-highlighting spacing and flip mode with the new backgrounds.
     */
    private void applyReaderThemeColors() {
        int skin = settings.getSkin();
        int popBgColor = -13949405;
        int optionBgColor = -4115;
        int lineSpaceMedium;
        int lineSpaceSmall;
        int moreIcon;
        int lineColor;
        int popTextColor;
        int sizeAddDrawable;
        int sizeDecDrawable;
        int optionTextColor;
        int lineSpaceLarge;
        switch (skin) {
            case 1: // Green
                this.solidBgRes = R.drawable.shape_rect_15_solid_green;
                this.strokeBgRes = R.drawable.shape_rect_15_stroke_green;
                this.strokeSelectedBgRes = R.drawable.shape_rect_15_stroke_selected_green;
                this.strokeSolidBgRes = R.drawable.shape_rect_15_stroke_solid_green;
                lineSpaceLarge = R.drawable.vector_line_space_large_green;
                lineSpaceMedium = R.drawable.vector_line_space_medium_green;
                lineSpaceSmall = R.drawable.vector_line_space_small_green;
                moreIcon = R.drawable.icon_read_menu_more_green;
                checkboxSelectorRes = R.drawable.setting_checkbox_selector_green;
                vipTipIcon = R.drawable.icon_read_menu_vip_tip_normal;
                popBgColor = -2036269;
                optionBgColor = -2036269;
                lineColor = -3155005;
                popTextColor = -11577273;
                sizeAddDrawable = R.drawable.vector_size_add_green;
                sizeDecDrawable = R.drawable.vector_size_dec_green;
                optionTextColor = -14275553;
                break;
            case 2: // Parchment
            case 7: // Angle
                this.solidBgRes = R.drawable.shape_rect_15_solid_parchment;
                this.strokeBgRes = R.drawable.shape_rect_15_stroke_parchment;
                this.strokeSelectedBgRes = R.drawable.shape_rect_15_stroke_selected_parchment;
                this.strokeSolidBgRes = R.drawable.shape_rect_15_stroke_solid_parchment;
                lineSpaceLarge = R.drawable.vector_line_space_large_parchment;
                lineSpaceMedium = R.drawable.vector_line_space_medium_parchment;
                lineSpaceSmall = R.drawable.vector_line_space_small_parchment;
                moreIcon = R.drawable.icon_read_menu_more_parchment;
                checkboxSelectorRes = R.drawable.setting_checkbox_selector_parchment;
                vipTipIcon = R.drawable.icon_read_menu_vip_tip_normal;
                popBgColor = -200232;
                optionBgColor = -200232;
                lineColor = -1449782;
                popTextColor = -9347520;
                sizeAddDrawable = R.drawable.vector_size_add_parchment;
                sizeDecDrawable = R.drawable.vector_size_dec_parchment;
                optionTextColor = -12177908;
                break;
            case 3: // Gray
                this.solidBgRes = R.drawable.shape_rect_15_solid_gray;
                this.strokeBgRes = R.drawable.shape_rect_15_stroke_gray;
                this.strokeSelectedBgRes = R.drawable.shape_rect_15_stroke_selected_gray;
                this.strokeSolidBgRes = R.drawable.shape_rect_15_stroke_solid_gray;
                lineSpaceLarge = R.drawable.vector_line_space_large_gray;
                lineSpaceMedium = R.drawable.vector_line_space_medium_gray;
                lineSpaceSmall = R.drawable.vector_line_space_small_gray;
                moreIcon = R.drawable.icon_read_menu_more_gray;
                checkboxSelectorRes = R.drawable.setting_checkbox_selector_gray;
                vipTipIcon = R.drawable.icon_read_menu_vip_tip_normal;
                popBgColor = -1;
                optionBgColor = -1;
                lineColor = -1710619;
                popTextColor = -11184811;
                sizeAddDrawable = R.drawable.vector_size_add_gray;
                sizeDecDrawable = R.drawable.vector_size_dec_gray;
                optionTextColor = -14540254;
                break;
            case 4: // Pink
            case 8: // Plum Blossom
                this.solidBgRes = R.drawable.shape_rect_15_solid_pink;
                this.strokeBgRes = R.drawable.shape_rect_15_stroke_pink;
                this.strokeSelectedBgRes = R.drawable.shape_rect_15_stroke_selected_pink;
                this.strokeSolidBgRes = R.drawable.shape_rect_15_stroke_solid_pink;
                lineSpaceLarge = R.drawable.vector_line_space_large_pink;
                lineSpaceMedium = R.drawable.vector_line_space_medium_pink;
                lineSpaceSmall = R.drawable.vector_line_space_small_pink;
                moreIcon = R.drawable.icon_read_menu_more_pink;
                checkboxSelectorRes = R.drawable.setting_checkbox_selector_pink;
                vipTipIcon = R.drawable.icon_read_menu_vip_tip_normal;
                popBgColor = -4115;
                lineColor = -992810;
                popTextColor = -5085348;
                sizeAddDrawable = R.drawable.vector_size_add_pink;
                sizeDecDrawable = R.drawable.vector_size_dec_pink;
                optionTextColor = -11724253;
                break;
            case 5: // Brown
                this.solidBgRes = R.drawable.shape_rect_15_solid_brown;
                this.strokeBgRes = R.drawable.shape_rect_15_stroke_brown;
                this.strokeSelectedBgRes = R.drawable.shape_rect_15_stroke_selected_brown;
                this.strokeSolidBgRes = R.drawable.shape_rect_15_stroke_solid_brown;
                lineSpaceLarge = R.drawable.vector_line_space_large_brown;
                lineSpaceMedium = R.drawable.vector_line_space_medium_brown;
                lineSpaceSmall = R.drawable.vector_line_space_small_brown;
                moreIcon = R.drawable.icon_read_menu_more_brown;
                checkboxSelectorRes = R.drawable.setting_checkbox_selector_brown;
                vipTipIcon = R.drawable.icon_read_menu_vip_tip_brown;
                optionBgColor = -13949405;
                lineColor = -12897492;
                popTextColor = -5793134;
                sizeAddDrawable = R.drawable.vector_size_add_brown;
                sizeDecDrawable = R.drawable.vector_size_dec_brown;
                optionTextColor = -4937825;
                break;
            case 6: // Night
                this.solidBgRes = R.drawable.shape_rect_15_solid_night;
                this.strokeBgRes = R.drawable.shape_rect_15_stroke_night;
                this.strokeSelectedBgRes = R.drawable.shape_rect_15_stroke_selected_night;
                this.strokeSolidBgRes = R.drawable.shape_rect_15_stroke_solid_night;
                lineSpaceLarge = R.drawable.vector_line_space_large_night;
                lineSpaceMedium = R.drawable.vector_line_space_medium_night;
                lineSpaceSmall = R.drawable.vector_line_space_small_night;
                moreIcon = R.drawable.icon_read_menu_more_night;
                checkboxSelectorRes = R.drawable.setting_checkbox_selector_night;
                vipTipIcon = R.drawable.icon_read_menu_vip_tip_night;
                popBgColor = -14540254;
                optionBgColor = -14540254;
                lineColor = -14013910;
                popTextColor = -12040120;
                sizeAddDrawable = R.drawable.vector_size_add_night;
                sizeDecDrawable = R.drawable.vector_size_dec_night;
                optionTextColor = -9408400;
                break;
            default:
                popBgColor = 0;
                optionBgColor = 0;
                lineColor = 0;
                popTextColor = 0;
                sizeAddDrawable = 0;
                sizeDecDrawable = 0;
                optionTextColor = 0;
                lineSpaceLarge = 0;
                lineSpaceMedium = 0;
                lineSpaceSmall = 0;
                moreIcon = 0;
                break;
        }

        Skin angle = findViewById(R.id.skin_angle);
        Skin blossom = findViewById(R.id.skin_plum_blossom);
        YYLog.logE("skin"," skin="+skin);
        // Only the angle and plum blossom swatches switch their logo for skin 6.
        if (skin == 6){
            angle.setIcon(R.mipmap.skin_angle_menu_circle_logo_night);
            blossom.setIcon(R.mipmap.skin_plum_blossom_menu_circle_logo_night);
        }else{
            angle.setIcon(R.mipmap.skin_angle_menu_circle_logo);
            blossom.setIcon(R.mipmap.skin_plum_blossom_menu_circle_logo);
        }

        ((GradientDrawable) progressPopView.getBackground()).setColor(popBgColor);
        progressChapterNameTv.setTextColor(popTextColor);
        progressChapterTv.setTextColor(popTextColor);
        ll_menu_option.setBackgroundColor(optionBgColor);

        // Brightness bar: track in the line color, fill in the option text color, thumb in the
        // thumbColor left by applyToolbarColors.
        LayerDrawable layerDrawable = (LayerDrawable) brightnessBar.getProgressDrawable();
        layerDrawable.getDrawable(0).setColorFilter(lineColor, PorterDuff.Mode.SRC);
        layerDrawable.getDrawable(1).setColorFilter(optionTextColor, PorterDuff.Mode.SRC);
        brightnessBar.getThumb().setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP);
        brightnessBar.invalidate();

        ((TextView) ll_menu_option.findViewById(R.id.tv_brightness)).setTextColor(optionTextColor);
        ll_menu_option.findViewById(R.id.brightness_line).setBackgroundColor(lineColor);
        ((TextView) ll_menu_option.findViewById(R.id.system_brightness)).setTextColor(optionTextColor);
        ((TextView) ll_menu_option.findViewById(R.id.font_size_title)).setTextColor(optionTextColor);
        ((TextView) ll_menu_option.findViewById(R.id.font_size)).setTextColor(optionTextColor);
        ((TextView) ll_menu_option.findViewById(R.id.line_space_title)).setTextColor(optionTextColor);
        ((TextView) ll_menu_option.findViewById(R.id.tv_theme)).setTextColor(optionTextColor);
        ((TextView) ll_menu_option.findViewById(R.id.tv_flip_type)).setTextColor(optionTextColor);
        ((TextView) ll_menu_option.findViewById(R.id.flip_cover)).setTextColor(optionTextColor);
        ((TextView) ll_menu_option.findViewById(R.id.flip_simulation)).setTextColor(optionTextColor);
        ((TextView) ll_menu_option.findViewById(R.id.flip_slide)).setTextColor(optionTextColor);
        ((TextView) ll_menu_option.findViewById(R.id.flip_scroll)).setTextColor(optionTextColor);
        TextView moreOption = ll_menu_option.findViewById(R.id.tv_more_option);
        moreOption.setTextColor(optionTextColor);
        moreOption.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, moreIcon, 0);
        autoPageBtn.setTextColor(optionTextColor);
        eyeshieldBtn.setTextColor(optionTextColor);
        ll_menu_option.findViewById(R.id.v_bottom_line).setBackgroundColor(lineColor);

        View sizeAdd = ll_menu_option.findViewById(R.id.font_size_add);
        ((ImageView) sizeAdd.findViewById(R.id.iv_size_add)).setImageResource(sizeAddDrawable);
        sizeAdd.setBackgroundResource(solidBgRes);
        View sizeDec = ll_menu_option.findViewById(R.id.font_size_dec);
        ((ImageView) sizeDec.findViewById(R.id.iv_size_dec)).setImageResource(sizeDecDrawable);
        sizeDec.setBackgroundResource(solidBgRes);

        font_size_typeface_tv.setTextColor(optionTextColor);
        font_size_typeface_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, moreIcon, 0);
        font_size_typeface.setBackgroundResource(solidBgRes);

        ((ImageView) ll_menu_option.findViewById(R.id.line_space_small).findViewById(R.id.iv_space_small)).setImageResource(lineSpaceSmall);
        ((ImageView) ll_menu_option.findViewById(R.id.line_space_normal).findViewById(R.id.iv_space_medium)).setImageResource(lineSpaceMedium);
        ((ImageView) ll_menu_option.findViewById(R.id.line_space_large).findViewById(R.id.iv_space_large)).setImageResource(lineSpaceLarge);
        ll_menu_option.findViewById(R.id.cb_sys_brightness).setBackgroundResource(checkboxSelectorRes);

        // Re-highlighting with the freshly set chip backgrounds; selectFlipMode with false only
        // repaints and does not notify the activity.
        setLineSpaceViewSkin(this.settings.getLineSpace());

        selectFlipMode(this.settings.getFlipPageMode(), false);
        // The VIP badges pick up the vipTipIcon chosen above.
        updateVipTips();
    }

    /**
     * Paints the more-options panel and fills switchOnIcon and switchOffIcon. Skin 6 keeps the
     * initial background, and unknown skins keep the previous switch icons. It then repaints the
     * screen-off chips, saving the value again without a callback, and refreshes the eye-shield
     * icon.
     */
    private void applyMoreMenuColors() {
        int skin = this.settings.getSkin();
        int bgColor = -14540254;
        int titleTextColor;
        int lineColor;
        int arrowDownDrawableRes;
        switch (skin) {
            case 1: // Green
                bgColor = -2036269;
                titleTextColor = -14275553;
                lineColor = -3088956;
                arrowDownDrawableRes = R.drawable.vector_arrow_down_green;
                switchOffIcon = R.drawable.vector_switch_off_green;
                switchOnIcon = R.drawable.vector_switch_on_green;
                break;
            case 2: // Parchment
            case 7: // Angle
                bgColor = -200232;
                titleTextColor = -12177908;
                lineColor = -1056308;
                arrowDownDrawableRes = R.drawable.vector_arrow_down_parchment;
                switchOffIcon = R.drawable.vector_switch_off_parchment;
                switchOnIcon = R.drawable.vector_switch_on_parchment;
                break;
            case 3: // Gray
                lineColor = -1184275;
                arrowDownDrawableRes = R.drawable.vector_arrow_down_gray;
                switchOffIcon = R.drawable.vector_switch_off_gray;
                switchOnIcon = R.drawable.vector_switch_on_gray;
                titleTextColor = -14540254;
                bgColor = -1;
                break;
            case 4: // Pink
            case 8: // Plum Blossom
                bgColor = -4115;
                titleTextColor = -11724253;
                lineColor = -597795;
                arrowDownDrawableRes = R.drawable.vector_arrow_down_pink;
                switchOffIcon = R.drawable.vector_switch_off_pink;
                switchOnIcon = R.drawable.vector_switch_on_pink;
                break;
            case 5: // Brown
                bgColor = -13949405;
                titleTextColor = -4937825;
                lineColor = -12897492;
                arrowDownDrawableRes = R.drawable.vector_arrow_down_brown;
                switchOffIcon = R.drawable.vector_switch_off_brown;
                switchOnIcon = R.drawable.vector_switch_on_brown;
                break;
            case 6: // Night
                titleTextColor = -9408400;
                lineColor = -14013910;
                arrowDownDrawableRes = R.drawable.vector_arrow_down_night;
                switchOffIcon = R.drawable.vector_switch_off_night;
                switchOnIcon = R.drawable.vector_switch_on_night;
                break;
            default:
                titleTextColor = 0;
                bgColor = 0;
                lineColor = 0;
                arrowDownDrawableRes = 0;
                break;
        }

        fl_more_menu.setBackgroundColor(bgColor);

        View moreOptionMenu = findViewById(R.id.more_option_menu);
        ((ImageView) moreOptionMenu.findViewById(R.id.iv_menu_back)).setImageResource(arrowDownDrawableRes);
        ((TextView) moreOptionMenu.findViewById(R.id.tv_title)).setTextColor(titleTextColor);
        ((TextView) moreOptionMenu.findViewById(R.id.tv_full_screen)).setTextColor(titleTextColor);
        ((TextView) moreOptionMenu.findViewById(R.id.tv_subscribe)).setTextColor(titleTextColor);
        ((TextView) moreOptionMenu.findViewById(R.id.tv_close_screen)).setTextColor(titleTextColor);
        tv_close_screen_system.setTextColor(titleTextColor);
        tv_close_screen_5min.setTextColor(titleTextColor);
        tv_close_screen_15min.setTextColor(titleTextColor);
        tv_close_screen_30min.setTextColor(titleTextColor);
        tv_close_screen_always.setTextColor(titleTextColor);
        moreOptionMenu.findViewById(R.id.line4).setBackgroundColor(lineColor);
        moreOptionMenu.findViewById(R.id.line5).setBackgroundColor(lineColor);

        applyCloseScreenTime(this.settings.getCloseScreenTime(), false);
        updateEyeshieldIcon();
    }

    /**
     * The index reaches the analytics payload through buildSourceParams; callers pass the chip
     * index plus one.
     */
    private void reportCloseTime(int closeScreenIndex) {
        BiStoreEngine.getInstance().logEvent("9-1-1", "click", BiStoreEngine.getInstance().buildSourceParams(closeScreenIndex, "", ""));
    }

    /**
     * Looks up the name of a font type; the last matching entry wins, and an empty list or no
     * match gives the built-in system-font label.
     */
    private String getFontName(int font) {
        List<FontItem> fontList = ServiceLocator.INSTANCE.get(FontListProvider.class).getFontList();
        String name = "系统字体";
        if (fontList != null && fontList.size() != 0) {
            for (int i = 0; i < fontList.size(); i++) {
                if (fontList.get(i).type == font) {
                    name = fontList.get(i).name;
                }
            }
        }
        return name;
    }

    /**
     * A stored non-zero skin wins. Otherwise the skin comes from the background color: 0 maps to
     * skin 2, five fixed colors map to skins 1 to 5, and any other color to 6, the dark skin.
     */
    private int getSkinOf(ReadSettingInfo setting) {
        if (setting.getSkin() != 0) {
            return setting.getSkin();
        }
        if (setting.getBgColor() == 0) {
            return 2;
        }
        if (setting.getBgColor() == -3216685) {
            return 1;
        } else if (setting.getBgColor() == -2899292) {
            return 2;
        } else if (setting.getBgColor() == -657931) {
            return 3;
        } else if (setting.getBgColor() == -728601) {
            return 4;
        } else if (setting.getBgColor() == -13028303) {
            return 5;
        } else {//深色
            return 6;
        }
    }

    /**
     * Both icons are 0 until applyMoreMenuColors has run.
     */
    private int getSwitchIcon(boolean isOpen) {
        if (isOpen) {
            return switchOnIcon;
        } else {
            return switchOffIcon;
        }
    }

    /**
     * Moves the progress bar one chapter forward (true) or back, clamped to 0..getChapterCount(),
     * shows the popup for the target, asks the activity to turn the chapter and restarts the popup
     * timer. At progress 0 a back tap targets -1, is clamped to 0 and disables the previous
     * button; the activity is still asked to turn back.
     */
    private void turnPage(boolean preNext) {
        if (callback != null && progressBar != null) {
            int progressWill = 0;
            // On the cover page the target stays 0 whatever the direction.
            if (!callback.isFistCoverPage()) {
                int maxProgress = getChapterCount();
                progressWill = progressBar.getProgress();
                if (preNext) {
                    progressWill++;
                } else {
                    progressWill--;
                }
                if (progressWill <= 0) {
                    progressWill = 0;
                    prevChapterBtn.setEnabled(false);
                }
                if (progressWill >= maxProgress) {
                    progressWill = maxProgress;
                }
            }

            progressBar.setProgress(progressWill);
            updateProgressPop(progressWill);

            if (preNext) {
                this.callback.onClickNextChapter();
            } else {
                this.callback.onClickPreChapter();
            }
            // Replaces any pending hide so the popup lasts 2000 ms after the latest tap.
            handler.removeMessages(MSG_HIDE_PROGRESS);
            handler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS, 2000);

            HashMap<String, Object> param = new HashMap<>();
            BiStoreEngine.getInstance().logEvent(preNext ? "12-21-18" : "12-21-17", "click", param);
        }
    }


    /**
     * 总章节数
     */
    private int getChapterCount() {
        // 0 when there is no callback, which turnPage then uses as the upper clamp.
        if (callback != null)
            return callback.getReadBookChapterCount();
        else
            return 0;
    }

    /**
     * Only sets the checkbox state; the flag itself lives in settings.
     */
    private void setBrightnessChecked(boolean checked) {
        CheckBox sysBr = this.findViewById(R.id.cb_sys_brightness);
        sysBr.setChecked(checked);
    }

    /**
     * Tints the add-to-bookshelf pill; night mode forces the night colors. The background must be
     * a GradientDrawable whose color is changed in place; unknown skins leave it as it was.
     */
    private void applyBookshelfButtonTheme() {
        int skin = settings.getSkin();
        if (settings.isNight()) {
            skin = 6;
        }

        GradientDrawable drawable = (GradientDrawable) bookshelfBtn.getBackground();
        switch (skin) {
            case 1: // Green
                drawable.setColor(getResources().getColor(R.color.color_4f5847));
                bookshelfBtn.setTextColor(getResources().getColor(R.color.color_E0EDD3));
                break;
            case 2: // Parchment
            case 7: // Angle
                drawable.setColor(getResources().getColor(R.color.color_715E40));
                bookshelfBtn.setTextColor(getResources().getColor(R.color.color_f7ebca));
                break;
            case 3: // Gray
                drawable.setColor(getResources().getColor(R.color.color_555555));
                bookshelfBtn.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                break;
            case 4: // Pink
            case 8: // Plum blossom
                drawable.setColor(getResources().getColor(R.color.color_b2675c));
                bookshelfBtn.setTextColor(getResources().getColor(R.color.color_FFEFED));
                break;
            case 5: // Brown
                drawable.setColor(getResources().getColor(R.color.color_A79A92));
                bookshelfBtn.setTextColor(getResources().getColor(R.color.color_47413e));
                break;
            case 6: // Night
                drawable.setColor(getResources().getColor(R.color.color_484848));
                bookshelfBtn.setTextColor(getResources().getColor(R.color.color_222222));
                break;
            default:
                break;
        }
        // 更新布局背景
        bookshelfBtn.setBackground(drawable);
    }

    /**
     * Picks the listen button icon per skin, with night forcing skin 6; unknown skins clear the
     * icon.
     */
    private void applyTtsIcon() {
        int skin = settings.getSkin();
        if (settings.isNight()) {
            skin = 6;
        }

        int iconRes;
        switch (skin) {
            case 1: // Green
                iconRes = R.drawable.vector_tts_icon_green;
                break;
            case 2: // Parchment
            case 7: // Angle
                iconRes = R.drawable.vector_tts_icon_parchment;
                break;
            case 3: // Gray
                iconRes = R.drawable.vector_tts_icon_gray;
                break;
            case 4: // Pink
            case 8: // Plum blossom
                iconRes = R.drawable.vector_tts_icon_pink;
                break;
            case 5: // Brown
                iconRes = R.drawable.vector_tts_icon_brown;
                break;
            case 6: // Night
                iconRes = R.drawable.vector_tts_icon_night;
                break;
            default: // Unknown skin: no icon
                iconRes = 0;
                break;
        }

        listenBtn.setImageResource(iconRes);
    }


    /**
     * Outlines the chip for mode 1 cover, 2 simulation, 3 slide or 4 scroll and leaves all plain
     * for other values; isCallBack also saves the mode and notifies the activity. Before
     * applyReaderThemeColors has run the background fields are 0, so early calls clear the chips
     * until the skin is applied.
     */
    public void selectFlipMode(int mode, boolean isCallBack) {
        View cover = findViewById(R.id.flip_cover);
        cover.setBackgroundResource(strokeBgRes);

        View simulation = findViewById(R.id.flip_simulation);
        simulation.setBackgroundResource(strokeBgRes);

        View slide = findViewById(R.id.flip_slide);
        slide.setBackgroundResource(strokeBgRes);

        View scroll = findViewById(R.id.flip_scroll);
        scroll.setBackgroundResource(strokeBgRes);

        if (mode == 1) {
            cover.setBackgroundResource(strokeSelectedBgRes);
        } else if (mode == 2) {
            simulation.setBackgroundResource(strokeSelectedBgRes);
        } else if (mode == 3) {
            slide.setBackgroundResource(strokeSelectedBgRes);
        } else if (mode == 4) {
            scroll.setBackgroundResource(strokeSelectedBgRes);
        }

        if (isCallBack) {
            setFlipPageMode(mode);
        }

    }

    /**
     * Repaints everything after a skin or night change. Night sends the night swatch's colors as
     * skin 6 with isWhite false; day derives the skin, stores it and sends the stored colors, with
     * isWhite true only for skins 2 and 7. Then the icon fields, listen icon, all panels and the
     * bookshelf pill are repainted.
     */
    public void applyCurrentSkin() {
        if (settings.isNight()) {
            Skin skin = (Skin) findViewById(R.id.skin_night);
            callback.onClickSkin(skin.getBgColor(), skin.getTextColor(), skin.getBarBgColor(), false, 6);
            setFloatViewTheme(6);
            openVipCover.setVisibility(VISIBLE);
            excVipIv.setImageResource(R.drawable.icon_widget_exc_vip_night);
        } else {
            int skin = getSkinOf(settings);
            // The derived skin is written into the settings object but not saved here, so later
            // getSkin calls see it.
            settings.setSkin(skin);
            callback.onClickSkin(settings.getBgColor(), settings.getTextColor(), settings.getBarBgColor(),
                    skin == 2 || skin == 7, skin);
            setFloatViewTheme(skin);
            openVipCover.setVisibility(GONE);
            if (skin == 5) {
                excVipIv.setImageResource(R.drawable.icon_widget_exc_vip_brown);
            } else {
                excVipIv.setImageResource(R.drawable.icon_widget_exc_vip_normal);
            }
        }
        applyIconColors();
        applyTtsIcon();
        applyAllThemes();
        applyBookshelfButtonTheme();
    }

    /**
     * Marks the swatch whose number equals the stored skin; the night flag is passed to each
     * swatch as well.
     */
    public void refreshSkinSelection() {
        ((Skin) findViewById(R.id.skin_green)).setSelectedState(settings.getSkin() == 1, settings.isNight());
        ((Skin) findViewById(R.id.skin_parchment)).setSelectedState(settings.getSkin() == 2, settings.isNight());
        ((Skin) findViewById(R.id.skin_gray)).setSelectedState(settings.getSkin() == 3, settings.isNight());
        ((Skin) findViewById(R.id.skin_pink)).setSelectedState(settings.getSkin() == 4, settings.isNight());
        ((Skin) findViewById(R.id.skin_brown)).setSelectedState(settings.getSkin() == 5, settings.isNight());
        ((Skin) findViewById(R.id.skin_angle)).setSelectedState(settings.getSkin() == 7, settings.isNight());
        ((Skin) findViewById(R.id.skin_plum_blossom)).setSelectedState(settings.getSkin() == 8, settings.isNight());
    }

    /**
     * Repaints the download button from the cached status, red-dot flag and label.
     */
    public void refreshDownloadStatus() {
        setDownloadStatus(downloadStatus, hasNewChapter, downloadStatusDesc);
    }

    /**
     * Shows the remove label and icon when the current page is marked, the add label and icon
     * otherwise. It also resets the download button to the plain icon and text color, which is why
     * the night toggle calls refreshDownloadStatus right after it.
     */
    public void refreshMarkButton() {
        boolean isMark = callback.isMark();
        if (isMark) {
            this.bookMarkBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, bookmarkRemoveIcon, 0, 0);
            this.bookMarkBtn.setText("取消书签");
        } else {
            this.bookMarkBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, bookmarkAddIcon, 0, 0);
            this.bookMarkBtn.setText("添加书签");
        }
        this.downloadBtn.setTextColor(this.textColor);
        this.downloadBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, downloadIcon, 0, 0);
    }

    /**
     * Shows the listen entry and logs its show event.
     */
    public void showListenEntry() {
        listenBtn.setVisibility(VISIBLE);
        HashMap<String, Object> param = new HashMap<>();
        BiStoreEngine.getInstance().logEvent("12-20-1", "show", param);
    }

    /**
     * Opens the main panel unless the menu is already on screen. It sets up auto paging and the
     * bookshelf or exchange button, re-anchors the listen button, syncs progress (max = chapters -
     * 1, so 120 chapters give 0..119), brightness, spacing and size, redraws the bookmark button,
     * logs shows and advances the VIP banner.
     */
    public void showMenu(boolean isAutoPage) {
        // isShown is also false while an ancestor is hidden or the view is detached, so the menu
        // opens in those cases too.
        if (isShown()) {
            return;
        }

        if (AppConfig.INSTANCE.getMode() != 2) {
            if (!autoPageEnabled) {
                autoPageBtn.setVisibility(GONE);
                autoVipTipIv.setVisibility(GONE);

                ViewGroup.LayoutParams eyeshieldLp = eyeshieldBtn.getLayoutParams();
                RelativeLayout.LayoutParams eyeshieldParams = (RelativeLayout.LayoutParams) eyeshieldLp;
                eyeshieldParams.leftMargin = ReadStatsReporter.dp(50.0F);
                ViewGroup.LayoutParams moreOptionLp = moreOptionBtn.getLayoutParams();
                RelativeLayout.LayoutParams moreOptionParams = (RelativeLayout.LayoutParams) moreOptionLp;
                moreOptionParams.rightMargin = ReadStatsReporter.dp(50.0F);
            } else {
                autoPageBtn.setVisibility(VISIBLE);
                autoVipTipIv.setVisibility(VISIBLE);
                autoPageBtn.setText(isAutoPage ? "退出自动翻页" : "自动翻页");
                // The tag mirrors isAutoPage for the click handler; the labels read "exit auto
                // page" and "auto page".
                autoPageBtn.setTag(isAutoPage);

                ViewGroup.LayoutParams eyeshieldLp = eyeshieldBtn.getLayoutParams();
                RelativeLayout.LayoutParams eyeshieldParams = (RelativeLayout.LayoutParams) eyeshieldLp;
                eyeshieldParams.leftMargin = ReadStatsReporter.dp(10.0F);
                ViewGroup.LayoutParams moreOptionLp = moreOptionBtn.getLayoutParams();
                RelativeLayout.LayoutParams moreOptionParams = (RelativeLayout.LayoutParams) moreOptionLp;
                moreOptionParams.rightMargin = ReadStatsReporter.dp(10.0F);

                BiStoreEngine.getInstance().logEvent("12-21-31", "show", BiStoreEngine.getInstance().buildSourceParams(callback.getReadBook().getBookId(), trace, ""));
            }
        }

        setVisibility(VISIBLE);
        setConstraintBottomToTop(R.id.ll_menu_bottom);

        setTopMenuVisibility(true);

        HashMap<String, Object> param;
        if (this.activity instanceof ReadActivity) {
            BiStoreEngine.getInstance().logEvent("12-2-1", "show", BiStoreEngine.getInstance().buildSourceParams(callback.getReadBook().getBookId(), trace, ""));

            param = new HashMap<>();
            param.put("fontSize", settings.getFontSize() + "");
            BiStoreEngine.getInstance().logEvent("12-21-1", "show", BiStoreEngine.getInstance().buildParams(callback.getReadBook().getBookId(), trace, param));
        }
        if (callback != null) {
            // Outside modes 2 and 3, a book not in the shelf with fewer than 5 valid chapters
            // offers the add-to-bookshelf button; in every other case the exchange-VIP button is
            // evaluated instead.
            if (AppConfig.INSTANCE.getMode() != 3 && AppConfig.INSTANCE.getMode() != 2 && !callback.isInBookShelf() && callback.getValidChapterNum() < 5) {
                bookshelfBtn.setVisibility(VISIBLE);
                param = new HashMap<>();
                BiStoreEngine.getInstance().logEvent("12-21-16", "show", param);
            } else {
                bookshelfBtn.setVisibility(GONE);
                updateExcVipVisibility();
            }
        }
        callback.showReadMenu();


        // The brightness panel is closed on each opening, so the menu starts on the main panel.
        findViewById(R.id.main_menu).setVisibility(VISIBLE);
        findViewById(R.id.brightness_menu).setVisibility(GONE);
        findViewById(R.id.option_menu).setVisibility(GONE);
        callback.onMenuHeightChange(true, false, false);

        refreshSkinSelection();

        // The bar is 0-based, so the maximum is one less than the chapter count.
        progressBar.setMax(callback.getReadBookChapterCount() - 1);
        progressBar.setProgress(callback.getReadProgress());
        if (settings != null) {
            SeekBar brightnessSb = this.findViewById(R.id.brightness_progress);
            brightnessSb.setProgress(settings.getBrightness());
            setLineSpaceViewSkin(settings.getLineSpace());
            TextView sizeTv = this.findViewById(R.id.font_size);
            sizeTv.setText(settings.getFontSize() + "");
        }

        refreshMarkButton();
        // The bookmark show event is logged only when the page is not marked yet.
        if (!callback.isMark()) {
            BiStoreEngine.getInstance().logEvent("12-21-15", "show", new HashMap<>()); //show
        }
        // The download show event is logged only when the button is visible, with 0 for status 0,
        // 2 for status 5 and 1 otherwise.
        if (downloadBtn.getVisibility() == VISIBLE) {
            param = new HashMap<>();
            if (callback != null) {
                if (callback.getReadBook() != null) {
                    param.put("bookId", String.valueOf(callback.getReadBook().getBookId()));
                }
                if (callback.getDownloadTaskStatus() == 0) {
                    param.put("status", "0");
                } else if (callback.getDownloadTaskStatus() == 5) {
                    param.put("status", "2");
                } else {
                    param.put("status", "1");
                }
            }
            BiStoreEngine.getInstance().logEvent("12-21-14", "show", BiStoreEngine.getInstance().buildParams(0, trace, param));
        }
        // Each opening moves the VIP banner on to the next item.
        updateOpenVipBanner();

    }

    /**
     * The first call starts the animator; later calls resume it where pauseRotate stopped it.
     */
    public void resumeRotate() {
        if (rotateAnimator != null) {
            if (!rotateAnimator.isStarted()) {
                rotateAnimator.start();
            } else {
                rotateAnimator.resume();
            }
        }
    }

    /**
     * pause on an animator that has not started is ignored by ValueAnimator.
     */
    public void pauseRotate() {
        if (rotateAnimator != null) {
            rotateAnimator.pause();
        }
    }

    /**
     * Sets the bar to 0..chapter count - 1 and enables it; before this the user cannot drag it.
     */
    public void refreshProgressMax() {
        if (progressBar != null) {
            progressBar.setMax(callback.getReadBookChapterCount() - 1);
            progressBar.setEnabled(true);
        }
    }

    /**
     * Caches the arguments for refreshDownloadStatus and paints the button: status 5 uses the
     * accent color, plus the downloaded icon only without a red dot; status 1 or 2 uses the
     * downloading icon; other statuses keep the plain icon and text color.
     */
    public void setDownloadStatus(int downloadStatus, boolean isShowReddot, String text) {
        this.downloadStatus = downloadStatus;
        this.hasNewChapter = isShowReddot;
        this.downloadStatusDesc = text;

        this.downloadBtn.setTextColor(this.textColor);
        this.downloadBtn.setText(text);
        this.downloadBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, downloadIcon, 0, 0);

        if (downloadStatus == 5) {
            if (!isShowReddot) {
                this.downloadBtn.setTextColor(this.textColorAccent);
                this.downloadBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, downloadedIcon, 0, 0);
            } else {
                this.downloadBtn.setTextColor(this.textColorAccent);
            }
        } else if (downloadStatus == 2 || downloadStatus == 1) {
            this.downloadBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, downloadingIcon, 0, 0);
        }

    }

    /**
     * Hiding uses INVISIBLE so the button keeps its space, and stopListen shows it again only from
     * that state. In mode 2 the button is left untouched, but the player icon and rotation still
     * follow playState and the pause flag.
     */
    public void setTtsButtonVisible(boolean visible){
        if (this.listenBtn != null && AppConfig.INSTANCE.getMode() != 2){
            this.listenBtn.setVisibility(visible ? VISIBLE : INVISIBLE);
            if (visible){
                BiStoreEngine.getInstance().logEvent("12-20-1", "show", new HashMap<>()); //show
            }
        }
        if (EvveZaApplication.playState.equals("iflyPlaying") && !SpeechToneConfig.getInstance().paused) {
            playIv.setImageResource(floatPauseIcon);
            resumeRotate();
        } else {
            playIv.setImageResource(floatPlayIcon);
            pauseRotate();
        }
    }
    /**
     * Loads the shared settings, corrects or upgrades them, saves once if anything changed, then
     * pushes each value to the activity and the menu. feeState 1 removes the auto-buy row.
     */
    public void initSettings(int feeState) {
        this.settings = ReadSettingManager.getInstance().getReadSettingInfo();
        boolean changed = false;
        // A zero bar color resets background, text and bar colors to the parchment swatch's and
        // the skin to 2.
        if (this.settings.getBarBgColor() == 0) {
            this.settings.setBgColor(((Skin) findViewById(R.id.skin_parchment)).getBgColor());
            this.settings.setTextColor(((Skin) findViewById(R.id.skin_parchment)).getTextColor());
            this.settings.setBarBgColor(((Skin) findViewById(R.id.skin_parchment)).getBarBgColor());
            this.settings.setSkin(2);
            changed = true;
        }
        // A zero skin is derived from the background color by getSkinOf.
        if (this.settings.getSkin() == 0) {
            this.settings.setSkin(getSkinOf(this.settings));
            changed = true;
        }
        // Settings saved below version 35 get 15 added to the font size (10 becomes 25), spacing
        // 1.2 and the app's current version code.
        if (this.settings.getVersion() < 35) {
            this.settings.setFontSize(this.settings.getFontSize() + 15);
            this.settings.setLineSpace(1.2f);
            this.settings.setVersion(AppInfo.getVersionCode(getContext()));
            changed = true;
        }
        // for 全新字号
        if (this.settings.getNewFontSize() <= 0) {
            // 旧字号转新字号
            if (this.settings.getFontSize() == 22) {
                // When the new-size field is unset, a size of exactly 22 becomes 25 and the result
                // is copied into that field.
                this.settings.setFontSize(25);
            }
            this.settings.setNewFontSize(this.settings.getFontSize());
            changed = true;
        }
        // 羊皮纸皮肤文字颜色异常的兼容
        int parchmentSkinBgColor = ((Skin) findViewById(R.id.skin_parchment)).getBgColor();
        // A parchment background with a different text color gets the parchment swatch's text
        // color back.
        int parchmentSkinTextColor = ((Skin) findViewById(R.id.skin_parchment)).getTextColor();
        int currentTextColor = this.settings.getTextColor();
        int currentBgColor = this.settings.getBgColor();
        if (currentBgColor == parchmentSkinBgColor && currentTextColor != parchmentSkinTextColor) {
            this.settings.setTextColor(parchmentSkinTextColor);
            changed = true;
        }
        // Scroll mode is VIP-only; non-VIP users fall back to cover mode 1.
        if (this.settings.getFlipPageMode() == 4 && !this.isVip()) {
            this.settings.setFlipPageMode(1);
            changed = true;
        }
        // Saves through ReadSettingManager only when a correction above happened; the steps below
        // save again through settings.save.
        if (changed) {
            ReadSettingManager.getInstance().save();
        }
        // From here each value is applied; the flags passed to selectFlipMode,
        // applyCloseScreenTime and setSwitchSkin make the activity apply flip mode, screen-off
        // time and full screen as well.
        setBrightness(this.settings.getBrightness());
        callback.onClickFont(this.settings.getFontSize());
        setLineSpace(this.settings.getLineSpace());
        setFontSize(this.settings.getFontSize());
        // Runs before applyCurrentSkin, so on first start its chip backgrounds are 0;
        // applyReaderThemeColors repaints them.
        selectFlipMode(this.settings.getFlipPageMode(), true);
        applyCloseScreenTime(this.settings.getCloseScreenTime(), true);
        applyCurrentSkin();
        setSwitchSkin(true);
        updateEyeshieldIcon();

        if (feeState == 1) {
            findViewById(R.id.line4).setVisibility(GONE);
            findViewById(R.id.tv_subscribe).setVisibility(GONE);
            subscribe_control.setVisibility(GONE);
        }
        // The flip mode in effect after the corrections is passed to CrashReporter.
        CrashReporter.reportFlipMode(getContext(), settings.getFlipPageMode());

        HashMap<String, String> param = new HashMap<>();
        param.put("fontSize", settings.getFontSize() + "");
        param.put("lineSpace", settings.getLineSpace() + "");
        param.put("fullStatus", AppPrefs.isFullScreenRead() ? "1" : "0");
        param.put("closeTime", settings.getCloseScreenTime() + "");
        param.put("skin", getSkinOf(settings) + "");
        param.put("flipMode", settings.getFlipPageMode() + "");
        BiStoreEngine.getInstance().logEvent("12-21-25", "show", BiStoreEngine.getInstance().buildParams(0, trace, param));
    }

    /**
     * Purchase result from the recharge page: the activity is told, and pay type 4, which the
     * auto-page entries pass, queues auto paging for onVipStateChanged.
     */
    @Override
    public void buySucceed(int payType) {
        callback.onBuyVipSucceed();
        if (payType == 4) {
            vipPendingAutoPage = true;
        }
    }

    /**
     * True only when scroll mode is stored and a block config exists that disallows normal scroll
     * for the current VIP state; false before initSettings.
     */
    public boolean isSlideVipBlocked() {
        if (this.settings != null && this.settings.getFlipPageMode() == 4) {
            if (TaskRepository.getInstance().getBlockConfig() == null) {
                return false;
            } else {
                return !TaskRepository.getInstance().getBlockConfig().isNormalSlideVip(this.isVip());
            }
        } else {
            return false;
        }
    }

    /**
     * False before initSettings.
     */
    public boolean isNightMode() {
        if (this.settings == null) {
            return false;
        } else {
            return this.settings.isNight();
        }
    }

    /**
     * Reads the VIP flag from AppPrefs on each call; nothing is cached here.
     */
    public boolean isVip() {
        return AppPrefs.isVipActive();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.read_progress) {
            if (fromUser)
                updateProgressPop(progress);
            prevChapterBtn.setEnabled(seekBar.getProgress() != 0);
            if (isReadBookFull()) {
                nextChapterBtn.setEnabled(seekBar.getProgress() != getChapterCount() - 1);
            }
        } else if (seekBar.getId() == R.id.brightness_progress) {
            // Ignoring programmatic changes keeps showMenu's setProgress from switching off system
            // brightness.
            if (!fromUser) {
                return;
            }
            this.settings.setSystemBrightness(false);
            setBrightness(progress);
            this.settings.setBrightness(progress);
            this.settings.save();
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Starting a drag shows the popup for the current position and logs which bar was touched.
        if (seekBar.getId() == R.id.read_progress) {
            updateProgressPop(seekBar.getProgress());
            BiStoreEngine.getInstance().logEvent("12-21-19", "click", new HashMap<>());
        } else if (seekBar.getId() == R.id.brightness_progress) {
            BiStoreEngine.getInstance().logEvent("12-21-22", "click", new HashMap<>());
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.read_progress) {
            // Opens the chapter whose ID the popup last showed; with no tag yet nothing opens, and
            // a tag that does not parse as an int is ignored. The hide timer restarts either way.
            Object tag = progressPopView.getTag();
            if (tag != null && callback != null) {
                String chapterNo = tag.toString();
                try {
                    if (seekBar.getId() == R.id.read_progress) {
                        prevChapterBtn.setEnabled(seekBar.getProgress() != 0);
                        if (isReadBookFull()) {
                            nextChapterBtn.setEnabled(seekBar.getProgress() != getChapterCount() - 1);
                        }
                    }

                    int index = Integer.parseInt(chapterNo);
                    callback.onOpenChapter(index);
                } catch (Exception e) {
                    // invalid chapter id is ignored
                }
            }
            handler.removeMessages(MSG_HIDE_PROGRESS);
            handler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS, 2000);
        }

    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

    }

    /**
     * Shows the floating player for the stored TTS book when that book is in the shelf repository
     * and listening is enabled. A non-positive stored ID returns before anything changes, bookItem
     * included.
     */
    public void refreshListenFloat() {
        int bookId = AppPrefs.getTtsBookId();
        if (bookId <= 0) {
            return;
        }
        // bookItem feeds startSpeech, onListenClick and stopListen.
        bookItem = BookShelfRepository.getInstance().findBook(bookId);
        boolean visible = bookItem != null && AppPrefs.isListenEnabled();
        listenLayout.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            ImageLoader.loadCircle(bookCoverIv, bookItem.getBookCover());
        }

        if (EvveZaApplication.playState.equals("iflyPlaying") && !SpeechToneConfig.getInstance().paused) {
            playIv.setImageResource(floatPauseIcon);
            resumeRotate();
        } else {
            playIv.setImageResource(floatPlayIcon);
            pauseRotate();
        }
    }

    /**
     * Static so the handler can call it with the menu it belongs to.
     */
    private static void dismissProgressPop(ReadMenu readMenu) {
        readMenu.hideProgressPop();
    }

    /**
     * A programmatic change, so onProgressChanged refreshes only the prev/next buttons and shows
     * no popup.
     */
    public void setCurChapterIndex(int chapterIndex) {
        if (progressBar != null) {
            progressBar.setProgress(chapterIndex);
        }
    }

    /**
     * Same removal of the auto-buy row as initSettings does for feeState 1; other values leave the
     * row as it is.
     */
    public void setFeeState(int feeState) {
        if (feeState == 1) {
            findViewById(R.id.line4).setVisibility(GONE);
            findViewById(R.id.tv_subscribe).setVisibility(GONE);
            subscribe_control.setVisibility(GONE);
        }
    }

    /**
     * Shows the typeface row even if the constructor hid it for an empty font list.
     */
    public void setFont(int font) {
        if (font_size_typeface_tv != null){
            font_size_typeface_tv.setText(getFontName(font));
        }
        if (font_size_typeface != null && font_size_typeface.getVisibility() == GONE){
            font_size_typeface.setVisibility(VISIBLE);
        }
    }

    /**
     * Fills the banner right away only while it is not visible; a visible banner keeps its item
     * until the next showMenu.
     */
    public void setReadShowVipList(List<VipItem> list) {
        this.vipList = list;
        if (this.openVipContainer != null && this.openVipContainer.getVisibility() != VISIBLE) {
            updateOpenVipBanner();
        }
    }

    /**
     * Used as the trace parameter of many analytics events.
     */
    public void setTrace(String trace) {
        this.trace = trace;
    }

    /**
     * Spacer height: 60dp in full screen on devices with a navigation bar, 20dp in every other
     * case.
     */
    public void updateNavigationBarHeight(boolean isFullScreen) {
        if (navigation_bar_height != null) {
            ViewGroup.LayoutParams lp = navigation_bar_height.getLayoutParams();
            if (hasNavBar){
                if (isFullScreen) {
                    lp.height = YYUtils.dip2px(EvveZaApplication.getContext(), 60);
                } else {
                    lp.height = YYUtils.dip2px(EvveZaApplication.getContext(), 20);
                }
            }else{
                lp.height = YYUtils.dip2px(EvveZaApplication.getContext(), 20);
            }
            navigation_bar_height.setLayoutParams(lp);
        }
    }

    /**
     * When neither VIP nor a coin unlock remains, the activity stops auto paging and the menu
     * closes.
     */
    public void checkAutoPageVipExpire() {
        if (AppPrefs.isVipActive() || AppInfo.isAutoPageUnlocked()) {
            return;
        }
        if (callback != null) {
            callback.onAutoPageOffForVipExpire();
            hideMenu();
        }
    }

    /**
     * With scroll mode stored and no VIP, cover mode is saved and sent to the activity; the chips
     * are not repainted here.
     */
    public void resetFlipModeIfNotVip() {
        if (this.settings == null) {
            return;
        }
        if (this.settings.getFlipPageMode() == 4 && !this.isVip()) {
            this.setFlipPageMode(1);
            return;
        }

    }

    /**
     * Ends listening: reports close, releases the synthesizer, hides the player, marks playState
     * stopped, stops the speech service and clears the running flag. A listen button made
     * INVISIBLE by setTtsButtonVisible is shown again.
     */
    public void stopListen() {
        BiStoreEngine.getInstance().logEvent("12-24-2", "click", new HashMap<>());

        if (bookItem != null) {
            BookActionReporter.report(
                    activity,
                    bookItem.getBookId(),
                    bookItem.getBookType(),
                    13,
                    "close",
                    "", bookItem.getSource()
            );
        }

        SpeechSynthesizer.getInstance().release();

        listenLayout.setVisibility(GONE);
        EvveZaApplication.playState = "iflyStop";
        SpeechService.stopService(activity);
        AppPrefs.setListenRunning(false);

        if (listenBtn.getVisibility() == INVISIBLE) {
            listenBtn.setVisibility(VISIBLE);
            BiStoreEngine.getInstance().logEvent("12-20-1", "show", new HashMap<>()); //show
        }
    }

    public void reset() {

    }

    /**
     * Acts only while the menu is on screen: resets to the main panel for the next opening, hides
     * the bookshelf and exchange buttons, hides itself and tells the activity that the menu and
     * more-options are closed with zero height.
     */
    public void hideMenu() {
        if (this.isShown()) {
            findViewById(R.id.main_menu).setVisibility(VISIBLE);
            findViewById(R.id.option_menu).setVisibility(GONE);
            findViewById(R.id.more_option_menu).setVisibility(GONE);
            bookshelfBtn.setVisibility(GONE);
            excVipIv.setVisibility(GONE);
            setVisibility(GONE);

            if (callback != null) {

                callback.closeReadMenu();
                callback.closeMoreOption();
                callback.onMenuHeightChange(false, false, false);
            }
        }
    }

    /**
     * Hides the menu whatever its state and skips closeReadMenu, but still reports more-options
     * closed and zero height; the bookshelf and exchange buttons keep their visibility.
     */
    public void closeMenuQuietly() {
        findViewById(R.id.main_menu).setVisibility(VISIBLE);
        findViewById(R.id.option_menu).setVisibility(GONE);
        findViewById(R.id.more_option_menu).setVisibility(GONE);
        setVisibility(GONE);
        callback.closeMoreOption();
        callback.onMenuHeightChange(false, false, false);
    }

    /**
     * Hides the floating player without stopping playback.
     */
    public void hideListenFloat() {
        if (listenLayout != null) {
            listenLayout.setVisibility(GONE);
        }
    }

    public void hideAutoPageLabel() {
        // Also clears autoPageEnabled, so later showMenu calls keep the button hidden.
        this.autoPageEnabled = false;
        autoPageBtn.setVisibility(GONE);
    }

    public void hideBookMarkBtn() {
        bookMarkBtn.setVisibility(GONE);
    }

    public void hideBookOptionBtn() {
        bookOptionBtn.setVisibility(GONE);
    }

    public void hideBookshelfBtn() {
        if (bookshelfBtn != null) {
            bookshelfBtn.setVisibility(GONE);
        }
    }

    public void hideDownloadBtn() {
        downloadBtn.setVisibility(GONE);
    }

    /**
     * Logs a snapshot of font size, spacing, full screen, screen-off time, derived skin and flip
     * mode as a click.
     */
    public void reportSettingsShow(boolean isFlipMode) {
        HashMap<String, String> param = new HashMap<>();
        param.put("fontSize", settings.getFontSize() + "");
        param.put("lineSpace", settings.getLineSpace() + "");
        param.put("fullStatus", AppPrefs.isFullScreenRead() ? "1" : "0");
        param.put("closeTime", settings.getCloseScreenTime() + "");
        param.put("skin", getSkinOf(settings) + "");
        param.put("flipMode", settings.getFlipPageMode() + "");
        BiStoreEngine.getInstance().logEvent("12-21-25", "click", BiStoreEngine.getInstance().buildParams(0, trace, param));
    }

    /**
     * Runs when VIP or the auto-page unlock is present: badges are refreshed, and a pending
     * auto-page purchase starts paging and closes the menu; the flag clears only when a callback
     * exists.
     */
    public void onVipStateChanged() {
        if (isVip() || AppInfo.isAutoPageUnlocked()) {
            updateVipTips();
            if (vipPendingAutoPage) {
                if (callback != null) {
                    callback.onAutoPageOn();
                    hideMenu();
                    vipPendingAutoPage = false;
                }
            }
        }
    }

    /**
     * Back on the screen: a VIP bought meanwhile runs the pending auto-page start, and a VIP that
     * lapsed leaves the VIP-only scroll mode.
     */
    public void refreshState() {
        // The pending auto-page start runs before the flip-mode reset.
        onVipStateChanged();
        resetFlipModeIfNotVip();
    }

    /**
     * Teen mode: the menu offers no listening, no VIP or exchange entries, no download and no
     * auto paging.
     */
    public void applyTeenMode() {
        // hideAutoPageLabel also clears autoPageEnabled, so later showMenu calls keep auto paging
        // hidden.
        listenBtn.setVisibility(GONE);
        hideListenFloat();
        findViewById(R.id.listener_book_vip_root).setVisibility(GONE);
        excVipIv.setVisibility(GONE);
        hideDownloadBtn();
        hideAutoPageLabel();
        autoVipTipIv.setVisibility(GONE);
    }

    /** Auto paging is on (running or paused): the auto-page button offers to leave it. */
    public void updateAutoPage() {
        // The tag is what the auto-page click checks to turn paging off on the next tap.
        autoPageBtn.setText("退出自动翻页");
        autoPageBtn.setTag(true);
    }
}
