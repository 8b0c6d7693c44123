/*
 * Part of the stand-in for the app's backend servers (the hosts in ActionUrl): login, accounts,
 * VIP state, the personal page and the app's configuration endpoints.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Backend.ApiError;
import static stubserver.Json.list;
import static stubserver.Json.obj;

/** /assemble/app/auth/..., /goway/uc/app/..., /assemble/app/read/getVipInfo, app info and config, /att. */
final class UserRoutes {
    private UserRoutes() {
    }

    static final String H5 = "https://h5.bookapp.example";

    static void register(Backend b) {
        // login: a device's first autoLogin creates a tourist; later ones return the same user
        b.on("/assemble/app/auth/autoLogin", r -> autoLogin(b, r));
        b.on("/goway/uc/app/user/pcode/send", r -> sendCode(b, r));
        b.on("/goway/uc/app/user/login/loginByPhone", r -> phoneLogin(b, r, false));
        b.on("/goway/uc/app/user/bind/bindPhone", r -> phoneLogin(b, r, true));
        b.on("/goway/uc/app/user/login/loginByWechatCode", r -> thirdLogin(b, r, "wechat", false));
        b.on("/goway/uc/app/user/bind/bindWechatByCode", r -> thirdLogin(b, r, "wechat", true));
        b.on("/goway/uc/app/user/bind/bindWxWithdraw", r -> thirdLogin(b, r, "wechat", true));
        b.on("/goway/uc/app/user/login/loginByQQ", r -> thirdLogin(b, r, "qq", false));
        b.on("/goway/uc/app/user/login/loginByYM", r -> oneTapLogin(b, r));
        b.on("/goway/uc/app/user/bind/checkBind", r -> checkBind(b.user(r)));
        b.on("/goway/uc/app/user/login/logout", r -> logout(b, r));
        b.on("/goway/uc/app/user/updateSex", r -> updateSex(b, r));
        b.on("/goway/uc/app/user/teen/open", r -> teen(b, r, 1));
        b.on("/goway/uc/app/user/teen/close", r -> teen(b, r, 0));
        b.on("/goway/uc/app/user/teen/unlock", r -> teen(b, r, 2));
        b.on("/goway/open/app/user/getAuthCode", r -> obj("authCode", "auth" + b.user(r).userId));
        b.on("/goway/tui/app/user/v2/register", r -> {
            State.User u = b.user(r);
            String push = r.str("pushId", "registrationId");
            if (push != null) u.settings.put("pushId", push);
            return obj("userId", u.userId, "registered", 1);
        });
        // the attribution upload (DomainProvider.baseDeviceUrl() + "att"): kept with the device's user
        b.on("/att", r -> {
            State.User u = b.user(r);
            u.settings.put("attribution", r.body);
            return obj("userId", u.userId, "received", 1);
        });
        b.on("/goway/uc/app/user/login/getAliLoginUrl", r -> obj("url", "", "authUrl", ""));
        b.on("/goway/uc/app/user/bind/bindAli", r -> {
            throw new ApiError(Backend.UNPAID, "暂不支持支付宝绑定");
        });
        // account, VIP and the personal page
        b.on("/goway/uc/app/account/getAccount", r -> account(b, b.user(r)));
        b.on("/assemble/app/read/getVipInfo", r -> {
            int id = r.num(0, "bookId", "book_id");
            return b.vip(b.user(r), b.catalog.book(id));
        });
        b.on("/assemble/app/ucenter/home", r -> home(b, b.user(r)));
        b.on("/goway/uc/app/user/contract/detail", r -> obj("status", 0, "contract", null, "renew", 0));
        b.on("/goway/uc/app/user/contract/close", r -> {
            throw new ApiError(Backend.NOT_FOUND, "没有自动续费");
        });
        b.on("/api/recharge/checking", r -> obj("status", 0, "paid", 0, "msg", "未支付"));
        b.on("/goway/ads/app/vip/getUserRcdList", r -> page(new ArrayList<>()));
        b.on("/goway/uc/app/account/getYBRechargeList", r -> page(new ArrayList<>()));
        b.on("/goway/uc/app/withdraw/order/list", r -> page(new ArrayList<>()));
        b.on("/assemble/app/asset/getBookList", r -> boughtBooks(b, b.user(r)));
        b.on("/assemble/app/asset/getBookDetailList", r -> boughtChapters(b, r));
        // app info and configuration
        b.on("/assemble/app/basic/getAppInfo", r -> appInfo(b, b.user(r)));
        b.on("/goway/goinfra/app/pkg/checkAppUpdate", r -> obj("url", "", "apkVersion", "", "force", 0, "content", ""));
        b.on("/noway/app/ip", r -> obj("ip", "127.0.0.1", "province", "", "city", ""));
        b.on("/goway/goinfra/app/config/commonSw/getDynamicToggleMode", r -> obj("mode", 1, "status", 0));
        b.on("/goway/goinfra/app/config/ads/getConfig", r -> obj("status", 0, "list", list()));
        b.on("/goway/goinfra/app/config/historyProtocol/getList", r -> obj("list", list(
                obj("id", 1, "title", "用户协议", "url", H5 + "/appProtocol.html?protocolType=2"),
                obj("id", 2, "title", "隐私政策", "url", H5 + "/appProtocol.html?protocolType=1"))));
        b.on("/goway/goinfra/app/config/historyProtocol/getContent", r -> obj("id", r.num(1, "id"),
                "title", r.num(1, "id") == 1 ? "用户协议" : "隐私政策", "content", "本应用为演示版本，协议内容以正式版本为准。"));
        b.on("/goway/goread/app/message/getList", r -> messages(b, b.user(r)));
        b.on("/goway/retent/app/ads/item/getList", r -> obj("title", "精彩推荐", "list", matrixItems(b)));
        b.on("/goway/retent/app/ads/getAdTabType", r -> obj("type", 0, "tabType", 0));
    }

