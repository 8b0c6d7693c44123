/*
 * Runs the app's launch screen and decides which screen opens next. On create, mode 2 logs in and
 * jumps to the book store page after a delay. Otherwise a privacy agreement dialog appears, or, if
 * the user agreed earlier, startMainFlow runs at once. The main flow reads deep-link and
 * shared-file intents into fields, then waits for SDK init and an OAID callback (first start) or
 * goes on directly; either way advanceSplash starts the presenter login at most once. Presenter
 * callbacks (login, app info, pull award) schedule the finish, and closeSplash builds the next
 * screen's intent from the collected fields.
 */
package com.evveza.adreader.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.tencent.tauth.Tencent;
import com.evveza.ad.reader.activity.YYAdSplashActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.AppUpdateInfo;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.splash.BaseModeDetailActivity;
import com.evveza.adreader.util.Gender;
import com.evveza.adreader.util.ShareDecoder;
import com.evveza.adreader.view.dlg.PrivacyAgreementDlg;
import com.evveza.adreader.view.dlg.PrivacyCancelDlg;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.io.FILE;
import com.evveza.common.permission.PermissionManager;

import java.io.IOException;

import app.ad.manager.AdManager;
import app.config.AppState;
import app.reader.core.data.report.BookActionReporter;
import reader.core.app.data.report.ChapterAdsCfg;
import app.base.reader.common.report.CrashReporter;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import reader.core.app.event.EventMessage;
import reader.core.app.event.UserInfoManager;
import reader.core.app.module.book.local.LocalBookImporter;
import reader.core.app.module.splash.CloudyShelfManager;
import reader.core.app.module.splash.SplashPresenter;
import app.config.screen.AdSdkInitializer;
import reader.core.app.util.AppFlags;
import app.config2.AppInfo;
import app.base.data.info.vip.AdVipManager;
import app.main.common.util.manager.ChannelInfo;
import app.base.reader.util.config.TaskRepository;
import app.core.config.AppConfig;
import reader.core.config.SdkInitHelper;
import reader.core.config.StartupMonitor;
import app.ad.sn.SnAdController;

public class SplashActivity extends YYAdSplashActivity implements ConfirmDialogFragment.ConfirmDialogListener, CloudyShelfManager.ListenTtsCallback {

    /**
     * Set from startMainFlow's argument; authLoginSuccess loads the splash ad config only when it
     * is true.
     */
    private boolean isFirstStart; // 是否初次启动

    /**
     * Assigned only in setPresenter; advanceSplash and authLoginSuccess call it without a null
     * check, so it must be set before advanceSplash first runs.
     */
    private CloudyShelfManager.ReadPageListener presenter;
    /**
     * Written by the SDK init callback and read on the import worker thread in handleFileIntent,
     * hence volatile; the non-first-start path and mode-independent code set it true directly.
     */
    private volatile boolean sdkInitFinished;
    /**
     * Stays null until sdkCallBack delivers a value; together with sdkInitFinished it gates
     * closeIfSdkReady and closeAfterDeepLink, so a null OAID from the callback keeps both gates
     * closed.
     */
    private String oaId;

    /**
     * Message codes handled by jumpHandler; closeSplash clears all of them so a pending one cannot
     * open a second screen.
     */
    public static final int MSG_SEX_ANIMA_FINISH = 2;
    public static final int MSG_JUMP_BASE_MODE_ACT = 3;
    public static final int MSG_JUMP_DYNAMIC_MODE_ACT = 4;

    private Animation logoAnimation;
    private Animation introAnimation;
    private Animation sexAnimation;
    private Animation outroAnimation;

    /**
     * Checked with the inherited mAdSplashPause flag in onResume and reset to false on every
     * resume.
     */
    private boolean pendingResume = false;

    ///////////////////////////////////////////////////////////////////////////
    // 落地页跳转信息
    ///////////////////////////////////////////////////////////////////////////
    public String deepLinkPath = "";
    /**
     * Filled by checkDeepLinkUri or handleShareUri and copied into the MainActivity bundle in
     * closeSplash.
     */
    public String deepLinkUri = "";
    public String deepLinkBookId = "";
    public String deepLinkChapterId = "";
    public String shareUserId = "";
    public String shareChannel = "";
    /**
     * Set only when a share link carries book info with at least four parts.
     */
    public boolean isShare = false;
    /**
     * Cleared by a deep link with hideSplash=1; on a non-first start this skips the splash ad and
     * finishes through the instant handler.
     */
    public boolean showSplash = true;

    /**
     * Guard that makes advanceSplash run its body at most once per activity instance.
     */
    private boolean splashFinishStarted = false;

