/*
 * Runs one HTTP request per session. It either blocks on the caller's thread (execute,
 * executePost, getString, getBytes) or hands the session to HttpClient, whose call() reports
 * start, progress, finish or failure to an HttpListener through a Handler. Both paths connect
 * through connectAndSend, which retries once against an address from UrlResolver when the first
 * attempt fails. A failed request that has no proxy and no file target can be answered from
 * HttpCache data stored for the same url and body. Setters and request starters are checked
 * against the thread that built the session, and checkRequest allows each session a single
 * request. cancel may be called from any thread; it sets a flag that the read loops and the posted
 * callbacks test under the session's lock. Static helpers send bitmaps and files as raw or
 * multipart POST bodies and read the replies as text.
 */
package cn.zenrevik.show.base.net;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.base.bean.QTUploadImageResult;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverManager.TaskCallback;
import cn.zenrevik.show.ui.utils.FileUploader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

/**
 * Summary:建立一个http请求，通过它进行下载、阻塞获取和异步获取数据
 * Description: 非阻塞|原子操作(除了cancel以外，其余所有方法，必须在一个线程内调用，确保线程安全) 不进行编码的转换。
 */
@SuppressLint("DefaultLocale")
public class HttpSession extends TaskCallback {

    static String TAG = "HttpSession";

    /**
     * checkRequest refuses urls longer than this, 8 * 1024 = 8192 characters, before any
     * connection is made.
     */
    public static final int MAX_URL_LENGTH = 8 * 1024;

    static final AtomicLong requestCounter = new AtomicLong();

    /**
     * uploadBitmap reads its signing values from this map and leaves out all of those headers
     * while it is null.
     */
    static Map<String, String> commonHeaders;

    /**
     * Shared by all sessions. In this class it is read only by useCacheOnFailure, where anything other
     * than null or NO_PROXY turns off the cache fallback.
     */
    static Proxy proxy = Proxy.NO_PROXY;

    /**
     * Checks the given host name with whatever the platform's default verifier is at the moment of
     * each call, not the one in place when this field was built.
     */
    static final HostnameVerifier defaultHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /*
     * 是否开启缓存
     */
    boolean enabled = true;

    /**
     * 控制下载请求(线程安全)
     */
    volatile boolean cancelled;
    /**
     * Set to true at the end of doRequest and in finish, so it marks a request that has stopped
     * for any reason, not only one that succeeded.
     */
    volatile boolean finished;

    /**
     * 创建Session时的线程id
     */
    long threadId;

    /**
     * 请求的url
     */
    String url;

    /*
     * header
     */
    Map<String, String> requestHeaders;

    /**
     * 无论请求结果成功还是失败，都回调出去，提供给监听者。
     */
    HttpResponse response;

    /**
     * 监听
     */
    HttpListener listener;
    /**
     * Observer 它不存在线程安全问题。
     */
    Handler handler;

    /**
     * http请求的超时时间限制，该时间是累计时间
     */
    long timeoutDeadline;

    /**
     * 调试数据，当前请求重试的数量
     */
    int attemptCount;

    /**
     * Opened by connectAndSend, replaced on its retry, read by doRequest, getResponseHeader and
     * call, and disconnected by closeStreams.
     */
    HttpURLConnection connection;

    /**
     * 是否是post请求
     */
    boolean hasBody;

    /**
     * http的数据没部分
     */

    byte[] body;

    /**
     * 媒体文件的存放路径
     */
    String filePath;

    /**
     * 媒体文件的下载起始点
     */
    int startPosition;

    /**
     * 请求数据的缓存流|数据转换流
     */
    ByteArrayOutputStream buffer;
    /**
     * Only the POST branch of connectAndSend assigns this; closeStreams closes it when present.
     */
    OutputStream outputStream;
    /**
     * Wraps the connection's input stream for the read loops; closeStreams closes it.
     */
    InputStream inputStream;

    /**
     * 最近一次进度通知
     */
    ChunkNotifier notifier;

    /**
     * Records whether NOTIFY_START has been posted, so finish does not send a second start before
     * reporting a cache result.
     */
    private boolean notified;

    /**
     * 初始化一个Session
     */
    public HttpSession() {

        enabled = true;
        notifier = new ChunkNotifier();
        notified = false;
        url = "";
        requestHeaders = new HashMap<String, String>();
        // Callbacks go to the main thread unless setHandler supplies another Handler.
        handler = LiveSdk.getMainHandler();
        response = new HttpResponse();
        // checkRequest, setTimeout, setHandler and postAsync compare the current thread with this
        // id, so a session must be started from the thread that built it.
        threadId = Thread.currentThread().getId();

        // These defaults go into requestHeaders like any other header, so a later setHeader with
        // the same exact name replaces them.
        setHeader("Accept", "*/*");
        setHeader("Connection", "Close");
    }

    /**
     * 便捷式访问http地址，必须在一个线程内调用。他会使用缓存
     */
    public static String fetch(String url) {
        // A new session per call keeps the single-attempt rule of checkRequest from refusing later
        // fetches; the body is decoded as UTF-8 and the cache fallback of execute applies.
        return new HttpSession().getString(url, "UTF-8");
    }

    /**
     * This one switch controls both storing replies in saveToCache and the fallback in
     * useCacheOnFailure.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 自带缓存，阻塞式读取。字符串编码转换
     */
    public String getString(String url, String encode) {
        // execute has already applied the cache fallback, so a failed network request can still
        // return cached text here.
        HttpResponse res = execute(url);
        if (res == null) {
            return null;
        }
        // Unlike getBytes, a success with no data also gives null here.
        if (!res.isSuccess() || res.data == null) {
            return null;
        }
        return res.getContent(encode);
    }

    /**
     * 自带缓存，阻塞式读取
     */
    public byte[] getBytes(String url) {
        // Returns null for a failed request but an empty array for a success with no data, so
        // callers can tell the two apart.
        HttpResponse res = execute(url);
        if (res == null) {
            return null;
        }
        if (!res.isSuccess()) {
            return null;
        }
        if (res.data == null) {
            return new byte[0];
        }
        return res.data;
    }

    /**
     * get请求进行数据下载，这个方法必须放在子线程中执行；
     */
    public HttpResponse execute(String url) {
        // Blocks in doRequest on the calling thread, which must not be the main thread, then may
        // swap in cached data.
        HttpResponse res = null;
        this.url = url;
        AppLogger.info("HttpSession", "http url=" + url);
        res = doRequest();
        // The fallback applies to HTTP error codes, the -500 connect timeout and the read errors
        // 600 and 601, but not to negative codes such as -1, -3, -5, -7, -506 or -508; for example
        // a 404 reply can be served from cache while a refused url cannot.
        if (useCacheOnFailure(res) == true) {
            // A GET is looked up with a null body, which matches what saveToCache stores for a
            // GET, since body is then null.
            HttpCache.CacheEntry ce = HttpCache.getInstance().get(url, null);
            if (null != ce && true == ce.valid) {
                // http请求可能由于网络故障等原因得不到数据，使用缓存中的数据
                res.data = ce.data;
                // The response is rewritten to look like a normal 200 success with no error text,
                // so callers cannot tell cached data from fresh data.
                res.statusCode = HttpURLConnection.HTTP_OK;
                res.errorMessage = "";
                res.success = true;
                res.totalTime = System.currentTimeMillis() - res.requestStartTime;
            }
        }
        return res;
    }

