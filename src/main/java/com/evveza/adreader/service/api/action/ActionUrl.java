/*
 * Keeps the server endpoint addresses the reader app calls and turns them into signed request
 * URLs. Base host constants are joined to fixed paths in static final strings, which Java inlines
 * at compile time. A few page addresses are absolute literals with their query parameters already
 * in place. getUrl maps an integer action code to one endpoint through a switch and passes it,
 * with the caller's POST parameters, to signUrl. The signUrl overloads and signRiskUrl gather
 * device, user, session and key values from application-wide singletons and pass them with the URL
 * to YYUrl.signUrl, whose result they return.
 */
package com.evveza.adreader.service.api.action;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.YYUrl;

import java.util.Map;

import app.core.config.AppConfig;
import app.config2.AppInfo;
import app.base.data.info.vip.AdVipManager;
import app.bi.AppPrefs;

/**
 * Every member is static, so the class keeps no per-instance state. The only mutable fields are
 * the three URL_AD_VIP values declared without final.
 */
public class ActionUrl {
    /**
     * Prefix for the reporting endpoints such as URL_TTS_REPORT, URL_INNER_ERROR_LOG and
     * URL_DEEP_LINK_REPORT. This value and the strings built from it are compile-time constants,
     * so classes that read them embed the text. A change here takes effect only after those
     * classes are recompiled too.
     */
    public static final String BI_URL_BASE = "https://bi.bookapp.example";

    public static final String BI_NOTIFY_HOST = "https://bnotify.bookapp.example";
    public static final String ADS_NOTIFY_HOST = "https://anotify.bookapp.example";

    /**
     * Prefix for the chapter download, auto-buy and chapter-audio endpoints; action codes 0 to 3,
     * 72 and 127 in getUrl resolve to paths under it.
     */
    public static final String DL_URL_BASE = "https://dl.bookapp.example";
    public static final String URL_BASE_AD = "https://ads.bookapp.example";
    /**
     * Prefix for URL_RECHARGE_CHECKING, URL_HOME and URL_SEARCH; of these, only
     * URL_RECHARGE_CHECKING has an action code (25) in getUrl.
     */
    public static final String URL_BASE = "https://reader2.bookapp.example";
    /**
     * Prefix for most endpoints in this class, covering paths under both /goway and /assemble.
     * Changing it moves nearly every action code in getUrl to a new host.
     */
    public static final String URL_BASE_GOWAY = "https://goway.bookapp.example";

    /**
     * Holds the same text as URL_BASE_GOWAY but is a separate constant. URL_GO_TUI_REGISTER is
     * built from URL_BASE_GOWAY, so editing this one alone does not move that endpoint.
     */
    public static final String GOTUI_URL_BASE = "https://goway.bookapp.example";

    public static final String URL_TU_TIAN = "https://api.shtutian.com";

    // START MAIN ACTION URLS
    /**
     * 请求登录url
     */
    public static final String URL_LOGIN = URL_BASE_GOWAY + "/assemble/app/auth/autoLogin";

    /**
     * 请求host主机:appinfo
     */
    public static final String URL_APP_BASIC_INFO = URL_BASE_GOWAY + "/assemble/app/basic/getAppInfo";

    /**
     * 补充风呀需要的IP
     */
    public static final String URL_GET_USER_IP = "https://goway.reader.storyapp.example/noway/app/ip";


    /**
     * Action code 5 in getUrl. The neighbouring shelf endpoints map to codes 100
     * (URL_BOOK_DEFAULT_OPEN_BOOK), 88 (URL_BOOK_SHELF_SECTION) and 89
     * (URL_BOOK_SHELF_SECTION_BOOK_LIST).
     */
    public static final String URL_GET_BUILTIN_NEW = URL_BASE_GOWAY + "/goway/goread/app/shelf/v4/getBookList";

    public static final String URL_BOOK_DEFAULT_OPEN_BOOK = URL_BASE_GOWAY + "/goway/goread/app/shelf/v4/getDftOpen";

    public static final String URL_BOOK_SHELF_SECTION = URL_BASE_GOWAY + "/goway/goread/app/shelf/getSection";

    public static final String URL_BOOK_SHELF_SECTION_BOOK_LIST = URL_BASE_GOWAY + "/goway/goread/app/shelf/getSecBookList";

    public static final String URL_KUXUN_AD = "https://www.51gzdhh.xyz/pipi/newList";

    /**
     * Action code 6, the second of the two shelf calls at the top of the switch.
     */
    public static final String URL_SHELF_BOOK_PULL = URL_BASE_GOWAY + "/goway/goread/app/shelf/v4/pullBook";

    /**
     * Action code 77; the rank endpoints are spread across codes 75, 76, 77, 78 and 79.
     */
    public static final String URL_BOOT_RANK_LIST_CONFIG = URL_BASE_GOWAY + "/goway/goread/app/rank/index";

    /**
     * Action code 109 in getUrl.
     */
    public static final String URL_MESSAGE_LIST = URL_BASE_GOWAY + "/goway/goread/app/message/getList";

    /**
     * 获取自增广告开关
     */
    public static final String tts_btn_config = URL_BASE_GOWAY + "/goway/goinfra/app/config/ads/getConfig";

    /**
     * 书籍检查
     */
    public static final String URL_CHECK_STATE = URL_BASE_GOWAY + "/goway/goread/app/book/checkState";

    /**
     * 书籍批量下载
     */
    public static final String URL_DOWNLOAD_BATCH_CHAPTER = DL_URL_BASE + "/userCenter/batchDLChapter";

    /**
     * 书籍批量下载(gzip)
     */
    public static final String URL_DOWNLOAD_BATCH_CHAPTER_GZIP = DL_URL_BASE + "/userCenter/v342/batchDLChapter";

    /**
     * 书籍单个章节下载
     */
    public static final String URL_DOWNLOAD_CHAPTER = DL_URL_BASE + "/userCenter/v310/downloadChapter";

    /**
     * 书籍章节列表下载
     */
    public static final String URL_DOWNLOAD_CHAPTER_LIST = DL_URL_BASE + "/userCenter/downloadChapterList";

    /**
     * searchindex
     */
    public static final String URL_SEARCH_INDEX = URL_BASE_GOWAY + "/goway/goread/app/search/index";

    /**
     * Action code 93. The older non-v4 URL_SEARCH_INDEX stays mapped as code 73, so both index
     * paths can be requested through getUrl.
     */
    public static final String URL_SEARCH_V4_INDEX = URL_BASE_GOWAY + "/goway/goread/app/search/v4/index";

    /**
     * 热搜新api
     */
    public static final String URL_SEARCH_BY_KEYWORD = URL_BASE_GOWAY + "/goway/goread/app/search/v4/getBookByKeyword";