    // ---------------------------------------------------------------- login

    static Map<String, Object> userInfo(State.User u) {
        return obj(
                "userId", u.userId,
                "uid", u.userId,
                "token", u.token,
                "touristId", u.userId,
                "loginType", u.loginType,
                "isTourist", u.loginType == 1 ? 0 : 1,
                "name", u.name,
                "nickName", u.name,
                "avatarUrl", "",
                "headImg", "",
                "sex", u.sex,
                "mobile", u.mobile,
                "phone", u.mobile,
                "wechatId", u.wechatId,
                "bindStatus", u.mobile.isEmpty() ? 0 : 1,
                "accountState", u.loginType == 1 ? 1 : 0,
                "flag", 0,
                "isNew", System.currentTimeMillis() - u.createdAt < 60_000 ? 1 : 0,
                "coins", u.coins,
                "yyCoins", u.yyCoins,
                "vipType", 0,
                "teenMode", u.teenMode ? 1 : 0,
                "createTime", Backend.time(u.createdAt));
    }

    private static Object autoLogin(Backend b, Req r) {
        String device = Backend.deviceId(r);
        State.User u = b.state.byToken(r.str("token"));
        if (u == null) u = b.state.byDevice(device);
        if (u == null && device == null) u = b.state.byId(r.str("userId", "uid"));
        if (u == null || u.cancelled) u = b.state.newUser(device);
        int sex = r.num(-1, "sex", "sexType", "gender");
        if (sex >= 0 && u.sex == 0) u.sex = sex;
        b.state.current = u;
        return userInfo(u);
    }

    private static String phone(Req r) {
        String p = r.str("phone", "mobile", "phoneNo", "phoneNum", "tel");
        if (p == null || !p.matches("1\\d{10}")) throw new ApiError(Backend.BAD_REQUEST, "请输入正确的手机号");
        return p;
    }

