/*
 * Collects the string names used to store and look up app settings, along with a few fixed values
 * (an int, some booleans and some strings) that are not names at all. AppLogger.init shows how the
 * names are used: it passes LOG_SETTING to LogPreferences.getString and works with the text that
 * comes back.
 */
package cn.zenrevik.jx.base.config;

/**
 * Every member is a compile-time constant, so the Java compiler copies its value into each class
 * that uses it; after changing a value here, those classes must be rebuilt too.
 */
public class SettingKeys {
    /**
     * Lookups match the stored string exactly, including case, so an entry written under one
     * spelling is not found under another.
     */
    public static final String THIRD_EXPIRES_IN = "third_expires_in";
    /** 自动登陆*/
    public static final String LOGIN_AUTO_LOGIN = "login_auto_login";
    public static final String LOGIN_AUTO_LOGIN_SELECT = "login_auto_login_select";//是否跳过登陆页进入应用
    //登陆方式
    public static final String LOGIN_TYPE = "login_type";
    public static final String ONEKEY_LOGIN = "onekey_login";
    /**
     * The stored string is login_type_3rd, with the digit, and it is a different entry from
     * login_type under LOGIN_TYPE.
     */
    public static final String LOGIN_TYPE_THIRD = "login_type_3rd";
    //头像临时地址，
    public static final String PIC_TEMP_MINE_MENU = "pic_temp_mine_menu";
    public static final String TEMP ="temp";
    /** 用户登陆的手机号码 */
    public static final String LOGIN_PHONE_NUM = "login_phonenum";
    /** 手机登陆验证码 */
    public static final String VERIFICATION_CODE = "verification_code";
    /** 直播暂停的时间 */
    public static final String LIVE_PAUSE_TIME = "livepausetime";
    //点击个人中心或者启动app才去请求用户红豆相关数据
    public static final String LOAD_USER_INFO = "load_user_info";

    //记录今天是否兑换过红豆
    public static final String EXCHANGE_RED_BEAN = "exchange_red_bean";
    //记录获取我的红豆数据的时间
    public static final String GET_MY_RED_BEAN = "get_my_red_bean";
    //首次启动公共弹窗
    public static final String APP_FIRST_LAUNCH = "app_first_launch";
    //首次登录
    public static final String APP_FIRST_LOGIN = "app_first_login";
    //首次兑换弹出充值弹窗
    public static final String APP_FIRST_PAY_SHOW = "app_first_pay_show";
    //主页tab
    public static final String MAIN_TAB = "main_tab";
    //zip 文件
    public static final String KWJX_ZIP_FILE = "kwjx.zip";
    public static final String VENDOR = "vendor";
    public static final String SHOW_CARD_SINGER_GRADE = "show_card_singer_grade";

    // 保存歌曲存储次数
    public static final String AUDIO_TYPE_COUNT = "audio_type_count";
    // 保存歌曲Title
    public static final String AUDIO_TITLE_STR = "audio_title_str";
    // 保存歌曲展示类型
    public static final String AUDIO_SHOWTYPE_STR = "audio_showtype_str";
    // 硬解码错误日志上传
    public static final String HARD_CODE_LOG_SEND = "hard_code_log_send";
    //当前的歌词
    public final static String LYRIC = "lyric";
    /**
     * DEFAULT_ONE is an int value, not a key, so it cannot be passed where the String names are
     * expected.
     */
    public final static int DEFAULT_ONE = 1;
    //上次连接蓝牙
    public static final String HAS_CONNECTED_BLUETOOTH = "has_connected_bluetooth";
    public static final String CONNECTED_BLUETOOTH_DEVICE_NAME = "connected_bluetooth_device_name";

    //游戏推荐配置信息：游戏下载差异化
    public static final String GAME_RECOM_INFO = "game_recom_info";
    //游戏搜索提示
    public static final String GAME_SEARCH_REMIND = "game_search_remind";
    //首次记录游戏的安装时间
    public static final String GAME_FIRST_RECORD_DATE = "game_first_record_date";

    public static final String LOCK_SCREEN = "lock_screen";//锁屏控制

    public static final String SHOW_CHANNEL = "show_channel";// 渠道，是否显示多渠道
    public static final String INDIVIDUATION_SWITCH = "individuation_switch"; //保存个性化推荐处于开启还是关闭状态

