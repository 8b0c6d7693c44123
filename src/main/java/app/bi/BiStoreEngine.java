/*
 * Collects app analytics events and gets them to the server by two routes. Routine events from
 * logEvent are appended as JSON lines to a local log file. When the timer loop calls startTask,
 * uploadPendingLogs splits that file into retry files of at most 1000 lines each and uploads them.
 * Startup milestones (first launch, privacy timing, auto open, default book open, startup params)
 * are sent directly, each once. Their tid and JSON body are cached in AppPrefs so that a failed
 * send is repeated with the same payload until success sets a done flag. The remaining report
 * methods build a fresh event and send it directly without caching.
 */
package app.bi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.TimeTaskLoop;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import app.core.config.AppConfig;
import app.reader.core.data.report.BookActionReporter;
import app.config2.AppInfo;
import app.core.main.util.event.EventReporter;

/**
 * Implements the timer loop's listener so that each tick delivered to startTask starts a log
 * upload pass.
 */
public class BiStoreEngine implements TimeTaskLoop.TaskListener {
    private static final String TAG = "BiStoreEngine";

    private static final String ERROR_TAG = "BiErrorInfo";

    public final String autoOpenKey = "autoOpen";

    /**
     * Not read anywhere in this class.
     */
    private final long timeoutMillis = 90000;
    /**
     * Maximum number of log lines copied into one retry file, so each upload carries at most this
     * many events.
     */
    private final int maxBatchSize = 1000;

    /**
     * Relative path that getExternalFile splits at its last slash: the part before it names the
     * external files directory and the part after it names the entry inside that directory.
     */
    public final String logDir = "app/bi";
    private final String logFilePath = "app/bi/bilog.txt";
    /**
     * Staging file that uploadPendingLogs splits into retry files; if it still exists from an
     * earlier pass, it is processed before the main log is moved again.
     */
    private final String tempLogFilePath = "app/bi/bilog_temp.txt";
    private final String retryFilePrefix = "bilog_retry_";
    /**
     * Prefix for full retry file paths; appending a tid and ".txt" gives, for example,
     * "app/bi/bilog_retry_<tid>.txt".
     */
    public final String retryDirPath = logDir + "/" + retryFilePrefix;

    /**
     * Created eagerly when the class loads, so the constructor's listener registration happens
     * then, before the first getInstance call returns.
     */
    @SuppressLint("StaticFieldLeak")
    private static final BiStoreEngine INSTANCE = new BiStoreEngine();

    /**
     * Private so that only INSTANCE exists; constructing it also hooks this object into
     * TimeTaskLoop.
     */
    private BiStoreEngine() {
        registerTaskListener();
    }

    public static synchronized BiStoreEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces whatever main listener TimeTaskLoop held before with this instance.
     */
    private void registerTaskListener() {
        TimeTaskLoop.getInstance().setMainListener(this);
    }

    /**
     * Builds the standard data map keyed "s", "tr" and "at"; "at" is left out when pageParam is
     * empty, so the payload has only two keys in that case.
     */
    public Map<String, Object> buildSourceParams(int tabId, String pageKey, String pageParam) {
        Map<String, Object> bookActionInfo = new HashMap<String, Object>();
        bookActionInfo.put("s", tabId);
        bookActionInfo.put("tr", pageKey);
        if (!TextUtils.isEmpty(pageParam))  bookActionInfo.put("at", pageParam);
        return bookActionInfo;
    }

    /**
     * Flattens the extra map into a query-style "at" string. For example, {retryCount=2} gives at
     * "retryCount=2". With several keys, the pair order follows HashMap iteration, which is
     * unspecified.
     */
    public Map<String, Object> buildParams(int bookId, String trace, Map<String, ?> map) {
        Map<String, Object> bookActionInfo = new HashMap<String, Object>();
        bookActionInfo.put("s", bookId);
        bookActionInfo.put("tr", trace);
        StringBuilder par = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            par.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        // The builder starts every pair with "&", so substring(1) drops only the first separator;
        // an empty map leaves length 0 and no "at" key.
        if (par.length() > 1) {
            String parStr = par.substring(1);
            if (!TextUtils.isEmpty(parStr)) {
                bookActionInfo.put("at", parStr);
            }
        }
        return bookActionInfo;
    }

