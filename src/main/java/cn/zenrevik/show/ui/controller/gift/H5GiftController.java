/*
 * Shows web-page gift effects in a container above the room. onInit gives up when the OS or
 * configured URL is unsupported, sizes the container to 4:3, reads the saved on/off setting and
 * either loads the page into a new web view or keeps it hidden, turning it off on a low-end
 * device's first run. toggleAnimator switches between creating and destroying that web view, saves
 * the choice and tells JavaScript through RoomNoticeSender, where true means effects are off. The
 * web view is always read back as the container's first child.
 */
package cn.zenrevik.show.ui.controller.gift;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.GiftDisplayCmd;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.config2.DeviceLists;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.event.ObserverHub;
import cn.zenrevik.show.mod.api.RoomNoticeSender;
import cn.zenrevik.show.ui.controller.BaseController;
import cn.zenrevik.show.ui.controller.ControllerHost;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;
import cn.zenrevik.show.ui.view.WebViewJS;
import cn.zenrevik.config.R;

/**
 * 网页礼物效果相关接口
 */
public class H5GiftController extends BaseController implements GiftDisplayHandler {

    private static final String TAG = "H5GiftController";
    /**
     * Saved on/off switch for web effects; reads as on when never saved.
     */
    private static final String PREF_ANIMATOR_OPEN = "h5_gift_animator_isopen";
    /**
     * Written false only after the first low-end hiding, so that hiding happens only once.
     */
    private static final String PREF_FIRST_SHOW = "h5_gift_first";
    private FrameLayout giftContainer;
    private String h5Url;
    /**
     * True keeps hardware rendering; false puts each new web view on a software layer.
     */
    private boolean gpuEnabled;
    private boolean animatorOpen;
    /**
     * False when onInit found the OS unsupported or the URL empty.
     */
    private boolean available;
    private View.OnClickListener clickListener;
    private ObserverHub messageHost;
    private PrefCache preferences;

    public H5GiftController(View rootView, ControllerHost host) {
        super(rootView, host);
    }

    /**
     * 是否不支持显示网页礼物特效。
     */
    private boolean isSdkUnsupported() {
        int sdkInt = Build.VERSION.SDK_INT;
        AppLogger.debug(TAG, "isSDKNotSupport: sdkInt = " + sdkInt);
        // API levels below 19 are rejected; at 19 only release string 4.4.4 passes, e.g. 4.4.2 is
        // unsupported; anything newer is accepted.
        if (sdkInt < Build.VERSION_CODES.KITKAT) {
            return true;
        } else if (sdkInt == Build.VERSION_CODES.KITKAT) {
            String OSVersion = Build.VERSION.RELEASE;
            AppLogger.debug(TAG, "isSDKNotSupport: release = " + OSVersion);
            return !OSVersion.equalsIgnoreCase("4.4.4");
        }
        return false;
    }

    /**
     * 调整网页礼物显示效果 高度
     */
    private void adjustHeight() {
        // 宽高位 4:3
        ViewGroup.LayoutParams params = giftContainer.getLayoutParams();
        // Width times 3/4, e.g. a 1080-pixel-wide screen gives a height of 810.
        params.height = (int) (ScreenUtils.getScreenWidth() / (4 / 3f));
        giftContainer.setLayoutParams(params);
    }

    /**
     * 网页显示容器
     */
    private WebViewJS createWebView() {
        WebViewJS webView = new WebViewJS(context);
        // Uses whatever messageHost holds at creation; setMessageHost only stores the field, so it
        // does not reach an existing web view.
        webView.setMessageHostAndAttachMessageIfNeed(messageHost);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setTouchEnabled(false);
        configureWebView(webView);
        // Drops cached content, disk files included, every time a web view is created.
        webView.clearCache(true);
        if (!gpuEnabled) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (clickListener != null) {
            webView.setOnClickListener(clickListener);
        }
        // 不拦截点击事件，如果拦截了则会直接吞掉点击事件
        webView.setH5ConsumeEvent(false);
        return webView;
    }