    /**
     * The stored string appuid_lastget is a separate entry from appuid under APP_UID, so updating
     * one does not touch the other.
     */
    public static final String APP_UID_LAST_GET = "appuid_lastget";//appuid最后一次获得的时间
    public static final String PIC_TEMP_WEB_H5 = "pic_temp_web_h5";
    /**
     * FLAG_AK is a fixed boolean rather than a key, like FLAG_AS, FLAG_AT and FLAG_AU further
     * down, so reading it needs no settings lookup.
     */
    public static final boolean FLAG_AK = false;
    public static final String PIC_TEMP_WEB_H5_ALT = "pic_temp_web_h5";
    /**
     * AppLogger.init reads this with an empty-string default. The values it understands are
     * verbose, debug, info, warn, error, assert1 and abnormal. The text also becomes part of the
     * log file name, so a stored value of warn gives a file whose name starts with kwjx_log_warn_.
     */
    public static final String LOG_SETTING = "log_setting";// 日志级别

    /**
     * The four stored strings from here down end in precent while the constant names use PERCENT,
     * so code that matches the raw text must use the stored spelling.
     */
    public final static String SMOOTH_PERCENT = "smooth_precent";//磨皮百分比
    public final static String BRIGHTEN_PERCENT = "brighten_precent";//美白百分比
    public final static String ENLARGE_EYE_PERCENT = "enlarge_eye_precent";//大眼百分比
    public final static String SHRINK_FACE_PERCENT = "shrink_face_precent";//瘦脸百分比
    public final static String FILTER_NAME = "filter_name";//滤镜名称:使用滤镜时设置
    public final static String KEY_BEAUTY_SETTING = "key_beauty_setting";//美颜开关

    //json字符串：服务器返回的各个滤镜对应的参数：需要保存
    public final static String FILTER_LEVEL_JSON = "filter_level_json";

    /**
     * 被逗功能-首次充值
     */
    public final static String FIRST_PAY_TYPE = "firstpaytype";

    /**
     * 被逗功能-登录的账号
     */
    public final static String LOGIN_NUMBER_TAG = "loginnumbertag";
    public final static String TEASE_DATE = "teasedate";
    public final static String TEASE_NUMBER = "teasenumber";

    /**
     * 被逗功能-最后一次的充值类型
     */
    public final static String LAST_PAY_TYPE = "lastpaytype";

    public final static String POLICY_POP_AGREE = "policypopagree";
    /**
     * POS_X and POS_Y are separate keys, so the two values are stored and read as two entries.
     */
    public final static String POS_X = "posx";
    public final static String POS_Y = "posy";
    public final static String OPEN_ID = "openid";
    public final static String UNION_ID = "unionid";
    public final static String SELECT_MUSIC = "selectmusic";
    public final static String LAYOUT_HEIGHT = "layoutheight";
    public static final String PLAY_LIVE = "playlive";
    public static final String LIVE_URL = "liveurl";

    public static final String WISH_NAME = "wish_name";  //观众的心愿昵称
    public static final String WISH_ID = "wish_id";     //观众给主播的心愿ID

    //非wifi环境禁止缓冲，非wifi环境播放显示弹窗确认
    public final static String AUDITION_WIFI_ONLY_ENABLE = "audition_use_only_wifi_enable";


    public static final String AUDIO_TAG_REQUEST_DATE = "audio_tag_request_date";


    /**
     * ZERO_STRING holds the text 0 as a value, not as a key; compare it with equals, because a
     * string read back from storage need not be the same object.
     */
    public static final String ZERO_STRING = "0";
    public static final String EMPTY_STRING_AN = "";

    public static final String EMPTY_STRING_AO = "";
    public static final String EMPTY_STRING_AP = "";
    public static final String EMPTY_STRING_AQ = "";
    public static final String EMPTY_STRING_AR = "";
    public static final boolean FLAG_AS = true;

    public static final boolean FLAG_AT = false;
    public static final boolean FLAG_AU = true;
    //----------------关注开关---------------------------------------
    public static final String SINGER_WATCH = "singer_watch";
    //-------游客----------------------------
    public static final String GUEST_SID = "guest_sid";
    public static final String GUEST_UID = "guest_uid";
    public static final String GUEST_ENTER_ROOM_TIME = "guest_enterroom_time";

    public static final String KEY_USER_ACTION_DATE = "key_useraction_date";


    public static final String MUSIC_QUALITY_WHEN_PLAY = "music_quality_when_play";//播放歌曲时的音乐质量