    /**
     * post请求进行数据下载，这个方法必须放在子线程中执行
     */
    public HttpResponse executePost(String url, byte[] data) {

        // hasBody and body are set before doRequest, because checkRequest rejects hasBody with no
        // body and connectAndSend writes body in place of calling connect.
        hasBody = true;
        body = data;
        this.url = url;
        HttpResponse res = doRequest();
        if (useCacheOnFailure(res)) {
            // POST replies are cached per url and body, so the same url with other data does not
            // match.
            HttpCache.CacheEntry ce = HttpCache.getInstance().get(url, data);
            if (null != ce && true == ce.valid) {
                // http请求可能由于网络故障等原因得不到数据，使用缓存中的数据
                res.data = ce.data;
                res.statusCode = HttpURLConnection.HTTP_OK;
                res.errorMessage = "";
                res.success = true;
                res.totalTime = System.currentTimeMillis() - res.requestStartTime;
            }
        }
        return res;
    }

    /**
     * enum NotifyType |事件的回调
     */
    enum NotifyType {
        /**
         * NOTIFY_START carries a length to onStart; the other two types pass the response only.
         */
        NOTIFY_START, NOTIFY_FAILED,
        NOTIFY_FINISH,
    }

    /**
     * 中止请求。这种方式和停止线程等价.
     * <p/>
     * 该方法不是在HttpSession的线程池中调用。执行原理是先停止通知的发生，在关闭http连接。
     *
     * @return - 是否成功
     */
    public synchronized boolean cancel() {
        // Clearing the listener stops notifyListener and notifyChunk from posting anything new;
        // callbacks already posted check cancelled under the same lock that this synchronized
        // method holds, so each runs either wholly before cancel or not at all.
        listener = null;
        // Cancelling twice is harmless and also reports true.
        if (true == cancelled) {
            return true;
        }

        // Only the flag is set here; the connection stays open until the running request sees the
        // flag and finishes.
        cancelled = true;
        return true;
    }

    /**
     * Static, so it affects every session; in this class its value is only read when deciding on
     * the cache fallback.
     */
    public static void setProxy(Proxy p) {
        proxy = p;
    }

    /**
     * 设置超时时间 - 它必须在这个线程内调用才不会出现线程安全
     *
     * @param milliSeconds - 超时时间 (毫秒)
     */
    public void setTimeout(long milliSeconds) {
        // The value is a total budget in milliseconds counted from response.connectStartTime and
        // shared by connect and every read; 0 means no limit.
        Preconditions.check(Thread.currentThread().getId() == threadId, url);
        timeoutDeadline = milliSeconds;
    }

    /**
     * 设置http头
     *
     * @param name  - 头名称
     * @param value - 头值
     */
    public void setHeader(String name, String value) {
        // Names are matched exactly, so "Accept" and "accept" would be kept as two entries.
        requestHeaders.put(name, value);
    }

    /**
     * 公共请求头
     */
    public static Map<String, String> getCommonHeaders() {
        // Returns the shared static map itself, so changes by the caller are seen by uploadBitmap.
        return commonHeaders;
    }

    /**
     * Set event handler
     *
     * @param h - event handler (Non-UI线程) - 它必须在这个线程内调用才不会出现线程安全
     */
    public void setHandler(Handler h) {
        // Passing null restores the main handler, so the handler stays non-null after
        // construction.
        Preconditions.check(Thread.currentThread().getId() == threadId, url);
        if (null == h) {
            handler = LiveSdk.getMainHandler();
        } else {
            handler = h;
        }
    }

    /**
     * 异步get请求。这个方法不需要可以调用。详见downloadAsync。使用线程池中的线程，当前方法立刻返回，通过listener提供的回调进行事件通知。
     *
     * @param url - 请求url
     * @return - 执行结果。
     */
    public boolean getAsync(String url, HttpListener listener) {

        // url and listener are stored first so that checkRequest checks this url; on refusal
        // statusCode becomes -1 and no callback is ever posted.
        this.url = url;
        this.listener = listener;
        if (!checkRequest()) {
            response.statusCode = -1;
            return false;
        }
        // The session itself, a TaskCallback whose call() performs the transfer, is handed to
        // HttpClient.execute, and this method returns at once.
        HttpClient.execute(this);
        return true;
    }


    /**
     * 异步post请求。请求会提交至线程池。
     *
     * @param url      - post字段回传的url
     * @param listener - 回调事件
     * @param data     - post需要发送的数据
     */
    public boolean postAsync(String url, HttpListener listener, byte[] data) {
        // The thread check logs the previous url, because this.url is only replaced further down.
        Preconditions.check(Thread.currentThread().getId() == threadId, this.url);
        // A POST without data is refused here rather than reaching checkRequest, and no state is
        // changed.
        if (null == url || null == data) {
            Preconditions.check(false, this.url);
            AppLogger.debug(TAG, "asyncPost(error):null");
            return false;
        }
        // body must be in place before checkRequest, which refuses hasBody with a null body.
        hasBody = true;
        body = data;
        this.url = url;
        this.listener = listener;
        if (!checkRequest()) {
            response.statusCode = -1;
            AppLogger.debug(TAG, "asyncPost(error):requestCheck error");
            return false;
        }
        HttpClient.execute(this);
        return true;
    }

    /**
     * 异步媒体文件下载。当listener对象为null时，下载将为阻塞形式
     *
     * @param url      - 文件的地址
     * @param filePath - 文件存放的路径
     * @param listener - 下载回调事件
     * @return 下载结果
     */
    public boolean downloadAsync(String url, String filePath, HttpListener listener) {
        // A start of 0 downloads the whole file; prepareDownload then truncates any existing file
        // at filePath to zero length.
        return resumeDownloadAsync(url, 0, filePath, listener);
    }

    /**
     * 文件下载(带断点续传)
     * @param url 文件下的地址url
     * @param startPosition 开始位置,为0时，不需要开启断点续传功能
     * @param filePath  文件的存储地址
     * @param listener 事件回调
     * @return 文件下载的结果
     */
    public boolean resumeDownloadAsync(String url, int startPosition, String filePath, HttpListener listener) {

        // A negative start or a missing url or path is refused before any field is touched.
        if (null == url || startPosition < 0 || null == filePath) {
            Preconditions.check(false, this.url);
            return false;
        }

        // A non-null filePath makes call() write chunks to the file, keep response.data empty and
        // skip the cache.
        this.filePath = filePath;
        this.startPosition = startPosition;
        return getAsync(url, listener);
    }