    /**
     * 联想新接口
     */
    public static final String URL_SEARCH_ASSOCIATE = URL_BASE_GOWAY + "/goway/goread/app/search/v4/getBookByAssociateWord";

    /**
     * Action code 69, next to code 68 for URL_SEARCH_ASSOCIATE and code 70 for
     * URL_SEARCH_BY_KEYWORD.
     */
    public static final String URL_SEARCH_CONDITION = URL_BASE_GOWAY + "/goway/goread/app/search/getCondition";

    /**
     * 书籍详情
     */
    public static final String URL_GET_BOOK_DETAIL = URL_BASE_GOWAY + "/goway/goread/app/shelf/getBookDetail";

    /**
     * Neither this nor URL_GET_HISTORICAL_CONTENT has a case in getUrl. They are signed by this
     * class only if a caller passes them to a signUrl overload directly.
     */
    public static final String URL_GET_HISTORICAL_LIST = URL_BASE_GOWAY + "/goway/goinfra/app/config/historyProtocol/getList";

    public static final String URL_GET_HISTORICAL_CONTENT = URL_BASE_GOWAY + "/goway/goinfra/app/config/historyProtocol/getContent";

    /**
     * Action code 16. It lives under /goway/act, while the code 15 config URL_GET_USER_READ_CONFIG
     * sits under /assemble; both are on URL_BASE_GOWAY.
     */
    public static final String URL_GET_USER_READ_TASK_CONFIG = URL_BASE_GOWAY + "/goway/act/app/assemble/getReadCfg";

    public static final String URL_GET_USER_READ_CONFIG = URL_BASE_GOWAY + "/assemble/app/read/getInitCfg";

    /**
     * Codes 29 to 32 map, in order, to this config, URL_ADD_READ_TIMER_RECORD,
     * URL_FULL_SCREEN_ADD_COINS and URL_WBL_AD_ADD_COINS.
     */
    public static final String URL_GET_READ_TASK_CONF = URL_BASE_GOWAY + "/goway/act/app/task/getReadTask";

    public static final String URL_ADD_READ_TIMER_RECORD = URL_BASE_GOWAY + "/goway/act/app/task/addBatchTimerRcd";

    public static final String URL_FULL_SCREEN_ADD_COINS = URL_BASE_GOWAY + "/goway/act/app/task/updateFullScreenStatus";

    public static final String URL_WBL_AD_ADD_COINS = URL_BASE_GOWAY + "/goway/act/app/task/finishEasyGrowAd";

    /**
     * Action code 40; URL_BOOK_STORE_MAIN, without the mode segment, is code 38.
     */
    public static final String URL_APP_MODE_DATA = URL_BASE_GOWAY + "/goway/goread/app/bookStore/v4/getMainByMode";

    /**
     * Action code 114.
     */
    public static final String URL_APP_ACTIVITY_CFG = URL_BASE_GOWAY + "/goway/act/app/assemble/getAppCfg";

    /**
     * 登录url
     */
    public static final String URL_PHONE_LOGIN = URL_BASE_GOWAY + "/goway/uc/app/user/login/loginByPhone";

    /**
     * 验证码url
     */
    public static final String URL_PHONE_CODE = URL_BASE_GOWAY + "/goway/uc/app/user/pcode/send";

    /**
     * 绑定手机url
     */
    public static final String URL_PHONE_BIND = URL_BASE_GOWAY + "/goway/uc/app/user/bind/bindPhone";

    /**
     * Login endpoints by action code: 7 URL_LOGIN, 9 URL_WECHAT_LOGIN, 64 URL_PHONE_LOGIN, 66 this
     * one and 71 URL_UMENG_LOGIN. URL_PHONE_CODE is code 63.
     */
    public static final String URL_QQ_LOGIN = URL_BASE_GOWAY + "/goway/uc/app/user/login/loginByQQ";

    public static final String URL_WECHAT_LOGIN = URL_BASE_GOWAY + "/goway/uc/app/user/login/loginByWechatCode";

    /**
     * Action code 17; URL_PHONE_BIND is code 65 and URL_USER_CHECK_BIND is code 10.
     */
    public static final String URL_WECHAT_BIND = URL_BASE_GOWAY + "/goway/uc/app/user/bind/bindWechatByCode";

    public static final String URL_UMENG_LOGIN = URL_BASE_GOWAY + "/goway/uc/app/user/login/loginByYM";

    /**
     * Codes 23 and 24 map to this constant and to URL_GO_TUI_REGISTER below it.
     */
    public static final String URL_OPEN_GET_AUTH_CODE = URL_BASE_GOWAY + "/goway/open/app/user/getAuthCode";

    public static final String URL_GO_TUI_REGISTER = URL_BASE_GOWAY + "/goway/tui/app/user/v2/register";

    public static final String URL_USER_CHECK_BIND = URL_BASE_GOWAY + "/goway/uc/app/user/bind/checkBind";

    /**
     * Codes 11, 12 and 13 map to URL_USER_TEEN_OPEN, URL_USER_TEEN_CLOSE and URL_USER_TEEN_UNLOCK,
     * in that order.
     */
    public static final String URL_USER_TEEN_OPEN = URL_BASE_GOWAY + "/goway/uc/app/user/teen/open";

    public static final String URL_USER_TEEN_CLOSE = URL_BASE_GOWAY + "/goway/uc/app/user/teen/close";

    public static final String URL_USER_TEEN_UNLOCK = URL_BASE_GOWAY + "/goway/uc/app/user/teen/unlock";

    /**
     * 查询用户支付充值记录
     */
    public static final String URL_RECHARGE_CHECKING = URL_BASE + "/api/recharge/checking";

    /**
     * 获取书本信息url
     */
    public static final String URL_GET_BOOK = URL_BASE_GOWAY + "/goway/goread/app/shelf/getBookByWapId";

    /**
     * 获取书本信息url
     */
    public static final String URL_GET_BOOK_DETAIL_FULL = URL_BASE_GOWAY + "/goway/goread/app/book/detail";

    /**
     * Action code 28, next to code 27 for URL_GET_BOOK_DETAIL_FULL. Code 22 resolves to
     * URL_GET_BOOK_DETAIL under the shelf path, and code 26 to URL_GET_BOOK.
     */
    public static final String URL_GET_BOOK_DETAIL_RECOMMEND_LIST = URL_BASE_GOWAY + "/goway/goread/app/book/getDetailRecomList";

    /**
     * Codes 103 and 104 map to this constant and to URL_SHARE_WEB_BI_REPORT.
     */
    public static final String URL_SHARE_INFO = URL_BASE_GOWAY + "/goway/goread/app/book/getShareInfo";

    public static final String URL_SHARE_WEB_BI_REPORT = URL_BASE_GOWAY + "/goway/goread/h5/share/report";