    /**
     * Extends a trace with "pageKey x pageParam" and, when the map has entries, appends "?" and
     * the AppInfo.encode form of the joined pairs. For example, trace "home", pageKey "list",
     * pageParam "3" gives "home_listx3" before any query part.
     */
    public String buildTrace(String trace,String pageKey,String pageParam, Map<String, ?> map){
        if (!TextUtils.isEmpty(trace)) {
            trace = trace + "_" + pageKey + "x" + pageParam;
        } else {
            trace = pageKey + "x" + pageParam;
        }
        StringBuilder par = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            par.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        if (par.length() > 1) {
            String parStr = par.substring(1);
            if (!TextUtils.isEmpty(parStr)) {
                String str = AppInfo.encode(parStr);
                trace = trace + "?" + str;
            }
        }
        return trace;
    }

    /**
     * Same joining as buildTrace but without the map part, and the "x" and pageParam are dropped
     * when pageParam is empty. For example, trace "" and pageKey "list" give just "list".
     */
    public String buildTraceKey(String trace,String pageKey,String pageParam){
        if (!TextUtils.isEmpty(trace)) {
            if(TextUtils.isEmpty(pageParam)){
                trace = trace + "_" + pageKey;
            }else{
                trace = trace + "_" + pageKey + "x" + pageParam;
            }

        } else {
            if(TextUtils.isEmpty(pageParam)){
                trace = pageKey;
            }else {
                trace = pageKey + "x" + pageParam;
            }

        }
        return trace;
    }

    public String buildTypeParam(int type) {
        return "t="+type;
    }
    public String buildAlgParam(String alg) {
        return "alg="+alg;
    }
    /**
     * Joins the args onto pageKey as a query: "p" with "t=1" and "alg=x" gives "p?t=1&alg=x". No
     * args, or exactly one empty arg, returns pageKey unchanged.
     */
    public String appendArgs(String pageKey, String... arg) {
        if (arg.length <= 0) return pageKey;
        if (arg.length == 1 && "".equals(arg[0])) return pageKey;

        StringBuilder args = new StringBuilder();
        for (int i = 0; i < arg.length; i++) {
            if (i == 0) {
                args.append(arg[i]);
            } else {
                args.append("&").append(arg[i]);
            }
        }
        return pageKey + "?" + args.toString();
    }

