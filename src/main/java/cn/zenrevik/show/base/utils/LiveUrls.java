/*
 * Builds the request URLs the app uses for live rooms, login, statistics logging, gifts, short
 * videos and web pages, from mutable static schemes, hosts and base URLs. Class initialisation
 * derives composite URLs from the base fields, and the static block then points them all at
 * BACKEND when that system property is set. switchEnvironment swaps between two host sets,
 * rebuilds the derived login and proxy URLs, and reapplies the backend rewrite. Builders read the
 * fields each time they run, so a URL built before a switch keeps the old host. Many builders go
 * through joinUrl, which joins scheme, host, path and the non-null map entries; the rest
 * concatenate strings directly, and only the values passed through StringUtils.encode are encoded.
 */
package cn.zenrevik.show.base.utils;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.config.url.UrlConstants;
import cn.zenrevik.show.base.utils.codec.Base64Helper;
import cn.zenrevik.show.base.utils.codec.ByteCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * All state is static and mutable, so every caller in the process shares the current hosts. No
 * builder caches its result; each one reads the fields again on every call.
 */
public class LiveUrls {
    /**
     * Used by joinUrl to trim and join host and path, and by the gift image builders to join path
     * segments.
     */
    public static final String SEPARATOR = "/";

    public static final String HTTP_PREFIX = "http://";
    /**
     * Not final because useBackend replaces it with HTTP_PREFIX. After that, buildHttpsUrl,
     * buildPendantPageUrl and buildMyFamilyUrl produce plain http URLs.
     */
    public static String HTTPS_PREFIX = "https://";

    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    public static final String SIGN_SUFFIX = "YOUR_SIGN_SUFFIX";

    /**
     * Set to "android_qt" for environment 1 and "android_qm" for any other environment.
     * PROXY_CMD_URL copies its value when it is built, while the statistics builders read it on
     * each call.
     */
    public static String SOURCE = "android_qt";

    public static String JX_BASE_URL = "http://jx.live.example/";
    public static String JX_HTTPS_BASE_URL = "https://jx.live.example/";

    /**
     * Concatenated once at class initialisation, so a later change to JX_HTTPS_BASE_URL does not
     * reach this field. useBackend rewrites it on its own, and switchEnvironment never rebuilds
     * it.
     */
    public static String LIVE_BASE_URL = JX_HTTPS_BASE_URL + "LiveServer/";

    public static String WWW_BASE_URL = "http://www.live.example/";
    public static String STAT_BASE_URL = "http://xcstat.live.example/";

    public static String SIGN_UNAME_URL = "http://i.live.example/US/2014/api/sign_uname.jsp";
    public static String UPLOAD_HEAD_URL = "http://ar.i.live.example/ar.i.live.example/safe_login_base_urlUS_NEW/app/login/upload/upload_head?f=ar&q=";

    public static String APP_STORE_URL = "https://a.app.qq.com/o/simple.jsp?pkgname="
            + AppInfo.getAppPackage();

    public static String ZHIBO_SERVER_URL = "http://zhiboserver.live.example";
    /**
     * This field and the two after it are derived from JX_BASE_URL and ZHIBO_SERVER_URL at
     * initialisation. switchEnvironment rebuilds all three from the reset defaults, so they follow
     * the same bases again after a switch.
     */
    public static String LIVE_SERVLET_BASE_URL = JX_BASE_URL + "LiveServer/";
    public static String LIVE_LB_URL = JX_BASE_URL + "LiveServer/lb";
    public static String PROXY_URL = ZHIBO_SERVER_URL + "/proxy.p";

    public static String PROXY_CMD_URL = PROXY_URL + "?src=" + SOURCE + "&cmd=";

    /**
     * A bare host with no scheme and no trailing slash; joinUrl or a direct concatenation supplies
     * the scheme. It is the host of most of the map-based endpoints below.
     */
    public static String QINGYUN_HOST = "qingyun.live.example";

    public static String SHORT_HOST = "qy.live.example";

    /**
     * Hosts the html pages built with buildHttpsUrl. In both environments it holds the same value
     * as QINGYUN_HOST, but useBackend and switchEnvironment assign it separately.
     */
    public static String HTML_HOST = "qingyun.live.example";

    /**
     * Keeps its leading slash. It becomes the first path segment on IMAGE_HOST for gift images,
     * gift effects and sticker bundles.
     */
    public static String ENV_PATH = "/qingyun";

    /**
     * Private, so it is reached only through buildGiftBaseUrl and buildStickerBundleUrl.
     * switchEnvironment and useBackend reassign it together with the other hosts.
     */
    private static String IMAGE_HOST = "imageqy.live.example";

    /**
     * 登录相关地址
     */

    public static String LOGIN_BASE_URL = "http://qylogin.live.example/US_NEW/app/";
    /**
     * A separate base that feeds only CANCEL_USER_URL. In the second environment its host differs
     * in letter case from LOGIN_BASE_URL.
     */
    public static String CANCEL_LOGIN_BASE_URL = "http://qylogin.live.example/US_NEW/app/";

    /**
     * Each login endpoint ends with '?', so the "...ArUrl" builders append "f=show_ar&q=..."
     * straight after it without adding a separator.
     */
    public static String REGISTER_MOBILE_URL = LOGIN_BASE_URL + "register_mobile?";
    public static String FIND_PWD_URL = LOGIN_BASE_URL + "find_pwd_mobile?";
    public static String SEND_SMS_URL = LOGIN_BASE_URL + "send_sms?";
    public static String VERIFY_SMS_URL = LOGIN_BASE_URL + "verify_sms_code?";
    public static String AUTO_LOGIN_URL = LOGIN_BASE_URL + "login/auto_login?";
    public static String LOGIN_KW_URL = LOGIN_BASE_URL + "login_kw?";
    public static String CANCEL_USER_URL = CANCEL_LOGIN_BASE_URL + "login/cancelUser?";

    public static String CHANGE_PASSWORD_URL = LOGIN_BASE_URL + "login/change_password?";

    public static String LOGIN_WEIXIN_URL = LOGIN_BASE_URL + "login_by_weixin?";

    public static String LOGIN_XIAOMI_URL = LOGIN_BASE_URL + "login_by_xiaomi?";
    public static String CHECK_LOGIN_XM_URL = LOGIN_BASE_URL + "checkLoginXM?";
    public static String LOGIN_XIAOMI_NEW_URL = LOGIN_BASE_URL + "login_by_xiaomi_new?";

    /**
     * switchEnvironment replaces this with "login_oneClickSY_QT?" for environment 1 and keeps
     * "login_oneClickSY?" for the other environment.
     */
    public static String ONE_CLICK_LOGIN_URL = LOGIN_BASE_URL + "login_oneClickSY?";//一键登陆

    public static String LOGIN_QQ_URL = LOGIN_BASE_URL + "login_by_qq?";
    public static String LOGIN_WEIBO_URL = LOGIN_BASE_URL + "login_by_weibo?";

    /**
     * Address (host:port) of a stand-in backend, from the system property "qingtian.backend". When it
     * is set, every backend host of this class and of the other URL builders is that address.
     */
    public static final String BACKEND = System.getProperty("qingtian.backend");

    static {
        // Must stay below the BACKEND declaration. Static initialisers run in text order, and
        // BACKEND is not a compile-time constant, so an earlier call would see null and skip the
        // rewrite. It must also follow every URL field it rewrites.
        useBackend();
    }