    /**
     * URL_READ_TASK_GOLD_CONFIG, URL_READ_TASK_GOLD_NEW_BOOK, URL_READ_TASK_GOLD_FROM_END and
     * URL_READ_NEW_BOOK_UPLOAD have no case in getUrl.
     */
    public static final String URL_READ_TASK_GOLD_CONFIG = URL_BASE_GOWAY + "/goway/act/app/task/getReadAgeTask";

    public static final String URL_READ_TASK_GOLD_NEW_BOOK = URL_BASE_GOWAY + "/goway/act/app/task/newBookReward";

    /**
     * Holds the same path text as URL_DONE_DAILY_READ_TIME, so both names point at one endpoint.
     * Only URL_DONE_DAILY_READ_TIME is reached through getUrl, as code 105.
     */
    public static final String URL_READ_TASK_GOLD_RECEIVE = URL_BASE_GOWAY + "/goway/act/app/task/readAgeReqReward";

    public static final String URL_DONE_DAILY_READ_TIME = URL_BASE_GOWAY + "/goway/act/app/task/readAgeReqReward";

    /**
     * Action code 106.
     */
    public static final String URL_DONE_SUCCESSIVE_READ_TIME = URL_BASE_GOWAY + "/goway/act/app/task/onGoingReadReward";

    /**
     * Action code 126; the paired URL_CHECK_COUNTDOWN_LAYER is code 125.
     */
    public static final String URL_GET_COUNTDOWN_LAYER_AWARD = URL_BASE_GOWAY + "/goway/act/app/countdownLayer/award";

    /**
     * Action code 113.
     */
    public static final String URL_GET_DESKTOPCOMP_AWARD = URL_BASE_GOWAY + "/goway/act/app/desktopCompAward";

    public static final String URL_READ_TASK_GOLD_FROM_END = URL_BASE_GOWAY + "/goway/act/app/task/readAgeCheckVideoCB";

    public static final String URL_READ_NEW_BOOK_UPLOAD = URL_BASE_GOWAY + "/goway/act/app/task/newBookUpload";

    /**
     * Action code 122.
     */
    public static final String URL_BOX_AWARD = URL_BASE_GOWAY + "/goway/act/app/task/chestTaskAward";

    /**
     * 金币兑换
     */
    public static final String URL_COIN_EXCHANGE= URL_BASE_GOWAY + "/goway/act/app/coinsExc/exchange";

    /**
     * Action code 67, while URL_COIN_EXCHANGE is code 102.
     */
    public static final String URL_EXCHANGE_VIP = URL_BASE_GOWAY + "/goway/act/app/coinVip/exchange";

    /**
     * 红包雨
     */
    public static final String URL_PULL_ACT_AWARD = URL_BASE_GOWAY + "/goway/act/app/comnSw/pullActAward";

    /**
     * URL_PULL_CLOUDY_SHELF and URL_QUERY_CLOUDY_SHELF have no case in getUrl; the save and delete
     * paths are codes 36 and 37.
     */
    public static final String URL_PULL_CLOUDY_SHELF = URL_BASE_GOWAY + "/goway/uland/app/cloudyShelf/pull";

    public static final String URL_QUERY_CLOUDY_SHELF = URL_BASE_GOWAY + "/goway/uland/app/cloudyShelf/query";


    /**
     * Action code 99.
     */
    public static final String URL_COIN_EXC_DOWNLOAD_CONFIG = URL_BASE_GOWAY + "/goway/act/app/coinsExc/getOffLineDLConf";

    /**
     * 启动页弹窗
     */
    public static final String URL_READ_NEW_USER_CONFIG = URL_BASE_GOWAY + "/goway/goread/app/config/newbPop/getCfgInfo";

    /**
     * Action code 49; URL_READ_NEW_USER_CONFIG is still mapped as code 48.
     */
    public static final String URL_READ_NEW_USER_CONFIG_NEW = URL_BASE_GOWAY + "/goway/goread/app/config/rpExitPopup/getConf";

    /**
     * Reporting endpoint on BI_URL_BASE with no case in getUrl.
     */
    public static final String URL_TTS_REPORT = BI_URL_BASE + "/api/tts/button/creat";

    /**
     * Action code 59.
     */
    public static final String URL_MATRIX_LIST = URL_BASE_GOWAY + "/goway/retent/app/ads/item/getList";

    /**
     * The sign-in endpoints map as 115 URL_WELFARE_SIGN, 116 this config, 117
     * URL_SEVEN_SIGN_VIDEO, 118 URL_SIGN_CHECK_CASH_VIDEO, 119 URL_SIGN_CASH_WITHDRAW, 120
     * URL_SIGN_CASH_BIND_WX and 121 URL_SEVEN_SIGN_PATCH_VIDEO.
     */
    public static final String URL_SEVEN_SIGN_CONF = URL_BASE_GOWAY + "/goway/act/app/sevenSignin/getConf";

    public static final String URL_SIGN_CASH_WITHDRAW = URL_BASE_GOWAY + "/goway/act/app/sevenSignin/withdraw";

    /**
     * Lives under /goway/uc rather than /goway/act like its neighbours, yet getUrl groups it with
     * the sign-in calls as code 120.
     */
    public static final String URL_SIGN_CASH_BIND_WX = URL_BASE_GOWAY + "/goway/uc/app/user/bind/bindWxWithdraw";

    public static final String URL_SIGN_CHECK_CASH_VIDEO = URL_BASE_GOWAY + "/goway/act/app/sevenSignin/checkCashVideo";

    public static final String URL_SEVEN_SIGN_VIDEO = URL_BASE_GOWAY + "/goway/act/app/sevenSignin/checkVideoCB";

    public static final String URL_WELFARE_SIGN = URL_BASE_GOWAY + "/goway/act/app/sevenSignin/award";

    public static final String URL_SEVEN_SIGN_PATCH_VIDEO = URL_BASE_GOWAY + "/goway/act/app/sevenSignin/checkPatchVideoCB";

    /**
     * Action code 111.
     */
    public static final String URL_READER_NEW_AWARD = URL_BASE_GOWAY + "/goway/act/app/comnSw/readerNewAward";

    /**
     * Action code 128, the highest code getUrl maps.
     */
    public static final String URL_WA_BAO = URL_BASE_GOWAY + "/goway/act/app/comnSw/wbDraw";

    /**
     * Action code 14.
     */
    public static final String URL_USER_GET_VIP_INFO = URL_BASE_GOWAY + "/assemble/app/read/getVipInfo";

    /**
     * Action code 33.
     */
    public static final String URL_UPDATE_SEX = URL_BASE_GOWAY + "/goway/uc/app/user/updateSex";

    /**
     * 首本书弹窗
     */
    public static final String URL_FIRST_BOOK = URL_BASE_GOWAY  + "/goway/goread/app/shelf/reportFirstBookEvent";