    /** The login code "sent" to a phone. A stand-in sends no SMS: the code is the phone's last four digits. */
    private static Object sendCode(Backend b, Req r) {
        String p = phone(r);
        b.sentCodes.put(p, p.substring(p.length() - 4));
        return obj("sent", 1, "interval", 60);
    }

    private static Object phoneLogin(Backend b, Req r, boolean bind) {
        String p = phone(r);
        String code = r.str("code", "pcode", "smsCode", "verifyCode", "vcode");
        if (!b.sentCodes.containsKey(p)) throw new ApiError(Backend.BAD_REQUEST, "请先获取验证码");
        if (!b.sentCodes.get(p).equals(code)) throw new ApiError(Backend.BAD_REQUEST, "验证码错误");
        b.sentCodes.remove(p);
        return login(b, r, b.state.byAccount(p, null, null), bind, u -> u.mobile = p);
    }

    private static Object thirdLogin(Backend b, Req r, String kind, boolean bind) {
        String code = r.str("code", "wxCode", "openId", "openid", "accessToken", "access_token", "unionId");
        if (code == null) throw new ApiError(Backend.BAD_REQUEST, "授权失败");
        String id = kind + "_" + code;
        State.User owner = "qq".equals(kind) ? b.state.byAccount(null, null, id) : b.state.byAccount(null, id, null);
        return login(b, r, owner, bind, u -> {
            if ("qq".equals(kind)) u.qqId = id;
            else u.wechatId = id;
        });
    }

    /** One-tap login: the carrier token stands for a phone number; the stand-in takes it from the request. */
    private static Object oneTapLogin(Backend b, Req r) {
        String token = r.str("ymToken", "verifyToken", "loginToken", "accessToken", "token");
        if (token == null) throw new ApiError(Backend.BAD_REQUEST, "一键登录失败");
        String digits = token.replaceAll("\\D", "");
        String p = "1" + (digits + "0000000000").substring(0, 10);
        return login(b, r, b.state.byAccount(p, null, null), false, u -> u.mobile = p);
    }

    /**
     * Logs the request's user in with an account: an account that already exists takes over the
     * device (binding fails instead); otherwise the current tourist becomes that account, keeping
     * its shelf and coins.
     */
    private static Object login(Backend b, Req r, State.User owner, boolean bind,
                                java.util.function.Consumer<State.User> setAccount) {
        State.User me = b.user(r);
        State.User u;
        if (owner != null && owner != me) {
            if (bind) throw new ApiError(Backend.ALREADY_DONE, "该账号已绑定其他用户");
            u = owner;
            b.state.bindDevice(u, Backend.deviceId(r) != null ? Backend.deviceId(r) : me.deviceId);
        } else {
            u = me;
            setAccount.accept(u);
        }
        u.loginType = 1;
        b.state.newToken(u);
        b.state.current = u;
        return userInfo(u);
    }

    private static Object checkBind(State.User u) {
        return obj("phone", u.mobile.isEmpty() ? 0 : 1, "wechat", u.wechatId.isEmpty() ? 0 : 1,
                "qq", u.qqId.isEmpty() ? 0 : 1, "bindStatus", u.mobile.isEmpty() ? 0 : 1,
                "mobile", u.mobile, "wechatId", u.wechatId);
    }

    /** Logout: the device forgets the account; its next autoLogin starts a new tourist. */
    private static Object logout(Backend b, Req r) {
        State.User u = b.account(r);
        b.state.forgetDevice(u.deviceId);
        b.state.forgetDevice(Backend.deviceId(r));
        b.state.newToken(u);
        if (b.state.current == u) b.state.current = null;
        return obj("userId", u.userId, "loggedOut", 1);
    }

    private static Object updateSex(Backend b, Req r) {
        State.User u = b.user(r);
        int sex = r.num(-1, "sex", "sexType", "gender");
        if (sex < 0 || sex > 2) throw new ApiError(Backend.BAD_REQUEST, "性别参数错误");
        u.sex = sex;
        return obj("sex", u.sex);
    }