    /** Points every host above at BACKEND, over plain HTTP, when BACKEND is set. */
    private static void useBackend() {
        // When the property is absent, all fields keep the defaults assigned above.
        if (BACKEND == null) {
            return;
        }
        // Makes every later https URL, including those built by joinUrl from HTTPS_PREFIX, use
        // plain http toward BACKEND.
        HTTPS_PREFIX = HTTP_PREFIX;
        // The hosts carry no scheme or path, so they are replaced whole with the "host:port" text
        // instead of going through backend().
        QINGYUN_HOST = SHORT_HOST = HTML_HOST = IMAGE_HOST = BACKEND;
        // Each derived URL is rewritten separately, because it was concatenated from its base
        // before this ran; rewriting JX_BASE_URL alone would leave LIVE_SERVLET_BASE_URL and the
        // others on the old host.
        JX_BASE_URL = backend(JX_BASE_URL);
        JX_HTTPS_BASE_URL = backend(JX_HTTPS_BASE_URL);
        LIVE_BASE_URL = backend(LIVE_BASE_URL);
        WWW_BASE_URL = backend(WWW_BASE_URL);
        STAT_BASE_URL = backend(STAT_BASE_URL);
        SIGN_UNAME_URL = backend(SIGN_UNAME_URL);
        UPLOAD_HEAD_URL = backend(UPLOAD_HEAD_URL);
        ZHIBO_SERVER_URL = backend(ZHIBO_SERVER_URL);
        LIVE_SERVLET_BASE_URL = backend(LIVE_SERVLET_BASE_URL);
        LIVE_LB_URL = backend(LIVE_LB_URL);
        PROXY_URL = backend(PROXY_URL);
        PROXY_CMD_URL = backend(PROXY_CMD_URL);
        LOGIN_BASE_URL = backend(LOGIN_BASE_URL);
        CANCEL_LOGIN_BASE_URL = backend(CANCEL_LOGIN_BASE_URL);
        REGISTER_MOBILE_URL = backend(REGISTER_MOBILE_URL);
        FIND_PWD_URL = backend(FIND_PWD_URL);
        SEND_SMS_URL = backend(SEND_SMS_URL);
        VERIFY_SMS_URL = backend(VERIFY_SMS_URL);
        AUTO_LOGIN_URL = backend(AUTO_LOGIN_URL);
        LOGIN_KW_URL = backend(LOGIN_KW_URL);
        CANCEL_USER_URL = backend(CANCEL_USER_URL);
        CHANGE_PASSWORD_URL = backend(CHANGE_PASSWORD_URL);
        LOGIN_WEIXIN_URL = backend(LOGIN_WEIXIN_URL);
        LOGIN_XIAOMI_URL = backend(LOGIN_XIAOMI_URL);
        CHECK_LOGIN_XM_URL = backend(CHECK_LOGIN_XM_URL);
        LOGIN_XIAOMI_NEW_URL = backend(LOGIN_XIAOMI_NEW_URL);
        ONE_CLICK_LOGIN_URL = backend(ONE_CLICK_LOGIN_URL);
        LOGIN_QQ_URL = backend(LOGIN_QQ_URL);
        LOGIN_WEIBO_URL = backend(LOGIN_WEIBO_URL);
    }

    /**
     * Returns url with its scheme and host replaced by "http://" and BACKEND when BACKEND is set, and
     * url unchanged otherwise. For example "https://a.example/x?y" gives "http://127.0.0.1:8080/x?y".
     */
    public static String backend(String url) {
        // Null and scheme-less strings pass through untouched. This lets buildPersonShowActionUrl
        // and others hand relative paths here safely, and leaves every URL as it is when no
        // backend is configured.
        if (BACKEND == null || url == null || !url.contains("://")) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return HTTP_PREFIX + BACKEND + (path < 0 ? "" : url.substring(path));
    }


    /**
     * Environment 1 selects the first host set and any other value selects the second. The bases
     * are reset first and the derived URLs rebuilt afterwards, so the order of the three blocks
     * matters. JX_HTTPS_BASE_URL, LIVE_BASE_URL, WWW_BASE_URL, STAT_BASE_URL, SIGN_UNAME_URL and
     * UPLOAD_HEAD_URL are not touched and keep their earlier values.
     */
    public static void switchEnvironment(int environment) {

        // These defaults undo any earlier backend rewrite of these fields, so the rebuilt
        // LIVE_SERVLET_BASE_URL, LIVE_LB_URL and PROXY_URL start from the real hosts. useBackend
        // at the end rewrites them again if needed.
        SOURCE = "android_qt";
        JX_BASE_URL = "http://jx.live.example/";

        ZHIBO_SERVER_URL = "http://zhiboserver.live.example";
        LIVE_SERVLET_BASE_URL = JX_BASE_URL + "LiveServer/";
        LIVE_LB_URL = JX_BASE_URL + "LiveServer/lb";
        PROXY_URL = ZHIBO_SERVER_URL + "/proxy.p";

        // Every value that differs between the two environments is set in this if/else; everything
        // after it is rebuilt from LOGIN_BASE_URL, CANCEL_LOGIN_BASE_URL, PROXY_URL and SOURCE.
        if (1 == environment) {
            SOURCE = "android_qt";
            QINGYUN_HOST = "qingyun.live.example";
            SHORT_HOST = "qy.live.example";
            HTML_HOST = "qingyun.live.example";
            ENV_PATH = "/qingyun";
            LOGIN_BASE_URL = "http://qylogin.live.example/US_NEW/app/";
            CANCEL_LOGIN_BASE_URL = "http://qylogin.live.example/US_NEW/app/";
            IMAGE_HOST = "imageqy.live.example";
            ONE_CLICK_LOGIN_URL = LOGIN_BASE_URL + "login_oneClickSY_QT?";//一键登陆
        } else {
            SOURCE = "android_qm";
            QINGYUN_HOST = "qingmo.live.example";
            SHORT_HOST = "qm.live.example";
            HTML_HOST = "qingmo.live.example";
            ENV_PATH = "/qingmo";
            LOGIN_BASE_URL = "http://qmLogin.live.example/US_NEW/app/";
            CANCEL_LOGIN_BASE_URL = "http://qmlogin.live.example/US_NEW/app/";
            IMAGE_HOST = "imageqm.live.example";
            ONE_CLICK_LOGIN_URL = LOGIN_BASE_URL + "login_oneClickSY?";//一键登陆
        }
        // Has to come after the branch, because it embeds the SOURCE value just chosen.
        PROXY_CMD_URL = PROXY_URL + "?src=" + SOURCE + "&cmd=";
        LOGIN_QQ_URL = LOGIN_BASE_URL + "login_by_qq?";
        CANCEL_USER_URL = CANCEL_LOGIN_BASE_URL + "login/cancelUser?";
        REGISTER_MOBILE_URL = LOGIN_BASE_URL + "register_mobile?";
        FIND_PWD_URL = LOGIN_BASE_URL + "find_pwd_mobile?";
        SEND_SMS_URL = LOGIN_BASE_URL + "send_sms?";
        AUTO_LOGIN_URL = LOGIN_BASE_URL + "login/auto_login?";
        LOGIN_KW_URL = LOGIN_BASE_URL + "login_kw?";
        CANCEL_USER_URL = CANCEL_LOGIN_BASE_URL + "login/cancelUser?";
        CHANGE_PASSWORD_URL = LOGIN_BASE_URL + "login/change_password?";
        LOGIN_WEIXIN_URL = LOGIN_BASE_URL + "login_by_weixin?";
        VERIFY_SMS_URL = LOGIN_BASE_URL + "verify_sms_code?";
        LOGIN_XIAOMI_URL = LOGIN_BASE_URL + "login_by_xiaomi?";
        CHECK_LOGIN_XM_URL = LOGIN_BASE_URL + "checkLoginXM?";
        LOGIN_XIAOMI_NEW_URL = LOGIN_BASE_URL + "login_by_xiaomi_new?";
        LOGIN_WEIBO_URL = LOGIN_BASE_URL + "login_by_weibo?";
        // The branch above restored the real host names, so the backend rewrite is applied again.
        // Fields already rewritten before this call stay the same, because backend() gives the
        // same result on a rewritten URL.
        useBackend();
    }

    /**
     * Chooses '&' when the builder already holds a query and '?' otherwise, then appends a fresh
     * Math.random() double such as "&r=0.4172…", so each call yields a different URL. The same
     * builder is returned for chaining.
     */
    public static StringBuilder appendRandomParam(StringBuilder builder, boolean hasParams) {
        if (hasParams) {
            builder.append("&r=" + Math.random());
        } else {
            builder.append("?r=" + Math.random());
        }
        return builder;
    }

    /**
     * Packs the fields into one msg value as "key:value" pairs separated by '|'. For example src
     * "a", si "s", t "1", u "9", an "2" gives
     * "...log.stat?cmd=log&msg=src:a|ssid:s|url:|cookie:|type:1|uid:9|appver:2|ifj:…|". None of
     * the values is encoded.
     */
    public static String buildStatLogUrl(String src, String si, String t, String u, String an) {
        StringBuilder builder = new StringBuilder();
        builder.append(ZHIBO_SERVER_URL);
        builder.append("/log.stat?");
        builder.append("cmd=log&msg=");
        builder.append("src:").append(src);
        builder.append("|ssid:").append(si);
        builder.append("|url:");
        // The url and cookie keys are always sent, with empty values.
        builder.append("|cookie:");
        builder.append("|type:").append(t);
        builder.append("|uid:").append(u);
        builder.append("|appver:").append(an);
        // The message ends with a trailing '|' after ifj.
        builder.append("|ifj:").append(ScreenUtils.getIfjValue()).append("|");

        return builder.toString();
    }



    /**
     * The flag is copied as given, with no encoding.
     */
    public static String buildHFServletUrl(String isRoomPage) {
        return new StringBuilder()
                .append(LIVE_SERVLET_BASE_URL)
                .append("HFServlet?isRoomPage=")
                .append(isRoomPage).toString();
    }

    /**
     * encodeStr is appended as the q value exactly as received, so the caller must already have
     * encoded it. The other "...ArUrl" builders repeat this "f=show_ar&q=" pattern on their own
     * login endpoint.
     */
    public static String buildSendSmsArUrl(String encodeStr) {
        return new StringBuilder()
                .append(SEND_SMS_URL)
                .append("f=show_ar")
                .append("&q=")
                .append(encodeStr).toString();
    }