    /**
     * Action code 36 and delete is 37. URL_CHECK_CLOUDY_BOOK_PROGRESS and the report on
     * BI_URL_BASE have no case.
     */
    public static final String URL_UPDATE_CLOUDY_SHELF = URL_BASE_GOWAY  + "/goway/uland/app/cloudyShelf/save";

    public static final String URL_DELETE_CLOUDY_SHELF = URL_BASE_GOWAY  + "/goway/uland/app/cloudyShelf/delete";

    public static final String URL_CLOUDY_BOOKSHELF_REPORT = BI_URL_BASE  + "/api/uland/button/create";

    public static final String URL_CHECK_CLOUDY_BOOK_PROGRESS = URL_BASE_GOWAY  + "/goway/uland/app/cloudyShelf/get";

    /**
     * Book-store codes: 38 this main page, 39 URL_BOOK_STORE_TOGGLE, 90
     * URL_SECOND_BOOK_STORE_MAIN. The section lists are 43 and 44, and the feed calls are 108, 42
     * and 41.
     */
    public static final String URL_BOOK_STORE_MAIN = URL_BASE_GOWAY  + "/goway/goread/app/bookStore/v4/getMain";

    public static final String URL_SECOND_BOOK_STORE_MAIN = URL_BASE_GOWAY  + "/goway/goread/app/bookStore/v4/getSecondMain";

    public static final String URL_BOOK_STORE_TOGGLE = URL_BASE_GOWAY  + "/goway/goread/app/bookStore/v4/toggle";

    public static final String URL_BOOK_STORE_RANK_LIST = URL_BASE_GOWAY  + "/goway/goread/app/section/v4/book/list";

    public static final String URL_BOOK_STORE_RECOMMEND = URL_BASE_GOWAY  + "/goway/goread/app/section/v4/recommend/list";

    public static final String URL_BOOK_STORE_RECOMMEND_FEED = URL_BASE_GOWAY  + "/goway/goread/app/feed/getRecFeedList";

    public static final String URL_BOOK_STORE_FEED_CLICK = URL_BASE_GOWAY  + "/goway/goread/app/feed/click";

    public static final String URL_BOOK_STORE_FEED_MODULE = URL_BASE_GOWAY  + "/goway/goread/app/feed/getFeedModuleInfo";

    /**
     * URL_BOOK_VAULT_CONDITION and URL_BOOK_VAULT_CONDITION_SEARCH are codes 45 and 46.
     */
    public static final String URL_BOOK_VAULT_CONDITION = URL_BASE_GOWAY  + "/goway/goread/app/classify/getCondition";

    public static final String URL_BOOK_VAULT_CONDITION_SEARCH = URL_BASE_GOWAY  + "/goway/goread/app/classify/search";

    public static final String URL_BOOK_VAULT_RANK_LIST = URL_BASE_GOWAY + "/goway/goread/app/rank/bookList";

    public static final String URL_BOOK_VAULT_RANK_LIST_NEW = URL_BASE_GOWAY + "/goway/goread/app/rank/searchBook";

    /**
     * Action code 47.
     */
    public static final String URL_BOOK_STORE_TREE_BOOK_BY_RANKID = URL_BASE_GOWAY + "/goway/goread/app/rank/getTreeWithBookByRankId";

    /**
     * Action code 96; URL_BOOK_STORE_ASSEMBLE_CONFIG below is 97.
     */
    public static final String URL_BOOK_STORE_CLASSIFY_TAG_BOOK_LIST = URL_BASE_GOWAY + "/goway/goread/app/clsTag/getBookList";

    public static final String URL_BOOK_STORE_ASSEMBLE_CONFIG = URL_BASE_GOWAY + "/goway/goread/app/section/v4/getSectionSet";

    /**
     * Action code 74. URL_BOOK_VAULT_RECOMMEND, on the non-v4 classify index, has no case.
     */
    public static final String URL_MAIN_BOOK_CLASSIFY = URL_BASE_GOWAY  + "/goway/goread/app/classify/v4/index";

    public static final String URL_BOOK_VAULT_RECOMMEND = URL_BASE_GOWAY  + "/goway/goread/app/classify/index";

    public static final String URL_MAIN_BOOK_RANK_LIST_NEW = URL_BASE_GOWAY + "/goway/goread/app/rank/v4/index";

    public static final String URL_MAIN_BOOK_RANK_LIST_PAGE_NEW = URL_BASE_GOWAY + "/goway/goread/app/rank/v4/searchBook";

    /**
     * Action code 91.
     */
    public static final String URL_RANK_BANNER_LIST = URL_BASE_GOWAY + "/goway/goread/app/section/bannerList";

    /**
     * Codes 80 and 81 map to this constant and to URL_MAIN_BOOK_SHELF_CHECK_SIGN_BENEFIT.
     */
    public static final String URL_MAIN_BOOK_SHELF_CHECK_SIGN = URL_BASE_GOWAY  + "/goway/act/app/signin/getSignInState";

    public static final String URL_MAIN_BOOK_SHELF_CHECK_SIGN_BENEFIT = URL_BASE_GOWAY  + "/goway/act/app/assemble/getShelfBenefit";

    /**
     * Absolute page address with a query already in place, so any further parameter must be joined
     * with an ampersand rather than a question mark.
     */
    public static final String URL_READ_TIME_TASK = "https://h5.bookapp.example/benefit?from=1";


    /**
     * Not final, unlike URL_AD_VIP_BASE_NEW, so it can be reassigned at run time. The two derived
     * URLs below take its value once, when the class initializes.
     */
    public static String URL_AD_VIP_BASE = "https://h5.bookapp.example/privilegeVIP";

    public final static String URL_AD_VIP_BASE_NEW = "https://h5.bookapp.example/privilegeVIP";


    /**
     * Concatenated at class initialization. If URL_AD_VIP_BASE is reassigned later, this field
     * keeps the old prefix followed by ?YYFullScreen=1 until it is reassigned as well.
     */
    public static String URL_AD_VIP = URL_AD_VIP_BASE + "?YYFullScreen=1";
    /**
     * Final and built from a final constant, so it is fixed at compile time and always matches
     * URL_AD_VIP_BASE_NEW.
     */
    public final static String URL_AD_VIP_NEW = URL_AD_VIP_BASE_NEW + "?YYFullScreen=1";

    /**
     * Has the same snapshot behaviour as URL_AD_VIP: its prefix is whatever URL_AD_VIP_BASE held
     * when the class initialized.
     */
    public static String URL_AD_VIP_WITH_CALLBACK = URL_AD_VIP_BASE + "?recharge_and_buy=1&YYFullScreen=1";
    public final static String URL_AD_VIP_WITH_CALLBACK_NEW = URL_AD_VIP_BASE_NEW + "?recharge_and_buy=1&YYFullScreen=1";