    public static final String ANDROID_ID = "android_id";
    /**
     * Unlike most stored strings here this one is camel case, isMirror, and because lookups are
     * case-sensitive it must be written exactly like this.
     */
    public static final String IS_MIRROR = "isMirror";

    public static final String VIDEO_RESOLUTION = "videoresolution";
    /**
     * RECORD_PERCENT and ACCOMPANY_PERCENT carry the same trailing note but have different stored
     * strings, so each volume is kept in its own entry.
     */
    public static final String RECORD_PERCENT = "recordpercent";//音量大小
    public static final String ACCOMPANY_PERCENT = "accompanypercent";//音量大小

    public static final String RECORD_ENCODE_TYPE = "record_encode_type";//k歌编码录制类型：软编码 or 硬编码


    /**
     * VIDEO_RESOLUTION_USER stores under videoresolution_user, so it never overwrites the entry
     * kept under VIDEO_RESOLUTION.
     */
    public static final String VIDEO_RESOLUTION_USER = "videoresolution_user";

    //启动广告部分
    public static final String START_AD_START_TIME = "startadstarttm";
    /**
     * The START_AD_ stored strings are shortened forms such as startadendtm that do not follow the
     * constant names word for word, so search by the string value when tracing stored data.
     */
    public static final String START_AD_END_TIME = "startadendtm";
    public static final String START_AD_JUMP_TYPE = "startadjumptype";
    public static final String START_AD_JUMP_URL = "startadjumpurl";
    public static final String START_AD_JUMP_TITLE = "startadjumptitle";
    public static final String START_AD_SHOW_TIME = "startadshowtime";

    //登录结束以后的各种特征值。
    public static final String IS_PHONE_SINGER = "isphonesinger";
    public static final String IS_USER_LOGIN = "isuserlogin";
    public static final String WATCH_LIVE_DATE = "watchlivedate";
    public static final String WATCH_LIVE_TIMES = "watchlivetimes";
    //发表歌曲时是否显示设置录音信息
    public static final String IS_SHOW_RECORD_INFO = "isShowRecordInfo";

    //获取服务端的配置
    public static final String APP_CONFIG = "appconfig";
    public static final String SEARCH_SONG = "searchsong";


    //代理里面的使用
    public static final String PROXY_INFO = "proxy_info";
    public static final String KWUDP_DNS_SERVER = "kwudpdnsserver";

    // DNS服务器地址
    public static final String DNS_SERVER_IP_PRIMARY = "203.0.113.1";
    /**
     * The DNS_SERVER_IP_ constants hold address values themselves rather than key names, so they
     * are used as data, unlike the keys on either side of them.
     */
    public static final String DNS_SERVER_IP_SECONDARY = "203.0.113.2";
    public static final String DNS_SERVER_IP_TERTIARY = "203.0.113.1";
    public static final String APP_UID = "appuid";

    //搜索历史记录
    public static final String SEARCH_MUSIC_HISTORY = "searchmusichistory";
    public static final String SEARCH_SOUND_SHOW_HISTORY = "searchsoundshowhistory";

    //登陆的一些信息
    public static final String EMPTY_STRING_M = "";
    //登录成功的UID
    public static final String LOGIN_UID = "login_uid";
    //当前登录的SID
    public static final String LOGIN_SID = "login_sid";
    //登录头像地址
    public static final String LOGIN_HEAD_PIC = "login_headpic";
    // 登录用户昵称
    public static final String LOGIN_NICKNAME = "login_nickname";
    // 用户名
    public static final String LOGIN_USERNAME = "login_username";
    // 用户名密文
    public static final String LOGIN_USERNAME_SECRET = "login_username_secret";
    // 密码
    public static final String LOGIN_PASSWORD = "login_password";
    // 密码密文
    public static final String LOGIN_PASSWORD_SECRET = "login_password_secret";
    // 保存密码
    public static final String LOGIN_SAVE_PASSWORD = "login_save_password";
    //登录账号的union_id
    public static final String LOGIN_UNION_ID = "login_unionid";
    /* 微信登录秘钥，持续化 */
    public static final String WX_SECRET_STRING = "wx_secret_string";
    /* 微信登录微信返回码，持续化，预留 */
    public static final String WX_CODE = "wx_code";
    /*微信授权的token*/
    public static final String THIRD_ACCESS_TOKEN = "third_access_token";
}