    /**
     * 设置网页的点击事件
     */
    public void setClickListener(View.OnClickListener clickListener) {
        // A web view may already exist, since onInit can open one during construction, so the
        // listener is also put on the current first child.
        this.clickListener = clickListener;
        if (giftContainer != null) {
            WebViewJS webViewJS = (WebViewJS) giftContainer.getChildAt(0);
            if (webViewJS != null) {
                webViewJS.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * 配置webview
     */
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webView.setWebViewClient(new GiftWebViewClient());
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * 是不开启 GPU 加速
     */
    private boolean isGpuListed() {
        // A model matching any entry, ignoring case, enables GPU rendering; an empty list or empty
        // model leaves it off.
        String[] excludedModels = DeviceLists.getExcludedModels();
        int size = excludedModels.length;
        if (size <= 0) return false;
        String model = ScreenUtils.getDeviceModel();
        AppLogger.debug(TAG, "isUseGPU model = " + model);
        if (TextUtils.isEmpty(model)) return false;
        for (int i = 0; i < size; i++) {
            if (model.equalsIgnoreCase(excludedModels[i])) {
                return true;
            }
        }
        return false;
    }

    private boolean isLowEndDevice() {
        // Either reported RAM of 1024 or less, or a listed CPU hardware name, marks the device
        // low-end.
        return isRamLow() || isCpuListed();
    }

    private boolean isCpuListed() {
        String[] platformArray = DeviceLists.getCpuPlatforms();
        int size = platformArray.length;
        if (size <= 0) return false;
        String cpu = ScreenUtils.getHardware();
        AppLogger.debug(TAG, "isCPULower hardware = " + cpu);
        if (TextUtils.isEmpty(cpu)) return false;
        for (int i = 0; i < size; i++) {
            if (cpu.equalsIgnoreCase(platformArray[i])) {
                return true;
            }
        }
        return false;
    }

    private boolean isRamLow() {
        long totalMemory = ScreenUtils.totalRam;
        AppLogger.debug(TAG, "isRAMLower totalRam = " + totalMemory);
        // Zero counts as not low; e.g. 1024 is low, 1025 is not.
        return totalMemory != 0L && totalMemory <= 1024;
    }

    private class GiftWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLogger.debug(TAG, "shouldOverrideUrlLoading: url = " + url);
            // Loads every navigation in this web view itself and reports it handled.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            AppLogger.debug(TAG, "onReceivedError: errorCode = " + errorCode + " description = " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error reported here hides the whole effect container.
            giftContainer.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            AppLogger.debug(TAG, "onReceivedHttpError: request = " + request + " errorResponse = " + errorResponse);
            // HTTP errors hide the container only for the main page; a failing subresource leaves
            // it shown.
            if (request != null && request.isForMainFrame()) {
                giftContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onInit() {
        // Unsupported systems stop here with available false, before the container, URL or
        // preferences are read.
        if (isSdkUnsupported()) {
            available = false;
            return;
        }
        giftContainer = (FrameLayout) view.findViewById(R.id.webview_gift_container);
        context = view.getContext();
        adjustHeight();
        h5Url = AppConfig.h5GiftUrl;
        AppLogger.debug(TAG, "mH5GiftUrl = " + h5Url);
        if (!StringUtils.isNotEmpty(h5Url)) {
            available = false;
            return;
        }
        gpuEnabled = isGpuListed();
        available = true;
        preferences = new PrefCache(context);
        animatorOpen = preferences.getBoolean(PREF_ANIMATOR_OPEN, true);
        // 将网页礼物开关状态通知给H5
        RoomNoticeSender.notifyJavaScriptFlag(!animatorOpen);
        if (animatorOpen) {
            if (isLowEndDevice() && preferences.getBoolean(PREF_FIRST_SHOW, true)) {
                // 除了cpu和内存限制，还限制首次出现情况，在低端机手机上首次隐藏网页礼物
                animatorOpen = false;
                giftContainer.setVisibility(View.GONE);
                // Both flags are saved, so later starts read the switch as off, skip the low-end
                // check and stay off until toggled on.
                preferences.putBoolean(PREF_FIRST_SHOW, false);
                preferences.putBoolean(PREF_ANIMATOR_OPEN, false);
                RoomNoticeSender.notifyJavaScriptFlag(true);
            } else {
                // 加载默认显示的礼物
                openAnimator();
            }
        } else {
            RoomNoticeSender.notifyJavaScriptFlag(true);
        }
    }

    public void setMessageHost(ObserverHub messageHost) {
        this.messageHost = messageHost;
    }

    @Override
    protected void onRelease() {
        // Destroys the web view; the container itself stays.
        destroyWebView();
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Opening creates and loads a fresh web view while closing destroys it, so every reopen
     * reloads the page.
     */
    public void toggleAnimator() {
        if (animatorOpen) {
            closeAnimator();
        } else {
            openAnimator();
        }
    }

    @Override
    public boolean handle(GiftDisplayCmd cmdJo) {
        return false;
    }

    @Override
    public void removeOtherUsersGifts() {
        // no-op
    }

    public boolean isAnimatorOpen() {
        return animatorOpen;
    }

    public void resumeAnimator() {
        // Only when effects are available and on does resuming clear gifts already on the page.
        if (available) {
            if (animatorOpen) {
                clearGift();
            }
        }
    }

    public void clearGift() {
        WebViewJS webViewJS = (WebViewJS) giftContainer.getChildAt(0);
        // Sends the clear through the page's JavaScript interface only while effects are on.
        if (webViewJS != null && animatorOpen) {
            webViewJS.getJsInterface().h5GiftClear();
        }
    }

    private void openAnimator() {
        animatorOpen = true;
        // Adds a new web view to the container; opening happens only while effects are off, when
        // the container holds no web view.
        WebViewJS webViewJS = createWebView();
        giftContainer.addView(webViewJS);
        webViewJS.loadUrl(h5Url);
        giftContainer.setVisibility(View.VISIBLE);
        preferences.putBoolean(PREF_ANIMATOR_OPEN, true);
        RoomNoticeSender.notifyJavaScriptFlag(false);
        AppLogger.debug(TAG, "openH5GiftAnimator:");
    }

    private void destroyWebView() {
        if(giftContainer == null){
            return;
        }
        WebViewJS webViewJS = (WebViewJS) giftContainer.getChildAt(0);
        // Teardown order: stop loading, pause, call WebViewJS.release, drop children and the
        // client so GiftWebViewClient gets no more callbacks, then destroy and detach from the
        // container.
        if (webViewJS != null) {
            webViewJS.stopLoading();
            webViewJS.onPause();
            webViewJS.release();
            webViewJS.removeAllViews();
            webViewJS.setWebViewClient(null);
            webViewJS.destroy();
            giftContainer.removeAllViews();
        }
    }

    private void closeAnimator() {
        animatorOpen = false;
        // Hides first, then destroys the web view and saves off, so the next start stays off.
        giftContainer.setVisibility(View.GONE);
        destroyWebView();
        preferences.putBoolean(PREF_ANIMATOR_OPEN, false);
        RoomNoticeSender.notifyJavaScriptFlag(true);
        AppLogger.debug(TAG, "closeH5GiftAnimator:");
    }
}