    /**
     * True from the moment a background import is submitted until it ends, successfully or not;
     * while true, closeSplash returns without navigating.
     */
    private volatile boolean pendingFileImport = false; // 文件导入标志
    /**
     * Zero means no imported book; it stays zero when importBook throws, so a failed import still
     * lets closeSplash proceed without a book.
     */
    private volatile int localBookId = 0; // 导入书籍ID

    /**
     * Called by both SDK callbacks, so whichever of initFinish and sdkCallBack arrives second
     * advances the splash, in either order.
     */
    private void closeIfSdkReady() {
        if (oaId != null && sdkInitFinished) {
            advanceSplash();
        }
    }

    private void startMainFlow(boolean isFirst) {
        AppState.totalReadTime = System.currentTimeMillis();
        BiStoreEngine.getInstance().reportFirstLaunch();
        Tencent.setIsPermissionGranted(true);
        // Must run before the showSplash check below, because a hideSplash=1 link clears
        // showSplash here; its boolean result is ignored.
        checkDeepLinkUri();
        // 是否带有t参数，有则不加载开屏广告
        hasTagExtra = getIntent().hasExtra("t");

        // Starts an asynchronous book import when the intent is a file open or share; closeSplash
        // then waits for it.
        handleFileIntent(getIntent());
        // The flag defaults to true and is flipped to false on the first pass, so StartupMonitor
        // is marked only on the very first launch.
        if (DefaultKV.getInstance(this).getValue("app_first_start", true)) {
            StartupMonitor.getInstance().setFirstStart(true);
            DefaultKV.getInstance(this).putValue("app_first_start", false);
        }
        // 没有初始化性别时写入默认值
        if (AppPrefs.getSexTypeName() == null) {
            DefaultKV.getInstance(this).putValue("noSex", 0);
            DefaultKV.getInstance(this).putValue("sex_type_name", Gender.UNKNOWN.getName());
        }
        //appcfg 启动的时候调用
        AppConfig.INSTANCE.onAppStart();
        AdSdkInitializer.initStats();
        isFirstStart = isFirst;
        // Three triggers race to advance on a first start: both SDK callbacks, or the 1500 ms
        // fallback; the splashFinishStarted guard lets only the earliest through.
        if (isFirst) {
            EvveZaApplication.getInstance().sdkInitAsync(true, new EvveZaApplication.SdkInitListener() {
                @Override
                public void initFinish() {
                    sdkInitFinished = true;
                    closeIfSdkReady();
                }

                @Override
                public void sdkCallBack(String oaid) {
                    oaId = oaid;
                    closeIfSdkReady();
                }
            });
            scheduleDelayedClose();
            sendFirstFinishHandler();
        } else {
            // On later starts the SDK is treated as ready at once, so the import worker and
            // MSG_SEX_ANIMA_FINISH polling can close the splash without waiting.
            sdkInitFinished = true;
            if (showSplash) {
                // When app info need not be waited for, allowFinish is cleared so
                // getAppInfoSuccess and onGetPullActAwardFinish are ignored and the finish relies
                // on sendFinishHandler.
                if (!AppPrefs.shouldWaitAppInfo()) {
                    allowFinish = false;
                }
                advertisementNeedShow();
                EvveZaApplication.getInstance().init(null);
                // Login starts before the ad is requested; loadSplashAd itself is skipped when
                // hasTagExtra is set.
                advanceSplash();
                loadSplashAd();
                sendFinishHandler();
            } else {
                // With the splash hidden by a deep link, no login or ad is started on this path.
                sendInstantFinishHandler();
            }
        }
    }

