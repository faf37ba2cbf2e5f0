/*
 * Requests each URL in order on the thread that calls run and parses every response body as a JSON
 * object. When all succeed it builds an instance of resultClass from the list and reports it
 * through onSuccess. Cookie parameters added before run are joined into one Cookie header sent
 * with each request. The first URL that fails stops the loop with onFailure, unless retries are
 * enabled, in which case retry restarts run from the first URL, up to MAX_RETRY_COUny times.
 */
package cn.zenrevik.show.base.net2;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.CollectionUtils;
import cn.zenrevik.show.event.ObserverManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Description: 组合接口请求工具类
 */

public abstract class NetMultiRequestRunner<T extends ResultHolder> implements RequestCallback<T>, Runnable {
    private static final String TAG = "NetMultiRequestRunner";
    //重试次数
    private int retryCount = 0;
    //最大重试数
    private final static int MAX_RETRY_COUny = 3;
    //结果类型
    private Class<T> resultClass = null;
    //是否允许重试
    private boolean retryEnabled;
    //接口地址
    private List<String> urls;
    //cookie参数
    private Map<String, String> params = null;

    /**
     * 构造函数
     *
     * @param urls         待请求的接口地址
     * @param resultClass  返回的结果类型
     * @param retryEnabled 是否允许失败重试
     */
    public NetMultiRequestRunner(
            List<String> urls,
            Class<T> resultClass,
            boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
        // The list is kept as given and read again on every run, including runs started by retry.
        this.urls = urls;
        this.resultClass = resultClass;
    }

