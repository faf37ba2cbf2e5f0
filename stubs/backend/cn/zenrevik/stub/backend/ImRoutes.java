/*
 * Stand-in for the app's own backend (not part of the app): the requests of third-party and
 * one-key sign-in, recharge orders and log upload, answered from the store. It also plays
 * WeChat's OAuth token endpoint, which the app asks directly for a sign-in code (LiveUrls sends
 * that host here too).
 */
package cn.zenrevik.stub.backend;

import static cn.zenrevik.stub.backend.BackendServer.ok;
import static cn.zenrevik.stub.backend.BackendServer.status;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes of the sign-in through WeChat, QQ, Weibo and the carrier's one-key login, recharge
 * orders and the diagnostics log upload (the IM user sig and the private-chat permission are the
 * server's own, the contacts lists RoomRoutes'). Its own state: the third-party accounts, the
 * WeChat tokens, the orders and the uploaded logs' uids and sizes.
 */
final class ImRoutes {

    private static final String LOGIN = "/US_NEW/app/";

    /** A recharge order: created by pay/initpayinfo, given its amount and channel by pay/dopay. */
    static final class Order {
        String customerid;
        long uid;
        long singeruid;
        String cash;
        String payType;
    }

    private final Store store;
    private final Function<String, String> url;
    private final SecureRandom random = new SecureRandom();
    /** The account of each third-party user ("wx:openid", "qq:openid", "wb:openid"). */
    private final Map<String, Long> thirdParty = new HashMap<>();
    /** The WeChat openid each issued access token was given for. */
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** Uid of each uploaded log, with its size, in upload order (the stand-in keeps no files). */
    private final List<long[]> logs = new ArrayList<>();

    ImRoutes(Store store, Function<String, String> url) {
        this.store = store;
        this.url = url;
    }

    /** Puts each path with its answer into the server's routes. */
    void addTo(BiConsumer<String, Function<BackendServer.Req, String>> routes) {
        // third-party and one-key sign-in (login host, encoded like its other requests)
        routes.accept("/sns/oauth2/access_token", this::wxToken);
        routes.accept(LOGIN + "login_by_weixin", coded(this::loginWeixin));
        routes.accept(LOGIN + "login_by_qq", coded(q -> loginByToken(q, "qq")));
        routes.accept(LOGIN + "login_by_weibo", coded(q -> loginByToken(q, "wb")));
        routes.accept(LOGIN + "login_oneClickSY", coded(this::oneClick));
        routes.accept(LOGIN + "login_oneClickSY_QT", coded(this::oneClick));
        // recharge orders
        routes.accept("/pay/initpayinfo", this::initPayInfo);
        routes.accept("/pay/dopay", this::doPay);
        // the stand-in's own: the orders of a uid (no payment platform reports here, so none is
        // paid); the app never calls it
        routes.accept("/stub/orders", this::ordersOf);
        // diagnostics log upload
        routes.accept("/file/uploadlog", this::uploadLog);
    }

    // ---- plumbing

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    /** A login-host route: the q parameter holds the encoded query, and the reply goes back encoded. */
    private static Function<BackendServer.Req, String> coded(Function<BackendServer.Req, String> inner) {
        return BackendServer.coded(inner::apply)::answer;
    }

    /** The uid when it is a registered user holding the session websid (parameter or cookie). */
    private Store.User member(BackendServer.Req req, String uidParam) {
        Store.User u = store.user(req.uid(uidParam));
        return u == null || u.anonymous || !store.checkSession(u.uid, req.websid()) ? null : u;
    }

    private static String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                b.append(String.format("%02x", d[i]));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- sign-in

    private static String loginFail(String msg) {
        return Json.obj().put("result", "fail").put("msg", msg).toString();
    }

    /** The account of a third-party user, registered at the first sign-in under that nickname. */
    private Store.User thirdPartyUser(String key, String nickname) {
        synchronized (this) {
            Long uid = thirdParty.get(key);
            Store.User u = uid == null ? null : store.user(uid);
            if (u == null) {
                u = store.register(key, token(), nickname);
                thirdParty.put(key, u.uid);
            }
            return u;
        }
    }

    /** A sign-in reply with a new session; the nickname goes under the key the platform's reader reads. */
    private String loginReply(Store.User u, String nameKey) {
        return Json.obj().put("result", "succ").put("uid", String.valueOf(u.uid)).put("uname", u.account)
                .put("sid", store.newSession(u.uid)).put("head", url.apply(u.pic)).put(nameKey, u.nickname)
                .put("userInfo", Json.obj().put("name", u.account).put("nickName", u.nickname)).toString();
    }

    /**
     * sns/oauth2/access_token (WeChat's): a sign-in code for a token. A code stands for the WeChat
     * user who approved the sign-in, so the same code gives the same openid.
     */
    private String wxToken(BackendServer.Req req) {
        String code = req.param("code");
        if (code == null || code.isEmpty() || !"authorization_code".equals(req.param("grant_type"))) {
            return Json.obj().put("errcode", 40029).put("errmsg", "invalid code").toString();
        }
        String openid = "o" + hash("wx-code:" + code);
        String token = token();
        synchronized (this) {
            wxTokens.put(token, openid);
        }
        return Json.obj().put("access_token", token).put("expires_in", 7200).put("openid", openid)
                .put("scope", "snsapi_userinfo").toString();
    }

    /** login_by_weixin: an access token this endpoint's WeChat issued, for the openid it names. */
    private String loginWeixin(BackendServer.Req q) {
        String openid;
        synchronized (this) {
            openid = wxTokens.get(q.param("access_token"));
        }
        if (openid == null || !openid.equals(q.param("openid"))) {
            return loginFail("微信授权已失效，请重新登录");
        }
        Store.User u = thirdPartyUser("wx:" + openid, "WeChat user " + openid.substring(1, 7));
        return loginReply(u, "qqname");
    }