    /**
     * 提现记录
     */
    public static final String URL_CASH_OUT = "https://h5.bookapp.example/cash?YYFullScreen=1";

    /**
     * 章节末推荐
     */
    public static final String URL_CHAPTER_RECOMMEND = URL_BASE_GOWAY + "/goway/retent/app/chapter/getEndRecommend";


    /**
     * Action code 87.
     */
    public static final String URL_AD_TAB_TYPE = URL_BASE_GOWAY + "/goway/retent/app/ads/getAdTabType";

    /**
     * 书籍末章节目推荐
     */
    public static final String URL_RECOMMEND_END_PAGE = "https://h5.bookapp.example/endpage?YYFullScreen=1&book_id=%d";

    /**
     * 章节末推荐配置
     */
    public static final String URL_READ_TASK_CHAPTER_END = URL_BASE_GOWAY + "/goway/retent/app/chapterEndRec/getConf";

    /**
     * Codes 85 and 86 map to URL_READ_TASK_CHAPTER_END and this book list.
     */
    public static final String URL_RECOMMEND_BOOK_LIST = URL_BASE_GOWAY + "/goway/retent/app/chapterEndRec/getBookList";

    /**
     * 请求书架推荐
     */
    public static final String URL_BOOKSHELF_RECOMMEND = URL_BASE_GOWAY + "/goway/retent/app/shelf/getShelfRecommend";

    /**
     * Action code 21, next to 19 for URL_BOOKSHELF_RECOMMEND and 20 for URL_CHAPTER_RECOMMEND.
     */
    public static final String URL_BOOKSHELF_ADBANNER_TOGGLE = URL_BASE_GOWAY + "/goway/retent/app/shelf/toggleAdBanner";

    /**
     * 上传于推荐图书新增&删除的报表
     */
    public static final String URL_RECOMMEND_ADD_DEL_BOOK_REPORT = BI_URL_BASE + "/api/shelf/logBook";

    /**
     * 书架推荐上报
     */
    public static final String URL_RECOMMEND_REPORT = BI_URL_BASE + "/api/shelf/logTop";

    /**
     * One of several reporting paths under BI_URL_BASE. NEW_USER_TURN_PAGE is the only constant on
     * that host with an action code (61).
     */
    public static final String URL_READ_HISTORY_REPORT = BI_URL_BASE + "/api/history/button/create";


    /**
     * Action code 72. It is signed like the others even though it lives on DL_URL_BASE.
     */
    public static final String URL_UPDATE_AUTO_BUY = DL_URL_BASE + "/asset/updateAuto";


    /**
     * Action code 127.
     */
    public static final String URL_BOOK_AUDIO_URL = DL_URL_BASE + "/userCenter/chapter/getChapterAudio";

    /**
     * URL_HOME and URL_SEARCH sit on URL_BASE and have no case in getUrl.
     */
    public static final String URL_HOME = URL_BASE + "/bookStore/userCenter";

    public static final String URL_SEARCH = URL_BASE + "/bookStore/search";

    /**
     * 二级分类页
     */
    public static final String URL_BOOK_CLASSIFY_TAG_SECOND_PAGE = URL_BASE_GOWAY + "/goway/goread/app/classify/getNavTab";

    /**
     * Codes 82 and 83 map to this search and to URL_BOOK_CLASSIFY_TAG_SECOND_PAGE.
     */
    public static final String URL_BOOK_CLASSIFY_TAG_SECOND_PAGE_SEARCH = URL_BASE_GOWAY + "/goway/goread/app/classify/v352/search";


    /**
     * Private, so other classes reach it only through getUrl with action code 62.
     */
    private static final String URL_BOOK_STORE_PAGE_SINGLE = URL_BASE_GOWAY + "/goway/goread/app/bookStore/getSingle";

    /**查看隐私协议*/
    public static final String URL_PRIVATE_AGREEMENT = "https://h5.bookapp.example/appProtocol.html?protocolType=1&YYFullScreen=1";

    /**用户协议*/
    public static final String URL_USER_AGREEMENT = "https://h5.bookapp.example/appProtocol.html?protocolType=2&YYFullScreen=1";

    /**登陆协议*/
    public static final String URL_USER_LOGIN_AGREEMENT = "https://h5.bookapp.example/appProtocol.html?protocolType=7&YYFullScreen=1";

    /**领福利*/
    public static final String URL_BENEFIT = "https://h5.bookapp.example/benefit";


    /**修改本地书架顺序**/
    public static final String URL_UPLOAD_BOOKID = URL_BASE_GOWAY + "/goway/goread/app/shelf/idsPush";

    /**
     * Action code 98.
     */
    public static final String URL_USER_ACCOUNT_INFO = URL_BASE_GOWAY + "/goway/uc/app/account/getAccount";


    /**
     * URL_INNER_ERROR_LOG and both URL_UPDATE_BI_INFO_DATA variants have no case in getUrl.
     */
    public static final String URL_INNER_ERROR_LOG = BI_URL_BASE + "/api/errLog/create.do";

    public static final String URL_UPDATE_BI_INFO_DATA = BI_URL_BASE + "/api/bus/create";

    public static final String URL_UPDATE_BI_INFO_DATA_SYNC = BI_URL_BASE + "/api/bus/createSyncly";

    /**
     * The first two settings pages carry a protocolType value without the YYFullScreen flag that
     * URL_USER_AGREEMENT and URL_PRIVATE_AGREEMENT add. The rest end in a bare question mark, so
     * key=value pairs can be appended directly; appending from=1 gives childRules?from=1.
     */
    public static final String URL_SETTING_USER_AGREEMENT = "https://h5.bookapp.example/appProtocol.html?protocolType=2";
    public static final String URL_SETTING_PRIVACY_POLICY = "https://h5.bookapp.example/appProtocol.html?protocolType=1";
    public static final String URL_SETTING_PERSONAL_RECOMMEND = "https://h5.bookapp.example/recExplain?";
    public static final String URL_SETTING_PERSONAL_INFO = "https://h5.bookapp.example/personalInfo?";
    public static final String URL_SETTING_CHILD = "https://h5.bookapp.example/childRules?";
    public static final String URL_SETTING_OTHER_INFO = "https://h5.bookapp.example/sdk?";
    public static final String URL_SETTING_WELFARE_EXC = "https://h5.bookapp.example/welfareExchange?";

    /**
     * Action code 8.
     */
    public static final String URL_CHECK_APP_UPDATE = URL_BASE_GOWAY + "/goway/goinfra/app/pkg/checkAppUpdate";

    /**
     * Action code 101.
     */
    public static final String URL_CHECK_DYNAMIC_MODE = URL_BASE_GOWAY + "/goway/goinfra/app/config/commonSw/getDynamicToggleMode";

