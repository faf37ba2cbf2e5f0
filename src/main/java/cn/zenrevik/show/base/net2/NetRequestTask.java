/*
 * Runs one HTTP request on whatever thread calls run(). It joins the added params into a
 * URL-encoded string and the cookies into a Cookie header, copies the extra headers, and sends GET
 * or POST through HttpSession. A successful reply becomes a new instance of responseClass, filled
 * by its parse method. Network failures and thrown exceptions go through retry(), which, when
 * enabled, reruns run() up to three more times. The add methods feed the maps that run() reads, so
 * they only take effect when called before run().
 */
package cn.zenrevik.show.base.net2;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.codec.Encryptor;
import cn.zenrevik.show.event.ObserverManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 网络请求任务执行单元
 * @param <T> 网络请求基本结果，在该类中初始化请求缺省参数
 */
public abstract class NetRequestTask<T extends NetRequestBaseResult> implements RequestCallback<T>, Runnable {
    /**
     * Each run ends by posting onSuccess or onFailure through ObserverManager.asyncRun; a run that
     * hands off to retry() posts nothing itself.
     */
    private static final String TAG = "NetRequestRunner";
    /**
     * Stays false with the three-argument constructor, so such tasks fail on the first network
     * error.
     */
    private boolean retryEnabled;
    /**
     * Counts reruns already made. It persists across reruns of the same task and is reset to 0
     * only once the limit is reached.
     */
    private int retryCount = 0;

    private String url;
    private HttpMethod method = HttpMethod.GET;
    /**
     * Params, cookies and headers are created on first add. Null means nothing was added.
     */
    private Map<String, Object> params = null;
    private Map<String, String> cookies = null;
    private Map<String, String> headers = null;
    /**
     * Instantiated by reflection in parseResponse, so it needs an accessible no-argument
     * constructor.
     */
    private Class<T> responseClass = null;

    private Encryptor encryptor;

    private String userId = "";
    private String sessionId = "";

    public NetRequestTask(String url, HttpMethod method, Class<T> responseClass) {
        this.url = url;
        this.method = method;
        this.responseClass = responseClass;

        // Login info is read once, at construction. Without a login, userId and sessionId stay
        // empty strings.
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        if (null != loginInfo) {
            this.userId = loginInfo.getId();
            this.sessionId = loginInfo.getSid();
        }

        this.encryptor = new Encryptor();
    }

    /**
     * Same setup as the other constructor, plus the retry flag.
     */
    public NetRequestTask(String url, HttpMethod method, Class<T> responseClass, boolean retryEnabled) {
        this.url = url;
        this.method = method;
        this.responseClass = responseClass;

        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        if (null != loginInfo) {
            this.userId = loginInfo.getId();
            this.sessionId = loginInfo.getSid();
        }

        this.encryptor = new Encryptor();
        this.retryEnabled = retryEnabled;
    }

    /**
     * 参数，必须为可以用[value.toString()]来转换成String的类型
     */
    public void addParam(String key, Object value) {
        if (null == this.params) {
            this.params = new HashMap<String, Object>();
        }

        // A repeated key replaces the earlier value. A null value makes buildParams throw on
        // toString(), which run's outer catch turns into a retry or a "数据请求异常" failure.
        this.params.put(key, value);
    }

    public void addCookie(String key, String value) {
        if (null == this.cookies) {
            this.cookies = new HashMap<String, String>();
        }

        // Values are not encoded, and a repeated key replaces the earlier value.
        this.cookies.put(key, value);
    }

    public void addHeader(String key, String value) {
        if (null == this.headers) {
            this.headers = new HashMap<String, String>();
        }

        // Entries with an empty key or value are skipped when run() applies them.
        this.headers.put(key, value);
    }

    @Override
    public void run() {
        try {
            // An empty url fails at once and does not go through retry().
            if (TextUtils.isEmpty(this.url)) {
                AppLogger.warn(TAG, "url is null, call onRequestFailed and return");
                ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                    @Override
                    public void call() {
                        NetRequestTask.this.onFailure("参数错误", null);
                    }
                });
                return;
            }

            // buildParams merges defaults into this.params itself, so reruns reuse the same merged
            // map.
            String params = this.buildParams();
            AppLogger.warnFormat(TAG, "original params:%s", params);

            String cookieParams = this.buildCookies();
            AppLogger.warnFormat(TAG, "original cookie keys:%s", null == this.cookies ? null : this.cookies.keySet());

            AppLogger.warnFormat(TAG, "url:%s encrypt params:%s type:%s", this.url, params, this.method.name());

            HttpSession httpSession = new HttpSession();
            httpSession.setTimeout(10*1000L);

            // No Cookie header is set when buildCookies returned null (no cookies added) or an
            // empty string.
            if (StringUtils.isNotEmpty(cookieParams)) {
                httpSession.setHeader("Cookie", cookieParams);
            }