    /** Teen mode: 1 opens with a password, 0 closes with the same password, 2 unlocks for now. */
    private static Object teen(Backend b, Req r, int what) {
        State.User u = b.user(r);
        String pwd = r.str("password", "pwd", "passWord", "code");
        if (what == 1) {
            if (pwd == null || !pwd.matches("\\d{4}")) throw new ApiError(Backend.BAD_REQUEST, "请输入4位数字密码");
            u.teenMode = true;
            u.teenPassword = pwd;
        } else {
            if (!u.teenMode) throw new ApiError(Backend.NOT_YET, "未开启青少年模式");
            if (!u.teenPassword.equals(pwd)) throw new ApiError(Backend.BAD_REQUEST, "密码错误");
            if (what == 0) u.teenMode = false;
        }
        return obj("status", u.teenMode ? 1 : 0, "teenMode", u.teenMode ? 1 : 0);
    }

    // ---------------------------------------------------------------- account and personal page

    static Map<String, Object> account(Backend b, State.User u) {
        return obj("userId", u.userId, "coins", u.coins, "coin", u.coins, "yyCoins", u.yyCoins,
                "balance", u.coins, "vipType", 0, "vipEndTime", null, "expireText", "",
                "todayReadTime", u.readSecondsToday() / 60,
                "signDays", u.signStreak(), "signedToday", u.signedToday() ? 1 : 0,
                "coinRecords", coinRecords(u));
    }

    static List<Object> coinRecords(State.User u) {
        List<Object> l = new ArrayList<>();
        for (State.CoinRecord c : u.coinRecords) {
            l.add(obj("time", Backend.time(c.time), "amount", c.amount, "title", c.title));
        }
        return l;
    }

    static Map<String, Object> page(List<Object> items) {
        return obj("list", items, "total", items.size(), "hasMore", 0);
    }

    private static Object boughtBooks(Backend b, State.User u) {
        List<Object> l = new ArrayList<>();
        for (Catalog.Book book : b.catalog.books.values()) {
            int n = 0;
            int cost = 0;
            for (Catalog.Chapter c : book.chapters) {
                if (u.boughtChapters.contains(c.id())) {
                    n++;
                    cost += c.price();
                }
            }
            if (n > 0) {
                Map<String, Object> m = b.card(book);
                m.put("chapterNum", n);
                m.put("cost", cost);
                l.add(m);
            }
        }
        return page(l);
    }

    private static Object boughtChapters(Backend b, Req r) {
        State.User u = b.user(r);
        Catalog.Book book = b.book(r);
        List<Object> l = new ArrayList<>();
        for (Catalog.Chapter c : book.chapters) {
            if (u.boughtChapters.contains(c.id())) l.add(b.chapterEntry(c, u));
        }
        return page(l);
    }