    /**
     * Runs on a low-priority background task: it stages the main log, cuts it into retry files,
     * then tries to upload every retry file in the log directory.
     */
    public void uploadPendingLogs() {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new PriorityRunnable(Priority.LOW) {
                    @Override
                    public void run() {
                        // A null result means the external files directory is unavailable, and the
                        // whole pass is skipped.
                        File tempFile = getExternalFile(EvveZaApplication.getContext(), tempLogFilePath);
                        if (tempFile == null) return;
                        // The main log is renamed only when no staging file is left over. New
                        // writeLog calls then start a fresh bilog.txt, while the staged lines are
                        // processed.
                        if (!tempFile.exists()) {
                            File mainFile = getExternalFile(EvveZaApplication.getContext(), logFilePath);
                            if (mainFile == null) return;
                            if (mainFile.exists()) {
                                renameFile(mainFile, tempFile);
                            }
                        }
                        if (tempFile.exists()) {
                            List<String> batch = new ArrayList<>();
                            for (String line : readLines(tempFile)) {
                                batch.add(line);
                                // Every full batch of 1000 lines becomes its own retry file under
                                // a new tid. For example, 2500 lines yield files of 1000, 1000 and
                                // 500 lines.
                                if (batch.size() >= maxBatchSize) {
                                    saveRetryLines(EvveZaApplication.getContext(), generateTid(), batch);
                                    batch.clear();
                                }
                            }
                            if (batch.size() > 0) {
                                saveRetryLines(EvveZaApplication.getContext(), generateTid(), batch);
                                batch.clear();
                            }
                            // The staging file is deleted only after all of its lines have been
                            // copied into retry files.
                            deleteFile(EvveZaApplication.getContext(), tempLogFilePath);
                        }

                        // retry
                        String[] fileNames = listFiles(EvveZaApplication.getContext(), logDir);
                        if (fileNames != null) {
                            for (String name : fileNames) {
                                // Only names containing the retry prefix are handled; bilog.txt
                                // and bilog_temp.txt do not match.
                                if (name.contains(retryFilePrefix)) {
                                    String tempPath = logDir + "/" + name;
                                    List<String> value = readLines(getExternalFile(EvveZaApplication.getContext(), tempPath));
                                    // file name is "bilog_retry_" + tid + ".txt"
                                    String dateStr = name.substring(12, name.length() - 4);
                                    // Files whose embedded tid time is two days old or older are
                                    // deleted without being uploaded. Newer ones are removed only
                                    // when the upload reports success, so a failed file stays for
                                    // the next pass.
                                    if (isRecent(dateStr)) {
                                        BookActionReporter.uploadRetryLines(EvveZaApplication.getContext(),  name, dateStr, value,
                                                new BookActionReporter.ResponseListener() {
                                                    @Override
                                                    public void responseSuccess(String dateStr) {
                                                        deleteFile(EvveZaApplication.getContext(), tempPath);
                                                    }

                                                    @Override
                                                    public void responseFail() {
                                                    }
                                                });
                                    }else{
                                        deleteFile(EvveZaApplication.getContext(), tempPath);
                                    }
                                }
                            }
                        }
                    }
                });

    }

    /**
     * 上报事件日志
     *
     * @param dataTitle 当前事件ID
     * @param action    事件行为
     * @param params    参数集合
     */
    public void logEvent(final String dataTitle, final String action, Map<String, Object> params) {
        // Any exception while building or writing the event is caught and printed, so the caller
        // never sees a failure.
        try {
            if (TextUtils.isEmpty(dataTitle)) return;

            // Walks the param keys, skipping "s", "tr" and "at", and has no other effect on the
            // event.
            validateDataKeys(params, dataTitle);

            Map<String, Object> eventMap = new HashMap<String, Object>();
            eventMap.put("e", dataTitle);
            eventMap.put("v", AppInfo.getAppVersion());
            eventMap.put("a", action);
            eventMap.put("d", params);
            eventMap.put("t", System.currentTimeMillis());

            List<Object> logEventMapList = new ArrayList<Object>();
            logEventMapList.add(eventMap);

            // The event is stored locally, wrapped in a single-element JSON list, as a line for a
            // later batch upload rather than being sent now.
            String paramStr = AppInfo.toJson(logEventMapList);
            if (paramStr != null) {
                writeLog("", paramStr);
            }
            // A second tracker is fed only when the remote switch is 1, the event id is one of the
            // two listed, book_store_recom is the string "1" and the params carry "s". An action
            // of "show" counts as a show; any other action counts as a click.
            if (AppConfig.INSTANCE.getRecomReportSwitch() == 1) {
                if ("33-8-1".equals(dataTitle) || "33-14-1".equals(dataTitle)) {
                    Object tagObj = params.get("book_store_recom");
                    if ("1".equals(tagObj)) {
                        if (params.containsKey("s")) {
                            if ("show".equals(action)) {
                                EventReporter.INSTANCE.getTracker("8001").onShow(String.valueOf(params.get("s")));
                            } else {
                                EventReporter.INSTANCE.getTracker("8001").onClick(String.valueOf(params.get("s")));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the first-launch event until one upload succeeds. The tid and JSON are saved before
     * sending, so a retry after failure reuses the same tid and the original event timestamp.
     */
    public void reportFirstLaunch() {
        if (AppPrefs.isPutOpenSplash()) return;
        String tid = AppPrefs.getPutOpenSplashTid();
        if (TextUtils.isEmpty(tid)) {
            tid = generateTid();
            AppPrefs.savePutOpenSplashTid(tid);
        }
        String data = AppPrefs.getPutOpenSplashData();
        if (TextUtils.isEmpty(data)) {
            Map<String, Object> map = new HashMap<>();
            data = buildEventJson("50-1-1", "show", map);
            AppPrefs.savePutOpenSplashData(data);
        }
        // Guards against toJson returning nothing, in which case no upload is attempted and the
        // done flag stays unset.
        if (TextUtils.isEmpty(data)) return;
        BookActionReporter.uploadEvent(EvveZaApplication.getContext(), "", tid, data,
                new BookActionReporter.ResponseListener() {
                    @Override
                    public void responseSuccess(String dateStr) {
                        // Only this success callback sets the flag checked on entry, so failures
                        // leave the event pending for the next call.
                        AppPrefs.markPutOpenSplash();
                    }

                    @Override
                    public void responseFail() {
                    }
                });
    }

    /**
     * Same send-once scheme as reportFirstLaunch. The three timestamps are captured only on the
     * first call that builds the payload; later calls resend the cached values even if their
     * arguments differ.
     */
    public void reportPrivacyTiming(long beforePrivacy, long afterPrivacy, long openMain) {
        if (AppPrefs.isPutOpenMain()) return;
        String tid = AppPrefs.getPutOpenMainTid();
        if (TextUtils.isEmpty(tid)) {
            tid = generateTid();
            AppPrefs.savePutOpenMainTid(tid);
        }
        String data = AppPrefs.getPutOpenMainData();
        if (TextUtils.isEmpty(data)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("before_privacy", String.valueOf(beforePrivacy));
            map.put("after_privacy", String.valueOf(afterPrivacy));
            map.put("open_main", String.valueOf(openMain));
            data = buildEventJson("50-1-2", "show", buildParams(0, "", map));
            AppPrefs.savePutOpenMainData(data);
        }
        if (TextUtils.isEmpty(data)) return;
        BookActionReporter.uploadEvent(EvveZaApplication.getContext(), "", tid, data,
                new BookActionReporter.ResponseListener() {
                    @Override
                    public void responseSuccess(String dateStr) {
                        AppPrefs.markPutOpenMain();
                    }

                    @Override
                    public void responseFail() {
                    }
                });
    }

    /**
     * Send-once event for whether a book opened automatically, stored as autoOpen "1" or "0". The
     * book id and trace from the first call are kept in the cached payload.
     */
    public void reportAutoOpen(int bookId, boolean autoOpen, String trace) {
        if (AppPrefs.isPutOpenRead()) return;
        String tid = AppPrefs.getPutOpenReadTid();
        if (TextUtils.isEmpty(tid)) {
            tid = generateTid();
            AppPrefs.savePutOpenReadTid(tid);
        }
        String data = AppPrefs.getPutOpenReadData();
        if (TextUtils.isEmpty(data)) {
            HashMap<String, String> map = new HashMap<>();
            if (autoOpen) {
                map.put(autoOpenKey, "1");
            } else {
                map.put(autoOpenKey, "0");
            }
            data = buildEventJson("50-1-4", "show", buildParams(bookId, trace, map));
            AppPrefs.savePutOpenReadData(data);
        }
        if (TextUtils.isEmpty(data)) return;
        BookActionReporter.uploadEvent(EvveZaApplication.getContext(), "", tid, data,
                new BookActionReporter.ResponseListener() {
                    @Override
                    public void responseSuccess(String dateStr) {
                        AppPrefs.markPutOpenRead();
                    }

                    @Override
                    public void responseFail() {
                    }
                });
    }

    /**
     * Send-once result of the default book open. On success it reports book id, source and
     * sub-source; on failure it reports the error, and bookId is forced to 0 so that "s" carries
     * no book.
     */
    public void reportOpenResult(boolean opened, int bookId, int errorCode, String errorStr, int source, String subSource, int retries) {
        if (AppPrefs.isDefaultOpenBookResult()) return;
        String tid = AppPrefs.getDefaultOpenBookResultTid();
        if (TextUtils.isEmpty(tid)) {
            tid = generateTid();
            AppPrefs.saveDefaultOpenBookResultTid(tid);
        }
        String data = AppPrefs.getDefaultOpenBookResultData();
        if (TextUtils.isEmpty(data)) {
            HashMap<String, String> map = new HashMap<>();
            if (opened) {
                map.put("bookId", String.valueOf(bookId));
                map.put("source", String.valueOf(source));
                map.put("subSource", subSource);
            } else {
                map.put("errorCode", String.valueOf(errorCode));
                map.put("errorMsg", errorStr);
                bookId = 0;
            }
            // retryCount is added in both outcomes.
            map.put("retryCount", String.valueOf(retries));
            data = buildEventJson("50-1-9", "show", buildParams(bookId, "", map));
            AppPrefs.saveDefaultOpenBookResultData(data);
        }
        if (TextUtils.isEmpty(data)) return;
        BookActionReporter.uploadEvent(EvveZaApplication.getContext(), "", tid, data,
                new BookActionReporter.ResponseListener() {
                    @Override
                    public void responseSuccess(String dateStr) {
                        AppPrefs.markDefaultOpenBookResult();
                    }

                    @Override
                    public void responseFail() {
                    }
                });
    }

    /**
     * Send-once startup event whose data map is passed through unchanged as the "d" field, without
     * the "s"/"tr"/"at" wrapping.
     */
    public void reportStartupParams(Map<String, Object> map) {
        if (AppPrefs.isChoseSex()) return;
        String tid = AppPrefs.getChoseSexTid();
        if (TextUtils.isEmpty(tid)) {
            tid = generateTid();
            AppPrefs.saveChoseSexTid(tid);
        }
        String data = AppPrefs.getChoseSexData();
        if (TextUtils.isEmpty(data)) {
            data = buildEventJson("50-1-5", "show", map);
            AppPrefs.saveChoseSexData(data);
        }
        if (TextUtils.isEmpty(data)) return;
        BookActionReporter.uploadEvent(EvveZaApplication.getContext(), "", tid, data,
                new BookActionReporter.ResponseListener() {
                    @Override
                    public void responseSuccess(String dateStr) {
                        AppPrefs.markChoseSex();
                    }

                    @Override
                    public void responseFail() {
                    }
                });
    }

    /**
     * Send-once event recording the retry count before the default book open, sent under its own
     * prefs keys.
     */
    public void reportRetryCount(int retries) {
        if (AppPrefs.isBeforeDefaultOpenBook()) return;
        String tid = AppPrefs.getBeforeDefaultOpenBookTid();
        if (TextUtils.isEmpty(tid)) {
            tid = generateTid();
            AppPrefs.saveBeforeDefaultOpenBookTid(tid);
        }
        String data = AppPrefs.getBeforeDefaultOpenBookData();
        if (TextUtils.isEmpty(data)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("retryCount", String.valueOf(retries));
            data = buildEventJson("50-1-8", "show", buildParams(0, "", map));
            AppPrefs.saveBeforeDefaultOpenBookData(data);
        }
        if (TextUtils.isEmpty(data)) return;
        BookActionReporter.uploadEvent(EvveZaApplication.getContext(), "", tid, data,
                new BookActionReporter.ResponseListener() {
                    @Override
                    public void responseSuccess(String dateStr) {
                        AppPrefs.markBeforeDefaultOpenBook();
                    }

                    @Override
                    public void responseFail() {
                    }
                });
    }

    /**
     * Unlike the send-once reports, each call builds a new event with a fresh tid and ignores the
     * upload outcome, so nothing is cached or retried.
     */
    public void reportViewHierarchy(String dialogFragmentInfo, String decorViewInfo, String screenAd, String bannerAd, String other){
        HashMap<String, String> map = new HashMap<>();
        map.put("fragment",dialogFragmentInfo);
        map.put("decorView",decorViewInfo);
        map.put("screenAd",screenAd);
        map.put("bannerAd",bannerAd);
        map.put("other",other);
        String reportParam = buildEventJson("50-5-1", "show", buildParams(0, "", map));
        // Writes the full JSON to the error log before upload, including the passed view and ad
        // descriptions.
        YYLog.logE(TAG, "data = " + reportParam);
        if (TextUtils.isEmpty(reportParam)) return;
        BookActionReporter.uploadEvent(EvveZaApplication.getContext(), "", generateTid(), reportParam,
                new BookActionReporter.ResponseListener() {
                    @Override
                    public void responseSuccess(String dateStr) {

                    }

                    @Override
                    public void responseFail() {
                    }
                });
    }

    /**
     * Fire-and-forget event carrying one free-text "info" value; identical in shape to
     * reportExtraInfo apart from the event id.
     */
    public void reportDebugInfo(String msg){
        HashMap<String, String> map = new HashMap<>();
        map.put("info",msg);
        String reportParam = buildEventJson("50-5-2", "show", buildParams(0, "", map));
        YYLog.logE(TAG, "data = " + reportParam);
        if (TextUtils.isEmpty(reportParam)) return;
        BookActionReporter.uploadEvent(EvveZaApplication.getContext(), "", generateTid(), reportParam,
                new BookActionReporter.ResponseListener() {
                    @Override
                    public void responseSuccess(String dateStr) {

                    }

                    @Override
                    public void responseFail() {
                    }
                });
    }

    /**
     * Fire-and-forget event carrying one "info" value under its own event id.
     */
    public void reportExtraInfo(String msg){
        HashMap<String, String> map = new HashMap<>();
        map.put("info",msg);
        String reportParam = buildEventJson("50-5-3", "show", buildParams(0, "", map));
        YYLog.logE(TAG, "data = " + reportParam);
        if (TextUtils.isEmpty(reportParam)) return;
        BookActionReporter.uploadEvent(EvveZaApplication.getContext(), "", generateTid(), reportParam,
                new BookActionReporter.ResponseListener() {
                    @Override
                    public void responseSuccess(String dateStr) {

                    }

                    @Override
                    public void responseFail() {
                    }
                });
    }

    /**
     * Per-call version of the book open report: it is not cached or gated, and it also carries the
     * autoOpen value when the open succeeded.
     */
    public void reportBookOpen(boolean opened, int bookId, int autoOpen, int errorCode, String errorStr, int source, String subSource) {
        String tid = generateTid();
        HashMap<String, String> map = new HashMap<>();
        if (opened) {
            map.put("bookId", String.valueOf(bookId));
            map.put("source", String.valueOf(source));
            map.put("subSource", subSource);
            map.put(autoOpenKey, String.valueOf(autoOpen));
        } else {
            map.put("errorCode", String.valueOf(errorCode));
            map.put("errorMsg", errorStr);
            bookId = 0;
        }
        String data = buildEventJson("50-1-7", "show", buildParams(bookId, "", map));
        if (TextUtils.isEmpty(data)) return;
        BookActionReporter.uploadEvent(EvveZaApplication.getContext(), "", tid, data,
                new BookActionReporter.ResponseListener() {
                    @Override
                    public void responseSuccess(String dateStr) {
                    }

                    @Override
                    public void responseFail() {
                    }
                });
    }

    /**
     * Shared by several deep-link event ids. channelId is added only for "50-3-1" with a non-empty
     * msg, and errorCode/errorMsg are added only for "50-3-3". event must be non-null because
     * equals is called on it.
     */
    public void reportDeepLink(String event, String deepLinkBookId, int bookId, int code, String msg) {
        HashMap<String, String> map = new HashMap<>();
        if (event.equals("50-3-1") && !TextUtils.isEmpty(msg)) {
            map.put("channelId", msg);
        }
        map.put("deepLinkBookId", deepLinkBookId);
        map.put("bookId", String.valueOf(bookId));
        if (event.equals("50-3-3")) {
            map.put("errorCode", String.valueOf(code));
            map.put("errorMsg", msg);
        }
        String data = buildEventJson(event, "show", buildParams(bookId, "", map));
        if (TextUtils.isEmpty(data)) return;
        BookActionReporter.uploadEvent(EvveZaApplication.getContext(), "", generateTid(), data,
                new BookActionReporter.ResponseListener() {
                    @Override
                    public void responseSuccess(String dateStr) {
                    }

                    @Override
                    public void responseFail() {
                    }
                });
    }

    /**
     * Shared by share-link event ids. The book id string is converted with YYUtils.str2Int for the
     * "s" field, and error fields are added only for "50-4-3".
     */
    public void reportShareLink(String event, String deepLinkBookId, String userId, String userChannel, int code, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("shareChannel", userChannel);
        map.put("deepLinkBookId", deepLinkBookId);
        if (event.equals("50-4-3")) {
            map.put("errorCode", String.valueOf(code));
            map.put("errorMsg", msg);
        }
        String data = buildEventJson(event, "show", buildParams(YYUtils.str2Int(deepLinkBookId), "", map));
        if (TextUtils.isEmpty(data)) return;
        BookActionReporter.uploadEvent(EvveZaApplication.getContext(), "", generateTid(), data,
                new BookActionReporter.ResponseListener() {
                    @Override
                    public void responseSuccess(String dateStr) {
                    }

                    @Override
                    public void responseFail() {
                    }
                });
    }

    /**
     * isFirst is "1" when AppPrefs reports a first start and "2" otherwise. The caller's listener
     * receives the upload result directly, and no empty-data check is made before sending.
     */
    public void reportClickEvent(String eventId, BookActionReporter.ResponseListener listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("isFirst", AppPrefs.isFirstStart() ? "1" : "2");
        String data = buildEventJson(eventId, "click", buildParams(0, "", map));
        BookActionReporter.uploadEventNow(EvveZaApplication.getContext(), generateTid(), data, listener);
    }

    /**
     * Like reportClickEvent, but the caller supplies the first-start state and the action is
     * "show".
     */
    public void reportShowEvent(String eventId, BookActionReporter.ResponseListener listener, boolean isFirst) {
        HashMap<String, String> map = new HashMap<>();
        map.put("isFirst", isFirst ? "1" : "2");
        String data = buildEventJson(eventId, "show", buildParams(0, "", map));
        BookActionReporter.uploadEventNow(EvveZaApplication.getContext(), generateTid(), data, listener);
    }

    /**
     * tsTypeStr is ignored. Null payloads and payloads shorter than 5 characters are dropped. The
     * append runs on the background executor, so the caller does not wait for disk I/O.
     */
    public void writeLog(String tsTypeStr, String paramStr) {
        if (paramStr == null || paramStr.length() < 5) return;
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new PriorityRunnable(Priority.LOW) {
                    @Override
                    public void run() {
                        File file = getExternalFile(EvveZaApplication.getContext(), logFilePath);
                        appendToFile(file, paramStr);
                    }
                });
    }

    @Override
    public void startTask() {
        uploadPendingLogs();
    }

    /**
     * A new Random is created on every call; only the suffix depends on it.
     */
    private String generateTid() {
        Random random = new Random();
        int randomNum = random.nextInt(999999);
        // nextInt(999999) returns 0 to 999998; taking it mod 900000 and adding 100000 keeps the
        // suffix in 100000..999999. For example, 950000 becomes 50000 + 100000 = 150000.
        String randomSuffix = String.valueOf(randomNum % (900000) + 100000);
        // The 32 hex UUID characters, the creation time in millis and the six-digit suffix.
        // parseTimeFromTid depends on the prefix being 32 and the suffix six characters long.
        String uuidStr = UUID.randomUUID().toString().replace("-", "").toLowerCase();
        return uuidStr + System.currentTimeMillis() + randomSuffix;
    }

    /**
     * The tid passed in here is the text between "bilog_retry_" and ".txt" in a retry file name.
     */
    private long parseTimeFromTid(String tid) {
        String s = UUID.randomUUID().toString().replace("-", "");
        long time = System.currentTimeMillis();
        try {
            // Strips the UUID prefix (as long as a fresh one) and the six-digit random suffix that generateTid appends.
            // If parsing throws, the time falls back to now, so isRecent then returns true and the
            // file is uploaded rather than deleted.
            time = Long.parseLong(tid.substring(s.length(), tid.length() - 6));
        } catch (Exception e) {
            time = System.currentTimeMillis();
        }
        return time;
    }

    private boolean isRecent(String tid) {
        // The window is 172,800,000 ms (two days), which still fits in an int.
        return System.currentTimeMillis() - parseTimeFromTid(tid) < 2 * 24 * 60 * 60 * 1000;
    }

    /**
     * Reads the file line by line, dropping the line breaks. On an IOException the lines read so
     * far are returned, possibly none.
     */
    private List<String> readLines(File file) {
        List<String> list = new ArrayList<String>();
        try {
            InputStream instream = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line;
            while ((line = buffreader.readLine()) != null) {
                list.add(line);
            }
            instream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The boolean returned by renameTo is not checked. When the rename does not happen,
     * tempFile.exists() stays false and the staging step is skipped for this pass.
     */
    private void renameFile(File normal, File update) {
        try {
            normal.renameTo(update);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the lines with CRLF and strips the leading separator; appendToFile then adds the final
     * CRLF. For example, ["a","b"] is written as "a\r\nb\r\n". An empty list writes nothing.
     */
    private void saveRetryLines(Context context, final String tid, List<String> retryList) {
        File file = getExternalFile(context, retryDirPath + tid + ".txt");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < retryList.size(); i++) {
            builder.append("\r\n");
            builder.append(retryList.get(i));
        }
        if (retryList.size() > 0) {
            appendToFile(file, builder.substring(2));
        }
    }

    /**
     * Opens in append mode, so repeated calls on the same file add lines. Write errors are printed
     * and swallowed, and the writer is closed in both cases.
     */
    private void appendToFile(File file, String paramStr) {
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file, true);
            fileWriter.write(paramStr + "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileWriter != null) fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void validateDataKeys(Map<String, Object> params, String dataTitle) {
        if (params == null || params.size() <= 0) return;
        String key = "";
        Iterator<Map.Entry<String, Object>> entries = params.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Object> entry = entries.next();
            key = entry.getKey();
            if ("s".equals(key) || "tr".equals(key) || "at".equals(key)) continue;
            break;
        }
    }

    /**
     * Builds the same single-element event list as logEvent: id, app version, action, data and
     * current time in millis. The JSON is returned for direct upload instead of being written to
     * the local log.
     */
    private String buildEventJson(String eventId, String action, Map<String, Object> data) {
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("e", eventId);
        eventMap.put("v", AppInfo.getAppVersion());
        eventMap.put("a", action);
        eventMap.put("d", data);
        eventMap.put("t", System.currentTimeMillis());

        List<Object> logEventMapList = new ArrayList<Object>();
        logEventMapList.add(eventMap);

        return AppInfo.toJson(logEventMapList);
    }

    /**
     * With logDir "app/bi", getExternalFile resolves the external dir "app" and the entry "bi", so
     * this lists the log directory itself.
     */
    private String[] listFiles(Context context, String path) {
        File file = getExternalFile(context, path);
        // An unavailable storage directory yields an empty array, which the caller's loop handles.
        if (file == null) return new String[]{};
        return file.list();
    }

    /**
     * Everything before the last slash is passed to getExternalFilesDir as the subdirectory;
     * everything after it becomes the file name. For example, "app/bi/bilog.txt" gives external
     * dir "app/bi" and name "bilog.txt".
     */
    private File getExternalFile(Context context, String path) {
        File dir;
        try {
            dir = context.getExternalFilesDir(path.substring(0, path.lastIndexOf("/")));
        } catch (Exception e) {
            e.printStackTrace();
            dir = null;
        }
        if (dir == null) return null;
        return new File(dir.getPath() + "/" +path.substring(path.lastIndexOf("/") + 1));
    }

    /**
     * Any exception, including a null file when storage is unavailable, is caught and printed
     * instead of being thrown.
     */
    private void deleteFile(Context context, String path) {
        try {
            File file = getExternalFile(context, path);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