    /**
     * 请求前检查[url是否有效]和[是否有body]||[是否是同一个线程]||[尝试次数不能为0]
     */
    boolean checkRequest() {

        // Each refusal goes through Preconditions.check(false, ...) and returns false, leaving the
        // session unstarted.
        if (TextUtils.isEmpty(url)) {
            Preconditions.check(false, url);
            return false;
        }

        if (url.length() > MAX_URL_LENGTH) {
            Preconditions.check(false, url);
            return false;
        }
        // Covers a POST whose body was never set.
        if (hasBody && body == null) {
            Preconditions.check(false, url);
            return false;
        }
        // Requests must start on the thread recorded in the constructor.
        if (Thread.currentThread().getId() != threadId) {
            Preconditions.check(false, url);
            return false;
        }
        // The attempt counter moves only after every other check has passed, so an invalid request
        // does not use up the one allowed attempt.
        ++attemptCount;
        // The first valid call makes attemptCount 1; any later call, blocking or async, makes it 2
        // or more and is refused.
        if (1 != attemptCount) {
            Preconditions.check(false, this.url + " retry=" + attemptCount);
            return false;
        }
        return true;
    }

    /**
     * http请求可能需要设置超时时间(如果超时时间设置为0，表示不设置超时时间，不等于0，就需要设置为剩余时间)，故需要提供还剩余多少时间。
     *
     * @return 剩余时间(毫秒)
     */
    int remainingTimeout() {

        // Example: a 5000 ms budget with 1200 ms elapsed since connectStartTime gives 3800; once
        // 5000 ms or more have elapsed it returns 0, which callers treat as expired.
        int timeRest = 0;
        // With no budget this returns 0 as well, so callers test timeoutDeadline first to tell no
        // limit from expired.
        if (0 == timeoutDeadline) {
            return timeRest;
        }
        if (timeoutDeadline > System.currentTimeMillis() - response.connectStartTime) {
            timeRest = (int) (timeoutDeadline - (System.currentTimeMillis() - response.connectStartTime));
        }
        return timeRest;
    }

    /**
     * 进行jdk层面的http的连接
     */

    boolean connectAndSend() {
        String urlString = url;
        if (!urlString.toUpperCase().startsWith("HTTP")) {
            urlString = "http://" + urlString;
        }
        URL targetUrl;
        boolean retry = false;
        try {
            targetUrl = new URL(urlString);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            Preconditions.check(false, url);
            response.errorMessage = "url error";
            response.statusCode = -7;
            return false;
        }

        // Kept so that a retry made against a resolved address can still check the certificate
        // against the name that was asked for.
        final String originalHost = targetUrl.getHost();
        try {
            // The loop runs at most twice: once with the original url and, after a failed send,
            // once more with a resolved address while retry is true.
            while (true) {
                try {
                    connection = (HttpURLConnection) targetUrl.openConnection();
                    // On the retry the URL holds an address, so the default check would compare
                    // the certificate with that address; the verifier below checks it against
                    // originalHost instead.
                    if (connection instanceof HttpsURLConnection && retry) {
                        // 使用解析地址重试时，按原域名校验证书
                        ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(originalHost, session);
                            }
                        });
                    }
                    connection.setInstanceFollowRedirects(true);
                } catch (IOException e) {
                    // Opening the connection failed; the message is cut to 128 characters before
                    // it is stored.
                    response.statusCode = -508;
                    String errStr = e.getMessage();
                    if (errStr != null && errStr.length() > 128) {
                        errStr = errStr.substring(0, 128);
                    }
                    response.errorMessage = "connect error" + errStr;
                    return false;
                }
                // Headers are copied on every pass, so the Host header added before the retry is
                // sent on the second attempt.
                if (null != requestHeaders) {
                    for (String key : requestHeaders.keySet()) {
                        connection.setRequestProperty(key, requestHeaders.get(key));
                    }
                }
                // The connect timeout is the unused part of the total budget; a spent budget ends
                // the request as -500, which useCacheOnFailure accepts.
                if (0 != timeoutDeadline) {
                    int restTime = remainingTimeout();
                    if (restTime <= 0) {
                        response.statusCode = -500;
                        response.errorMessage = "connect timeout";
                        return false;
                    }
                    connection.setConnectTimeout(restTime);
                }
                try {
                    // For a POST, getOutputStream opens the connection itself and connect is not
                    // called; connectTime is only measured on the GET branch.
                    if (hasBody) {
                        if (null != body) {
                            /*
                             * 用于输出
							 */
                            connection.setDoOutput(true);
							/*
							 * 用于输入
							 */
                            connection.setDoInput(true);
                            outputStream = new BufferedOutputStream(connection.getOutputStream());
                            outputStream.write(body);
                            outputStream.flush();
                        }
                    } else {
                        connection.connect();
                        response.connectTime = System.currentTimeMillis() - response.connectStartTime;
                    }
                    // Leaves the loop with a connected request, ready for getResponseCode.
                    break;
                } catch (IOException e) {
                    // 首次连接失败时，用解析出的地址替换域名重试一次
                    if (!retry) {
                        // Only the first failure leads to a retry, and only when UrlResolver
                        // returns a non-empty address for the host.
                        String host = targetUrl.getHost();

                        UrlResolver resolver = UrlResolver.getInstance();
                        UrlResolver.ResolvedHost resolveHost = resolver.resolve(host);
                        if ((null != resolveHost) && !TextUtils.isEmpty(resolveHost.address)) {
                            StringBuilder sb = new StringBuilder(targetUrl.getProtocol()).append("://");

                            sb.append(resolveHost.address);


                            int port = targetUrl.getPort();
                            if (port != -1) {
                                sb.append(":").append(port);
                            }

                            sb.append(targetUrl.getPath());

                            String query = targetUrl.getQuery();
                            if (!TextUtils.isEmpty(query)) {
                                sb.append("?").append(query);
                            }

                            try {
                                targetUrl = new URL(sb.toString());
                                // The Host header keeps the original name, so the server sees the
                                // host that was asked for even though the address is used to
                                // connect.
                                requestHeaders.put("Host", host);
                                if (0 != timeoutDeadline) {
                                    // Adding the elapsed time gives the second attempt the full
                                    // budget again: a 5000 ms budget that fails after 3000 ms
                                    // becomes 8000, leaving 5000 ms.
                                    timeoutDeadline += (System.currentTimeMillis() - response.connectStartTime);
                                }
                                retry = true;
                                continue;
                            } catch (MalformedURLException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    // Reached after a failed retry, or when no address or no valid url could be
                    // built; the stack trace becomes the error text.
                    response.statusCode = -506;
                    response.errorMessage = Preconditions.stackTraceOf(e);
                    return false;
                }
            }
        } catch (Exception e) {
            // Any other failure is reported as -501 unless the session was cancelled, in which
            // case the status is left as it was.
            if (false == this.cancelled) {
                response.statusCode = -501;
                response.errorMessage = "unknown";
                Preconditions.check(cancelled, "connectAndSendData莫名异常：" + e.getMessage() + this.url);
            }
            return false;
        }

        return true;
    }