    /**深度链接上报*/
    public static final String URL_DEEP_LINK_REPORT = BI_URL_BASE + "/api/reactLogin/create.do";

    /**
     * URL_PUSH_PULL_CONTENT and URL_LEAD_SCHEME also post to BI_URL_BASE and have no case in
     * getUrl.
     */
    public static final String URL_PUSH_PULL_CONTENT = BI_URL_BASE + "/api/lastRead/create.do";


    /**
     * 上报线索
     */
    public static final String URL_LEAD_SCHEME = BI_URL_BASE + "/app/evt/deeplink/create";

    /**
     * Action code 110.
     */
    public static final String URL_SHARE_QR_REQUEST = URL_BASE_GOWAY + "/goway/goread/app/book/setShareData";


    /**
     * Codes for this block: 54 this list, 55 URL_BOOK_CONS_RECORD_LIST, 56
     * URL_BOOK_CHAPTER_CONS_RECORD_LIST, 57 URL_WITHDRAW_RECORD_LIST, 58 URL_PERSON, 53
     * URL_VIP_RECORD_LIST and 60 URL_ACCOUNT_LOGOUT.
     */
    public static final String URL_RECHARGE_RECORD_LIST = URL_BASE_GOWAY + "/goway/uc/app/account/getYBRechargeList";
    public static final String URL_BOOK_CONS_RECORD_LIST = URL_BASE_GOWAY + "/assemble/app/asset/getBookList";
    public static final String URL_BOOK_CHAPTER_CONS_RECORD_LIST = URL_BASE_GOWAY  + "/assemble/app/asset/getBookDetailList";
    public static final String URL_WITHDRAW_RECORD_LIST = URL_BASE_GOWAY  + "/goway/uc/app/withdraw/order/list";
    public static final String URL_PERSON = URL_BASE_GOWAY  + "/assemble/app/ucenter/home";
    public static final String URL_VIP_RECORD_LIST = URL_BASE_GOWAY + "/goway/ads/app/vip/getUserRcdList";
    public static final String URL_ACCOUNT_LOGOUT = URL_BASE_GOWAY + "/goway/uc/app/user/login/logout";
    /**
     * Unlike its neighbours it sits on BI_URL_BASE, yet getUrl still signs it as code 61.
     */
    public static final String NEW_USER_TURN_PAGE = BI_URL_BASE + "/api/turnPage/create";

    /**
     * Ends with an open type= parameter, so a value appended directly completes the query;
     * appending 2 yields type=2.
     */
    public static final String URL_COIN_EXC_CONFIG = "https://h5.bookapp.example/coinVipPop.html?type=";

    /**
     * This config is code 52 and URL_CASH_RAFFLE_DRAW below is code 51.
     */
    public static final String URL_CASH_RAFFLE_CONF = URL_BASE_GOWAY + "/goway/act/app/cashRaffle/getConfInfo";
    public static final String URL_CASH_RAFFLE_DRAW = URL_BASE_GOWAY + "/goway/act/app/cashRaffle/draw";

    public static final String URL_RAFFLE_RECORD = "https://h5.bookapp.example/newRaffleRecord?YYFullScreen=1";

    public static final String URL_LIUJIANFANG = "https://m.6.cn/e/bdgo?src=YOUR_SOURCE_ID";


    /**
     * Written out in full on the same host text as URL_BASE instead of being built from it, so
     * changing URL_BASE does not move these two.
     */
    public static final String URL_UCENTER_LOGIN = "https://reader2.bookapp.example/h5/ucenter/login?YYFullScreen=1";
    public static final String URL_UCENTER_BIND = "https://reader2.bookapp.example/h5/ucenter/bind?YYFullScreen=1";

    /**
     * 阿里登录授权地址
     */
    public static final String URL_ALIPAY_GET_AUTH = URL_BASE_GOWAY + "/goway/uc/app/user/login/getAliLoginUrl";

    /**
     * 绑定支付宝
     */
    public static final String URL_ALIPAY_BIND = URL_BASE_GOWAY + "/goway/uc/app/user/bind/bindAli";

    /**
     * Codes 123 and 124 map to URL_RENEW_INFO and this constant.
     */
    public static final String URL_CLOSE_RENEW = URL_BASE_GOWAY + "/goway/uc/app/user/contract/close";

    public static final String URL_RENEW_INFO = URL_BASE_GOWAY + "/goway/uc/app/user/contract/detail";

    /**
     * Action code 84.
     */
    public static final String URL_READ_TASK_GOLD_GET_EXTR = URL_BASE_GOWAY + "/assemble/app/video/getSign";

    /**
     * 阅读时长看激励视频
     */
    public static final String URL_CHECK_COUNTDOWN_LAYER = URL_BASE_GOWAY + "/goway/act/app/countdownLayer/checkVideoCB";


    /**
     * No case in getUrl.
     */
    public static final String URL_READ_TASK_FIRST_LOGIN = URL_BASE_GOWAY + "/goway/act/app/task/firstLogin";


    // END MAIN ACTION URLS

    public static String signRiskUrl(Context context, String url, Map<String, String> postParams) {
        // Signs with a reduced identity set. In the slots where the signUrl overloads pass the
        // user id, user agent, app version, channel name, config salt and config key, this passes
        // empty strings. Where they pass the config version, it passes AppInfo.getVersionCode().
        // Device id, app key, session token, channel, secret and the caller's postParams go in the
        // same way.
        return YYUrl.signUrl(context, url,
                AppInfo.getDeviceId(),
                AdVipManager.getInstance().getAppKey(),
                "",
                "",
                "",
                "",
                ((EvveZaApplication)context.getApplicationContext()).getSessionToken(),
                "",
                postParams,
                AppConfig.INSTANCE.getChannel(),
                "",
                String.valueOf(AppInfo.getVersionCode()),
                AdVipManager.getInstance().getSecret()
        );
    }

    /**
     * Signs a URL without a caller context. The context comes from
     * EvveZaApplication.getInstance(), and null goes in the postParams slot, where the
     * three-argument overload passes the caller's map.
     */
    public static String signUrl(String url) {
        // Depends on the application singleton being available, because its application context is
        // then read as EvveZaApplication to fetch the session token.
        Context context = EvveZaApplication.getInstance();
        return YYUrl.signUrl(context, url,
                AppInfo.getDeviceId(),
                AdVipManager.getInstance().getAppKey(),
                AppPrefs.getUserId(),
                AppInfo.getUserAgent(context),
                AppInfo.getAppVersion(),
                AppInfo.getChannelName(),
                ((EvveZaApplication)context.getApplicationContext()).getSessionToken(),
                AdVipManager.getInstance().getConfig().getSalt(),
                null,
                AppConfig.INSTANCE.getChannel(),
                AdVipManager.getInstance().getConfig().getKey(),
                String.valueOf(AdVipManager.getInstance().getConfig().getVersion()),
                AdVipManager.getInstance().getSecret()
        );
    }