    private static Object home(Backend b, State.User u) {
        int today = u.readSecondsToday() / 60;
        long all = 0;
        java.util.Set<java.time.LocalDate> days = new java.util.HashSet<>(u.readSeconds.keySet());
        days.addAll(u.progressSeconds.keySet());
        for (java.time.LocalDate d : days) {
            all += Math.max(u.readSeconds.getOrDefault(d, 0), u.progressSeconds.getOrDefault(d, 0));
        }
        return obj(
                "userBlock", obj(
                        "user", obj("userId", u.userId, "loginType", u.loginType, "name", u.name,
                                "avatarUrl", "", "touristId", u.userId,
                                "wallet", obj("coins", u.coins, "yyCoins", u.yyCoins)),
                        "readTime", today + "分钟",
                        "readAllTime", (all / 60) + "分钟"),
                "member", obj("vipType", 0, "expireText", ""),
                "vipPrice", 1800,
                "links", obj(
                        "userUrl", H5 + "/user?YYFullScreen=1",
                        "vipUrl", H5 + "/privilegeVIP?YYFullScreen=1",
                        "openVipUrl", H5 + "/privilegeVIP?YYFullScreen=1",
                        "coinListUrl", H5 + "/coinList?YYFullScreen=1",
                        "cosListUrl", H5 + "/cosList?YYFullScreen=1",
                        "bindPhoneUrl", H5 + "/bindPhone?YYFullScreen=1",
                        "cancelAccountUrl", H5 + "/cancelAccount?YYFullScreen=1",
                        "settingUrl", H5 + "/setting?YYFullScreen=1",
                        "helpUrl", H5 + "/help?YYFullScreen=1",
                        "prefKey", "sex_" + u.sex,
                        "traceId", "2-1"),
                "welfare", obj("text", obj("title", u.signedToday() ? "已签到" : "去签到",
                        "body", u.signedToday() ? "连续签到" + u.signStreak() + "天" : "签到领金币")),
                "content", obj(
                        "banner", obj("items", list(obj("id", 1, "imageUrl", b.coverUrl(110000),
                                "image", b.coverUrl(110000), "url", "evveza://bookStore/bookDetail?book_id=110000", "title", "雾港灯塔"))),
                        "matrixBlock", matrixBlock(b),
                        "listBlock", obj("items", list(
                                obj("id", 1, "title", "我的消息", "url", "evveza://user/message", "lastValue", String.valueOf(u.coinRecords.size()), "hasNotice", ""),
                                obj("id", 2, "title", "帮助与反馈", "url", H5 + "/help", "lastValue", null, "hasNotice", "")))));
    }

    /** The page's cells, then one per book of the store (the matrix list shows them all). */
    private static List<Object> matrixItems(Backend b) {
        List<Object> l = list(
                obj("id", 1, "title", "福利中心", "icon", "", "url", "evveza://tab/bookWelfare", "extra", ""),
                obj("id", 2, "title", "排行榜", "icon", "", "url", "evveza://tabV4/rank/index/v4", "extra", ""),
                obj("id", 3, "title", "书城", "icon", "", "url", "evveza://tab/bookStore", "extra", ""),
                obj("id", 4, "title", "阅读历史", "icon", "", "url", "evveza://shelf/readHistory", "extra", ""));
        for (Catalog.Book book : b.catalog.books.values()) {
            l.add(obj("id", book.id, "title", book.name, "icon", b.coverUrl(book.id),
                    "url", "evveza://bookStore/bookDetail?book_id=" + book.id, "extra", ""));
        }
        return l;
    }

    /** The personal page's matrix: its 8 cells; showHint (the "more" entry) while the list has more than the cells. */
    private static Map<String, Object> matrixBlock(Backend b) {
        List<Object> all = matrixItems(b);
        return obj("id", 1, "title", "精彩推荐", "showHint", all.size() > MATRIX_CELLS,
                "items", new ArrayList<>(all.subList(0, Math.min(MATRIX_CELLS, all.size()))));
    }

    static final int MATRIX_CELLS = 8;

    private static Object messages(Backend b, State.User u) {
        List<Object> l = new ArrayList<>();
        int id = 1;
        for (State.CoinRecord c : u.coinRecords) {
            l.add(obj("id", id++, "title", c.title, "content", (c.amount >= 0 ? "获得" : "消耗") + Math.abs(c.amount) + "金币",
                    "time", Backend.time(c.time), "read", 0));
        }
        l.add(obj("id", id, "title", "欢迎", "content", "欢迎来到书城，签到和阅读都能领金币。",
                "time", Backend.time(u.createdAt), "read", 0));
        return page(l);
    }

    // ---------------------------------------------------------------- app info