    /**
     * login_by_qq, login_by_weibo: the platform's access token names its user (the same token, the
     * same account); Weibo also sends the user's name.
     */
    private String loginByToken(BackendServer.Req q, String platform) {
        String token = q.param("access_token");
        if (token == null || token.isEmpty() || q.param("expires_in") == null || q.param("expires_in").isEmpty()) {
            return loginFail("授权失败");
        }
        String openid = hash(platform + "-token:" + token);
        String uname = q.param("uname");
        String nickname = uname == null || uname.isEmpty() ? platform.toUpperCase() + " user " + openid.substring(0, 6) : uname;
        return loginReply(thirdPartyUser(platform + ":" + openid, nickname), "wb".equals(platform) ? "kwname" : "qqname");
    }

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    /**
     * login_oneClickSY(_QT): the carrier's token for the phone in the device. There is no carrier
     * here, so the stand-in reads the number from the token itself (its first 11-digit run starting
     * with 1). A number without an account gets a new one, as one-key sign-in registers.
     */
    private String oneClick(BackendServer.Req q) {
        String token = q.param("accessToken");
        Matcher m = MOBILE.matcher(token == null ? "" : token);
        if (!m.find()) {
            return loginFail("一键登录失败");
        }
        Store.User u = store.userByAccount(m.group());
        if (u == null) {
            u = store.register(m.group(), token(), null);
        }
        return loginReply(u, "qqname");
    }

    // ---- recharge

    /** pay/initpayinfo: a new order (its customerid) for the session's user, in a room or not. */
    private String initPayInfo(BackendServer.Req req) {
        Store.User u = member(req, "userid");
        if (u == null) {
            return status(12, "登录已失效，请重新登录").toString();
        }
        Order o = new Order();
        o.customerid = "C" + token();
        o.uid = u.uid;
        o.singeruid = req.uid("singeruid");
        synchronized (this) {
            orders.put(o.customerid, o);
        }
        return ok().put("data", Json.obj().put("customerid", o.customerid)).toString();
    }

    /**
     * pay/dopay: the order's amount (cash, whole yuan) and channel (payType 102 Alipay, 123
     * WeChat). The answer is Base64 of a JSON whose reqParas the app hands to the pay SDK: an
     * Alipay order string, or WeChat's pay request fields. The order stays unpaid: no payment
     * platform reports back here.
     */
    private String doPay(BackendServer.Req req) {
        Order o;
        synchronized (this) {
            o = orders.get(req.param("customerid"));
        }
        String cash = req.param("cash");
        Json answer;
        if (o == null || o.uid != req.uid("userId") || !store.checkSession(o.uid, req.param("sessionId"))) {
            answer = Json.obj().put("result", "0").put("failReason", "订单无效").put("reqParas", "").put("callBackUrl", "");
        } else if (cash == null || !cash.matches("[1-9]\\d{0,5}")) {
            answer = Json.obj().put("result", "0").put("failReason", "金额不正确").put("reqParas", "").put("callBackUrl", "");
        } else {
            o.cash = cash;
            o.payType = req.param("payType");
            String notify = url.apply("/pay/notify");
            String reqParas;
            if ("123".equals(o.payType)) {
                reqParas = Json.obj().put("appid", "wx-stand-in").put("partnerid", "1900000000")
                        .put("prepayid", "wx" + o.customerid).put("noncestr", token())
                        .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("package", "Sign=WXPay").put("sign", hash(o.customerid + cash)).toString();
            } else {
                reqParas = "partner=\"2088000000000000\"&out_trade_no=\"" + o.customerid + "\"&subject=\"" + cash
                        + "元充值\"&total_fee=\"" + cash + ".00\"&notify_url=\"" + notify + "\"&service=\""
                        + req.param("service") + "\"&sign=\"" + hash(o.customerid + cash) + "\"";
            }
            answer = Json.obj().put("result", "1").put("failReason", "").put("reqParas", reqParas).put("callBackUrl", notify);
        }
        return Base64.getEncoder().encodeToString(answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** stub/orders: uid's orders, oldest first, with amount (null until pay/dopay) and channel. */
    private String ordersOf(BackendServer.Req req) {
        List<Json> list = new ArrayList<>();
        synchronized (this) {
            for (Order o : orders.values()) {
                if (o.uid == req.uid("uid")) {
                    list.add(Json.obj().put("customerid", o.customerid).put("singeruid", o.singeruid)
                            .put("cash", o.cash).put("payType", o.payType).put("paid", false));
                }
            }
        }
        return ok().put("data", list).toString();
    }

    // ---- log upload

    /**
     * file/uploadlog: a zipped diagnostics log as a multipart body; the uploader's uid, the app's
     * source and the file type ("errorlog") come as request headers. The stand-in keeps the uid and
     * the size of each upload, not the file.
     */
    private String uploadLog(BackendServer.Req req) {
        String type = req.headers.get("content-type");
        long length = ChatServer.parseLong(req.headers.get("content-length"));
        long uid = ChatServer.parseLong(req.headers.get("uid"));
        if (type == null || !type.startsWith("multipart/form-data") || length <= 0) {
            return status(2, "没有文件").toString();
        }
        if (store.user(uid) == null || !"errorlog".equals(req.headers.get("filetype"))) {
            return status(2, "参数错误").toString();
        }
        synchronized (this) {
            logs.add(new long[] {uid, length});
        }
        return ok().toString();
    }
}