    /**
     * Takes the same argument list as signUrl(String), except that the caller supplies the context
     * and the POST parameter map. getUrl sends every action code through this overload.
     */
    public static String signUrl(Context context, String url, Map<String, String> postParams) {
        return YYUrl.signUrl(context, url,
                AppInfo.getDeviceId(),
                AdVipManager.getInstance().getAppKey(),
                AppPrefs.getUserId(),
                AppInfo.getUserAgent(context),
                AppInfo.getAppVersion(),
                AppInfo.getChannelName(),
                ((EvveZaApplication)context.getApplicationContext()).getSessionToken(),
                AdVipManager.getInstance().getConfig().getSalt(),
                postParams,
                AppConfig.INSTANCE.getChannel(),
                AdVipManager.getInstance().getConfig().getKey(),
                String.valueOf(AdVipManager.getInstance().getConfig().getVersion()),
                AdVipManager.getInstance().getSecret()
        );
    }


    /**
     * Resolves an action code to its endpoint and signs it. For example, actionType 2 selects
     * URL_DOWNLOAD_BATCH_CHAPTER_GZIP and actionType 62 selects the private
     * URL_BOOK_STORE_PAGE_SINGLE; each is then passed with postParams to signUrl(Context, String,
     * Map). The codes are plain ints with no named constants here, so this switch alone holds the
     * mapping.
     */
    public static String getUrl(Context context, int actionType, Map<String, String> postParams) {
        // Initialised here because the switch has no default, and Java requires url to be
        // definitely assigned before the return.
        String url = "";
        // Each case only assigns and breaks, with no fall-through, so one code yields exactly one
        // endpoint.
        switch (actionType) {
            // Codes 0 to 3 all target download paths on DL_URL_BASE.
            case 0:
                url = URL_DOWNLOAD_CHAPTER;
                break;
            case 1:
                url = URL_DOWNLOAD_BATCH_CHAPTER;
                break;
            case 2:
                url = URL_DOWNLOAD_BATCH_CHAPTER_GZIP;
                break;
            case 3:
                url = URL_DOWNLOAD_CHAPTER_LIST;
                break;
            case 4:
                url = URL_CHECK_STATE;
                break;
            case 5:
                //获取最新书架life
                url = URL_GET_BUILTIN_NEW;
                break;
            case 6:
                //拉取最新书籍
                url = URL_SHELF_BOOK_PULL;
                break;

            case 7:
                url = URL_LOGIN;
                break;

            case 8:
                url = URL_CHECK_APP_UPDATE;
                break;

            case 9:
                url = URL_WECHAT_LOGIN;
                break;

            case 10:
                url = URL_USER_CHECK_BIND;
                break;

            case 11:
                url = URL_USER_TEEN_OPEN;
                break;

            case 12:
                url = URL_USER_TEEN_CLOSE;
                break;

            case 13:
                url = URL_USER_TEEN_UNLOCK;
                break;

            case 14:
                url = URL_USER_GET_VIP_INFO;
                break;

            case 15:
                url = URL_GET_USER_READ_CONFIG;
                break;

            case 16:
                url = URL_GET_USER_READ_TASK_CONFIG;
                break;
            case 17:
                url = URL_WECHAT_BIND;
                break;

            case 18:
                url = URL_UPLOAD_BOOKID;
                break;

            case 19:
                url = URL_BOOKSHELF_RECOMMEND;
                break;

            case 20:
                url = URL_CHAPTER_RECOMMEND;
                break;

            case 21:
                url = URL_BOOKSHELF_ADBANNER_TOGGLE;
                break;

            case 22:
                url = URL_GET_BOOK_DETAIL;
                break;

            case 23:
                url = URL_OPEN_GET_AUTH_CODE;
                break;

            case 24:
                url = URL_GO_TUI_REGISTER;
                break;

            case 25:
                // URL_RECHARGE_CHECKING is the only endpoint in this switch built on URL_BASE.
                url = URL_RECHARGE_CHECKING;
                break;

            case 26:
                url = URL_GET_BOOK;
                break;

            case 27:
                url = URL_GET_BOOK_DETAIL_FULL;
                break;

            case 28:
                url = URL_GET_BOOK_DETAIL_RECOMMEND_LIST;
                break;

            case 29:
                url = URL_GET_READ_TASK_CONF;
                break;

            case 30:
                url = URL_ADD_READ_TIMER_RECORD;
                break;
            case 31:
                url = URL_FULL_SCREEN_ADD_COINS;
                break;

            case 32:
                url = URL_WBL_AD_ADD_COINS;
                break;

            case 33:
                url = URL_UPDATE_SEX;
                break;

            case 34:
                url = URL_FIRST_BOOK;
                break;

            case 35:
                url = URL_APP_BASIC_INFO;
                break;

            case 36:
                url = URL_UPDATE_CLOUDY_SHELF;
                break;

            case 37:
                url = URL_DELETE_CLOUDY_SHELF;
                break;

            case 38:
                url = URL_BOOK_STORE_MAIN;
                break;

            case 39:
                url = URL_BOOK_STORE_TOGGLE;
                break;

            case 40:
                url = URL_APP_MODE_DATA;
                break;

            case 41:
                url = URL_BOOK_STORE_FEED_MODULE;
                break;

            case 42:
                url = URL_BOOK_STORE_FEED_CLICK;
                break;

            case 43:
                url = URL_BOOK_STORE_RANK_LIST;
                break;

            case 44:
                url = URL_BOOK_STORE_RECOMMEND;
                break;

            case 45:
                url = URL_BOOK_VAULT_CONDITION;
                break;

            case 46:
                url = URL_BOOK_VAULT_CONDITION_SEARCH;
                break;

            case 47:
                url = URL_BOOK_STORE_TREE_BOOK_BY_RANKID;
                break;

            case 48:
                url = URL_READ_NEW_USER_CONFIG;
                break;

            case 49:
                url = URL_READ_NEW_USER_CONFIG_NEW;
                break;

            case 50:
                // URL_GET_USER_IP is an absolute address on a different host from URL_BASE_GOWAY,
                // so changing the base constants leaves code 50 unchanged.
                url = URL_GET_USER_IP;
                break;

            case 51:
                url = URL_CASH_RAFFLE_DRAW;
                break;

            case 52:
                url = URL_CASH_RAFFLE_CONF;
                break;

            case 53:
                url = URL_VIP_RECORD_LIST;
                break;

            case 54:
                url = URL_RECHARGE_RECORD_LIST;
                break;

            case 55:
                url = URL_BOOK_CONS_RECORD_LIST;
                break;

            case 56:
                url = URL_BOOK_CHAPTER_CONS_RECORD_LIST;
                break;

            case 57:
                url = URL_WITHDRAW_RECORD_LIST;
                break;

            case 58:
                url = URL_PERSON;
                break;

            case 59:
                url = URL_MATRIX_LIST;
                break;

            case 60:
                url = URL_ACCOUNT_LOGOUT;
                break;

            case 61:
                url = NEW_USER_TURN_PAGE;
                break;

            case 62:
                //书籍详情拼接fragment
                url = URL_BOOK_STORE_PAGE_SINGLE;
                break;

            case 63:
                url = URL_PHONE_CODE;
                break;

            case 64:
                url = URL_PHONE_LOGIN;
                break;

            case 65:
                url = URL_PHONE_BIND;
                break;

            case 66:
                url = URL_QQ_LOGIN;
                break;

            case 67:
                url = URL_EXCHANGE_VIP;
                break;

            case 68:
                url = URL_SEARCH_ASSOCIATE;
                break;

            case 69:
                url = URL_SEARCH_CONDITION;
                break;

            case 70:
                url = URL_SEARCH_BY_KEYWORD;
                break;

            case 71:
                url = URL_UMENG_LOGIN;
                break;

            case 72:
                //自动更新自动签约状态
                url = URL_UPDATE_AUTO_BUY;
                break;

            case 73:
                url = URL_SEARCH_INDEX;
                break;

            case 74:
                url = URL_MAIN_BOOK_CLASSIFY;
                break;

            case 75:
                url = URL_MAIN_BOOK_RANK_LIST_NEW;
                break;

            case 76:
                url = URL_MAIN_BOOK_RANK_LIST_PAGE_NEW;
                break;

            case 77:
                url = URL_BOOT_RANK_LIST_CONFIG;
                break;

            case 78:
                url = URL_BOOK_VAULT_RANK_LIST;
                break;

            case 79:
                url = URL_BOOK_VAULT_RANK_LIST_NEW;
                break;

            case 80:
                url = URL_MAIN_BOOK_SHELF_CHECK_SIGN;
                break;

                /**签到信息*/
            case 81:
                url = URL_MAIN_BOOK_SHELF_CHECK_SIGN_BENEFIT;
                break;

            case 82:
                url = URL_BOOK_CLASSIFY_TAG_SECOND_PAGE_SEARCH;
                break;

            case 83:
                url = URL_BOOK_CLASSIFY_TAG_SECOND_PAGE;
                break;

            case 84:
                url = URL_READ_TASK_GOLD_GET_EXTR;
                break;

            case 85:
                url = URL_READ_TASK_CHAPTER_END;
                break;

            case 86:
                url = URL_RECOMMEND_BOOK_LIST;
                break;

            case 87:
                url = URL_AD_TAB_TYPE;
                break;

            case 88:
                url = URL_BOOK_SHELF_SECTION;
                break;

            case 89:
                url = URL_BOOK_SHELF_SECTION_BOOK_LIST;
                break;

            case 90:
                url = URL_SECOND_BOOK_STORE_MAIN;
                break;

            case 91:
                url = URL_RANK_BANNER_LIST;
                break;

            case 92:
                // Code 92 refers to the lower-case constant tts_btn_config.
                url = tts_btn_config;
                break;

            //搜索配置
            case 93:
                url = URL_SEARCH_V4_INDEX;
                break;

            case 94:
                //绑定支付宝
                url = URL_ALIPAY_BIND;
                break;

            case 95:
                url = URL_ALIPAY_GET_AUTH;
                break;

            case 96:
                url = URL_BOOK_STORE_CLASSIFY_TAG_BOOK_LIST;
                break;

            case 97:
                url = URL_BOOK_STORE_ASSEMBLE_CONFIG;
                break;

            case 98:
                url = URL_USER_ACCOUNT_INFO;
                break;

            case 99:
                url = URL_COIN_EXC_DOWNLOAD_CONFIG;
                break;

            case 100:
                url = URL_BOOK_DEFAULT_OPEN_BOOK;
                break;

            case 101:
                url = URL_CHECK_DYNAMIC_MODE;
                break;

            case 102:
                url = URL_COIN_EXCHANGE;
                break;

            case 103:
                //分享文案数据信息
                url = URL_SHARE_INFO;
                break;

            case 104:
                //分享到详情页webUrl
                url = URL_SHARE_WEB_BI_REPORT;
                break;

            case 105:
                // Code 105 reaches the same path as URL_READ_TASK_GOLD_RECEIVE, because both
                // constants hold identical text.
                url = URL_DONE_DAILY_READ_TIME;
                break;

            case 106:
                url = URL_DONE_SUCCESSIVE_READ_TIME;
                break;

            case 107:
                //红包雨信息
                url = URL_PULL_ACT_AWARD;
                break;

            case 108:
                url = URL_BOOK_STORE_RECOMMEND_FEED;
                break;

            case 109:
                url = URL_MESSAGE_LIST;
                break;

            case 110:
                url = URL_SHARE_QR_REQUEST;
                break;

            case 111:
                url = URL_READER_NEW_AWARD;
                break;

            case 113:
                url = URL_GET_DESKTOPCOMP_AWARD;
                break;

            case 114:
                url = URL_APP_ACTIVITY_CFG;
                break;

            case 115:
                url = URL_WELFARE_SIGN;
                break;

            case 116:
                url = URL_SEVEN_SIGN_CONF;
                break;

            case 117:
                url = URL_SEVEN_SIGN_VIDEO;
                break;

            case 118:
                url = URL_SIGN_CHECK_CASH_VIDEO;
                break;

            case 119:
                url = URL_SIGN_CASH_WITHDRAW;
                break;

            case 120:
                url = URL_SIGN_CASH_BIND_WX;
                break;

            case 121:
                url = URL_SEVEN_SIGN_PATCH_VIDEO;
                break;

            case 122:
                url = URL_BOX_AWARD;
                break;

            case 123:
                url = URL_RENEW_INFO;
                break;

            case 124:
                url = URL_CLOSE_RENEW;
                break;

            case 125:
                url = URL_CHECK_COUNTDOWN_LAYER;
                break;

            case 126:
                url = URL_GET_COUNTDOWN_LAYER_AWARD;
                break;

            case 127:
                url = URL_BOOK_AUDIO_URL;
                break;

            case 128:
                // Code 128 is the highest code with a case.
                url = URL_WA_BAO;
                break;
        }

        // Every action code reaches this call, including codes with no case. An unmapped code is
        // signed from the empty string and returned instead of failing. Inside signUrl,
        // context.getApplicationContext() is cast to EvveZaApplication, so a context from any
        // other application throws ClassCastException.
        return signUrl(context, url, postParams);
    }
}