            if (null != this.headers) {
                for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        httpSession.setHeader(entry.getKey(), entry.getValue());
                    }
                }
            }

            HttpResponse res = null;
            // POST sends the parameter string as the request body; GET appends it to the url.
            if (this.method == HttpMethod.POST) {
                res = httpSession.executePost(this.url, StringUtils.toBytes(params));
            } else {
                res = httpSession.execute(TextUtils.isEmpty(params) ? url : url + (url.contains("?") ? "&" : "?") + params);
            }

            if (null == res) {
                AppLogger.errorFormat(TAG, "http request return null, url:%s", this.url);
                // retry() reruns run() on this thread. When it returns true, the nested run posts
                // the outcome, so nothing is posted here.
                if (!retry()) {
                    ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                        @Override
                        public void call() {
                            NetRequestTask.this.onFailure("网络错误", null);
                        }
                    });
                }
            } else {
                if (!res.isSuccess()) {
                    AppLogger.errorFormat(TAG, "http request failed, url:%s errcode:%d errdescrpt:%s",
                            this.url, res.statusCode, res.errorMessage);
                    if (!retry()) {
                        // res is reassigned above and so is not effectively final, hence the final
                        // copy for the anonymous class.
                        final HttpResponse failedResponse = res;
                        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                            @Override
                            public void call() {
                                NetRequestTask.this.onFailure("网络错误" + failedResponse.statusCode, null);
                            }
                        });
                    }
                } else {
                    String result = res.getContent();
                    AppLogger.warnFormat(TAG, "return:%s", result);

                    try {
                        // Parse errors are caught here and reported without retry. Only failures
                        // outside this inner try reach retry().
                        final NetRequestBaseResult entity = this.parseResponse(result);
                        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                            @Override
                            public void call() {
                                if (entity != null) {
                                    // Unchecked cast that relies on responseClass producing a T.
                                    NetRequestTask.this.onSuccess((T) entity);
                                } else {
                                    NetRequestTask.this.onFailure("结果解析异常", null);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        AppLogger.errorWithThrowable(TAG, e);

                        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                            @Override
                            public void call() {
                                NetRequestTask.this.onFailure("结果解析异常", e);
                            }
                        });
                    }
                }

            }

        } catch (final Exception e) {
            // Reached by exceptions from building params or headers and from the HTTP calls.
            // Unlike parse errors, these are retried.
            AppLogger.errorWithThrowable(TAG, e);
            if (!retry()) {
                ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                    @Override
                    public void call() {
                        NetRequestTask.this.onFailure("数据请求异常", e);
                    }
                });
            }
        }
    }

    /**
     * 拼接请求字符串
     */
    private String buildParams() {
        // Defaults are added only under keys the caller has not set. Caller values win, and each
        // clash is logged.
        if (null == this.params) {
            this.params = this.newParamMap();
        } else {
            Map<String, Object> defaultParams = this.newParamMap();
            for (String key : defaultParams.keySet()) {
                if (!this.params.containsKey(key)) {
                    this.params.put(key, defaultParams.get(key));
                } else {
                    AppLogger.errorFormat(TAG, "duplicated key will be ignored, key: %s", key);
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        // HashMap order decides the order of the pairs. Only values are URL-encoded: {a:"x y"}
        // gives "a=x%20y&", and keys go in as given.
        for (String key : this.params.keySet()) {

            String value = Uri.encode(this.params.get(key).toString());
            sb.append(key).append("=").append(value).append("&");
        }

        // Removes the trailing '&'. An empty map yields "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Returns null when no cookie was added. Example: {a:"1", b:"2"} gives "a=1; b=2", with pair
     * order set by HashMap.
     */
    private String buildCookies() {
        if (null == cookies) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (String key : cookies.keySet()) {
            String value = cookies.get(key);
            builder.append(key).append("=").append(value).append("; ");
        }

        if (builder.length() > 0) {
            builder.setLength(builder.length() - "; ".length());
        }

        return builder.toString();
    }

    private Map<String, Object> newParamMap() {
        return new HashMap<String, Object>();
    }

    private String encrypt(String content) {
        return this.encryptor.encrypt(content);
    }

    private String decrypt(String content) {
        return this.encryptor.decrypt(content);
    }

    private NetRequestBaseResult parseResponse(String result) throws NoSuchMethodException,
                                                    IllegalAccessException, InvocationTargetException,
                                                    InstantiationException, JSONException {
        // Exceptions from instantiation or parse propagate to run's inner catch and are reported
        // as "结果解析异常".
        NetRequestBaseResult entity = this.responseClass.newInstance();
        entity.parse(result);

        return entity;
    }

    /**
     * Trace with retry enabled: failures 1 to 3 raise the count to 1, 2 and 3, and each reruns
     * run(). On the fourth failure the count is 3, so it resets to 0 and returns false, letting
     * that innermost run post onFailure. At most four attempts are made.
     */
    private boolean retry() {
        if (!this.retryEnabled) {
            return false;
        }

        if (this.retryCount < 3) {
            this.retryCount++;
            // Runs recursively on the current thread, so each retry adds a stack frame and blocks
            // the caller until the whole chain ends.
            this.run();
            return true;
        }

        this.retryCount = 0;
        return false;
    }
}
