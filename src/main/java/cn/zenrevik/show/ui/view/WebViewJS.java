package cn.zenrevik.show.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.zenrevik.show.event.ObserverHub;
import cn.zenrevik.show.ui.utils.KwJavaScriptInterfaceEx;

/**
 * The web view of the in-room H5 pieces (banners, H5 gifts, pop-up pages). It carries its own
 * JavaScript bridge ("jsInterface"), bound to the page's message host, and can be made to let
 * touches through to the views below it.
 */
public class WebViewJS extends WebView {

    /**
     * Called when the page asks for its web view to be cleaned up; tag is the view's tag.
     */
    public interface JsCleanUpWebViewListener {
        void onCleanUp(int tag);
    }

    private KwJavaScriptInterfaceEx jsInterface;
    private boolean jsInterfaceAdded;
    private boolean touchEnabled = true;
    private boolean h5ConsumeEvent = true;

    public WebViewJS(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewJS(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Creates the bridge for the given message host, once; later calls keep the first bridge.
     */
    public void setMessageHostAndAttachMessageIfNeed(ObserverHub messageHost) {
        if (jsInterface == null) {
            jsInterface = new KwJavaScriptInterfaceEx(messageHost);
            jsInterface.attachWebView(this);
        }
    }

    public KwJavaScriptInterfaceEx getJsInterface() {
        return jsInterface;
    }

    /**
     * Adds (true) or removes (false) the bridge from the page's scripts; adding makes a bridge,
     * with no message host, when none was made before.
     */
    @SuppressLint("JavascriptInterface")
    public void enableJsInterface(boolean enable) {
        if (enable) {
            setMessageHostAndAttachMessageIfNeed(null);
        }
        if (jsInterface == null) {
            return;
        }
        if (enable && !jsInterfaceAdded) {
            addJavascriptInterface(jsInterface, KwJavaScriptInterfaceEx.JSInterface);
            jsInterfaceAdded = true;
        } else if (!enable && jsInterfaceAdded) {
            removeJavascriptInterface(KwJavaScriptInterfaceEx.JSInterface);
            jsInterfaceAdded = false;
        }
    }

    /**
     * Tells the listener, with this view's tag, when the page asks to close.
     */
    public void setJsCleanUpWebViewListener(final JsCleanUpWebViewListener listener) {
        if (jsInterface == null) {
            return;
        }
        jsInterface.setWebViewCloseListener(listener == null ? null : new KwJavaScriptInterfaceEx.WebViewCloseListener() {
            @Override
            public void onClose() {
                Object tag = getTag();
                listener.onCleanUp(tag instanceof Integer ? (Integer) tag : 0);
            }
        });
    }

    /**
     * false: the view ignores every touch.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * false: the page still gets touches, but they also go on to the views below.
     */
    public void setH5ConsumeEvent(boolean consume) {
        h5ConsumeEvent = consume;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        boolean handled = super.onTouchEvent(event);
        return h5ConsumeEvent && handled;
    }

    /**
     * Pauses the page (media, animations) while it is not shown.
     */
    public void pauseContent() {
        onPause();
    }

    /**
     * Empties the page.
     */
    public void clearContent() {
        stopLoading();
        loadUrl("about:blank");
        clearHistory();
    }

    /**
     * Drops the bridge; the page can no longer call the app.
     */
    public void release() {
        enableJsInterface(false);
        if (jsInterface != null) {
            jsInterface.Releace();
            jsInterface = null;
        }
    }

    /**
     * Takes the view out of its parent and destroys it.
     */
    public void cleanUp() {
        stopLoading();
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }
}