    public static String buildRegisterMobileArUrl(String encodeStr) {
        return new StringBuilder()
                .append(REGISTER_MOBILE_URL)
                .append("f=show_ar")
                .append("&q=")
                .append(encodeStr).toString();
    }

    public static String buildFindPwdArUrl(String encodeStr) {
        return new StringBuilder()
                .append(FIND_PWD_URL)
                .append("f=show_ar")
                .append("&q=")
                .append(encodeStr).toString();
    }

    public static String buildLoginKwArUrl(String encodeStr) {
        return new StringBuilder()
                .append(LOGIN_KW_URL)
                .append("f=show_ar")
                .append("&q=")
                .append(encodeStr).toString();
    }

    public static String buildAutoLoginArUrl(String encodeStr) {
        return new StringBuilder()
                .append(AUTO_LOGIN_URL)
                .append("f=show_ar")
                .append("&q=")
                .append(encodeStr).toString();
    }

    public static String buildQqLoginArUrl(String encodeStr) {
        return new StringBuilder()
                .append(LOGIN_QQ_URL)
                .append("f=show_ar")
                .append("&q=")
                .append(encodeStr).toString();
    }

    public static String buildWeiboLoginArUrl(String encodeStr) {
        return new StringBuilder()
                .append(LOGIN_WEIBO_URL)
                .append("f=show_ar")
                .append("&q=")
                .append(encodeStr).toString();
    }