    /**
     * With no stored agreement, the first dialog's accept persists consent, initialises SDKs and
     * starts a first-start flow. Its decline opens a second dialog offering base mode, accepting
     * again, or declining for good, which finishes the activity.
     */
    private void showPrivacyAgreement() {
        if (!AppInfo.getBoolean("user_agreement", false)) {
            //第一次显示隐私协议的时候
            DefaultKV.getInstance(this).putValue("key_user_agree_push", false);
            // Show and click events are reported only when AppFlags.FLAG_BG is set; the same check
            // wraps every event report in this method.
            if (AppFlags.FLAG_BG) {
                BiStoreEngine.getInstance().reportShowEvent("50-2-6", null, AppPrefs.isFirstStart());
            }
            PrivacyAgreementDlg.show(this, new PrivacyAgreementDlg.OnAgreementListener() {
                @Override
                public void clickChildRule() {
                    PrivacyCusWebActivity.startPrivacyCusWebActivity(SplashActivity.this, "file:///android_asset/html/childRules.html", "儿童个人信息保护规则");
                }

                @Override
                public void clickPrivateAgreement() {
                    // Fast double-click guard so one tap cannot open the policy page twice.
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    PrivacyCusWebActivity.startPrivacyCusWebActivity(SplashActivity.this, "file:///android_asset/html/secret.html", "用户隐私协议");
                }

                @Override
                public void clickUserAgreement() {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    PrivacyCusWebActivity.startPrivacyCusWebActivity(SplashActivity.this, "file:///android_asset/html/agree.html", "用户协议");
                }

                @Override
                public void onResult(boolean isAgree) {
                    if (isAgree) {
                        AppInfo.putBoolean("user_agreement", true);
                        SnAdController.updatePrivacyAndUser(SplashActivity.this);

                        // SDK initialisation starts only after consent, before startMainFlow
                        // begins its own asynchronous init.
                        SdkInitHelper.instance.init(null);

                        AppConfig.INSTANCE.setPrivacyAgreed(true);
                        if (AppFlags.FLAG_BG) {
                            BiStoreEngine.getInstance().reportClickEvent("50-2-1", null);
                        }
                        AppInfo.putBoolean("user_privacy_next", true);
                        recordFirstOpenTime();
                        // Passing true sends startMainFlow down the path that waits for SDK init
                        // and the OAID callback.
                        startMainFlow(true);

                        // 首次启动时设置进入模式
                        if (DefaultKV.getInstance(EvveZaApplication.getContext()).getValue
                                ("key_enter_mode", -1) == -1) {
                            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_enter_mode", 1);
                        }
                    } else {
                        if (AppFlags.FLAG_BG) {
                            BiStoreEngine.getInstance().reportClickEvent("50-2-2", null);
                        }
                        // Declining the first dialog leads to this second chance rather than
                        // closing immediately.
                        PrivacyCancelDlg.show(SplashActivity.this, new PrivacyCancelDlg.OnPrivacyCancelListener() {
                            @Override
                            public void clickBaseMode() {
                                if (ClickUtil.isFastDoubleClick()) {
                                    return;
                                }
                                if (AppFlags.FLAG_BG) {
                                    BiStoreEngine.getInstance().reportClickEvent("50-2-5", null);
                                }
                                // 跳转到基础模式界面
                                Intent intent = new Intent(SplashActivity.this, BaseModeDetailActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void clickChildRule() {
                                if (ClickUtil.isFastDoubleClick()) {
                                    return;
                                }
                                PrivacyCusWebActivity.startPrivacyCusWebActivity(SplashActivity.this, "file:///android_asset/html/childRules.html", "儿童个人信息保护规则");
                            }

                            @Override
                            public void clickPrivateAgreement() {
                                if (ClickUtil.isFastDoubleClick()) {
                                    return;
                                }
                                PrivacyCusWebActivity.startPrivacyCusWebActivity(SplashActivity.this, "file:///android_asset/html/secret.html", "用户隐私协议");
                            }

                            @Override
                            public void clickUserAgreement() {
                                if (ClickUtil.isFastDoubleClick()) {
                                    return;
                                }
                                PrivacyCusWebActivity.startPrivacyCusWebActivity(SplashActivity.this, "file:///android_asset/html/agree.html", "用户协议");
                            }

                            @Override
                            public void onResult(boolean isAgree) {
                                // This accept repeats the first dialog's steps except
                                // SnAdController.updatePrivacyAndUser and the enter-mode default.
                                if (isAgree) {
                                    AppInfo.putBoolean("user_agreement", true);
                                    SdkInitHelper.instance.init(null);

                                    AppConfig.INSTANCE.setPrivacyAgreed(true);
                                    if (AppFlags.FLAG_BG) {
                                        BiStoreEngine.getInstance().reportClickEvent("50-2-3", null);
                                    }
                                    AppInfo.putBoolean("user_privacy_next", true);
                                    recordFirstOpenTime();
                                    startMainFlow(true);
                                } else {
                                    if (AppFlags.FLAG_BG) {
                                        // Both response callbacks finish the activity, so a final
                                        // decline closes the screen whether the report succeeds or
                                        // fails.
                                        BiStoreEngine.getInstance().reportClickEvent("50-2-4", new BookActionReporter.ResponseListener() {
                                            @Override
                                            public void responseSuccess(String entityName) {
                                                SplashActivity.this.finish();
                                            }

                                            @Override
                                            public void responseFail() {
                                                SplashActivity.this.finish();
                                            }
                                        });
                                    } else {
                                        SplashActivity.this.finish();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            //不是第一次显示隐私协议
            startMainFlow(false);
        }
        // Runs on every call whichever branch ran above: later starts check for an update, the
        // first start records its install time.
        if (!AppPrefs.isFirstStart()) {
            checkAppUpdate();
        } else {
            //首次安装的时间设置
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_first_start_date",
                    System.currentTimeMillis());
        }
    }

    /**
     * Reported at most once per process through the static flag, and never for a hot splash.
     */
    private void reportLoginEvent() {
        if (!hotSplash && !EvveZaApplication.isReportLogin2BiEvent) {
            EvveZaApplication.isReportLogin2BiEvent = true;
            ChapterAdsCfg.reportLogin(this,
                    ChannelInfo.getInstance().getSiteId(),
                    ChannelInfo.getInstance().getBookId(),
                    ChannelInfo.getInstance().getBookName());
        }
    }

    private void scheduleDelayedClose() {
        // Fallback so a first start advances after 1500 ms even if an SDK callback never arrives.
        YYHandler.getInstance().weakHandler.postDelayed(() -> advanceSplash(), 1500L);
    }

    private void recordFirstOpenTime() {
        // A positive stored value is kept, so the first open time is written once and never
        // overwritten.
        long firstOpenTime = AppInfo.getLong("first_open_time", 0L);
        if(firstOpenTime > 0){
            return;
        }
        AppInfo.putLong(this, "first_open_time", System.currentTimeMillis());
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null && configuration.fontScale != 1.0f) {
                configuration.fontScale = 1.0f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }

        return resources;
    }

    /**
     * Handles only type=read links. bookInfo must decode to at least four "<;>"-separated parts,
     * with book and chapter IDs at indices 1 and 2. The first two "&"-separated pairs of the
     * decoded source give channel and user ID.
     */
    private void handleShareUri(Uri uri) {
        String type = uri.getQueryParameter("type");
        String source = uri.getQueryParameter("source");
        String biBookInfo = uri.getQueryParameter("bookInfo");
        if ("read".equals(type)) {

            // source passes through AppInfo.decodeParam only when non-empty, then through
            // ShareDecoder.decode in every case.
            if (!TextUtils.isEmpty(source)) {
                source = AppInfo.decodeParam(source);
            }
            source = ShareDecoder.decode(EvveZaApplication.getContext(), source);
            String[] bookInfo = AppInfo.decodeBookInfo(biBookInfo).split("<;>");
            // Returning here leaves isShare false and the deep-link fields as checkDeepLinkUri
            // reset them.
            if (bookInfo.length < 4) {
                return;
            }

            isShare = true;
            deepLinkPath = "path_read";
            deepLinkBookId = bookInfo[1];
            deepLinkChapterId = bookInfo[2];
            // Example: a decoded source "ch=abc&uid=42" gives shareChannel "abc" and shareUserId
            // "42"; a pair like "ch=" yields an empty string because of the -1 limit.
            String[] infos = source.split("&");
            if (infos.length >= 2) {
                if (infos[0].contains("=") && infos[1].contains("=")) {
                    shareChannel = infos[0].split("=", -1)[1];
                    shareUserId = infos[1].split("=", -1)[1];
                }
            }
            BiStoreEngine.getInstance().reportShareLink("50-4-1", deepLinkBookId, shareUserId, shareChannel, 0, "");
        }
    }

    /**
     * Resets the four deep-link fields (not the share fields or showSplash) and maps the VIEW URI
     * path to a deep-link path. It returns false for a non-VIEW intent, a missing URI or path, a
     * /web link without url, or a /read link whose bookInfo is empty or has fewer than four parts;
     * any other path, including unknown ones, returns true.
     */
    public boolean checkDeepLinkUri() {
        deepLinkPath = "";
        deepLinkUri = "";
        deepLinkBookId = "";
        deepLinkChapterId = "";
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri == null) {
                return false;
            }
            String path = uri.getPath();
            if (path == null) {
                return false;
            }
            // The global deep-link URL and source are cleared only once a VIEW URI with a path is
            // present.
            AppState.deepLinkUrl = "";
            AppState.deepLinkSource = "";
            String fullUrl = uri.toString();
            if (fullUrl != null && fullUrl.contains("hideSplash")){
                String app = uri.getQueryParameter("hideSplash");
                if ("1".equals(app)) {
                    showSplash = false;
                }
            }
            switch (path) {
                case "/bookStore":
                case "/bookStore/recommend":
                    deepLinkPath = "path_bookStore";
                    break;
                case "/bookshelf":
                    deepLinkPath = "path_bookshelf";
                    break;
                case "/web":
                    String url = uri.getQueryParameter("url");
                    if (TextUtils.isEmpty(url)) {
                        return false;
                    }
                    deepLinkPath = "path_web";
                    deepLinkUri = url;
                    break;
                case "/read":
                    CrashReporter.record(SplashActivity.this, "8081");
                    String fullUrlDouBi = uri.toString();
                    // "__src__" is tested first because it contains "_src_" as a substring;
                    // reversing the order would read the wrong parameter name.
                    if (fullUrlDouBi.contains("__src__")) {
                        AppState.deepLinkUrl = fullUrlDouBi;
                        try {
                            AppState.deepLinkSource = uri.getQueryParameter("__src__");
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppState.deepLinkSource = "";
                        }
                    } else if (fullUrlDouBi.contains("_src_")) {
                        AppState.deepLinkUrl = fullUrlDouBi;
                        try {
                            AppState.deepLinkSource = uri.getQueryParameter("_src_");
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppState.deepLinkSource = "";
                        }
                    }
                    if ("ks".equals(AppState.deepLinkSource)) {
                        AdVipManager.getInstance().setKsSource(true);
                    }
                    String bookInfo = uri.getQueryParameter("bookInfo");
                    String channelId = uri.getQueryParameter("channelId");

                    // The channel ID is stored even if the bookInfo checks below reject the link.
                    AppConfig.INSTANCE.setChannelId(channelId);
                    String result = AppInfo.decodeBookInfo(bookInfo);
                    if (TextUtils.isEmpty(result)) {
                        return false;
                    }
                    // Same four-part rule as share links: index 1 is the book ID and index 2 the
                    // chapter ID.
                    String[] breakFinishBook = result.split("<;>");
                    if (breakFinishBook.length < 4) {
                        return false;
                    }
                    // 落地页引导先清理老数据
                    AppInfo.clearOldData();
                    // 没有性别时填充默认性别
                    ensureDefaultGender();
                    deepLinkBookId = breakFinishBook[1];
                    deepLinkChapterId = breakFinishBook[2];
                    deepLinkPath = "path_read";
                    // Two reports are sent only for a /read link that passed all checks.
                    BiStoreEngine.getInstance().reportDeepLink("50-3-1", deepLinkBookId, 0, 0, channelId);
                    ChapterAdsCfg.reportDeepLink(getApplicationContext(),
                            ChannelInfo.getInstance().getSiteId(),
                            ChannelInfo.getInstance().getBookId(),
                            ChannelInfo.getInstance().getBookName(),
                            deepLinkBookId, channelId);
                    break;
                case "/share":

                    handleShareUri(uri);
                    break;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Saves the UNKNOWN gender through AppPrefs only when none is stored; startMainFlow applies a
     * similar default by writing the keys directly.
     */
    private void ensureDefaultGender() {
        if (AppPrefs.getSexTypeName() == null) {
            AppPrefs.saveSexType(Gender.UNKNOWN.getName());
        }
    }

    /**
     * 关闭开屏页
     */
    @Override
    public void closeSplash() {
        // Pending messages are cancelled first so a delayed jump cannot start a second screen
        // after this one.
        removeAllMessage();
        if (jumpHandler != null) {
            jumpHandler.removeCallbacksAndMessages(null);
        }
        // While an import is running with no book ID yet, navigation waits; the import worker
        // calls closeSplash again when it finishes and the SDK is ready.
        if (pendingFileImport && localBookId == 0) {
            return;
        }
        // Mode 3 goes to the book store page; a keyBookId extra on the launch intent takes
        // precedence over an imported local book.
        if (AppConfig.INSTANCE.getMode() == 3) {
            Intent intent = new Intent(this, BookStorePageActivity.class);
            intent.putExtra("key_from_splash", true);
            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("keyBookId"))) {
                intent.putExtra("keyBookId", getIntent().getStringExtra("keyBookId"));
            } else if (localBookId > 0) {
                // 支持开屏后拉起导入的本地书籍
                intent.putExtra("keyBookId", String.valueOf(localBookId));
            }
            startActivity(intent);
            finish();
            return;
        }
        // Every other mode opens MainActivity with built-in book, deep-link, share and launch
        // extras.
        try {
            Intent splashIntent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("intent_builtin_book_name", ChannelInfo.getInstance().getBookName());
            bundle.putString("intent_builtin_book_id", ChannelInfo.getInstance().getBookId());
            bundle.putString("intent_builtin_chapter_id", ChannelInfo.getInstance().getChapterId());
            bundle.putString("intent_builtin_site_id", ChannelInfo.getInstance().getSiteId());
            bundle.putString("intent_deep_link_path", deepLinkPath);
            bundle.putString("intent_deep_link_uri", deepLinkUri);
            bundle.putString("intent_deep_link_book_id", deepLinkBookId);
            bundle.putString("intent_deep_link_chapter_id", deepLinkChapterId);
            bundle.putString("intent_deep_link_share_channel", shareChannel);
            bundle.putString("intent_deep_link_share_userid", shareUserId);
            bundle.putBoolean("intent_deep_link_is_share", isShare);
            bundle.putString("t", getIntent().getStringExtra("t"));
            bundle.putString("s", getIntent().getStringExtra("s"));
            bundle.putString("p", getIntent().getStringExtra("p"));
            // 支持开屏后拉起导入的本地书籍
            if (localBookId > 0) {
                bundle.putBoolean("key_main_jump_read_local_book", true);
                bundle.putString("keyBookId", String.valueOf(localBookId));
            }

            // The launch intent's extras are added last, so any of its keys with the same name
            // (for example "t" or "keyBookId") replace the values set above.
            if (getIntent().getExtras() != null) {
                bundle.putAll(getIntent().getExtras());
            }
            splashIntent.putExtras(bundle);

            startAppActivity(splashIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadSplashAd() {
        // A launch intent carrying a "t" extra suppresses the splash ad.
        if (!hasTagExtra) {
            checkConfigAdLoadSplashAd();
        }
    }

    @Override
    public void confirmDialogResult(String userTag, boolean isAgrredOrCanceled) {
        if (TextUtils.isEmpty(userTag)) {
            return;
        }

        if (isAgrredOrCanceled) {
            if ("tag_privacy".equals(userTag)) { //同意条款
                requestPhonePermission();
            }
        } else {
            if ("tag_privacy".equals(userTag)) {
                AppInfo.putBoolean("user_privacy_next", true);
                startMainFlow(true);
            }
        }

    }

    @Override
    public void setPresenter(CloudyShelfManager.ReadPageListener presenter) {

        this.presenter = presenter;
    }

    /**
     * Imports a file opened or shared with the app and returns true once the import is submitted.
     * Without READ_EXTERNAL_STORAGE it returns false for every intent, and on API 30+ an intent
     * with a MIME type also needs all-files access.
     */
    private boolean handleFileIntent(Intent intent) {
        String fileUrl = null;
        String action = intent.getAction();
        String type = intent.getType();
        if (type != null && Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                return false;
            }
        }
        if (ContextCompat.checkSelfPermission(EvveZaApplication.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (type != null
                && (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action))) {
            // The file URI comes from the intent data, falling back to EXTRA_STREAM for
            // ACTION_SEND shares.
            Uri uri = intent.getData();
            if (uri == null) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            fileUrl = FILE.getFileFromUri(this, uri);
            if (TextUtils.isEmpty(fileUrl)) {
                return false;
            }
            // Set before the task is submitted so a closeSplash on the UI thread cannot navigate
            // before the import starts.
            pendingFileImport = true;
            String url = fileUrl;
            DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                    .submit(new PriorityRunnable(Priority.IMMEDIATE) {
                        @Override
                        public void run() {
                            try {
                                localBookId = LocalBookImporter.instance.importBook(url, 0L, true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Cleared even after an IOException, leaving localBookId at 0 so
                            // navigation proceeds without a book.
                            pendingFileImport = false;
                            // If the SDK is not ready yet, no close happens here; a later
                            // closeSplash sees the cleared flag and the stored book ID.
                            if (sdkInitFinished) {
                                YYHandler.getInstance().runOnUi(SplashActivity.this::closeSplash);
                            }
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * These two flags form a join: the instant finish is sent by whichever of getAppInfoSuccess
     * and onGetPullActAwardFinish sets its flag second.
     */
    private boolean appInfoReady = false;
    private boolean pullAwardDone = false;
    private boolean hasTagExtra;
    /**
     * When false, both join callbacks return early and the finish comes from another scheduled
     * handler or jump message.
     */
    private boolean allowFinish = true;

    /**
     * Idempotent entry into login: the first call sets the guard, and later calls from callbacks,
     * the fallback timer or mode 2 do nothing.
     */
    private void advanceSplash() {
        if (splashFinishStarted) {
            return;
        }
        splashFinishStarted = true;
        presenter.login();
    }

    @Override
    public void getAppInfoSuccess() {
        if (!allowFinish) {
            return;
        }
        appInfoReady = true;
        // Example: app info arrives first and only sets its flag; when the pull award finishes
        // later, onGetPullActAwardFinish sees appInfoReady and sends the finish.
        if (pullAwardDone) {
            sendInstantFinishHandler();
        }
    }

    @Override
    public void onGetPullActAwardFinish() {
        if (!allowFinish) {
            return;
        }
        pullAwardDone = true;
        if (appInfoReady) {
            sendInstantFinishHandler();
        }
    }

    /**
     * Requires both the OAID and finished SDK init, then advances and, when any of the three link
     * flags is set, loads the splash ad on the UI thread.
     */
    private void closeAfterDeepLink(boolean isFromViewScheme, boolean isSourceScheme, boolean needsToDouBi) {
        if (oaId == null || !sdkInitFinished) {
            return;
        }
        advanceSplash();
        if (isFromViewScheme || isSourceScheme || needsToDouBi) {
            YYHandler.getInstance().runOnUi(this::loadSplashAd);
        }
    }

    private void checkAppUpdate() {
        // The static isNeedUpgrade is set true only when the response code is 0 and the parsed
        // info has a non-empty url and apkVersion; any other outcome sets it false except a parse
        // exception, which leaves it unchanged.
        AppApi.instance().checkAppUpdate(this, new ApiListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                EvveZaApplication.isNeedUpgrade = false;
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    EvveZaApplication.isNeedUpgrade = false;
                } else {
                    YYHandler.getInstance().runOnUi(() -> {
                        try {
                            AppUpdateInfo appUpdateInfo = AppInfo.fromJson(response.getData(), AppUpdateInfo.class);
                            if (appUpdateInfo == null) {
                                EvveZaApplication.isNeedUpgrade = false;
                                return;
                            }
                            if (TextUtils.isEmpty(appUpdateInfo.getUrl()) || TextUtils.isEmpty(appUpdateInfo.getApkVersion())) {
                                EvveZaApplication.isNeedUpgrade = false;
                                return;
                            }
                            EvveZaApplication.isNeedUpgrade = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the privacy confirm dialog only when the privacy step is not yet done and the
     * permission count is zero or less; otherwise a positive count marks the step done and is
     * increased by one before a non-first-start flow begins.
     */
    private void checkPrivacyConfirm() {
        int confirmed = AppPrefs.getPermissionsCount();
        //如果没有同意隐私协议，并且此前未确认过
        if (!AppInfo.getBoolean("user_privacy_next", false) && confirmed <= 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            ConfirmDialogFragment saveTipsDialog = (ConfirmDialogFragment) fragmentManager.findFragmentByTag("CONFIRM_DIALOGFRAGMENT");
            if (saveTipsDialog == null) {
                saveTipsDialog = ConfirmDialogFragment.newInstance("tag_privacy", "取消", "拒绝", false);
                saveTipsDialog.show(getSupportFragmentManager(), "tag_privacy");
            }

        } else {
            if (confirmed > 0) {
                AppInfo.putBoolean("user_privacy_next", true);
                AppPrefs.savePermissionsCount(AppPrefs.getPermissionsCount() + 1);
            }
            startMainFlow(false);
        }
    }

    private void requestPhonePermission() {
        // On API 23+ a missing READ_PHONE_STATE grant triggers a request that continues in
        // onRequestPermissionsResult; a granted permission or an older API continues the flow
        // here.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasReadContactsPermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
                PermissionManager.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, this);
            } else {
                AppPrefs.savePermissionsCount(AppPrefs.getPermissionsCount() + 1);
                AppInfo.putBoolean("user_privacy_next", true);
                startMainFlow(true);
            }
        } else {
            AppPrefs.savePermissionsCount(AppPrefs.getPermissionsCount() + 1);
            AppInfo.putBoolean("user_privacy_next", true);
            startMainFlow(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any result, granted or denied and for any request code, counts the prompt and starts a
        // first-start flow. If saving the count throws, the catch still marks the privacy step and
        // starts the flow.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            AppPrefs.savePermissionsCount(AppPrefs.getPermissionsCount() + 1);
            AppInfo.putBoolean("user_privacy_next", true);
            startMainFlow(true);
        } catch (Exception e) {
            AppInfo.putBoolean("user_privacy_next", true);
            startMainFlow(true);
        }
        AdVipManager.getInstance().onPhonePermissionResult();
    }

    @SuppressLint("HandlerLeak")
    private final Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SEX_ANIMA_FINISH) {
                if (sdkInitFinished) {
                    closeSplash();
                } else {
                    jumpHandler.sendEmptyMessageDelayed(MSG_SEX_ANIMA_FINISH, 100);
                }
            } else if (msg.what == MSG_JUMP_BASE_MODE_ACT) {
                // 跳转书架和书城
                Intent intent = new Intent(SplashActivity.this, BookStorePageActivity.class);
                Bundle bundle = new Bundle();
                // The book store page receives all of the launch intent's extras, whereas the
                // MainActivity jump below passes none.
                if (getIntent().getExtras() != null) {
                    bundle.putAll(getIntent().getExtras());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else if (msg.what == MSG_JUMP_DYNAMIC_MODE_ACT) {
                // 跳转动态界面
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed so the splash cannot be left before navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @RequiresApi(api = 21)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EvveZaApplication.isLaunch) {
            EvveZaApplication.isLaunch = true;
        }
        // FLAG_SECURE is applied only after agreement, when the behaviour config has recordScreen
        // 1 and positions containing "all" or "openScreen" as a substring.
        if (AppInfo.getBoolean("user_agreement", false)) {
            AppBasicInfo appBasicInfo = TaskRepository.getInstance().getAppBasicInfo();
            if (appBasicInfo != null && appBasicInfo.behaviorConf != null) {
                if (appBasicInfo.behaviorConf.recordScreen == 1 && !TextUtils.isEmpty(appBasicInfo.behaviorConf.positions)) {
                    if (appBasicInfo.behaviorConf.positions.contains("all") || appBasicInfo.behaviorConf.positions.contains("openScreen")) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            }
        }
        // A launcher MAIN intent reaching a non-root instance means the app's task already exists,
        // so this copy finishes instead of starting another launch.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            boolean isMainIntentAction = intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN);
            if (isMainIntentAction) {
                finish();
                return;
            }
        }
        //记录进入开屏的时间
        AppState.splashEnterTime = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        // The instance is not stored here; the presenter field is filled only through
        // setPresenter.
        new SplashPresenter(this);
        // Mode 2 bypasses the privacy dialog, starts login right away and disables the finish
        // join, relying on the base-mode jump scheduled 3000 ms later.
        if (AppConfig.INSTANCE.getMode() == 2) {
            allowFinish = false;
            advanceSplash();
            jumpHandler.sendEmptyMessageDelayed(MSG_JUMP_BASE_MODE_ACT, 3000);
        } else {
            showPrivacyAgreement();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming after an ad pause closes the splash once agreement is stored, and when
        // AppState.requirePrivacyNext is set, only if the privacy step is also done.
        if (pendingResume && mAdSplashPause) {
            pendingResume = false;
            mAdSplashPause = false;
            if (AppState.requirePrivacyNext) {
                if (AppInfo.getBoolean("user_agreement", false) && AppInfo.getBoolean("user_privacy_next", false)) {
                    closeSplash();
                }
            } else {
                if (AppInfo.getBoolean("user_agreement", false)) {
                    closeSplash();
                }
            }
        }
        pendingResume = false;
    }

    @Override
    public void authLoginSuccess() {
        reportLoginEvent();
        // Mode 2 replaces the 3000 ms jump from onCreate with one 1000 ms after login, and mode 4
        // schedules the dynamic-page jump; all other modes load the user's data.
        if (AppConfig.INSTANCE.getMode() == 2) {
            jumpHandler.removeMessages(MSG_SEX_ANIMA_FINISH);
            jumpHandler.removeMessages(MSG_JUMP_BASE_MODE_ACT);
            jumpHandler.sendEmptyMessageDelayed(MSG_JUMP_BASE_MODE_ACT, 1000);
        } else if (AppConfig.INSTANCE.getMode() == 4) {
            jumpHandler.removeMessages(MSG_SEX_ANIMA_FINISH);
            jumpHandler.removeMessages(MSG_JUMP_DYNAMIC_MODE_ACT);
            jumpHandler.sendEmptyMessageDelayed(MSG_JUMP_DYNAMIC_MODE_ACT, 1000);
        } else {
            UserApi.instance().getUserIp(this);
            presenter.loadUserData();
            EventMessage.register();
            UserInfoManager.getInstance().update(AppPrefs.getUserId());
        }
        // Only mode 1 fetches the pull award; other modes mark it done so app info alone completes
        // the finish join.
        if (AppConfig.INSTANCE.getMode() == 1) {
            presenter.getPullActAward();
        } else {
            pullAwardDone = true;
        }
        presenter.getAppInfo();
        presenter.loadConfig();
        //监测核心广告位数据
        AdManager.getInstance().refresh();
        if (isFirstStart) {
            loadSplashAdConfig();
        }
    }

}
