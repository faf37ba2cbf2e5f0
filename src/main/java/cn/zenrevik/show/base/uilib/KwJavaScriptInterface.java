package cn.zenrevik.show.base.uilib;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import cn.zenrevik.jx.base.log.AppLogger;

/**
 * Base of the JavaScript bridge added to the app's web views as "jsInterface". The page sends
 * JSON messages through {@link #jsCallNative(String)}; the app answers by calling a named
 * JavaScript function of the page with {@link #nativeCallJavascript(String, String)}.
 */
public class KwJavaScriptInterface {
    private static final String TAG = "KwJavaScriptInterface";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebWindow webWindow;
    private WebView webView;

    /** The page's callback for the result of the pay page it opened. */
    protected String openPaScriptName;

    public KwJavaScriptInterface() {
    }

    public KwJavaScriptInterface(WebWindow webWindow) {
        this.webWindow = webWindow;
    }

    /**
     * Sets the web view to call when no WebWindow gives one.
     */
    public void attachWebView(WebView view) {
        webView = view;
    }

    private WebView targetWebView() {
        if (webWindow != null && webWindow.getWebView_WebWindow() != null) {
            return webWindow.getWebView_WebWindow();
        }
        return webView;
    }

    /**
     * A message from the page. Subclasses handle the actions.
     */
    @JavascriptInterface
    public void jsCallNative(String msg) {
        AppLogger.debug(TAG, "jsCallNative: " + msg);
    }

    /**
     * Calls the page's JavaScript function with one argument (a JSON text or a string), or with
     * none when param is null. Does nothing without a function name or a web view.
     */
    public void nativeCallJavascript(final String function, final String param) {
        final WebView view = targetWebView();
        if (function == null || function.length() == 0 || view == null) {
            return;
        }
        final String script;
        if (param == null) {
            script = "javascript:" + function + "()";
        } else {
            script = "javascript:" + function + "(" + JSONObject.quote(param) + ")";
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(script);
            }
        });
    }

    /**
     * Tells the window whether to reload the page when it is shown again.
     */
    public void set_resume_reload(boolean reload) {
        if (webWindow != null) {
            webWindow.setResume_Reload(reload);
        }
    }

    /**
     * Drops the window and the web view; the bridge calls nothing afterwards.
     */
    public void Releace() {
        mainHandler.removeCallbacksAndMessages(null);
        webWindow = null;
        webView = null;
    }
}