    /**
     * Goes through joinUrl, so a null userid or websid is left out of the query instead of being
     * sent as "null".
     */
    public static String buildLogoutUrl(String userid, String websid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userid);
        params.put("websid", websid);
        // The map is a HashMap, so the order of userid and websid in the query follows its
        // iteration order, not the order of the put calls.
        return buildHttpUrl(QINGYUN_HOST, "/user/logout", params);
    }

    public static String buildXPhotoInfoUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_SERVLET_BASE_URL)
                .append("XphotoInfo?");
        return builder.toString();
    }

    /**
     * The caller's map is copied inside joinUrl, so it is read but not changed here.
     */
    public static String buildLiveUrlUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/singer/getliveurl", map);
    }

    public static String buildStickerListUrl() {
        return buildHttpUrl(QINGYUN_HOST, "/pk/getstickerlist", null);
    }

    public static String buildStickerBundleUrl(String cover) {
        StringBuilder builder = new StringBuilder(ENV_PATH).append("/stickers/")
                .append(cover).append(".bundle");
        return buildHttpUrl(IMAGE_HOST, builder.toString(), null);
    }

    public static String buildCancelUserArUrl(String encodeStr) {
        return new StringBuilder()
                .append(CANCEL_USER_URL)
                .append("f=show_ar")
                .append("&q=")
                .append(encodeStr).toString();
    }

    /**
     * The values cat=applive and comp=5 are fixed here; compare buildUploadStreamCatUrl, which
     * sends cat=appLive and comp=39.
     */
    public static String buildUploadStreamUrl(String userid) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_SERVLET_BASE_URL)
                .append("UploadStream?");
        builder.append("id=").append(userid);
        builder.append("&cat=applive");
        builder.append("&comp=5");
        builder.append("&src=Android");
        return builder.toString();

    }
    /**
     * Only userid and websid vary; the other parameters are fixed, including id=0.
     */
    public static String buildUploadImageUrl(String userid, String websid) {
        StringBuilder builder = new StringBuilder();
        builder.append(LIVE_SERVLET_BASE_URL)
                .append("UploadImageByMine?");
        builder.append("userid=").append(userid);
        builder.append("&websid=").append(websid);
        builder.append("&cat=applive");
        builder.append("&comp=39");
        builder.append("&phoneFlag=4");
        builder.append("&id=0");
        return builder.toString();
    }

    /**
     * Returns null when no MAC address is available, so callers must check for null. Otherwise it
     * returns UID_FETCH_URL, routed through backend(), followed by the byte length of the plain
     * parameter string, '&' and the encoded form of that string.
     */
    public static String buildSignedParamsUrl(String uid) {
        if (ScreenUtils.getMacAddress() == null) return null;

        final String mac = ScreenUtils.getMacAddress();

        // hd is filled from the same MAC call as mac, so both parameters carry the same value.
        final String hd = ScreenUtils.getMacAddress();

        final String ver = AppInfo.apkPrefix;
        final String src = AppInfo.apkFileName;
        final StringBuffer sb = new StringBuffer();

        // A uid that is empty or "0" is left out, so the string then starts at "&mac=".
        if(!TextUtils.isEmpty(uid) && !uid.equals("0")){
            sb.append("&uid=").append(uid);
        }
        // The string always starts with '&', and vmac is sent with an empty value. dev joins
        // manufacturer, model and device with spaces, for example "Xiaomi M2012 venus".
        sb.append("&mac=").append(mac).append("&hd=").append(hd).append("&vmac=").append("").append("&ver=").append(ver)
                .append("&src=").append(src)
                .append("&dev=")
                .append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(" ").append(Build.DEVICE);

        // The length placed in the URL is that of the plain byte array before Base64Helper encodes
        // it, not the length of the encoded text.
        byte[] tmpBuffer = StringUtils.toBytes(sb.toString());
        String b64s = new String(Base64Helper.encode(tmpBuffer, tmpBuffer.length, "YOUR_ENCRYPT_KEY"));
        return backend(UrlConstants.UID_FETCH_URL.getUrl())
                + tmpBuffer.length + "&" + b64s;
    }

    /**
     * Builds "uid=…&sid=…&username=…" and then the shared device parameters. The whole string is
     * encoded and appended after UPLOAD_HEAD_URL, which ends in "q=".
     */
    public static String buildUploadHeadUrl(String uid, String sid, String username) {
        StringBuilder cxtBuilder = new StringBuilder();
        cxtBuilder.append("uid=" + uid)
                .append("&sid=" +sid)
                .append("&username=" + username);
        // appendCommonParams appends to cxtBuilder itself and returns its full contents, so the
        // params string includes the uid, sid and username part.
        String params = appendCommonParams(cxtBuilder);
        return buildEncodedUrl(UPLOAD_HEAD_URL, StringUtils.toBytes(params));
    }

    /**
     * Runs ByteCodec.encrypt with DEFAULT_KEY, then Base64Helper.encode, and appends the text
     * directly to base. The base must therefore end where the value belongs, such as after "q=".
     */
    public static String buildEncodedUrl(String base, byte[] sb) {
        byte[] bytes = sb;
        bytes = ByteCodec.encrypt(bytes, ByteCodec.DEFAULT_KEY);
        String encoded = new String(Base64Helper.encode(bytes, bytes.length));
        return base + encoded;
    }

    /**
     * Appends to the given builder and returns the builder's entire contents, not just the part
     * added here. Every value is read live from AppInfo, Build and ScreenUtils.
     */
    public static String appendCommonParams(StringBuilder builder) {
        // src
        builder.append("&src=" + AppInfo.apkFileName);

        // appver
        builder.append("&version=" + AppInfo.apkPrefix);

        // dev_id
        builder.append("&dev_id=");
        // An empty or null app uid is sent as "0", so dev_id always has a value.
        String appUid = AppInfo.getAppUid();
        if (TextUtils.isEmpty(appUid)) {
            appUid = "0";
        }
        builder.append(appUid);

        // devType
        builder.append("&devType=");
        // Removes every space from the model name, so "Pixel 7 Pro" becomes "Pixel7Pro"; a model
        // without spaces is sent unchanged.
        if (Build.MODEL.contains(" ")) {
            builder.append(Build.MODEL.replaceAll(" ", "").trim());
        } else {
            builder.append(Build.MODEL);
        }

        // from
        builder.append("&from=android");

        // 分辨率
        builder.append("&devResolution=");
        // Sent as width*height, for example "1080*2340".
        builder.append(ScreenUtils.screenWidth + "*" + ScreenUtils.screenHeight);

        builder.append("&sx=");
        builder.append(AppInfo.randomId);

        return builder.toString();
    }

    public static String buildAdviceSubmitUrl() {
        return buildHttpUrlNoParams(QINGYUN_HOST, "/advice/submit");
    }

    public static String buildApplyLiveSingerUrl() {
        return new StringBuilder()
                .append(LIVE_SERVLET_BASE_URL).append("ApplyLiveSinger").toString();
    }

    public static String buildApplySingerInfoUrl() {
        return new StringBuilder()
                .append(LIVE_SERVLET_BASE_URL).append("getApplySingerInfo").toString();
    }

    /**
     * The query key is spelled "medel" and must match what the server expects.
     */
    public static String buildCheckBeautyModelUrl(String medel) {
        return new StringBuilder().append(LIVE_SERVLET_BASE_URL)
                .append("CheckBeautyPhoneModel?")
                .append("medel=").append(medel).toString();
    }

    /**
     * type is sent as an int.
     */
    public static String buildMyFocusForIndexUrl(String uid, String sid, int type) {
        return new StringBuilder().append(LIVE_SERVLET_BASE_URL)
                .append("GetMyFocusForIndex?")
                .append("userid=").append(uid)
                .append("&websid=").append(sid)
                .append("&type=").append(type).toString();
    }

    /**
     * Uses PROXY_URL with its own "?cmd=uploadlog" rather than PROXY_CMD_URL, and packs fields
     * into value as '|'-separated "key:value" pairs, starting with "cmd:begintm". SOURCE is read
     * on each call.
     */
    public static String buildBeginTmLogUrl(String uid, String type, long tv, String rid, String rn) {
        StringBuilder builder = new StringBuilder();
        builder.append(PROXY_URL)
                .append("?cmd=uploadlog")
                .append("&value=cmd:begintm|");
        builder.append("src:").append(SOURCE);
        builder.append("|uid:").append(uid);
        builder.append("|type:").append(type);
        builder.append("|tm:").append(tv);
        builder.append("|rid:").append(rid);
        builder.append("|url:").append(rn);
        return builder.toString();
    }

    /**
     * The command name is appended directly after "cmd=".
     */
    public static String buildRoomSongsUrl() {
        return PROXY_CMD_URL + "getroomsongs";
    }

    /**
     * op is sent under the "type" key.
     */
    public static String buildOpChatBlacklistUrl(String uid, String sid, String tid, String op) {
        StringBuilder builder = new StringBuilder()
                .append(PROXY_CMD_URL)
                .append("opchatblacklist")
                .append("&uid=").append(uid)
                .append("&sid=").append(sid)
                .append("&tid=").append(tid)
                .append("&type=").append(op);
        return builder.toString();
    }

    /**
     * JX_BASE_URL ends with '/', so the path is joined without another separator.
     */
    public static String buildChangePwdUrl() {
        return JX_BASE_URL + "login/user/ChangePwd";
    }

    public static String buildChangePasswordArUrl(String encodeStr) {
        return new StringBuilder()
                .append(CHANGE_PASSWORD_URL)
                .append("f=show_ar")
                .append("&q=")
                .append(encodeStr).toString();
    }

    /**
     * from carries AppInfo.getCachedId(), not a caller value.
     */
    public static String buildGameClickStatUrl(String gid, int type, String uid) {
        StringBuilder sb = new StringBuilder()
                .append(STAT_BASE_URL)
                .append("LiveServer/statistics/game_click.jpg?")
                .append("id=").append(gid)
                .append("&from=").append(AppInfo.getCachedId())
                .append("&src=").append(SOURCE)
                .append("&uid=").append(uid);
        return sb.toString();
    }

    /**
     * The query already has parameters, so appendRandomParam is called with true and adds "&r=…".
     */
    public static String buildMobileGameUrl(String uid, String sid, int from) {
        StringBuilder sb = new StringBuilder();
        sb.append(LIVE_SERVLET_BASE_URL)
                .append("GetMobileGame?");
        sb.append("userid=").append(uid);
        sb.append("&websid=").append(sid);
        sb.append("&type=").append(from);
        LiveUrls.appendRandomParam(sb, true);
        return sb.toString();
    }

    public static String buildLiveSetUrl(Map<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/relation/liveset", params);
    }

    /**
     * type and page are ints, so they are sent as decimal numbers.
     */
    public static String buildPersonShowSongUrl(int type, int page) {
        StringBuilder sb = new StringBuilder()
                .append(LIVE_SERVLET_BASE_URL)
                .append("PersonShowSong?type=")
                .append(type)
                .append("&page=")
                .append(page);
        return sb.toString();
    }

    public static String buildPersonShowInfoUrl(String uid, String sid, int action, String showId) {
        StringBuilder sb = new StringBuilder();
        sb.append(LIVE_SERVLET_BASE_URL)
                .append("PersonShowInfo?")
                .append("userid=").append(uid)
                .append("&websid=").append(sid)
                .append("&act=").append(action)
                .append("&showId=").append(showId);
        // Adds "&r=…" so that repeated info requests differ.
        appendRandomParam(sb, true);
        return sb.toString();
    }

    public static String buildPersonShowHotUrl(int page) {
        StringBuilder sb = new StringBuilder();
        sb.append(LIVE_SERVLET_BASE_URL).append("PersonShowHot?");
        sb.append("page=").append(page);
        return sb.toString();
    }

    public static String buildPersonShowFollowUrl(String uid, String sid, int page) {
        StringBuilder sb = new StringBuilder();
        sb.append(LIVE_SERVLET_BASE_URL)
                .append("PersonShowFollow?")
                .append("page=").append(page)
                .append("&userid=").append(uid)
                .append("&websid=").append(sid);
        return sb.toString();
    }

    /**
     * act=3 is fixed; the detail builder below uses act=2 on the same servlet.
     */
    public static String buildPersonShowListUrl(String showOwnerId, int pageSize, String showId, String uid, String sid) {
        StringBuilder sb = new StringBuilder();
        sb.append(LIVE_SERVLET_BASE_URL)
                .append("PersonShow?act=3")
                .append("&showOwnerId=").append(showOwnerId)
                .append("&pageSize=").append(pageSize)
                .append("&showId=").append(showId)
                .append("&userid=").append(uid)
                .append("&websid=").append(sid);
        return sb.toString();
    }

    /**
     * The showId is appended as given, with no encoding.
     */
    public static String buildPersonShowDetailUrl(String showId) {
        StringBuilder sb = new StringBuilder();
        sb.append(LIVE_SERVLET_BASE_URL)
                .append("PersonShow?act=2&showId=")
                .append(showId);
        return sb.toString();
    }

    /**
     * The mid is appended unencoded, and the format and client values are fixed.
     */
    public static String buildSongUrlByMidUrl(String mid) {
       return new StringBuilder()
               .append(WWW_BASE_URL)
               .append("/bd/search/getSongUrlByMid?mid=").append(mid)
               .append("&format=mp3&br=128kmp3&bdfrom=xshow")
               .append("&c=YOUR_CLIENT_ID")
               .toString();
    }

    /**
     * Same servlet as buildUploadStreamUrl, but with cat=appLive and comp=39 instead of applive
     * and 5.
     */
    public static String buildUploadStreamCatUrl(String id) {
        StringBuilder sb = new StringBuilder();
        sb.append(LIVE_SERVLET_BASE_URL)
                .append("UploadStream?")
                .append("id=").append(id)
                .append("&cat=appLive&comp=39")
                .append("&src=Android");
        return sb.toString();
    }

    /**
     * The fixed host is passed through backend() so that it follows BACKEND too.
     */
    public static String buildChangbaUploadUrl(String uid) {
       return new StringBuilder(backend("http://changbaus.live.example/kge/st/Man3?"))
               .append("act=upload")
               .append("&uploadFolder=userImg")
               .append("&uid=")
               .append(uid)
               .toString();
    }

    /**
     * Song and singer names are cut to 15 characters and null or empty names become "". songName,
     * singerName and picPath each go through StringUtils.encode twice; the other values are sent
     * raw. Floats appear in Java form, so 3f becomes "3.0".
     */
    public static String buildPersonShowPublishUrl(String sn, String songId,
                                                   String singerName, String videoPath,
                                                   String picPath, float duration, String userid,
                                                   String websid, float wordBeginTm, float wordEndTm) {
        // 歌名、歌手名最多取15个字符
        if (StringUtils.isNotEmpty(sn)) {
            // substring counts UTF-16 units, so a 20-character title keeps its first 15
            // characters.
            if (sn.length() > 15) {
                sn = sn.substring(0, 15);
            }
        } else {
            // A null or empty name becomes "" so the query holds an empty value instead of "null".
            sn = "";
        }
        if (StringUtils.isNotEmpty(singerName)) {
            if (singerName.length() > 15) {
                singerName = singerName.substring(0, 15);
            }
        } else {
            singerName = "";
        }

       // Whatever the first encode produces is encoded again, so a '%' it emits appears as "%25"
       // in the final URL.
       return new StringBuilder()
               .append(LIVE_SERVLET_BASE_URL)
               .append("PersonShow?act=").append(1)
               .append("&songName=").append(StringUtils.encode(StringUtils.encode(sn)))
               .append("&songId=").append(songId)
               .append("&singerName=").append(StringUtils.encode(StringUtils.encode(singerName)))
               .append("&videoPath=").append(videoPath)
               .append("&picPath=").append(StringUtils.encode(StringUtils.encode(picPath)))
               .append("&duration=").append(duration)
               .append("&userid=").append(userid)
               .append("&websid=").append(websid)
               .append("&wordBeginTm=").append(wordBeginTm)
               .append("&wordEndTm=").append(wordEndTm)
               .toString();
    }

    /**
     * act=5 on PersonShow; picPath is double-encoded in the same way as in the publish builder.
     */
    public static String buildPersonShowPicUrl(String videoId, final String picPath,
                                                       String userid, String websid) {
        return new StringBuilder().append(LIVE_SERVLET_BASE_URL)
                .append("PersonShow?act=").append(5)
                .append("&showId=").append(videoId)
                .append("&picPath=").append(StringUtils.encode(StringUtils.encode(picPath)))
                .append("&userid=").append(userid)
                .append("&websid=").append(websid)
                .toString();
    }

    /**
     * total is sent as pageSize, and showId is placed last.
     */
    public static String buildPersonShowActUrl(int act, int type, String songId, String showId, int total) {
        return new StringBuilder().append(LIVE_SERVLET_BASE_URL)
                .append("PersonShow?act=").append(act)
                .append("&songId=").append(songId)
                .append("&type=").append(type)
                .append("&pageSize=").append(total)
                .append("&showId=").append(showId)
                .toString();
    }

    /**
     * Same as buildPersonShowActUrl but pages by page number instead of showId.
     */
    public static String buildPersonShowActPageUrl(int act, int type, String songId, int page, int total) {
        return new StringBuilder().append(LIVE_SERVLET_BASE_URL)
                .append("PersonShow?act=").append(act)
                .append("&songId=").append(songId)
                .append("&type=").append(type)
                .append("&pageSize=").append(total)
                .append("&page=").append(page)
                .toString();
    }

    /**
     * act=2 on the PersonShowInfo servlet; the other builders use act 3 and 4 on this servlet.
     */
    public static String buildPersonShowInfoAct2Url(String uid, String sid, String videoId) {
        return new StringBuilder().append(LIVE_SERVLET_BASE_URL)
                .append("PersonShowInfo?")
                .append("userid=").append(uid)
                .append("&websid=").append(sid)
                .append("&act=").append(2)
                .append("&showId=").append(videoId)
                .toString();
    }

    /**
     * The int type is sent under the pageSize key, with act fixed at 4.
     */
    public static String buildPersonShowCommentUrl(String videoId, String commentId, int type) {
       return new StringBuilder().append(LIVE_SERVLET_BASE_URL)
               .append("PersonShowInfo?act=").append(4)
               .append("&showId=").append(videoId)
               .append("&commentId=").append(commentId)
               .append("&pageSize=").append(type)
               .toString();
    }

    /**
     * comment, sendTime and nickName are appended without encoding, so the caller must encode them
     * if needed.
     */
    public static String buildPersonShowCommentPostUrl(String uid, String sid, String videoId, String comment, String sendTime, String nickName) {
        return new StringBuilder().append(LIVE_SERVLET_BASE_URL)
                .append("PersonShowInfo?")
                .append("userid=").append(uid)
                .append("&websid=").append(sid)
                .append("&act=").append(3)
                .append("&showId=").append(videoId)
                .append("&comment=").append(comment)
                .append("&sendTime=").append(sendTime)
                .append("&nickName=").append(nickName)
                .toString();
    }

    /**
     * Unlike buildSongUrlByMidUrl, the path here has no leading slash, because WWW_BASE_URL
     * already ends in '/'.
     */
    public static String buildSongInfoUrl(String mid) {
        return new StringBuilder()
                .append(WWW_BASE_URL)
                .append("bd/search/getSongInfo?mid=").append(mid)
                .append("&bdfrom=xshow")
                .append("&c=YOUR_CLIENT_ID")
                .toString();
    }

    /**
     * tid is sent under the "rid" key.
     */
    public static String buildEnterFamilyRoomUrl(String uid, String sid, String tid, final String from) {
        return PROXY_CMD_URL + "enterfamilyroom" +
                "&uid=" + uid +
                "&sid=" + sid +
                "&rid=" + tid +
                "&from=" + from;
    }

    /**
     * rid goes out as "tid" and roomName as "rid". The initial capacity of 100 only sizes the
     * buffer.
     */
    public static String buildFamilyLiveSigUrl(String uid, String sid, String rid, String roomName) {
        return new StringBuilder(100).append(PROXY_CMD_URL).append("getfamilylivesig")
                .append("&uid=").append(uid)
                .append("&sid=").append(sid)
                .append("&tid=").append(rid)
                .append("&rid=").append(roomName).toString();
    }

    /**
     * The boolean is sent as 1 or 0. model is encoded once, and type is sent as hcformat.
     */
    public static String buildHardcodedSupportUrl(String uid, String model, boolean isSupport, int type) {
        StringBuilder sb = new StringBuilder();
        sb.append(STAT_BASE_URL)
                .append("LiveServer/statistics/hardcodedsup.jpg?")
                .append("uid=").append(uid)
                .append("&model=").append(StringUtils.encode(model));
        if(isSupport) {
            sb.append("&issupport=").append(1);
        }else {
            sb.append("&issupport=").append(0);
        }
        sb.append("&hcformat=").append(type);
        return sb.toString();
    }

    /**
     * fps uses Java float formatting, so 30f appears as "30.0". The toString call on the
     * concatenated prefix leaves it unchanged.
     */
    public static String buildLiveFluencyUrl(String uid, String model,  float fps, int preViewWidth, int preViewHeight, int codecType) {
        return (STAT_BASE_URL + "LiveServer/statistics/livefluency.jpg?uid="
                + uid).toString() + "&model="
                + StringUtils.encode(model) + "&fps="
                + fps + "&preViewWidth=" + preViewWidth + "&preViewHeight="
                + preViewHeight + "&codetype=" + codecType;
    }

    /**
     * Null or empty values become "" so the query never contains "null". msg is encoded only when
     * it is non-empty.
     */
    public static String buildLivePushUrl(String uid, String sid, String msg) {
        uid = TextUtils.isEmpty(uid) ? "" : uid;
        sid = TextUtils.isEmpty(sid) ? "" : sid;
        msg = TextUtils.isEmpty(msg) ? "" : StringUtils.encode(msg);
        return new StringBuilder(PROXY_CMD_URL).append("livepush").append("&uid=").append(uid)
                .append("&sid=").append(sid).append("&msg=").append(msg).toString();
    }

    public static String buildH5MissionStateUrl(String uid, String sid) {
        return PROXY_CMD_URL + "geth5missionstate" + "&uid=" + uid
                + "&sid=" + sid;
    }

    /**
     * All four values go through joinUrl, so any null one is left out of the query.
     */
    public static String buildPkMicConnKeyUrl(String uid, String sid, String type, String streamId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", uid);
        params.put("websid", sid);
        params.put("type", type);
        params.put("streamId", streamId);
        return buildHttpUrl(QINGYUN_HOST, "/pk/getpkmicconnkey", params);
    }

    /**
     * This and the statistics builders below share the same base: STAT_BASE_URL +
     * "LiveServer/statistics/" + name + ".jpg?", followed by src, macid, appver and ifj, each read
     * live. This one adds OAuthInfo.oauthSource.
     */
    public static String buildStatisticsUrl(String name) {
        StringBuilder sb = new StringBuilder();
        sb.append(STAT_BASE_URL)
                .append("LiveServer/statistics/").append(name).append(".jpg?")
                .append("src=").append(SOURCE)
                .append("&macid=").append(AppInfo.getAppUid())
                .append("&appver=").append(AppInfo.apkPrefix)
                .append("&ifj=").append(ScreenUtils.getIfjValue())
                .append("&oauthsource=").append(OAuthInfo.oauthSource);
        return  sb.toString();
    }

    /**
     * iswifi is appended as the boolean text "true" or "false". roomName is not encoded.
     */
    public static String buildGuideStatUrl(String name, String roomId, String roomName, int guideType) {
        StringBuilder sb = new StringBuilder();
        sb.append(STAT_BASE_URL)
                .append("LiveServer/statistics/")
                .append(name).append(".jpg?")
                .append("src=").append(SOURCE)
                .append("&macid=").append(AppInfo.getAppUid())
                .append("&appver=").append(AppInfo.apkPrefix)
                .append("&ifj=").append(ScreenUtils.getIfjValue())
                .append("&roomid=").append(roomId)
                .append("&roomname=").append(roomName)
                .append("&guidetype=").append(guideType)
                .append("&iswifi=").append(NetworkStateUtil.isWifi());
        return sb.toString();
    }

    public static String buildUserStatUrl(String name, String userid, String userName) {
        StringBuilder sb = new StringBuilder();
        sb.append(STAT_BASE_URL)
                .append("LiveServer/statistics/")
                .append(name).append(".jpg?")
                .append("src=").append(SOURCE)
                .append("&macid=").append(AppInfo.getAppUid())
                .append("&appver=").append(AppInfo.apkPrefix)
                .append("&ifj=").append(ScreenUtils.getIfjValue())
                .append("&userid=").append(userid)
                .append("&username=").append(userName)
                .append("&iswifi=").append(NetworkStateUtil.isWifi());
        return sb.toString();
    }

    /**
     * Same as buildUserStatUrl except that iswifi is left out.
     */
    public static String buildUserStatNoWifiUrl(String name, String userid, String userName) {
        StringBuilder sb = new StringBuilder();
        sb.append(STAT_BASE_URL)
                .append("LiveServer/statistics/")
                .append(name).append(".jpg?")
                .append("src=").append(SOURCE)
                .append("&macid=").append(AppInfo.getAppUid())
                .append("&appver=").append(AppInfo.apkPrefix)
                .append("&ifj=").append(ScreenUtils.getIfjValue())
                .append("&userid=").append(userid)
                .append("&username=").append(userName);
        return sb.toString();
    }

    public static String buildBasicStatUrl(String name) {
        StringBuilder sb = new StringBuilder();
        sb.append(STAT_BASE_URL)
                .append("LiveServer/statistics/")
                .append(name).append(".jpg?")
                .append("src=").append(SOURCE)
                .append("&macid=").append(AppInfo.getAppUid())
                .append("&appver=").append(AppInfo.apkPrefix)
                .append("&ifj=").append(ScreenUtils.getIfjValue());
        return sb.toString();
    }

    public static String buildUserNameStatUrl(String name, String userid, String userName) {
        StringBuilder sb = new StringBuilder();
        sb.append(STAT_BASE_URL)
                .append("LiveServer/statistics/")
                .append(name).append(".jpg?")
                .append("src=").append(SOURCE)
                .append("&macid=").append(AppInfo.getAppUid())
                .append("&appver=").append(AppInfo.apkPrefix)
                .append("&ifj=").append(ScreenUtils.getIfjValue())
                .append("&userid=").append(userid)
                .append("&username=").append(userName);
        return sb.toString();
    }

    /**
     * islogin is appended as "true" or "false", after iswifi.
     */
    public static String buildLoginStatUrl(String name, String userid, String userName, boolean isLogin) {
        StringBuilder sb = new StringBuilder();
        sb.append(STAT_BASE_URL)
                .append("LiveServer/statistics/")
                .append(name).append(".jpg?")
                .append("src=").append(SOURCE)
                .append("&macid=").append(AppInfo.getAppUid())
                .append("&appver=").append(AppInfo.apkPrefix)
                .append("&ifj=").append(ScreenUtils.getIfjValue())
                .append("&userid=").append(userid)
                .append("&username=").append(userName)
                .append("&iswifi=").append(NetworkStateUtil.isWifi())
                .append("&islogin=").append(isLogin);
        return sb.toString();
    }

    /**
     * Ends with a random r value, so each call produces a different URL.
     */
    public static String buildUseGiftBagUrl(String uid, String sid, String bagId) {
        return PROXY_CMD_URL + "usegiftbag"+ "&uid=" + uid + "&sid=" +sid+"&bagid="+bagId + "&r=" + Math.random();
    }

    /**
     * LIVE_BASE_URL is built on JX_HTTPS_BASE_URL, so this page is https unless BACKEND is set.
     * name is sent unencoded.
     */
    public static String buildApplySingerH5Url(String sid, String uid, String name) {
        return LIVE_BASE_URL + "jsp/alone/applySinger.jsp?uid=" + uid + "&sid="
                + sid + "&src=" + SOURCE + "&uname=" + name;
    }

    public static String buildNicknameUrl() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(LIVE_SERVLET_BASE_URL).append("GetSingerNickname");
        return buffer.toString();
    }

    public static String buildHottestSingersUrl() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(LIVE_SERVLET_BASE_URL).append("GetHottestSingers");
        return buffer.toString();
    }

    /**
     * type "1" adds uid and type "2" adds recattr, each only when non-empty; any other type sends
     * only type. For example type "2" with recAttr "hot" gives
     * "...getSingerRecAttr?type=2&recattr=hot".
     */
    public static String buildSingerRecAttrUrl(String type, String uid, String recAttr) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(LIVE_SERVLET_BASE_URL)
                .append("getSingerRecAttr?type=").append(type);
        if (type.equals("1")) {
            if (StringUtils.isNotEmpty(uid)) {
                buffer.append("&uid=").append(uid);
            }
        } else if (type.equals("2")) {
            if (StringUtils.isNotEmpty(recAttr)) {
                buffer.append("&recattr=").append(recAttr);
            }
        }
       return buffer.toString();
    }

    /**
     * The query already has method=..., so the random parameter is joined with '&'.
     */
    public static String buildPayBackParamsUrl() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(LIVE_SERVLET_BASE_URL).append("app/");
        buffer.append("getShortPeriodParams?");
        buffer.append("method=").append("getPayBackParams");
        LiveUrls.appendRandomParam(buffer, true);
        return buffer.toString();
    }

    /**
     * The version is looked up by the id's decimal string and the image is fetched at the "3x"
     * density.
     */
    public static String buildGiftImageUrl(int id) {
        return buildGiftPngUrl(id, GiftInfo.GiftVersionCache.getGiftVersion(id + ""));
    }

    public static String buildGiftPngUrl(long id, String ver) {
        return buildGiftImageVersionUrl(id, ver, "3x");
    }

    public static String buildGiftImageVersionUrl(long id, String ver, String dpi) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(buildGiftBaseUrl()).append(SEPARATOR).append("gift").append(SEPARATOR).append(dpi)
                .append(SEPARATOR).append(id).append(".png").append("?ver=").append(ver);
        return buffer.toString();
    }

    public static String buildSearchSingerListUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/search/singerlist", map);
    }

    public static String buildHallIndexListUrl(String pageNo, String pageSize) {
        // Concatenated directly rather than through joinUrl, so pageNo and pageSize are sent even
        // when null. The same holds for the other hall builders that use HTTP_PREFIX.
        return HTTP_PREFIX + QINGYUN_HOST + "/hall/indexlist?pageno=" + pageNo + "&pagesize=" + pageSize;
    }

    public static String buildLikedSingerListUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/hall/likedsingerlist", map);
    }

    public static String buildRecommendSingerByUidUrl(String uid, String pageNo, String pageSize) {
        return HTTP_PREFIX + QINGYUN_HOST + "/hall/recmsingerbyuid?pageno=" + pageNo + "&pagesize=" + pageSize
                + "&uid=" + uid;
    }

    public static String buildHallIndexListByTypeUrl(String type, String pageNo, String pageSize) {
        return HTTP_PREFIX + QINGYUN_HOST + "/hall/indexlist?type=" + type + "&pageno=" + pageNo + "&pagesize="
                + pageSize;
    }

    public static String buildBannerListUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/banner/list", map);
    }

    public static String buildMyFocusLiveUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/relation/getmyfocuslive", map);
    }

    public static String buildRandomSingerListUrl(String pageNo, String pageSize) {
        return HTTP_PREFIX + QINGYUN_HOST + "/hall/randomsingerlist?pageno=" + pageNo + "&pagesize=" + pageSize;
    }

    public static String buildMyInfoUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/user/getmyinfo", map);
    }

    public static String buildUserInfoUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/user/getuserinfo", map);
    }

    public static String buildMyFocusUidsUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/relation/getmyfocusuids", map);
    }

    public static String buildAllRankTop3Url() {
        return buildHttpUrl(QINGYUN_HOST, "/allsingerrank/getallranktop3", null);
    }

    /**
     * Takes a raw HashMap, which joinUrl reads as a string map; values are appended with their
     * string form.
     */
    public static String buildUserReportUrl(HashMap map) {
        return buildHttpsUrl(HTML_HOST, "html/userReport.html", map);
    }

    public static String buildCashTipsUrl() {
        return buildHttpsUrl(HTML_HOST, "html/cashTips.html", null);
    }

    public static String buildCashRecordUrl() {
        return buildHttpsUrl(HTML_HOST, "html/cashRecord.html", null);
    }

    public static String buildGameHtmlUrl() {
        return buildHttpsUrl(HTML_HOST, "html/game.html", null);
    }

    public static String buildApplySingerHtmlUrl() {
        return buildHttpsUrl(HTML_HOST, "html/applySinger1.html", null);
    }

    public static String buildServiceAgreementUrl() {
        return buildHttpsUrl(HTML_HOST, "html/serviceAgreement.html", null);
    }

    public static String buildPolicyUrl() {
        return buildHttpsUrl(HTML_HOST, "html/policy.html", null);
    }

    public static String buildChildPolicyUrl() {
        return buildHttpsUrl(HTML_HOST, "html/childpolicy.html", null);
    }

    public static String buildCancellationInfoUrl() {
        return buildHttpsUrl(HTML_HOST, "html/cancellationInfo.html", null);
    }

    public static String buildPayAgreementUrl() {
        return buildHttpsUrl(HTML_HOST, "html/payxieyi.html", null);
    }

    public static String buildShoppingStoreUrl() {
        return buildHttpsUrl(HTML_HOST, "html/shoppingStore.html", null);
    }

    public static String buildFirstPayUrl() {
        return buildHttpsUrl(HTML_HOST, "html/firstPay.html", null);
    }

    public static String buildSingerLevelUrl() {
        return buildHttpsUrl(HTML_HOST, "html/singerLevel.html", null);
    }

    public static String buildRichLevelUrl() {
        return buildHttpsUrl(HTML_HOST, "html/richLevel.html", null);
    }

    public static String buildRankByTypeUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/rank/getrankbytype", map);
    }

    public static String buildOpFavUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/relation/opfav", map);
    }

    public static String buildApplyLiveUrl() {
        return buildHttpUrlNoParams(QINGYUN_HOST, "/apply/applylive");
    }

    public static String buildBindPhoneUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/user/bindphone", map);
    }

    public static String buildSendCheckCodeUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/user/sendcheckcode", map);
    }

    public static String buildApplyStatusUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/apply/getapplystatus2", map);
    }

    public static String buildForceGetOutUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/room/forcegetout", map);
    }

    public static String buildUserChatForbidUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/room/userchatforbid", map);
    }

    public static String buildUserChatFlagUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/room/getuserchatflag", map);
    }

    public static String buildSendStockGiftUrl(Map<String, String> map) {
        // Adds channelId to the caller's own map before it is copied, so the caller sees the
        // change, and the map must be mutable and non-null.
        map.put("channelId", AppInfo.getCachedId());
        return buildHttpUrl(QINGYUN_HOST, "/gift/sendstockgift", map);
    }

    public static String buildSendGiftUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/gift/sendgift", map);
    }

    public static String buildBatchSendGiftUrl() {
        return buildHttpUrlNoParams(QINGYUN_HOST, "/gift/batchsendgift");
    }

    public static String buildAllGiftUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/gift/getallgift", map);
    }

    public static String buildChartletListUrl() {
        return buildHttpUrl(QINGYUN_HOST, "/config/chartletlist", null);
    }

    public static String buildSingerChartletUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/singer/getchartlet", map);
    }

    public static String buildSetChartletUrl() {
        return buildHttpUrl(QINGYUN_HOST, "/singer/setchartlet", null);
    }

    public static String buildCancelChartletUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/singer/cancelchartlet", map);
    }

    public static String buildStockListUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/gift/getstocklist", map);
    }

    public static String buildMyFocusUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/relation/getmyfocus", map);
    }

    public static String buildMyFriendsUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/relation/getmyfriends", map);
    }

    public static String buildMyFansUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/relation/getmyfans", map);
    }

    public static String buildRoomFeedRecommendSingerUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/hall/roomfeedrecmdsinger", map);
    }

    public static String buildAddressListUrl() {
        return buildHttpUrl(QINGYUN_HOST, "/config/getaddresslist", null);
    }

    public static String buildModifyInfoUrl() {
        return buildHttpUrl(QINGYUN_HOST, "/user/modifyinfo", null);
    }

    public static String buildAppConfigUrl() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "1");
        return buildHttpUrl(QINGYUN_HOST, "/config/getappconfig", map);
    }

    public static String buildCanPrivateChatUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/user/canprivchat", map);
    }

    public static String buildEmoticonListUrl() {
        return buildHttpUrl(QINGYUN_HOST, "/config/emoticonlist", null);
    }

    public static String buildUserCardUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/user/getusercard", map);
    }

    public static String buildOpenAddVotesUrl() {
        return buildHttpUrl(QINGYUN_HOST, "/pk/openaddvotes", null);
    }

    public static String buildFileUploadUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/file/upload", map);
    }

    public static String buildMyFocusListUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/relation/getmyfocus", map);
    }

    public static String buildMyFansListUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/relation/getmyfans", map);
    }

    /**
     * 1 selects charge records, 2 consume records and 3 receive records; any other type returns an
     * empty string instead of a URL.
     */
    public static String buildPayRecordUrl(int type, HashMap<String, String> map) {
        if (type == 1) {
            return buildHttpUrl(QINGYUN_HOST, "/pay/chargerecord", map);
        }
        if (type == 2) {
            return buildHttpUrl(QINGYUN_HOST, "/pay/consumerecord", map);
        }
        if (type == 3) {
            return buildHttpUrl(QINGYUN_HOST, "/pay/receiverecord", map);
        }
        return "";
    }

    public static String buildFansRankUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/rank/getfansrank", map);
    }

    public static String buildDayRankUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/rank/getdayrank", map);
    }

    public static String buildPkRankListUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/pk/getpkranklist", map);
    }

    public static String buildPkTaskRankListUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/pk/getpktaskranklist", map);
    }

    public static String buildRoomGiftUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/gift/getroomgift", map);
    }

    public static String buildEnterRoomUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/room/enterroom", map);
    }

    public static String buildTenImSignUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/user/gettenimsign", map);
    }

    public static String buildStopLiveUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/room/stoplive", map);
    }

    public static String buildHeartbeatUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/room/heartbeat", map);
    }

    public static String buildLiveSigUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/room/getlivesig", map);
    }

    public static String buildRoomUsersUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/room/getroomusers", map);
    }

    public static String buildGlobalHeadlineUrl() {
        return buildHttpUrl(QINGYUN_HOST, "/room/getglobalheadline", null);
    }

    public static String buildPkRoomInfoUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/pk/getpkroominfo", map);
    }

    public static String buildSingerFightRetireUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/pk/singerfightretire", map);
    }

    public static String buildPkDefeatUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/pk/defeat", map);
    }

    public static String buildGetLiveSetUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/relation/getliveset", map);
    }

    public static String buildGameConfigUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/config/getgameconfig", map);
    }

    /**
     * With a null or empty map the result is just scheme, host and path, with no '?'.
     */
    public static String buildHttpUrl(String qyHost, String path, Map<String, String>map) {
        return joinUrl(HTTP_PREFIX, qyHost, path, 0, map);
    }

    /**
     * Mode 1 ignores parameters entirely.
     */
    public static String buildHttpUrlNoParams(String qyHost, String path) {
        return joinUrl(HTTP_PREFIX, qyHost, path, 1, null);
    }

    public static String buildHttpsUrl(String qyHost, String path, Map<String, String>map) {
        return joinUrl(HTTPS_PREFIX, qyHost, path, 0, map);
    }

    public static String buildHttpsUrlNoParams(String qyHost, String path) {
        return joinUrl(HTTPS_PREFIX, qyHost, path, 1, null);
    }

    /**
     * type 0：把 map 中非空的值拼成查询参数；type 1：只拼主机和路径
     */
    private static String joinUrl(String prefix, String qyHost, String path, int type, Map<String, String> map) {
        // Copies the caller's map, so joinUrl never changes it and a null map counts as empty.
        Map<String, String> targetParams = new HashMap<String, String>();
        if (null != map) {
            targetParams.putAll(map);
        }
        String url = "";
        // Removes one trailing '/' from the host, so "a.example/" and "a.example" give the same
        // URL.
        qyHost = qyHost.endsWith(SEPARATOR) ? qyHost.substring(0, qyHost.length() - 1) : qyHost;
        StringBuilder builder = new StringBuilder();
        builder.append(prefix).append(qyHost);
        if (StringUtils.isNotEmpty(path)) {
            // A leading '/' is removed only when the path is longer than one character, and then
            // one trailing '/' is removed. So "/user/logout" and "user/logout/" both give
            // "host/user/logout", while a path of "/" becomes "" and leaves "host/".
            path = path.startsWith(SEPARATOR) && path.length() > 1 ? path.substring(1) : path;
            path = path.endsWith(SEPARATOR) ? path.substring(0, path.length() - 1) : path;
            builder.append(SEPARATOR).append(path);
        }
        switch (type) {
            case 0:
                // The '?' depends only on the map size, so a map whose values are all null still
                // leaves a bare '?' at the end.
                if (targetParams.size() > 0) {
                    builder.append('?');
                }
                // Values are appended without URL-encoding, in HashMap iteration order.
                for (String key : targetParams.keySet()) {
                    String value = targetParams.get(key);
                    // Null values are skipped, but empty strings are kept and sent as "key=".
                    if (value == null) continue;
                    builder.append(key).append('=').append(value).append('&');
                }
                url = builder.toString();
                // Removes the '&' left after the last pair.
                if (url.endsWith("&")) {
                    url = url.substring(0, url.length() - 1);
                }
                break;

            case 1:
                url = builder.toString();
                break;
        }
        // Any type other than 0 or 1 falls through the switch and returns "".
        return url;
    }

    public static String buildCompanyAdminListUrl(Map<String, String>map) {
        return buildHttpUrl(QINGYUN_HOST, "/relation/adminlist", map);
    }

    public static String buildMyManageUrl(Map<String, String>map) {
        return buildHttpUrl(QINGYUN_HOST, "/relation/getmymanage", map);
    }

    public static String buildBlacklistUrl(Map<String, String>map) {
        return buildHttpUrl(QINGYUN_HOST, "/relation/blacklist", map);
    }

    public static String buildManageAdminUrl(Map<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/relation/manageadmin", map);
    }

    public static String buildOpBlackUrl(Map<String, String>map) {
        return buildHttpUrl(QINGYUN_HOST, "/relation/opblack", map);
    }

    public static String buildRoomSetUrl(Map<String, String>map) {
        return buildHttpUrl(QINGYUN_HOST, "/singer/getroomset", map);
    }

    public static String buildModifyRoomSetUrl() {
        return buildHttpUrlNoParams(QINGYUN_HOST, "/singer/modifyroomset");
    }

    public static String buildChatSigUrl(Map<String, String>map) {
        return buildHttpUrl(QINGYUN_HOST, "/room/getchatsig", map);
    }

    public static String buildInitPayInfoUrl(Map<String, String>map) {
        return buildHttpUrl(QINGYUN_HOST, "/pay/initpayinfo", map);
    }

    public static String buildModifyFocusChatFlagUrl(Map<String, String>map) {
        return buildHttpUrl(QINGYUN_HOST, "/user/modifyfocuschatflag", map);
    }

    public static String buildLevelConfigUrl() {
        return buildHttpUrl(QINGYUN_HOST, "/config/getlevel", null);
    }

    public static String buildGiftEffectUrl(int id, int seed) {
        return buildGiftBaseUrl() + "/gift/effect/" + id + ".svga?var="
                + seed;
    }

    public static String buildGiftEffectByNameUrl(String name, int seed) {
        return buildGiftBaseUrl() + "/gift/effect/" + name + ".svga?var="
                + seed;
    }

    public static String buildCopyrightUrl() {
        return buildHttpsUrl(HTML_HOST, "html/copyrightComplaints.html", null);
    }

    public static String buildHourRankUrl(Map<String, String>map) {
        return buildHttpUrl(QINGYUN_HOST, "/room/gethourrank", map);
    }

    public static String buildGiftBaseUrl() {
        return buildHttpUrl(IMAGE_HOST, ENV_PATH, null);
    }

    public static String buildRedPacketListUrl() {
        return buildHttpUrl(QINGYUN_HOST, "/redpacket/list", null);
    }

    public static String buildRedPacketSendUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/redpacket/send", map);
    }

    public static String buildRedPacketRobUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/redpacket/rob", map);
    }

    public static String buildRedPacketRoomListUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/redpacket/roomlist", map);
    }

    public static String buildRedPacketRecordUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/redpacket/record", map);
    }

    public static String buildRedPacketRobListUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/redpacket/roblist", map);
    }

    public static String buildSingerCategoryUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/config/getsingercategory", map);
    }

    public static String buildSingerFightAutoMatchUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/pk/singerfightautomatch", map);
    }

    public static String buildCancelAutoMatchUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/pk/cancelsingerfightautomatch", map);
    }

    public static String buildMyPkFriendsUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/pk/getmypkfriends", map);
    }

    public static String buildSingerFightInviteUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/pk/singerfightinvite", map);
    }

    public static String buildSingerFightOpInviteUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/pk/singerfightopinvitation", map);
    }

    public static String buildPkSetUrl(HashMap<String, String> map) {
        return buildHttpUrl(QINGYUN_HOST, "/pk/getpkset", map);
    }

    public static String buildSetPkFlagUrl() {
        return buildHttpUrl(QINGYUN_HOST, "/pk/setpkflag", null);
    }

    public static String buildAccountCancellationUrl(HashMap map) {
        return buildHttpsUrl(HTML_HOST, "html/accountCancellation.html", map);
    }

    public static String buildChildModelStatusUrl(HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/childmodel/status", params);
    }

    public static String buildChildModelOpUrl(HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/childmodel/op", params);
    }

    /**
     * params becomes the last path segment. An empty params gives "/allsingerrank/", and joinUrl
     * trims that to ".../allsingerrank".
     */
    public static String buildAllSingerRankUrl(final String params) {
        return buildHttpUrl(QINGYUN_HOST, "/allsingerrank/" + params, null);
    }

    public static String buildAllUserRankUrl(final String params) {
        return buildHttpUrl(QINGYUN_HOST, "/alluserrank/" + params, null);
    }

    public static String buildLiveRecordSummaryUrl(final HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/singer/getliverecordsummary", params);
    }

    public static String buildLiveRecordListUrl(final HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/singer/getliverecordlist", params);
    }

    public static String buildKSongListUrl(final HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/singersong/getksonglist", params);
    }

    public static String buildAccompUrl(final HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/singersong/getaccompurl", params);
    }

    public static String buildOriginalUrl(final HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/singersong/getoriginalurl", params);
    }

    public static String buildSongWordLyricUrl(final HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/singersong/getsongwordlyric", params);
    }

    public static String buildSearchSongUrl(final HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/singersong/searchsong", params);
    }

    /**
     * vid is appended as the r value; the host is QINGYUN_HOST, not HTML_HOST.
     */
    public static String buildPendantPageUrl(int vid) {
        return HTTPS_PREFIX + QINGYUN_HOST + "/html/control-pendent-page.html?r=" + vid;
    }

    public static String buildShell2CoinUrl() {
        return buildHttpUrl(QINGYUN_HOST, "/pay/shell2coin", null);
    }

    public static String buildPayBackRecordUrl(final HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/pay/getexchangelog", params);
    }

    public static String buildUserCarListUrl(HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/user/getusercarlist", params);
    }

    public static String buildSetCarUrl(HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/user/setcar", params);
    }

    public static String buildSetOnlineStatusUrl(HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/user/setonlinestatus", params);
    }

    public static String buildUpgradeConfigUrl(HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/config/getupgradeconfig", params);
    }

    public static String buildOpenScreenUrl() {
        return buildHttpUrl(QINGYUN_HOST, "/config/getopenscreen", null);
    }

    public static String buildMyFamilyUrl(int barHeight) {
        // barHeight is appended after the html page path, and the scheme follows HTTPS_PREFIX.
        String url = HTTPS_PREFIX + QINGYUN_HOST + "/html/my-family.html?barheight=";
        return url + barHeight;
    }

    public static String buildFamilyEntranceUrl(final HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/family/isfamilyentranceshow", params);
    }

    public static String buildExistNewUserRedPacketUrl(final HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/share/existnewuserrewardredpacket", params);
    }

    public static String buildOpenRedPacketUrl(final HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/share/openredpacket", params);
    }

    public static String buildEffectRedPacketListUrl(final HashMap<String, String> params) {
        return buildHttpUrl(QINGYUN_HOST, "/share/geteffectredpacketlist", params);
    }

    /**
     * joinUrl removes the leading slash, so this gives the same URL as "html/share.html".
     */
    public static String buildShareHtmlUrl() {
        return buildHttpsUrl(HTML_HOST, "/html/share.html", null);
    }

    public static String buildBackendFlagUrl() {
        return buildHttpsUrl(HTML_HOST, "/room/setbackendflag", null);
    }

    /**
     * Uses HTML_HOST, but over plain http through buildHttpUrl.
     */
    public static String buildUploadLogUrl() {
        return buildHttpUrl(HTML_HOST, "/file/uploadlog", null);
    }

    public static String buildSingerGiftWallUrl(HashMap<String, String> params) {
        return buildHttpUrl(HTML_HOST, "/gift/getsingergiftwall", params);
    }

    public static String buildCancelAccountUrl() {
        return LIVE_BASE_URL + "jsp/alone/huodong/cancelAccount.jsp";
    }

    public static String buildSingerAgreementUrl() {
        // The fixed URL goes through backend() so that it follows BACKEND when set.
        return backend("http://x.live.example/LiveServer/jsp/job/singeragreement.jsp");
    }

    public static String buildInvitePrizeUrl() {
        return buildHttpsUrl(HTML_HOST, "html/invitePrize.html", null);
    }

    /**
     * Only keyword is encoded; sortType is sent as given.
     */
    public static String buildPersonShowSearchUrl(String keyword, String sortType, int page) {
        StringBuilder sb = new StringBuilder();
        sb.append(LIVE_SERVLET_BASE_URL)
                .append("PersonShowSearch?")
                .append("keyword=").append(StringUtils.encode(keyword))
                .append("&sortType=").append(sortType)
                .append("&page=").append(page);
        return sb.toString();
    }

    /**
     * An action link: a full url keeps its path (on BACKEND when set), a relative one is taken
     * under LIVE_SERVLET_BASE_URL.
     */
    public static String buildPersonShowActionUrl(String url) {
        // A null url throws a NullPointerException here.
        if (url.contains("://")) {
            return backend(url);
        }
        return LIVE_SERVLET_BASE_URL + url;
    }

    /**
     * operation is sent under the "op" key, and every value is appended unencoded.
     */
    public static String buildPersonShowOperationUrl(String sid, String type, String uid, String dataId,
                                                     String id, String operation) {
        return new StringBuilder().append(LIVE_SERVLET_BASE_URL)
                .append("PersonShowOperation?")
                .append("userid=").append(uid)
                .append("&websid=").append(sid)
                .append("&type=").append(type)
                .append("&dataId=").append(dataId)
                .append("&id=").append(id)
                .append("&op=").append(operation)
                .toString();
    }

    /**
     * songId is sent as "id" and the int op as "op", followed by a random r value.
     */
    public static String buildOpSongUrl(String uid, String sid, String songId, int op) {
        return PROXY_CMD_URL + "opsong" + "&uid=" + uid + "&sid=" + sid + "&id=" + songId + "&op=" + op + "&r=" + Math.random();
    }

}