    /**
     * 关闭http的各种输入输出流
     */
    synchronized void closeStreams() {

        // Each stream is closed in its own try so that a failing close does not stop the others;
        // the connection is disconnected last.
        try {
            if (buffer != null) {
                buffer.close();
            }
        } catch (IOException e1) {
        }

        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e1) {
        }

        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e1) {
        }

        // Synchronized on the session, like cancel and the posted callbacks.
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * 阻塞进行http请求
     *
     * @return HttpResponse
     */
    HttpResponse doRequest() {

        // Blocking path: must not run on the main thread; each return below leaves the result in
        // the shared response object.
        Preconditions.checkNotMainThread();

        // checkRequest uses up the single attempt here, so a blocking call after getAsync or
        // another execute is refused with -1.
        if (!checkRequest()) {
            response.statusCode = -1;
            return response;
        }
        response.url = url;
        // Cancelling before the connection is made ends with -3 and no network traffic.
        if (cancelled) {
            response.errorMessage = "user cancel";
            response.statusCode = -3;
            return response;
        }
        if (!connectAndSend()) {
            AppLogger.warn(TAG, "connectAndSendData failed,code:" + response.statusCode + ",errorDescribe:"
                    + response.errorMessage);
            return response;
        }

        // This return lies outside the try below, so it closes the streams itself.
        if (cancelled) {
            response.errorMessage = "user cancel";
            response.statusCode = -3;
            closeStreams();
            return response;
        }
        try {
            // 200, 201 and 206 count as success; any other code stays in statusCode, and
            // useCacheOnFailure accepts it because it is not negative.
            response.statusCode = connection.getResponseCode();
            if (response.statusCode != HttpURLConnection.HTTP_OK // 200
                    && response.statusCode != HttpURLConnection.HTTP_CREATED // 201
                    && response.statusCode != HttpURLConnection.HTTP_PARTIAL // 206
            // 我们也统一定义为数据获取成功
            ) {
                response.errorMessage = "resqonse code error ";
                return response;
            }
            // From here on, every return runs the finally block, which sets totalTime and finished
            // and closes the streams.
            inputStream = new BufferedInputStream(connection.getInputStream());
            buffer = new ByteArrayOutputStream();
            byte[] inBuffer;
            try {
                // Reads use a 4 KiB buffer; failing to allocate it ends with -5.
                inBuffer = new byte[4 * 1024];
            } catch (OutOfMemoryError e) {
                response.statusCode = -5;
                response.errorMessage = "OutOfMemoryError";
                return response;
            }
            int recvBytes = 0;
            // The read timeout is reset to the remaining budget before the first read and again
            // after each chunk, so reads together cannot run past the budget.
            if (this.timeoutDeadline != 0) {
                if (remainingTimeout() <= 0) {
                    // statusCode keeps the HTTP code here, for example 200, with success still
                    // false, so the cache fallback in execute still applies.
                    response.errorMessage = "read timeout";
                    return response;
                }
                connection.setReadTimeout(remainingTimeout());
            }
            // The loop ends when read returns -1, or 0, at end of stream.
            while ((recvBytes = inputStream.read(inBuffer, 0, 4 * 1024)) > 0) {
                // A cancel seen after a read drops that chunk, and the check after the loop turns
                // it into -3.
                if (cancelled) {
                    break;
                }
                // Read
                if (this.timeoutDeadline != 0) {
                    if (remainingTimeout() <= 0) {
                        response.errorMessage = "read timeout";
                        return response;
                    }
                    connection.setReadTimeout(remainingTimeout());
                }
                try {
                    buffer.write(inBuffer, 0, recvBytes);
                } catch (OutOfMemoryError e) {
                    AppLogger.errorWithThrowable(TAG, e);
                    response.statusCode = -5;
                    response.errorMessage = "write data failed";
                    return response;
                }
            }
            if (cancelled) {
                response.errorMessage = "user cancel";
                response.statusCode = -3;
                return response;
            }
            // readTime is the total time since connectStartTime minus the connect time.
            response.readTime = System.currentTimeMillis() - response.connectStartTime - response.connectTime;
            try {
                response.data = buffer.toByteArray();
            } catch (OutOfMemoryError e) {
                response.statusCode = -5;
                response.errorMessage = "OutOfMemoryError";
                return response;
            }
            response.success = true;
            // Stored only after data and success are set, so failed replies never reach the cache.
            saveToCache();

        } catch (IOException e) {
            // Both codes are positive, so read failures also qualify for the cache fallback.
            response.statusCode = 600;
            response.errorMessage = "read data failed";
        } catch (Exception e) {
            response.statusCode = 601;
            response.errorMessage = "unknown";
        } finally {
            response.totalTime = System.currentTimeMillis() - response.requestStartTime;
            finished = true;
            closeStreams();
        }
        return response;
    }

    /**
     * 事件通知给监听器
     *
     * @param nft        - 待通知的事件类型
     * @param fileLength 通知数据
     */
    void notifyListener(final NotifyType nft, final int fileLength) {

        // No listener, because none was given or cancel cleared it, means nothing is posted.
        if (null == this.listener) {
            return;
        }

        // The event runs later on the handler's thread; the listener field is read there, not now.
        if (null != handler) {
            // 发送到handler所在线程来处理.
            ObserverManager.runOnHandler(handler, (ObserverManager.TaskCallback) new TaskCallback() {

                @Override
                public void call() {
                    // Locking the session makes the cancelled check and the callback one step with
                    // respect to cancel.
                    synchronized (HttpSession.this) {
                        if (HttpSession.this.cancelled) {
                            return;
                        }
                        // Only NOTIFY_START passes fileLength; for the other events the value is
                        // ignored.
                        switch (nft) {
                            case NOTIFY_START:
                                HttpSession.this.listener.onStart(HttpSession.this, fileLength, HttpSession.this.response);
                                break;
                            case NOTIFY_FAILED:
                                HttpSession.this.listener.onFailed(HttpSession.this, HttpSession.this.response);
                                break;
                            case NOTIFY_FINISH:
                                HttpSession.this.listener.onFinish(HttpSession.this, HttpSession.this.response);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * 进行数据片回调的通知
     *
     * @param totalLength   整个文件的长度
     * @param recvLength    已经接收文件的总长度
     * @param buffer        接收的数据
     * @param recvDataCount buffer数据的有效长度
     */
    void notifyChunk(int totalLength, int recvLength, byte[] buffer, int recvDataCount) {
        // Same rule as notifyListener: no listener, no progress events.
        if (null == listener) {
            return;
        }
        if (handler != null) {
            // A fresh ChunkNotifier per chunk lets several chunks wait on the handler at once
            // without overwriting each other; Arrays.copyOf trims the copy to recvDataCount bytes.
            notifier = new ChunkNotifier();
            ObserverManager.runOnHandler(handler,
                    (ObserverManager.TaskCallback) notifier.setChunk(totalLength, recvLength,
                            Arrays.copyOf(buffer, recvDataCount), recvDataCount));
        }
    }

    /**
     * 进行文件下载前的初始化步骤
     * 进行文件下载(带断点续传)前的文件准备工作(只在文件下载时调用)--不加锁，如果同时写同一个文件，出错在用户
     */
    boolean prepareDownload() {
        // An empty path means an in-memory request, which needs no file and no Range header.
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }
        File f = null;
        try {
            f = new File(filePath);
            // A missing file is created empty, so the length checks below start from zero.
            if (!f.exists()) {
                f.createNewFile();
                AppLogger.debug(TAG, "downloadFileProcess: createNewFile " + filePath);
            }
        } catch (IOException e1) {
            AppLogger.errorWithThrowable(TAG, e1);
            return false;
        }
        // A file longer than the resume point is cut back to it: a 5000-byte file resumed at 3000
        // becomes 3000 bytes, and the request asks for "bytes=3000-".
        if (f.length() > startPosition) { // 需要截短文件
            RandomAccessFile fo = null;
            try {
                fo = new RandomAccessFile(filePath, "rw");
                fo.setLength(startPosition);
            } catch (IOException e) {
                AppLogger.debug(TAG, "downloadFileProcess: RandomAccessFile setLength " + e.getMessage());
                e.printStackTrace();
                return false;
            } finally {
                if (fo != null) {
                    try {
                        fo.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else if (f.length() < startPosition) { // 不足，全部重新下载
            // A file shorter than the resume point cannot be continued: a 1000-byte file with
            // start 3000 is emptied, startPosition becomes 0 and no Range header is sent.
            AppLogger.debug(TAG, "downloadFileProcess:f.length() < startPosition");
            RandomAccessFile fo = null;
            try {
                fo = new RandomAccessFile(filePath, "rw");
                fo.setLength(0);
            } catch (IOException e) {
                AppLogger.debug(TAG, "downloadFileProcess: RandomAccessFile setLength " + e.getMessage());
                e.printStackTrace();
                return false;
            } finally {
                if (fo != null) {
                    try {
                        fo.close();
                    } catch (IOException e) {
                    }
                }
            }
            startPosition = 0; // reset
            setHeader("Accept-Encoding", "identity"); // 让http服务器不要进行压缩
            return true;
        }
        // Range is sent only when resuming; a start of 0 fetches the whole file.
        if (startPosition > 0) { // 只要需要断点续传，就要加这句
            setHeader("Range", "bytes=" + startPosition + "-");
        }
        // Asking for identity encoding is also what makes getResponseHeader trust Content-Length,
        // so every file download relies on it.
        setHeader("Accept-Encoding", "identity"); // 这句要和上一句配合使用，让http服务器不要进行压缩
        return true;
    }

    /**
     * 将字节数组数据写入文件
     *
     * @param buffer        标记的数据
     * @param recvDataCount buffer中的有效数据
     * @param filePosition  写入文件的位置
     * @return true写入文件数据，false失败
     */
    boolean writeToFile(byte[] buffer, int recvDataCount, int filePosition) {
        // With no path this writes nothing and returns true, which lets in-memory requests pass
        // the write step in call().
        if (null != filePath) {
            RandomAccessFile f = null;
            try {
                // The file is opened and closed for each chunk, and seek places the chunk at its
                // absolute position, which includes startPosition.
                f = new RandomAccessFile(filePath, "rw");

                f.seek(filePosition);
                f.write(buffer, 0, recvDataCount);
            } catch (IOException e) {
                // Any write or seek failure ends the download with "write file error".
                return false;
            } finally {
                if (f != null) {
                    try {
                        f.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return true;
    }

    /**
     * 获取返回数据的头，分析下载数据的大小等信息
     *
     * @return 内容长度；-1表示长度不可用，-2表示出错
     */
    int getResponseHeader() {
        // Returns -2 on a bad code or an exception, the Content-Length when identity encoding was
        // requested, and -1 in every other case.
        try {
            // The host is read before getResponseCode and compared after it; a different host
            // afterwards is stored as redirectUrl.
            String host = connection.getURL().getHost();
            response.statusCode = connection.getResponseCode();
            if (!connection.getURL().getHost().equalsIgnoreCase(host)) {
                response.redirectUrl = connection.getURL().toString();
            }
            // The accepted codes are the same as in doRequest: 200, 201 and 206.
            if (response.statusCode != HttpURLConnection.HTTP_OK // 200
                    && response.statusCode != HttpURLConnection.HTTP_CREATED // 201
                    && response.statusCode != HttpURLConnection.HTTP_PARTIAL // 206
// 我们也统一定义为数据获取成功
            ) {
                response.errorMessage = "response code error" + response.statusCode;
                return -2;
            } else { // 处理contentLength==-1，因为压缩导致文件大小变大，致使下载成功但是下载数据的大小和contentLength不同
                // Content-Length is itself -1 when the server sends none, so even an identity
                // request can return -1.
                int length = connection.getContentLength();
                boolean isHandleZiped = false;
                // Only an Accept-Encoding value of exactly "identity" counts; a missing or
                // different value gives -1.
                if (null == requestHeaders) {
                    isHandleZiped = false;
                } else {
                    String contentcoding = requestHeaders.get("Accept-Encoding");
                    if (null == contentcoding) {
                        isHandleZiped = false;
                    } else if ("identity".equals(contentcoding)) {
                        isHandleZiped = true;
                    } else {
                        isHandleZiped = false;
                    }
                }
                if (isHandleZiped) {
                    return length;
                } else { // 表面contentLength不准确，不处理
                    return -1;
                }
            }
        } catch (IOException e1) {
            // For these -2 results the statusCode from getResponseCode, if it was read, is kept.
            response.errorMessage = "get response code exception";
            return -2;
        } catch (Exception e) {
            if (false == cancelled) {
                response.errorMessage = "unknown";
                Preconditions.check(cancelled, "getResponseHeader莫名异常：" + e.getMessage() + url);
            }
            return -2;
        }
    }

    public static Proxy getProxy() {
        return proxy;
    }

    /**
     * Returns false only when the budget is spent or setting the timeout throws; with no budget it
     * always returns true.
     */
    boolean applyReadTimeout() {
        try {
            if (this.timeoutDeadline != 0) {
                // A spent budget leaves statusCode at the HTTP code, so finish may still use the
                // cache fallback.
                if (remainingTimeout() <= 0) {
                    response.errorMessage = "read timeout";
                    return false;
                }
                connection.setReadTimeout(remainingTimeout());
            }
        } catch (Exception e) {
            if (false == cancelled) {
                response.errorMessage = "unknown";
                Preconditions.check(cancelled, "setReadTime莫名异常：" + e.getMessage() + url);
            }
            return false;
        }
        return true;
    }

    /**
     * Async path run away from the main thread: prepare the file, connect, read the headers, read
     * the body into memory or into the file, then report everything through finish.
     */
    @Override
    public void call() {
        Preconditions.checkNotMainThread();

        // The timeout budget is counted from here; prepareDownload must come before connectAndSend
        // because it sets the Range and Accept-Encoding headers that connectAndSend copies.
        response.connectStartTime = System.currentTimeMillis();
        response.url = url;

        // 开始前处理
        if (!prepareDownload()) {
            response.errorMessage = "file error";
            response.statusCode = -6;
            finish();
            return;
        }

        // A cancel before connecting leads to finish, which then posts nothing because cancelled
        // is set.
        if (cancelled) {
            response.errorMessage = "user cancel";
            response.statusCode = -3;
            finish();
            return;
        }

        // 尝试连接并发送数据
        if (!connectAndSend()) {
            finish();
            return;
        }

        // 获取返包并解析头部
        int contentLength = getResponseHeader();
        // -2 means a bad status or an exception; finish then reports failure or cache data.
        if (-2 == contentLength) { // .非常规结束，包括从未连接上，连接上但是返包非200系；并进行了回调
            finish();
            return;
        }
        // 通知start(打开)事件 - 打开网络连接成功
        if ((-1 != contentLength) || (null == filePath)) {
            // START is sent now when the length is known or the request is in memory; a file
            // download of unknown length waits until the body is read. Example: resuming at 2000
            // with Content-Length 6000 reports 8000.
            notifyListener(NotifyType.NOTIFY_START, startPosition + contentLength);
            notified = true;
        }
        /*
         * 开始从服务器获取数据
		 */
        int recvBytes = 0;
        // Bytes received in this request, not counting startPosition; used for file positions and
        // the length checks.
        int recvfileLength = 0;
        try {
            // 准备读取
            inputStream = new BufferedInputStream(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            response.errorMessage = "read data failed";
            finish();
            return;
        }
        buffer = new ByteArrayOutputStream();

        byte[] inBuffer = null;
        try {
            // This path reads in 16 KiB chunks, four times the blocking path's 4 KiB.
            inBuffer = new byte[16 * 1024];
        } catch (OutOfMemoryError e) {
            response.errorMessage = "OutOfMemoryError";
            finish();
            return;
        }
        if (null == buffer) {
            finish();
            return;
        }
        // Refresh timeout
        if (!applyReadTimeout()) {
            finish();
            return;
        }
        // The loop ends on cancel, at end of stream after the length checks, or through finish on
        // any error.
        while (true) {

            if (cancelled) {
                break;
            }

            try {
                // A read error ends the request through finish, with the status left at the HTTP
                // code.
                recvBytes = inputStream.read(inBuffer, 0, inBuffer.length);
            } catch (IOException e) {
                AppLogger.info(TAG, "call(): read error");
                response.errorMessage = "read error";
                finish();
                return;
            } catch (Exception e) {
                if (false == cancelled) {
                    response.errorMessage = "unknown";
                    Preconditions.check(cancelled, "setReadTime莫名异常：" + e.getMessage() + url);
                }
                finish();
                return;
            }
            // After each non-negative read the read timeout is reset to the remaining budget; a
            // read of 0 bytes just reads again.
            if (0 <= recvBytes) {
                // 每次读取后刷新超时
                if (!applyReadTimeout()) {
                    finish();
                    return;
                }
                if (0 == recvBytes) {
                    continue;
                }
                // Only in-memory requests collect data in buffer. Downloads go to the file, so
                // their response.data ends up empty.
                if (null == filePath) {
                    try {
                        buffer.write(inBuffer, 0, recvBytes);
                    } catch (OutOfMemoryError e) {
                        response.errorMessage = "out of memory error";
                        finish();
                        return;
                    }
                }
            } else {
                // 从服务器获取内容为空 - 下载或read完了
                if (null != filePath)
                {
                    // At end of stream a download must have received exactly Content-Length bytes
                    // when that is known, and the file must hold startPosition plus those bytes:
                    // resuming at 1000 with 4000 expected, the file must be 5000 bytes.
                    if (recvfileLength != contentLength && -1 != contentLength) {
                        response.errorMessage = "ContentLength error";
                        finish();
                        return;
                    }
                    File checkf = new File(filePath);
                    if ((startPosition + recvfileLength) != checkf.length()) {
                        response.errorMessage = "io error (file lenght error) ";
                        finish();
                        return;
                    }
                }
                break;
            }
            // 写入文件并处理事件通知(此处只有下载才有filepath不为空)
            if (null != filePath) {
                // Before each write the file length must equal startPosition plus the bytes
                // received so far, so a file changed by anything else stops the download.
                File checkf = new File(filePath);
                if ((startPosition + recvfileLength) != checkf.length()) { // 确认文件长度和进度统计一致
                    response.errorMessage = "io error (check file length error)";
                    finish();
                    return;
                }
            }

            // For in-memory requests writeToFile does nothing and returns true, so this step only
            // matters for downloads.
            if (false == writeToFile(inBuffer, recvBytes, startPosition + recvfileLength)) {
                response.errorMessage = "write file error";
                finish();
                return;
            }
            // Counted only after a successful write, so the next chunk goes straight after this
            // one.
            recvfileLength += recvBytes;

            // Downloads of unknown length get no progress events; in-memory requests always do,
            // with a total of startPosition plus the length, which is -1 when unknown.
            if (null != filePath && -1 == contentLength) {
                continue;
            }
            // inBuffer is reused by the next read, so each notification carries its own copy of
            // the chunk. Totals include startPosition: resuming at 1000 with a 4000-byte
            // body reports 5000 as total.
            notifyChunk(startPosition + contentLength, startPosition + recvfileLength, inBuffer, recvBytes);
        }

        // The error text is set, but finish posts nothing for a cancelled session.
        if (cancelled) {
            response.errorMessage = "user cancel";
            finish();
            return;
        }
        // 赋值数据
        response.readTime = System.currentTimeMillis() - response.connectStartTime - response.connectTime;
        try {
            // For downloads nothing was written to buffer, so data is an empty array.
            response.data = buffer.toByteArray();
        } catch (OutOfMemoryError e) {
            response.errorMessage = "OutOfMemoryError";
            finish();
            return;
        }
        response.success = true;
        // Skipped for downloads, since saveToCache only stores requests with no file path.
        saveToCache();

        // The deferred START for a download of unknown length; since contentLength is -1, the
        // length passed is startPosition plus -1.
        if ((-1 == contentLength) && (null != filePath)) // 下载状态
        {
            // 通知start(打开)事件 - 打开网络连接成功
            notifyListener(HttpSession.NotifyType.NOTIFY_START,
                    startPosition + contentLength);
            notified = true;
        }

        // Every path through call ends in finish, which sends the last event.
        finish();
    }

    /**
     * 处理结束回调
     */
    void finish() {

        // Streams are closed before any event is posted, so listeners run after the connection is
        // released.
        closeStreams();

        finished = true;

        // totalTime is counted from response.requestStartTime.
        response.totalTime = System.currentTimeMillis() - response.requestStartTime;

        // A success is reported as FINISH even when cancel has been called; the posted callback
        // then drops it because cancelled is set.
        if (response.isSuccess() == true) {
            notifyListener(HttpSession.NotifyType.NOTIFY_FINISH, 0);
        } else {
            // A cancelled failure ends silently: no START, FINISH or FAILED is posted.
            if (true == cancelled) {
                return;
            }
            // Same fallback as execute, keyed by url and body; it only applies to requests with no
            // file path.
            if (useCacheOnFailure(response) == true) {
                // The listener should see a start before the final event, even when the request
                // failed before START was sent.
                if (false == notified) {
                    notifyListener(HttpSession.NotifyType.NOTIFY_START, 0); // 强制通知onstart
                }
                HttpCache.CacheEntry ce = HttpCache.getInstance().get(url, body);
                if (null != ce && true == ce.valid) {
                    // http请求可能由于网络故障等原因得不到数据，使用缓存中的数据
                    response.data = ce.data;
                    response.statusCode = HttpURLConnection.HTTP_OK;
                    response.errorMessage = "";
                    response.success = true;
                    response.totalTime = System.currentTimeMillis() - response.requestStartTime;
                }
            }
            // cancel may arrive during the cache lookup, so it is checked again before the final
            // event.
            if (true == cancelled) {
                return;
            }
            // A cache hit turns the failure into FINISH; otherwise FAILED is posted.
            if (true == response.isSuccess()) {
                notifyListener(HttpSession.NotifyType.NOTIFY_FINISH, 0);
            } else {
                notifyListener(HttpSession.NotifyType.NOTIFY_FAILED, 0);
            }
        }
    }

    /**
     * Keeps a successful in-memory reply for the cache fallback of later requests. Downloads to a
     * file and sessions with the cache turned off are not stored.
     */
    private void saveToCache() {
        // An empty or null path marks an in-memory request; the key is url plus body, null for a
        // GET.
        if (enabled && TextUtils.isEmpty(filePath)) {
            HttpCache.getInstance().put(url, body, response.data);
        }
    }

    /**
     * All of these must hold: the cache is on, the request failed, statusCode is zero or more or
     * exactly -500, there is no proxy, and there is no file path.
     */
    private boolean useCacheOnFailure(HttpResponse res) {
        boolean useCache = false;
        // A 404, a read error (600) or a connect timeout (-500) qualify; -1, -3, -5, -6, -7, -501,
        // -506 and -508 do not.
        if (enabled == true && // 缓存打开，添加缓存
                res.isSuccess() == false && // 数据请求失败了
                (res.statusCode >= 0 || res.statusCode == -500) && // 使用cache数据
                (null == proxy || Proxy.NO_PROXY == proxy) && // 未使用代理
                true == TextUtils.isEmpty(filePath) // 文件下载就不添加缓存了
                ) {
            useCache = true;
        }
        return useCache;
    }

    /**
     * 回调通知数据片段
     */
    class ChunkNotifier extends TaskCallback {
        /**
         * Values copied in by setChunk when the chunk is posted and passed as-is to onProgress.
         */
        int total;
        int recvLength;
        byte[] recvBuffer;
        int recvDataCount;

        /**
         * Returns this so the notifier can be set and passed to runOnHandler in one expression.
         */
        public ChunkNotifier setChunk(int total, int recvLength, byte[] buffer, int count) {
            this.total = total;
            this.recvLength = recvLength;
            recvBuffer = buffer;
            recvDataCount = count;
            return this;
        }

        @Override
        public void call() {
            // Each chunk is posted as its own ChunkNotifier, so a callback reads the values from
            // its own post time.
            synchronized (HttpSession.this) {
                if (HttpSession.this.cancelled) {
                    return;
                }
                HttpSession.this.listener.onProgress(HttpSession.this, total, recvLength, recvBuffer, recvDataCount);
            }
            // Drops the chunk copy after delivery so it is not held by the notifier.
            recvBuffer = null;
        }
    }

    /**
     * 上传图片数据
     */
    public static String uploadBitmap(String url, Bitmap bm, String sessionId) {
        // The bitmap is encoded as JPEG at quality 100 into memory and sent as the raw POST body,
        // not as multipart.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bitmapdata = baos.toByteArray();
        try {
            URL uri = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) uri.openConnection();
            connection.setConnectTimeout(3000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "utf-8");
            // The length is the exact number of encoded bytes, since the whole body is written in
            // one call.
            connection.setRequestProperty("Content-Length", String.valueOf(bitmapdata.length));

            connection.setRequestProperty("comp", "39");

            // Signing headers are added only when commonHeaders is set; otherwise the upload goes
            // without them.
            if (commonHeaders != null) {
                String spId = commonHeaders.get("spId");
                String spKey = commonHeaders.get("spKey");
                String mobile = commonHeaders.get("mobile");
                String imsi = commonHeaders.get("imsi");

                // The port is added unless it is 80 or not given (getPort returns -1), so
                // "host:8080" is signed while "host" stays bare for port 80.
                String host = uri.getHost();
                if (uri.getPort() != 80 && uri.getPort() > 0) {
                    host += (":" + uri.getPort());
                }
                String token, timestamp;
                // The timestamp is in milliseconds, and the same value is sent in the header and
                // given to the signing call.
                timestamp = Long.toString((System.currentTimeMillis()));
                // The token is computed by FileUploader.md5Sign from spId, spKey, host, timestamp
                // and mobile, so each of these must match what is sent.
                token = FileUploader.md5Sign(spId, spKey, host, timestamp, mobile);

                // sessionId is sent as the whole Cookie value, without change.
                connection.setRequestProperty("Cookie", sessionId);
                connection.setRequestProperty("spid", spId);
                connection.setRequestProperty("Host", host); // 防止urlconnection自适应
                connection.setRequestProperty("x-up-calling-line-id", mobile);
                connection.setRequestProperty("timestamp", timestamp);
                connection.setRequestProperty("token", token);
                connection.setRequestProperty("imsi", imsi);
            }

            try {
                OutputStream os = connection.getOutputStream();
                try {
                    os.write(bitmapdata);
                } finally {
                    os.close();
                }
                // Only a 200 reply is read; any other code, or an IOException, gives "-1".
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = connection.getInputStream();
                    try {
                        return readStream(is);
                    } finally {
                        is.close();
                    }
                }
            } finally {
                // Runs after the reply is read, or when writing fails.
                connection.disconnect();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // "-1" is the failure value shared with readStream, so callers cannot tell a failed upload
        // from a reply whose text is "-1".
        return "-1";
    }

    /**
     * 上传图片
     */
    public static QTUploadImageResult uploadImage(String baseUrl, String filePath, String webSid) {
        // Any missing argument gives null without opening a connection.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(webSid) || TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        AppLogger.info(TAG, "qtUploadImage --> filePath: " + filePath);
        AppLogger.info(TAG, "qtUploadImage --> baseUrl: " + baseUrl);
        // A random boundary per request; it is used in the Content-Type header, at the start of
        // the part and in the closing line.
        String BOUNDARY = UUID.randomUUID().toString();
        HttpURLConnection con = null;
        FileInputStream fis = null;
        try {
            URL url = new URL(baseUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(3000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setUseCaches(false);

            // The session id is sent as a websid cookie.
            con.setRequestProperty("Cookie", "websid=" + webSid + "; ");
            con.setRequestProperty("Charset", "utf-8");
            con.setRequestProperty("Connection", "keep-alive");
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            con.connect();

            // A missing file makes FileInputStream throw, which the catch below turns into null.
            File file = new File(filePath);
            fis = new FileInputStream(file);

            StringBuffer sb = new StringBuffer();
            // The part is named "file" and ".jpg" is always added to the real name, so "a.png" is
            // sent as "a.png.jpg".
            sb.append("--").append(BOUNDARY).append("\r\n")
                  .append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + ".jpg\"").append("\r\n")
                  .append("Content-Type: Content-Type: image/jpeg").append("\r\n").append("\r\n");

            OutputStream output = con.getOutputStream();
            output.write(StringUtils.toBytes(sb.toString()));

            // The file is copied in 1 KiB chunks right after the part header, then the closing
            // boundary is written.
            byte[] buf = new byte[1024];
            int count = -1;
            while ((count = fis.read(buf)) != -1) {
                output.write(buf, 0, count);
            }
            output.write(StringUtils.toBytes("\r\n--" + BOUNDARY + "--\r\n"));

            output.flush();
            output.close();
            fis.close();

            // A 200 reply is parsed as JSON: status, data as the picture url and statusdesc;
            // optInt and optString give defaults for missing keys.
            int code = con.getResponseCode();
            QTUploadImageResult result = new QTUploadImageResult();
            if (code == HttpURLConnection.HTTP_OK) {
                String msg = readStream(con.getInputStream());
                JSONObject jsonObject = new JSONObject(msg);
                result.setStatus(jsonObject.optInt("status"));
                result.setPicUrl(jsonObject.optString("data"));
                result.setStatusdesc(jsonObject.optString("statusdesc"));
                return result;
            } else {
                // Any other code gives a result with status 0, an empty url and a fixed failure
                // message instead of null.
                result.setStatus(0);
                result.setPicUrl("");
                result.setStatusdesc("上传图片失败!");
                return result;
            }
        } catch (Throwable e) {
            // Any Throwable, including a JSON parse error of a 200 reply, gives null.
            e.printStackTrace();
            return null;
        } finally {
            // fis may already be closed on the success path; closing a FileInputStream again does
            // no harm.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * 上传图片
     */
    public static String uploadPhoto(String url, Bitmap bm) {
        // Encodes the bitmap as JPEG at quality 100 and sends it as a single multipart part.
        String end = "\r\n";
        String twoHyphens = "--";
        // A fixed boundary; it must not appear inside the JPEG bytes for the body to be split
        // correctly.
        String boundary = "*****";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bitmapdata = baos.toByteArray();
        HttpURLConnection con = null;
        try {
            URL uri = new URL(url);
            con = (HttpURLConnection) uri.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "utf-8");
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // DataOutputStream.writeBytes writes only the low byte of each char, which is enough
            // for these ASCII header lines.
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            // The part is named "usermyphoto" with the fixed file name "11.jpg".
            ds.writeBytes(twoHyphens + boundary + end);
            ds.writeBytes("Content-Disposition:form-data;name=\"usermyphoto\";filename=\"" + "11" + ".jpg\"" + end);
            ds.writeBytes(end);
            ds.write(bitmapdata, 0, bitmapdata.length);
            ds.writeBytes(end);
            // 请求结束标志
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            ds.close();
            // Only a 200 reply is read; any other code, or any exception, returns "-1".
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return readStream(con.getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-1";
    }

	/*
     * 发送文件
	 */
    public static String uploadFile(String urlAddr,
                                    File file,
                                    Map<String, String> params) {

        // Sends one file as a multipart part named "file" and returns the reply text, or "-1" on
        // failure.
        FileInputStream fis = null;
        try {
            // A fresh random boundary per upload, used in the header, at the start of the part and
            // in the closing line.
            String BOUNDARY = UUID.randomUUID().toString();
            URL url = new URL(urlAddr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(3000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + BOUNDARY);

            // params are copied into a new map, so a null map works and the caller's map is not
            // changed.
            HashMap<String, String> kv = new HashMap<String, String>();
            if (null != params) {
                kv.putAll(params);
            }
            if (kv.size() > 0) {
                for (String key : kv.keySet()) {
                    String value = kv.get(key);
                    if (null == value) {
                        continue;
                    }
                    // Each parameter becomes a request header, not a form field; entries with null
                    // values are skipped.
                    conn.setRequestProperty(key, value);
				/* HTTP 设置请求参数 */
                }
            }

            // Connecting before the body is written means the headers above are final from this
            // point on.
            conn.connect();
            StringBuffer sb = new StringBuffer();
            // The part keeps the file's own name and declares text/plain whatever the content is.
            sb.append("--").append(BOUNDARY).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"")
                    .append("\r\n")
                    .append("Content-Type: Content-Type: text/plain")
                    .append("\r\n")
                    .append("\r\n");

            OutputStream out = conn.getOutputStream();
            out.write(StringUtils.toBytes(sb.toString()));

            // The file is copied in 4 KiB chunks after the part header, followed by the closing
            // boundary.
            fis = new FileInputStream(file);
            byte[] buf = new byte[4096];
            int count = -1;
            while ((count = fis.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
            out.write(StringUtils.toBytes("\r\n--" + BOUNDARY + "--\r\n"));

            out.close();
            out.flush();
            fis.close();

            // The file is kept until a successful reply has been read, so a failed upload leaves
            // it in place.
            int code = conn.getResponseCode();
            // Any code other than 200, or an IOException, returns "-1" and leaves the file in
            // place.
            if (code == HttpURLConnection.HTTP_OK) {
                String msg = readStream(conn.getInputStream());
                // readStream returns "-1" when reading fails, so the file is deleted only after a
                // reply has been fully read.
                if (!"-1".equals(msg)) {
                    // 上传后删除文件
                    file.delete();
                }
                return msg;
            } else {
                return "-1";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return "-1";
    }

    /**
     * Collects the stream in 1 KiB reads into memory and decodes the bytes with
     * StringUtils.fromBytes, so the whole reply is held at once.
     */
    public static String readStream(InputStream instream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            // Reads until end of stream. On IOException "-1" is returned instead of the partial text.
            // The stream is not closed here.
            while ((len = instream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "-1";
        }
        return StringUtils.fromBytes(out.toByteArray());
    }

}