    private static Object appInfo(Backend b, State.User u) {
        return obj(
                "vipExpireMsgKey", "vip_expire_" + u.userId,
                "isMsgUpdate", u.coinRecords.isEmpty() ? 0 : 1,
                "behaviorConf", obj("positions", "", "recordScreen", 0, "forbid", list()),
                "pushConf", obj("guideInterval", 3, "needTips", 0),
                "isShowShelfAuthPopup", 0,
                "supShelfReadHisToryTab", 1,
                "historyReadType", 2, // the store shows the last-read book card
                "voicePkgDlUrl", "",
                "cashRaffleCfg", obj("open", 0, "showTimes", 0, "status", 0),
                "urLs", obj("helpUrl", H5 + "/help?YYFullScreen=1",
                        "vipUrl", H5 + "/privilegeVIP?YYFullScreen=1",
                        "benefitUrl", H5 + "/benefit",
                        "rechargeUrl", H5 + "/recharge?YYFullScreen=1"),
                "teenCfg", obj("times", 40, "status", u.teenMode ? 1 : 0),
                "shelfBottomJump", obj("jumpUrl", "evveza://tab/bookStore", "text", "去书城看看"),
                // the third and fourth tabs; each one's title as its description (the rank tab shows it)
                "tabConfList", list(
                        obj("id", 3, "index", 3, "status", 1, "name", "福利", "description", "福利",
                                "jumpUrl", "evveza://tab/bookWelfare", "jumpUrlId", "welfare", "icon", ""),
                        obj("id", 4, "index", 4, "status", 1, "name", "排行", "description", "排行榜",
                                "jumpUrl", "evveza://tabV4/rank/index/v4", "jumpUrlId", "rank", "icon", "")),
                "signCfg", obj("status", 1, "rewards", signRewards(b)),
                "chestTask", TaskRoutes.chest(b.catalog, u),
                "benefitBubble", benefitBubble(b, u),
                "desktopWidgets", list(desktopWidget(u)),
                "readTimeTaskUrl", H5 + "/benefit?from=1",
                // the store's floating icon: the read-time tasks (jumpType 1), with its picture
                "commonConf", obj("tokenData", obj("jumpType", 1, "jumpUrl", H5 + "/benefit?from=1", "iconUrl", b.baseUrl() + Covers.ICON)),
                // the personal page's floating icon: the read-time tasks (openType 1), with its picture
                "saasConfig", obj("floatItem", obj("openType", 1, "jumpUrl", "", "iconUrl", b.baseUrl() + Covers.ICON)),
                "hotStartSplashTime", 0,
                "hotStartReqSwitch", 0,
                "defaultVipUrl", H5 + "/privilegeVIP?YYFullScreen=1",
                "serverTime", System.currentTimeMillis());
    }

    /** Days the widget is offered after the user's first start, and how often a day and in all. */
    static final int WIDGET_DAYS = 7;
    static final int WIDGET_DAY_COUNT = 1;
    static final int WIDGET_TOTAL_COUNT = 3;

    /** The benefit tab's bubble: today's sign-in reward while today is not signed (type 1: once a day); none after. */
    private static Map<String, Object> benefitBubble(Backend b, State.User u) {
        if (u.signedToday()) return null;
        int reward = b.catalog.signRewards[u.signStreak() % 7];
        return obj("benefitType", 1, "benefitText", "签到领" + reward + "金币");
    }

    /**
     * The home-screen widget offer (type 1: after leaving the reader): on in the first days after
     * the user's first start, off (status 2) once the widget's award was taken.
     */
    private static Map<String, Object> desktopWidget(State.User u) {
        long day = java.time.temporal.ChronoUnit.DAYS.between(java.time.Instant.ofEpochMilli(u.createdAt)
                .atZone(java.time.ZoneId.systemDefault()).toLocalDate(), java.time.LocalDate.now()) + 1;
        boolean taken = u.daily.keySet().stream().anyMatch(k -> k.endsWith("|desktop"));
        return obj("type", 1, "status", taken || day > WIDGET_DAYS ? 2 : 1,
                "confOption", obj("singleDayPopupCounts", WIDGET_DAY_COUNT, "totalPopupCounts", WIDGET_TOTAL_COUNT));
    }

    private static List<Object> signRewards(Backend b) {
        List<Object> l = new ArrayList<>();
        for (int c : b.catalog.signRewards) l.add(c);
        return l;
    }
}
