/*
 * Hosts the H5 web content shown over a live room: a hidden listener WebView loaded at
 * construction, left and right carousels of page WebViews, a full-width "fly" pendant and a stack
 * of dialog WebViews. Calls arrive from JavaScript through jsObserver and are routed to
 * handleH5Pendant (parse a JSON array into PendantItem lists, then inflate or refresh a
 * ViewPagerBanner), updatePendant (refresh or remove one page by id), updateFlyVisibility and
 * openH5Dialog. Dialog WebViews are kept in webViews and webContainers keyed by an integer tag,
 * one per tag, and the state listener hears when the first opens and the last closes.
 * getSliderDecidable lets the hosting fragment veto swipes over open dialogs or scrollable
 * banners, and onRelease tears the WebViews down.
 */
package cn.zenrevik.show.ui.controller;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.utils.CollectionUtils;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.JsBridge;
import cn.zenrevik.show.event.ObserverHub;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback.LiveRoomCallback;
import cn.zenrevik.show.callback.RoomListener;
import cn.zenrevik.show.callback2.LiveRoomAdapter2;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.fragment.live.QTLivePlayFragment;
import cn.zenrevik.show.ui.view.WebViewJS;
import cn.zenrevik.show.ui.view.common.LoadingView;
import cn.zenrevik.show.ui.view.pagerbanner.ViewPagerBanner;
import cn.zenrevik.show.ui.view.slidedecidable.SliderDecidableLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomH5MoveController extends BaseController implements QTLivePlayFragment.SlideDeciderProvider {
    private String logTag = "RoomH5MoveController";
    private ViewGroup leftRoot;
    private ViewGroup rightRoot;
    private LinearLayout leftIndicator;
    private LinearLayout rightIndicator;
    /**
     * Indicator dots for the left carousel, one per left item; setupIndicator clears and refills
     * this list, and leftPageListener looks dots up by item index.
     */
    private List<View> leftIndicatorViews = new ArrayList();
    private List<View> rightIndicatorViews = new ArrayList();
    /**
     * Created on the first left pendant call; the left WebPagerAdapter keeps this same list
     * object, so parsePendantList and updatePendant change the adapter's data in place.
     */
    private ArrayList<RoomH5MoveController.PendantItem> leftItems;
    private ArrayList<RoomH5MoveController.PendantItem> rightItems;
    /**
     * Zero-sized, GONE WebView loaded with the pendant page URL at construction and kept until
     * onRelease.
     */
    private WebViewJS listenWebView;
    private ViewPagerBanner leftBanner;
    private ViewPagerBanner rightBanner;
    /**
     * Carousel interval in seconds from the latest applyH5MorePendant call; it stays -1 until
     * then, and setupIndicator applies it only when positive, otherwise the banner keeps its own
     * interval.
     */
    private int intervalSeconds = -1;
    /**
     * Dialog WebViews in creation order, so the last entry is the most recent dialog; each one's
     * parent is a container held in webContainers and added to dialogContainer.
     */
    private List<WebViewJS> webViews = new ArrayList();
    private List<View> webContainers = new ArrayList();
    /**
     * Parent of every dialog container; whether any of its children is shown decides canSlide and
     * isDialogAreaClear.
     */
    private ViewGroup dialogContainer;
    private ViewGroup rootView;
    private PositionListener positionListener;
    private int topMarginValue;
    private ObserverHub messageHost;
    private RoomH5MoveController.WebPagerAdapter leftAdapter;
    private RoomH5MoveController.WebPagerAdapter rightAdapter;
    /**
     * Root of the fly pendant, inflated from its ViewStub on the first type-3 call and reused
     * after that.
     */
    private ViewGroup flyRoot;
    private View flyRelative;
    private WebViewJS flyWebView;
    private RoomH5MoveController.PendantStateListener stateListener;
    /**
     * Slide helpers wrapping the two banners and this controller's view; getSliderDecidable
     * creates each once and then returns the cached ones.
     */
    private SliderDecidableLayout.SliderDecidable bannerTouchHelper;
    private SliderDecidableLayout.SliderDecidable rightBannerTouchHelper;
    private SliderDecidableLayout.SliderDecidable touchHandler;
    /**
     * Registered with JsBridge in the constructor; each callback logs and forwards to a private
     * method. For pendants, locationType 1 is the left carousel, 2 the right and 3 the fly
     * pendant; for dialogs the value becomes the dialog tag.
     */
    private LiveRoomCallback jsObserver = new LiveRoomAdapter2() {
        @Override
        public void onChangeH5Pendant(int locationType, String operate, int id) {
            AppLogger.debug(RoomH5MoveController.this.logTag, "changeH5Pendant: type = " + locationType + " operate = " + operate + " id = " + id);
            // operate is "refresh" or "destroy" for the page whose PendantItem id equals id; other
            // values are ignored.
            RoomH5MoveController.this.updatePendant(locationType, operate, id);
        }

        @Override
        public void onFlyingScreenOperate(int locationType, String operateState) {
            AppLogger.debug(RoomH5MoveController.this.logTag, "IJavaScriptObserver_flyIngScreenOperate: locationType = " + locationType + " operate = " + operateState);
            // Only the fly pendant (type 3) reacts to show/hide; other location types are ignored.
            if (locationType == 3) {
                RoomH5MoveController.this.updateFlyVisibility(operateState);
            }

        }

        @Override
        public void onApplyH5MorePendant(int locationType, String url, int webViewWidth, int webViewHeight, int carouselTime) {
            AppLogger.debug(RoomH5MoveController.this.logTag, "applyH5Pendant: type = " + locationType + " url = " + url + " carouselTime = " + carouselTime + " webViewWidth = " + webViewWidth + " webViewHeight = " + webViewHeight + " carouselTime = " + carouselTime);
            // Arguments are reordered here to match handleH5Pendant, which takes carouselTime
            // before the sizes.
            RoomH5MoveController.this.handleH5Pendant(locationType, url, carouselTime, webViewWidth, webViewHeight);
        }

        @Override
        public void onBottomDialogOpen(int locationType, String url, int webViewMargin, int webViewHeight) {
            AppLogger.debug(RoomH5MoveController.this.logTag, "IJavaScriptObserver_openRoomBottomH5: type = " + locationType + " url = " + url + " topMargin = " + webViewMargin + " webViewHeight = " + webViewHeight);
            // locationType is used as the dialog tag, so the bottom-sheet layout in createWebView
            // applies only when it is 3; width is passed as 0 because the bottom layout never
            // reads it.
            RoomH5MoveController.this.openH5Dialog(url, locationType, webViewMargin, 0, webViewHeight);
        }

        @Override
        public void onJavaScriptMessage(JSONObject json) {
        }

        @Override
        public void onCenterDialogOpen(int locationType, String url, int webViewWidth, int webViewHeight) {
            AppLogger.debug(RoomH5MoveController.this.logTag, "IJavaScriptObserver_openRoomCenterH5: type = " + locationType + " url = " + url + " width = " + webViewWidth + " height = " + webViewHeight);
            // The centered layout in createWebView reads width and height only when the tag is 2;
            // the margin is 0.
            RoomH5MoveController.this.openH5Dialog(url, locationType, 0, webViewWidth, webViewHeight);
        }

        @Override
        public void onOpenBigPage(int locationType, String url) {
            AppLogger.debug(RoomH5MoveController.this.logTag, "IJavaScriptObserver_openRoomCenterH5: type = " + locationType + " url = " + url);
            // This dialog is always opened with tag 1
            int tag = locationType != 1 ? 1 : locationType;

            // With zero sizes, a tag-1 dialog keeps MATCH_PARENT on its container and fills the
            // dialog area.
            RoomH5MoveController.this.openH5Dialog(url, tag, 0, 0, 0);
        }
    };
    /**
     * Banner positions are virtual and can run up to Integer.MAX_VALUE, so the selected dot is
     * position modulo the item count; with 3 items, page 300 highlights dot 0 and page 301 dot 1.
     */
    ViewPager.OnPageChangeListener leftPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (RoomH5MoveController.this.leftIndicatorViews != null && RoomH5MoveController.this.leftItems != null) {
                for(int i = 0; i < RoomH5MoveController.this.leftIndicatorViews.size(); ++i) {
                    if (RoomH5MoveController.this.leftIndicatorViews != null && RoomH5MoveController.this.leftIndicatorViews.size() > i) {
                        // setupIndicator makes one dot per item, so when the item list is empty
                        // this loop has no dots to visit and the modulo is never computed.
                        if (i == position % RoomH5MoveController.this.leftItems.size()) {
                            RoomH5MoveController.this.leftIndicatorViews.get(i).setBackgroundResource(R.drawable.kwqt_viewpager_item_indicator_select);
                        } else {
                            RoomH5MoveController.this.leftIndicatorViews.get(i).setBackgroundResource(R.drawable.kwqt_viewpager_item_indicator_normal);
                        }
                    }
                }
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Mirrors leftPageListener for the right carousel, using the right dots and items.
     */
    ViewPager.OnPageChangeListener rightPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (RoomH5MoveController.this.rightIndicatorViews != null && RoomH5MoveController.this.rightItems != null) {
                for(int i = 0; i < RoomH5MoveController.this.rightIndicatorViews.size(); ++i) {
                    if (RoomH5MoveController.this.rightIndicatorViews != null && RoomH5MoveController.this.rightIndicatorViews.size() > i) {
                        if (i == position % RoomH5MoveController.this.rightItems.size()) {
                            RoomH5MoveController.this.rightIndicatorViews.get(i).setBackgroundResource(R.drawable.kwqt_viewpager_item_indicator_select);
                        } else {
                            RoomH5MoveController.this.rightIndicatorViews.get(i).setBackgroundResource(R.drawable.kwqt_viewpager_item_indicator_normal);
                        }
                    }
                }
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * A dialog WebView calls back with its own tag when its page asks to be cleaned up, and that
     * dialog is then closed the same way as a tap outside it.
     */
    WebViewJS.JsCleanUpWebViewListener jsCleanUpListener = new WebViewJS.JsCleanUpWebViewListener() {
        @Override
        public void onCleanUp(int tag) {
            RoomH5MoveController.this.closeWebView(tag);
        }
    };

    /**
     * The bridge observer is registered before the listener page starts loading, so calls from
     * that page are delivered to jsObserver.
     */
    public RoomH5MoveController(View view, ObserverHub messageHost, ControllerHost host) {
        super(view, host);
        this.messageHost = messageHost;
        JsBridge.register(ObserverType.OBSERVER_JAVASCRIPT, this.jsObserver, messageHost);
        this.rootView = (ViewGroup)view;
        // Dialog containers are added to this placeholder; canSlide reads it without a null check.
        this.dialogContainer = (ViewGroup)view.findViewById(R.id.dialog_h5_placeholder_view);
        this.initListenWebView();
    }

    public View getFlyRelative() {
        return this.flyRelative;
    }

    /**
     * Banners exist only after their pendant is inflated, so each call fills in any banner helper
     * that is still missing; touchHandler is built once and reads the controller's fields each
     * time it is asked.
     */
    @Override
    public SliderDecidableLayout.SliderDecidable getSliderDecidable() {
        if (this.leftBanner != null && this.bannerTouchHelper == null) {
            this.bannerTouchHelper = SliderDecidableLayout.SliderDecidableHelper.wrap(this.leftBanner);
        }

        if (this.rightBanner != null && this.rightBannerTouchHelper == null) {
            this.rightBannerTouchHelper = SliderDecidableLayout.SliderDecidableHelper.wrap(this.rightBanner);
        }

        if (this.view != null && this.touchHandler == null) {
            this.touchHandler = new SliderDecidableLayout.SliderDecidable(this.view) {
                @Override
                public boolean canSlide(PointF point, SliderDecidableLayout.SlideDirection direction) {
                    // Any visible H5 dialog blocks sliding
                    for(int i = 0; i < RoomH5MoveController.this.dialogContainer.getChildCount(); ++i) {
                        if (RoomH5MoveController.this.dialogContainer.getChildAt(i).isShown()) {
                            return false;
                        }
                    }

                    // A touch inside the visible left banner can slide only if the banner itself
                    // and every live page WebView of the left adapter allow it.
                    if (RoomH5MoveController.this.leftBanner != null && RoomH5MoveController.this.leftBanner.isShown() && this.isPointInView(RoomH5MoveController.this.leftBanner, point.x, point.y)) {
                        if (!RoomH5MoveController.this.bannerTouchHelper.canSlide(point, direction)) {
                            return false;
                        }

                        Iterator leftIterator = RoomH5MoveController.this.leftAdapter.webViews.iterator();

                        while(leftIterator.hasNext()) {
                            WebViewJS webView = (WebViewJS)leftIterator.next();
                            if (!SliderDecidableLayout.SliderDecidableHelper.wrap(webView).canSlide(point, direction)) {
                                return false;
                            }
                        }
                    }

                    Iterator rightIterator;
                    // The right banner gets the same check as the left one, using its own helper
                    // and adapter pages.
                    if (RoomH5MoveController.this.rightBanner != null && RoomH5MoveController.this.rightBanner.isShown() && this.isPointInView(RoomH5MoveController.this.rightBanner, point.x, point.y)) {
                        if (!RoomH5MoveController.this.rightBannerTouchHelper.canSlide(point, direction)) {
                            return false;
                        }

                        rightIterator = RoomH5MoveController.this.rightAdapter.webViews.iterator();

                        while(rightIterator.hasNext()) {
                            WebViewJS rightWebView = (WebViewJS)rightIterator.next();
                            if (!SliderDecidableLayout.SliderDecidableHelper.wrap(rightWebView).canSlide(point, direction)) {
                                return false;
                            }
                        }
                    }

                    // Slides pass when no dialog is shown and no banner or banner page under the
                    // touch point objects.
                    return true;
                }
            };
        }

        return this.touchHandler;
    }

    /**
     * Returns false only when the dialog container is itself shown and has a shown child; a hidden
     * container counts as clear even if dialogs are still attached.
     */
    public boolean isDialogAreaClear() {
        if (this.dialogContainer != null && this.dialogContainer.isShown()) {
            for(int i = 0; i < this.dialogContainer.getChildCount(); ++i) {
                if (this.dialogContainer.getChildAt(i).isShown()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * "show" makes both fly views VISIBLE and "hide" makes them INVISIBLE, which keeps their
     * layout space; empty or other strings, or a fly pendant not yet inflated, change nothing.
     */
    private void updateFlyVisibility(String operate) {
        if (!TextUtils.isEmpty(operate) && this.flyRoot != null && this.flyRelative != null) {
            if ("show".equals(operate)) {
                this.flyRelative.setVisibility(View.VISIBLE);
                this.flyRoot.setVisibility(View.VISIBLE);
            } else if ("hide".equals(operate)) {
                this.flyRelative.setVisibility(View.INVISIBLE);
                this.flyRoot.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * A random token in 0..9999 goes into the pendant page URL; when the built URL is empty, no
     * listener WebView is created.
     */
    private void initListenWebView() {
        Random random = new Random();
        int token = random.nextInt(10000);
        String listenUrl = LiveUrls.buildPendantPageUrl(token);
        AppLogger.debug(this.logTag, "initListenH5: listenUrl = " + listenUrl);
        if (!TextUtils.isEmpty(listenUrl)) {
            this.listenWebView = new WebViewJS(this.context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
            this.listenWebView.setLayoutParams(params);
            this.listenWebView.enableJsInterface(true);
            this.listenWebView.setBackgroundColor(this.context.getResources().getColor(R.color.kw_common_cl_transparent));
            // Index 0 puts the listener WebView first among the root's children, below the others
            // in drawing order; it also has zero size and is GONE.
            this.rootView.addView(this.listenWebView, 0);
            this.listenWebView.setVisibility(View.GONE);
            this.loadUrlIfNotNull(this.listenWebView, listenUrl);
        }

    }

    private void loadUrlIfNotNull(WebViewJS webView, String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }

    }

    /**
     * The interval is stored before branching because setupIndicator, reached from both the init
     * and refresh paths, reads it. The first call for a side inflates that carousel; later calls
     * re-parse into the same item list and refresh the banner.
     */
    private void handleH5Pendant(int type, String url, int carouselTime, int webViewWidth, int webViewHeight) {
        this.intervalSeconds = carouselTime;
        switch(type) {
            case 1:
                if (this.leftRoot == null) {
                    this.initLeftPendant(url, webViewWidth, webViewHeight);
                } else {
                    this.parsePendantList(url, this.leftItems);
                    this.refreshPendant(type, this.leftIndicator, this.leftBanner, this.leftItems, this.leftIndicatorViews, this.leftAdapter, this.leftPageListener, this.leftRoot);
                }
                break;
            case 2:
                if (this.rightRoot == null) {
                    this.initRightPendant(url, webViewWidth, webViewHeight);
                } else {
                    this.parsePendantList(url, this.rightItems);
                    this.refreshPendant(type, this.rightIndicator, this.rightBanner, this.rightItems, this.rightIndicatorViews, this.rightAdapter, this.rightPageListener, this.rightRoot);
                }
                break;
            case 3:
                // The fly pendant has no refresh path; each type-3 call runs the full setup again.
                this.initH5FlyPendant(url, webViewWidth, webViewHeight);
        }

    }

    private void initH5FlyPendant(String url, int webViewWidth, int webViewHeight) {
        AppLogger.debug(this.logTag, "initH5FlyPendant --> url: " + url + " ," + "webViewHeight: " + webViewHeight);
        // flyRelative is looked up on every call, before the stub is inflated, and is written to
        // below without a null check.
        this.flyRelative = this.rootView.findViewById(R.id.h5_fly_rel);
        // A ViewStub is replaced in the hierarchy once inflated, so inflation happens only while
        // flyRoot is still null.
        if (this.flyRoot == null) {
            ViewStub vs = (ViewStub)this.rootView.findViewById(R.id.move_pendante_vs_h5_fly);
            vs.setLayoutInflater(MainActivity.getCurrentActivity().getLayoutInflater());
            vs.inflate();
            this.flyRoot = (ViewGroup)this.rootView.findViewById(R.id.pendant_h5_fly);
        }

        if (this.flyRoot != null) {
            // The fly pendant starts INVISIBLE and is shown only by a later "show" from
            // JavaScript.
            this.flyRelative.setVisibility(View.INVISIBLE);
            this.flyRoot.setVisibility(View.INVISIBLE);
            this.flyWebView = (WebViewJS)this.rootView.findViewById(R.id.h5_fly_webview);
            if (webViewHeight > 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.flyWebView.getLayoutParams();
                // The design height is scaled to pixels; with webViewHeight 100 and a scale of 2.0
                // the WebView gets 200 px, and a non-positive height keeps the layout's own size.
                layoutParams.height = (int)((float)webViewHeight * ScreenUtils.getScale());
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            }

            this.flyWebView.setMessageHostAndAttachMessageIfNeed(this.messageHost);
            this.flyWebView.enableJsInterface(true);
            if (!TextUtils.isEmpty(url)) {
                try {
                    // url holds a JSON array here, and only the "url" field of its first element
                    // is loaded; a parse error is printed and nothing is loaded.
                    JSONArray array = new JSONArray(url);
                    if (array.length() > 0) {
                        JSONObject item = array.optJSONObject(0);
                        String h5Url = item.optString("url");
                        this.loadUrlIfNotNull(this.flyWebView, h5Url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public View getRightRoot() {
        return this.rightRoot;
    }

    /**
     * When the parsed list is empty, nothing is inflated and rightRoot stays null, so the next
     * type-2 call runs this init again.
     */
    private void initRightPendant(String url, int webViewWidth, int webViewHeight) {
        if (this.rightItems == null) {
            this.rightItems = new ArrayList();
        }

        this.parsePendantList(url, this.rightItems);
        if (this.rightItems != null && this.rightItems.size() > 0) {
            ViewStub vs = (ViewStub)this.rootView.findViewById(R.id.move_pendante_vs_right);
            vs.setLayoutInflater(MainActivity.getCurrentActivity().getLayoutInflater());
            vs.inflate();
            this.rightRoot = (ViewGroup)this.rootView.findViewById(R.id.move_pendant_root_right);
            this.rightRoot.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.rightRoot.getLayoutParams();
            layoutParams.width = (int)((float)webViewWidth * ScreenUtils.getScale());
            // The root is 9 dp taller than the banner to leave a row for the dots; with
            // webViewHeight 100 and scale 1.5 the banner is 150 px and the root 150 px plus
            // dip2px(9).
            layoutParams.height = (int)((float)webViewHeight * ScreenUtils.getScale()) + DisplayUtils.dip2px(9.0F);
            this.rightBanner = (ViewPagerBanner)this.rightRoot.findViewById(R.id.move_pendant_viewpager);
            // With no state listener set, the right pendant shows at once; with one, it starts
            // GONE and the listener is told through onShown.
            this.setRightVisible(this.stateListener == null);
            this.notifyPendantShown();
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams)this.rightBanner.getLayoutParams();
            layoutParams3.width = (int)((float)webViewWidth * ScreenUtils.getScale());
            layoutParams3.height = (int)((float)webViewHeight * ScreenUtils.getScale());
            // Offscreen limit equals the item count so neighbouring pages keep their WebViews
            // loaded instead of being destroyed and reloaded.
            this.rightBanner.setOffscreenPageLimit(this.rightItems.size());
            this.rightAdapter = new RoomH5MoveController.WebPagerAdapter(this.rightItems);
            this.rightBanner.setAdapter(this.rightAdapter);
            this.rightIndicator = (LinearLayout)this.rightRoot.findViewById(R.id.move_pendant_indicator);
            this.setupIndicator(this.rightIndicator, this.rightBanner, this.rightItems, this.rightIndicatorViews, this.rightPageListener, this.rightAdapter);
        }
    }

    /**
     * Same flow as initRightPendant for the left side, except room observers get the raw design
     * height and the top margin is set to leave room for the last-singer row.
     */
    private void initLeftPendant(String url, int webViewWidth, int webViewHeight) {
        if (this.leftItems == null) {
            this.leftItems = new ArrayList();
        }

        this.parsePendantList(url, this.leftItems);
        if (this.leftItems != null && this.leftItems.size() > 0) {
            ViewStub vs = (ViewStub)this.rootView.findViewById(R.id.move_pendante_vs_left);
            vs.setLayoutInflater(MainActivity.getCurrentActivity().getLayoutInflater());
            vs.inflate();
            this.leftRoot = (ViewGroup)this.rootView.findViewById(R.id.move_pendant_root_left);
            this.leftRoot.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.leftRoot.getLayoutParams();
            layoutParams.width = (int)((float)webViewWidth * ScreenUtils.getScale());
            layoutParams.height = (int)((float)webViewHeight * ScreenUtils.getScale()) + DisplayUtils.dip2px(9.0F);
            ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
                @Override
                public void call() {
                    ob.onLeftPendantShown(webViewHeight);
                }
            });
            this.leftBanner = (ViewPagerBanner)this.leftRoot.findViewById(R.id.move_pendant_viewpager);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)this.leftBanner.getLayoutParams();
            layoutParams2.width = (int)((float)webViewWidth * ScreenUtils.getScale());
            layoutParams2.height = (int)((float)webViewHeight * ScreenUtils.getScale());
            this.leftBanner.setOffscreenPageLimit(this.leftItems.size());
            this.leftAdapter = new RoomH5MoveController.WebPagerAdapter(this.leftItems);
            this.leftBanner.setAdapter(this.leftAdapter);
            this.leftIndicator = (LinearLayout)this.leftRoot.findViewById(R.id.move_pendant_indicator);
            this.setupIndicator(this.leftIndicator, this.leftBanner, this.leftItems, this.leftIndicatorViews, this.leftPageListener, this.leftAdapter);
            this.setLeftTopMargin(true);
        }
    }

    /**
     * Rebuilds the dots from scratch, rebinds the page listener, picks the start page and starts
     * auto-scroll when there is more than one page. One LayoutParams object (4 dp tall, 4 dp left
     * margin) is shared by every dot.
     */
    private void setupIndicator(LinearLayout indicatorLayout, ViewPagerBanner viewPagerBanner, ArrayList<RoomH5MoveController.PendantItem> items, List<View> indicators, ViewPager.OnPageChangeListener pageListener, RoomH5MoveController.WebPagerAdapter adapter) {
        if (indicatorLayout != null && viewPagerBanner != null) {
            if (indicators != null && indicators.size() > 0) {
                indicators.clear();
            }

            indicatorLayout.removeAllViews();
            int size = items.size();
            int indexMargin = DisplayUtils.dip2px(4.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, indexMargin);

            try {
                for(int i = 0; i < size; ++i) {
                    ImageView indicatorView = new ImageView(MainActivity.getCurrentActivity());
                    indicatorView.setBackgroundResource(R.drawable.kwqt_viewpager_item_indicator_normal);
                    indicatorView.setTag(i);
                    params.setMargins(indexMargin, 0, 0, 0);
                    indicatorLayout.addView(indicatorView, params);
                    indicators.add(indicatorView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Removing before adding keeps repeated setups from registering the same listener
            // twice.
            viewPagerBanner.removeOnPageChangeListener(pageListener);
            viewPagerBanner.addOnPageChangeListener(pageListener);
            // Start far into the virtual page range so the carousel can scroll both ways
            if (size > 1) {
                // size * 100 is a multiple of size, so the start page maps to item 0; with 4 items
                // the pager starts at 400, and 400 % 4 = 0.
                viewPagerBanner.setCurrentItem(size * 100);
            } else {
                viewPagerBanner.setCurrentItem(0);
                // Called directly so the dots update even if the pager reports no page change when
                // it is already at position 0.
                pageListener.onPageSelected(0);
            }

            // One page hides the dots; zero pages leave the row VISIBLE but empty.
            if (size == 1) {
                indicatorLayout.setVisibility(View.GONE);
            } else {
                indicatorLayout.setVisibility(View.VISIBLE);
            }

            if (indicators.size() > 1) {
                if (this.intervalSeconds > 0) {
                    // Seconds become milliseconds, e.g. a carousel time of 5 gives 5000.
                    viewPagerBanner.setIntervalMilisecond(this.intervalSeconds * 1000);
                }

                viewPagerBanner.startAutoScroll();
            }

        }
    }

    /**
     * Fills dest in place, so an adapter holding the same list sees the new items. A missing "id"
     * gives 0 and a missing "url" gives an empty string; a JSON parse error is printed, and if it
     * happens before the clear, dest keeps its old items.
     */
    private void parsePendantList(String json, ArrayList<RoomH5MoveController.PendantItem> dest) {
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            if (length > 0 || dest != null) {
                if (dest == null) {
                    dest = new ArrayList<>(length);
                } else {
                    dest.clear();
                }
            }

            for(int i = 0; i < length; ++i) {
                JSONObject item = (JSONObject)array.get(i);
                RoomH5MoveController.PendantItem pendantItem = new RoomH5MoveController.PendantItem();
                pendantItem.id = item.optInt("id");
                pendantItem.url = item.optString("url");
                dest.add(pendantItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the existing adapter; setting it again makes the pager rebuild its pages from the
     * updated item list. An empty list hides the root, and only the left side then tells room
     * observers it was cleared.
     */
    private void refreshPendant(int type, LinearLayout indicator, ViewPagerBanner viewPagerBanner, ArrayList<RoomH5MoveController.PendantItem> items, List<View> indicatorViews, RoomH5MoveController.WebPagerAdapter adapter, ViewPager.OnPageChangeListener listener, ViewGroup root) {
        if (items != null) {
            if (items.size() > 0) {
                root.setVisibility(View.VISIBLE);
                viewPagerBanner.setAdapter(adapter);
                this.setupIndicator(indicator, viewPagerBanner, items, indicatorViews, listener, adapter);
                // The offscreen limit is reset after setup to match the new item count.
                viewPagerBanner.setOffscreenPageLimit(items.size());
            } else if (items.size() == 0) {
                root.setVisibility(View.GONE);
                viewPagerBanner.setAdapter(adapter);
                this.setupIndicator(indicator, viewPagerBanner, items, indicatorViews, listener, adapter);
                if (1 == type) {
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<RoomListener>() {
                        @Override
                        public void call() {
                            ob.onLeftPendantCleared();
                        }
                    });
                }
            }
        }

    }

    /**
     * Finds the first item whose id matches. "refresh" reloads the live page WebViews tagged with
     * that item's index, and "destroy" removes the item and rebuilds the carousel. For example,
     * ids [7, 9] with id 9 reload the pages tagged 1. Unknown ids, unknown operations and sides
     * not yet inflated are ignored.
     */
    private void updatePendant(int type, String operate, int id) {
        int updateIndex = 0;
        RoomH5MoveController.PendantItem updateItem = null;
        RoomH5MoveController.PendantItem item;
        switch(type) {
            case 1:
                if (this.leftItems == null || this.leftAdapter == null) {
                    return;
                }

                for(int i = 0; i < this.leftItems.size(); ++i) {
                    item = this.leftItems.get(i);
                    if (item.id == id) {
                        updateItem = item;
                        updateIndex = i;
                        break;
                    }
                }

                if (updateItem != null) {
                    if (operate.equals("refresh")) {
                        this.leftAdapter.reloadPage(updateIndex, updateItem.url);
                        this.leftAdapter.notifyDataSetChanged();
                    } else if (operate.equals("destroy")) {
                        this.leftItems.remove(updateItem);
                        this.refreshPendant(type, this.leftIndicator, this.leftBanner, this.leftItems, this.leftIndicatorViews, this.leftAdapter, this.leftPageListener, this.leftRoot);
                    }
                }
                break;
            case 2:
                if (this.rightItems == null || this.rightAdapter == null) {
                    return;
                }

                for(int i = 0; i < this.rightItems.size(); ++i) {
                    item = this.rightItems.get(i);
                    if (item.id == id) {
                        updateItem = item;
                        updateIndex = i;
                        break;
                    }
                }

                if (updateItem != null) {
                    if (operate.equals("refresh")) {
                        this.rightAdapter.reloadPage(updateIndex, updateItem.url);
                        this.rightAdapter.notifyDataSetChanged();
                    } else if (operate.equals("destroy")) {
                        this.rightItems.remove(updateItem);
                        this.refreshPendant(type, this.rightIndicator, this.rightBanner, this.rightItems, this.rightIndicatorViews, this.rightAdapter, this.rightPageListener, this.rightRoot);
                    }
                }
        }

    }

    /**
     * Passes true when a dialog opens and false when the last dialog closes.
     */
    private void notifyVisibilityChanged(boolean visible) {
        if (this.stateListener != null) {
            this.stateListener.onTopMarginChanged(visible);
        }

    }

    /**
     * A tag of 0 or less, or an empty URL, only shows a toast. Otherwise the dialog is built and
     * attached first, then the URL is loaded and the listener notified.
     */
    private void openH5Dialog(String url, int tag, int webViewMargin, int webViewWidth, int webViewHeight) {
        if (tag <= 0) {
            ToastUtils.show("webview弹窗序号不能为空");
        } else {
            if (!TextUtils.isEmpty(url)) {
                WebView webView = this.createWebView(tag, webViewMargin, webViewWidth, webViewHeight);
                if (webView == null) {
                    ToastUtils.show("弹窗已经存在");
                    return;
                }

                webView.loadUrl(url);
                this.notifyVisibilityChanged(true);
            } else {
                ToastUtils.show("url地址不能为空");
            }

        }
    }

    /**
     * Any dialog already open with this tag is torn down first, so each tag has one dialog. Tag 2
     * is a scaled box centered on a dimmed container. Tag 3 is a bottom sheet with a loading
     * overlay, and tag 1 is a container of optional scaled size with an overlay. Any other tag
     * gets a full-size WebView with neither. A tap on the container closes the dialog.
     */
    private WebView createWebView(final int tag, int webViewMargin, int webViewWidth, int webViewHeight) {
        View findWebView = this.findWebViewByTag(tag);
        if (findWebView != null) {
            this.removeWebViewByTag(tag);
        }

        final WebViewJS webView = new WebViewJS(this.context);
        webView.setMessageHostAndAttachMessageIfNeed(this.messageHost);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout container = new FrameLayout(this.context);
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerParams);
        int margin;
        if (tag == 2) {
            params.gravity = Gravity.CENTER;
            params.width = (int)((float)webViewWidth * ScreenUtils.getScale());
            params.height = (int)((float)webViewHeight * ScreenUtils.getScale());
            container.setBackgroundColor(this.context.getResources().getColor(R.color.kw_common_cl_black_alpha_30));
        } else if (tag == 3) {
            // For the bottom sheet a positive margin wins over the height; with neither, the top
            // margin defaults to 115 dp plus the status bar.
            if (webViewMargin <= 0 && webViewHeight <= 0) {
                margin = DisplayUtils.dip2px(115.0F);
                params.topMargin = margin + DisplayUtils.getStatusBarHeight(this.context);
            } else if (webViewMargin > 0) {
                // The margin is in dp, so webViewMargin 100 gives dip2px(100) plus the status bar
                // height as the top margin.
                margin = DisplayUtils.dip2px(webViewMargin);
                params.topMargin = margin + DisplayUtils.getStatusBarHeight(this.context);
            } else if (webViewHeight > 0) {
                // With only a height, the WebView is anchored to the bottom; height 300 at scale
                // 2.0 gives 600 px.
                params.height = (int)((float)webViewHeight * ScreenUtils.getScale());
                params.gravity = Gravity.BOTTOM;
            }

            // The loading overlay is pushed down 218 dp so the spinner sits lower in the bottom
            // sheet.
            this.addLoadingView(webView, container, DisplayUtils.dip2px(218.0F));
        } else if (tag == 1) {
            if (webViewWidth > 0) {
                containerParams.width = (int)((float)webViewWidth * ScreenUtils.getScale());
            }

            if (webViewHeight > 0) {
                containerParams.height = (int)((float)webViewHeight * ScreenUtils.getScale());
            }

            this.addLoadingView(webView, container, 0);
        }

        webView.setLayoutParams(params);
        webView.setTag(tag);
        webView.enableJsInterface(true);
        webView.setJsCleanUpWebViewListener(this.jsCleanUpListener);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomH5MoveController.this.closeWebView(tag);
            }
        });
        // The container is added to dialogContainer before the WebView goes into webViews;
        // attaching to a window fires addLoadingView's attach listener, which starts the slide-in
        // animation.
        this.webContainers.add(container);
        container.addView(webView);
        this.dialogContainer.addView(container);
        this.webViews.add(webView);
        return webView;
    }

    /**
     * The overlay is added to the container before the WebView, so the WebView draws above it once
     * visible. The WebView stays INVISIBLE until loading reaches 100, then the spinner stops and
     * the overlay goes. On attach the container slides up; on detach the spinner stops.
     */
    private void addLoadingView(final WebViewJS webView, final FrameLayout container, int margin) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.kwjx_room_h5_loading, null);
        final FrameLayout loadingFrame = (FrameLayout)view;
        final FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        loadingParams.topMargin = margin;
        loadingFrame.setLayoutParams(loadingParams);
        container.addView(loadingFrame);
        final LoadingView loadingView = (LoadingView)loadingFrame.findViewById(R.id.lv_loading);
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                loadingView.start();
                // The slide starts one screen height below its final place and ends at 0 over 250
                // ms; the dim background is applied only when the slide ends.
                TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, ScreenUtils.screenHeight, 0.0F);
                animation.setDuration(250L);
                container.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        container.setBackgroundColor(RoomH5MoveController.this.context.getResources().getColor(R.color.kw_common_cl_black_alpha_30));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                loadingView.stop();
            }
        });
        webView.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                AppLogger.debug(RoomH5MoveController.this.logTag, "onProgressChanged: newProgress = " + newProgress);
                // The visibility check makes the swap happen once, even if progress 100 is
                // reported more than once.
                if (newProgress == 100 && webView.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                    loadingView.stop();
                    loadingFrame.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Linear scan in creation order; returns the first WebView whose Integer tag equals tag, or
     * null when there are no dialogs.
     */
    private View findWebViewByTag(int tag) {
        if (this.webViews != null && this.webViews.size() != 0) {
            Iterator iterator = this.webViews.iterator();

            WebViewJS webView;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                webView = (WebViewJS)iterator.next();
            } while((Integer)webView.getTag() != tag);

            return webView;
        } else {
            return null;
        }
    }

    /**
     * Teardown runs release, cleanUp, removeAllViews and destroy in that order, then detaches the
     * container. The loop breaks right after removing from webViews because the list is changed
     * directly, not through the iterator.
     */
    private void removeWebViewByTag(int tag) {
        if (this.webViews.size() >= 1) {
            Iterator iterator = this.webViews.iterator();

            while(iterator.hasNext()) {
                WebViewJS webView = (WebViewJS)iterator.next();
                if ((Integer)webView.getTag() == tag) {
                    View container = (View)webView.getParent();
                    webView.release();
                    webView.cleanUp();
                    webView.removeAllViews();
                    webView.destroy();
                    this.webViews.remove(webView);
                    container.setOnClickListener(null);
                    this.webContainers.remove(container);
                    this.dialogContainer.removeView(container);
                    if (this.webViews == null || this.webViews.size() == 0) {
                        this.notifyVisibilityChanged(false);
                    }
                    break;
                }
            }

        }
    }

    /**
     * Reached from a container tap and from the JS clean-up listener; an unknown tag does nothing.
     * Tears down the same way as removeWebViewByTag.
     */
    private void closeWebView(int tag) {
        View webView = this.findWebViewByTag(tag);
        if (webView == null) {
            return;
        }

        View container = (View)webView.getParent();
        if (webView instanceof WebViewJS) {
            WebViewJS webViewJS = (WebViewJS)webView;
            webViewJS.release();
            webViewJS.cleanUp();
            webViewJS.removeAllViews();
            webViewJS.destroy();
        }

        this.webViews.remove(webView);
        container.setOnClickListener(null);
        this.webContainers.remove(container);
        this.dialogContainer.removeView(container);
        if (this.webViews == null || this.webViews.size() == 0) {
            this.notifyVisibilityChanged(false);
        }
    }

    /**
     * True while at least one dialog WebView is open.
     */
    public boolean hasWebViews() {
        return this.webViews != null && this.webViews.size() > 0;
    }

    /**
     * Closes the last entry in webViews; a dialog re-created for an existing tag is appended at
     * the end, so it becomes the one closed here.
     */
    public void closeTopWebView() {
        if (this.webViews != null && this.webViews.size() > 0) {
            View topWebView = this.webViews.get(this.webViews.size() - 1);
            if (topWebView == null) {
                return;
            }

            View container = (View)topWebView.getParent();
            if (topWebView instanceof WebViewJS) {
                WebViewJS webView = (WebViewJS)topWebView;
                webView.release();
                webView.cleanUp();
                webView.removeAllViews();
                webView.destroy();
            }

            this.webViews.remove(topWebView);
            container.setOnClickListener(null);
            this.webContainers.remove(container);
            this.dialogContainer.removeView(container);
            if (this.webViews == null || this.webViews.size() == 0) {
                this.notifyVisibilityChanged(false);
            }

        }
    }

    @Override
    protected void onInit() {
    }

    /**
     * Releases the fly and listener WebViews, every carousel page and every dialog, and nulls the
     * roots. jsObserver is detached from ObserverManager here only when messageHost is null.
     */
    @Override
    protected void onRelease() {
        if (this.messageHost == null) {
            ObserverManager.detach(ObserverType.OBSERVER_JAVASCRIPT, this.jsObserver);
        }

        if (this.flyWebView != null) {
            this.flyWebView.release();
            this.flyWebView.destroy();
            this.flyWebView = null;
        }

        if (this.leftRoot != null) {
            this.leftRoot.removeAllViews();
            this.leftRoot = null;
        }

        if (this.rightRoot != null) {
            this.rightRoot.removeAllViews();
            this.rightRoot = null;
        }

        if (this.listenWebView != null) {
            this.listenWebView.release();
            this.listenWebView.destroy();
            this.listenWebView = null;
        }

        if (this.leftAdapter != null) {
            this.leftAdapter.releaseWebViews();
        }

        if (this.rightAdapter != null) {
            this.rightAdapter.releaseWebViews();
        }

        if (this.webViews != null && this.webViews.size() > 0) {
            Iterator iterator = this.webViews.iterator();

            while(iterator.hasNext()) {
                WebViewJS webView = (WebViewJS)iterator.next();
                webView.release();
                webView.cleanUp();
                webView.removeAllViews();
                webView.destroy();
            }

            this.webViews.clear();
        }

        this.flyRoot = null;
    }

    /**
     * Has no effect until the right pendant is inflated.
     */
    public void setRightVisible(boolean visible) {
        if (this.rightRoot != null) {
            this.rightRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * The base margin is the video_margin_top dimension; when the flag is true and the current
     * room has a last singer, 24 dp is added, e.g. 60 px plus dip2px(24). The position listener is
     * told only on calls with the flag false.
     */
    public void setLeftTopMargin(boolean leaveRoomForLastSinger) {
        if (this.leftRoot != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.leftRoot.getLayoutParams();
            int topMargin = (int)this.context.getResources().getDimension(R.dimen.video_margin_top);
            if (leaveRoomForLastSinger) {
                RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (roomInfo != null && roomInfo.getLastSinger() != null) {
                    topMargin += DisplayUtils.dip2px(24.0F);
                }
            }

            params.topMargin = topMargin;
            if (!leaveRoomForLastSinger && this.positionListener != null) {
                this.positionListener.onPositionChanged(this.topMarginValue);
            }

        }
    }

    public void setPositionListener(RoomH5MoveController.PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * Called by initRightPendant once the right pendant is inflated; does nothing without a
     * listener.
     */
    public void notifyPendantShown() {
        if (this.stateListener != null) {
            this.stateListener.onShown();
        }

    }

    /**
     * Must be set before the right pendant is inflated to take over its first visibility, since
     * initRightPendant checks for a listener at that moment.
     */
    public void setStateListener(RoomH5MoveController.PendantStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * onShown fires when the right pendant is inflated; onTopMarginChanged gets true when a dialog
     * opens and false when the last one closes.
     */
    public interface PendantStateListener {
        void onShown();

        void onVisibleChanged(boolean visible);

        void onTopMarginChanged(boolean hasMessageOnTop);
    }

    /**
     * Receives topMarginValue when setLeftTopMargin is called with false.
     */
    public interface PositionListener {
        void onPositionChanged(int topMarginValue);
    }

    /**
     * One carousel page parsed from the pendant JSON; id is matched by updatePendant and url is
     * loaded into the page's WebView.
     */
    public class PendantItem {
        public int id;
        public String url;

        public PendantItem() {
        }
    }

    /**
     * Endless-carousel adapter over a list shared with the controller. Each virtual page gets its
     * own WebView tagged with the real item index, and webViews holds the pages currently
     * instantiated, which is what reloadPage, releaseWebViews and the slide check walk.
     */
    private class WebPagerAdapter extends PagerAdapter {
        private ArrayList<RoomH5MoveController.PendantItem> items;
        private LayoutInflater inflater;
        private ArrayList<WebViewJS> webViews;

        public WebPagerAdapter(ArrayList<RoomH5MoveController.PendantItem> data) {
            this.inflater = LayoutInflater.from(RoomH5MoveController.this.context);
            this.webViews = new ArrayList();
            this.items = data;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return this.createPage(container, position);
        }

        @NonNull
        public View createPage(@NonNull ViewGroup container, int position) {
            // The page is inflated without a parent and added to the container only when there are
            // items; with none, an unattached view is returned.
            ViewGroup itemView = (ViewGroup)this.inflater.inflate(R.layout.kwjx_move_pendant_webview_itme, null);
            if (this.items != null && this.items.size() != 0) {
                // Maps a virtual position to an item; with 3 items, position 301 loads item 1.
                int index = position % this.items.size();
                FrameLayout frameLayout = (FrameLayout)itemView.findViewById(R.id.pendant_fl);
                frameLayout.setVisibility(View.VISIBLE);
                WebViewJS webView = (WebViewJS)itemView.findViewById(R.id.pendant_webview);
                webView.enableJsInterface(true);
                webView.loadUrl(this.items.get(index).url);
                webView.setTag(index);
                // The page view's tag holds its WebView so destroyItem can find it.
                itemView.setTag(webView);
                container.addView(itemView);
                this.webViews.add(webView);
            }

            return itemView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View)object;
            WebViewJS webView = (WebViewJS)view.getTag();
            container.removeView(view);
            this.webViews.remove(webView);
            webView.release();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            // Paired with the start page of size * 100 from setupIndicator, the large count lets
            // the carousel scroll either way.
            if (CollectionUtils.isEmpty(this.items)) {
                return 0;
            } else {
                // More than one page loops endlessly
                return this.items != null && this.items.size() == 1 ? 1 : Integer.MAX_VALUE;
            }
        }

        /**
         * Releases the live page WebViews and empties the list; the pages themselves stay in the
         * pager.
         */
        public void releaseWebViews() {
            if (this.webViews.size() > 0) {
                Iterator iterator = this.webViews.iterator();

                while(iterator.hasNext()) {
                    WebViewJS webView = (WebViewJS)iterator.next();
                    webView.release();
                }

                this.webViews.clear();
            }

        }

        /**
         * Every live WebView tagged with this index loads the URL, since looping pages can show
         * the same item more than once; returns whether any matched.
         */
        public boolean reloadPage(int position, String url) {
            boolean reloaded = false;
            for (WebViewJS webView : this.webViews) {
                Object index = webView.getTag();
                if (index instanceof Integer && (Integer)index == position) {
                    webView.loadUrl(url);
                    reloaded = true;
                }
            }
            return reloaded;
        }
    }
}