    /**
     * 执行数据请求，结果通过回调通知
     */
    @Override
    public void run() {
        // Every callback goes through ObserverManager.asyncRun rather than being called from the
        // thread that runs this method.
        if (CollectionUtils.isEmpty(urls)) {
            AppLogger.warn(TAG, "url is null, call onRequestFailed and return");
            //调用请求失败的回调
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    onFailure("参数错误", null);
                }
            });
            return;
        }

        // Built once per run, so parameters added later only affect a later run or retry; it is
        // null when addParam was never called, and then no Cookie header is sent.
        String mCookieParams = buildCookieString();
        AppLogger.warnFormat(TAG, "original cookieParams:%s", mCookieParams);

        //用于存储结果
        final List<JSONObject> results = new ArrayList<>();

        //遍历请求每个接口
        for (int i = 0; i < urls.size(); i++) {
            // Results keep the order of urls, so entry i of the list given to handleResults comes
            // from urls.get(i).
            JSONObject parsedResult = requestUrl(i, urls.get(i), mCookieParams);

            if (parsedResult != null) {
                results.add(parsedResult);
            } else {
                // requestUrl has already posted onFailure or started a retry that reran run
                // itself; returning here keeps this call from posting a second outcome.
                return;
            }
        }

        //将返回数据解析为的对象
        try {
            // resultClass needs a public no-argument constructor for newInstance; if creation
            // fails, the exception is caught below and reported through onFailure.
            final ResultHolder resultHolder = buildResult(results);

            //通知调用方
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    if (resultHolder != null) {
                        onSuccess((T) resultHolder);
                    } else {
                        onFailure("结果解析异常", null);
                    }
                }
            });
        } catch (final Exception exception) {
            exception.printStackTrace();

            AppLogger.errorWithThrowable(TAG, exception);

            //通知调用方
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    onFailure("数据请求异常", exception);
                }
            });
        }
    }

    /**
     * 请求url
     *
     * @return 解析后的json对象，失败时返回null
     */
    private JSONObject requestUrl(final int index, String url, String cookieParams) {
        if (TextUtils.isEmpty(url)) {
            AppLogger.warn(TAG, "index:" + index + " url is null, call onRequestFailed and return");

            //通知调用方
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    onFailure("参数错误 index:" + index, null);
                }
            });
            return null;
        }

        AppLogger.warnFormat(TAG, "index:%s url:%s", index, url);

        HttpSession session = new HttpSession();
        session.setTimeout(10 * 1000L);

        if (StringUtils.isNotEmpty(cookieParams)) {//cookie参数不为空则赋值给头部
            session.setHeader("Cookie", cookieParams);
        }

        HttpResponse response = session.execute(url);

        if (response == null) {
            AppLogger.errorFormat(TAG, "index:%s http request return null, url:%s", index, url);

            // When retry returns true, the whole sequence has already been rerun, so nothing is
            // posted here; otherwise the failure is reported for this index.
            if (!retry()) {
                //通知调用方
                ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                    @Override
                    public void call() {
                        onFailure("网络错误 index:" + index, null);
                    }
                });
            }
        } else if (response.isSuccess()) {
            String content = response.getContent();
            AppLogger.warnFormat(TAG, "index:%s return:%s", index, content);

            //检测返回值
            try {
                // Only a body that parses as a JSON object counts; a JSON array or plain text
                // fails here and, unlike network errors, is never retried.
                return new JSONObject(content);
            } catch (final Exception e) {
                AppLogger.errorWithThrowable(TAG, e);

                //通知调用方
                ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                    @Override
                    public void call() {
                        onFailure("结果解析异常 index:" + index, e);
                    }
                });
            }
        } else {
            AppLogger.errorFormat(
                    TAG, "http request failed,index:%s url:%s errcode:%d errdescrpt:%s",
                    index, url, response.statusCode, response.errorMessage);

            if (!retry()) {
                //通知调用方
                ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                    @Override
                    public void call() {
                        // For example, index 1 answered with status 500 gives the text 网络错误
                        // index:1 code:500.
                        onFailure("网络错误 index:" + index + " code:" + response.statusCode, null);
                    }
                });
            }
        }
        // null tells run to stop the loop and is returned on every path except a parsed success.
        return null;
    }

    /**
     * 构建结果对象
     *
     * @param parsedResults 解析后的返回值
     * @return 返回结果对象
     */
    private ResultHolder buildResult(List<JSONObject> parsedResults)
            throws IllegalAccessException, InstantiationException {
        //结果对象
        ResultHolder holder = resultClass.newInstance();
        holder.handleResults(parsedResults);
        return holder;
    }

    /**
     * 添加cookie参数
     *
     * @param key   参数名
     * @param value 参数值
     */
    public void addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }

        // A repeated key replaces the earlier value.
        params.put(key, value);
    }

    /**
     * 构建cookie字符串
     *
     * @return cookie参数
     */
    private String buildCookieString() {
        if (params == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        Set<String> keys = params.keySet();
        // HashMap has no fixed order, so {a=1, b=2} can become a=1; b=2 or b=2; a=1, and a null
        // value is appended as the text null.
        for (String key : keys) {
            String value = params.get(key);
            builder.append(key);
            builder.append("=");
            builder.append(value);
            builder.append("; ");//参数之间需添加cookie分隔符
        }

        if (builder.length() > 0) {//去掉最后的分隔字符串
            // Drops the trailing "; " left by the last pair, so a=1;  becomes a=1.
            builder.delete(builder.length() - "; ".length(), builder.length());
        }

        return builder.toString();
    }

    /**
     * 重试请求
     *
     * @return 重试中返回true, 未允许重试或重试次数达到上限返回false
     */
    private boolean retry() {
        if (!retryEnabled) {
            return false;
        }

        // Trace with retries enabled and a URL that always fails: attempts with retryCount 0, 1
        // and 2 each increment it and rerun; the fourth finds 3, resets it and returns false, so
        // one onFailure is posted after four attempts.
        if (retryCount < MAX_RETRY_COUny) {
            retryCount++;
            // run executes synchronously on the same thread and starts from the first URL with a
            // fresh result list.
            run();
            return true;
        } else {
            // The counter is reset only here, not after a success, so later failures on the same
            // runner get only the retries left.
            retryCount = 0;
            return false;
        }
    }
}
