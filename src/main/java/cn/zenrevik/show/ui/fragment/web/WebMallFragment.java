/*
 * Hosts a web page in a fragment with its own title bar, tip view, JavaScript bridge and
 * file-upload flow. createContentView builds and configures the WebView, then waits for the first
 * global layout to load anything: network and Wi-Fi-only checks choose between the error tip, the
 * Wi-Fi tip and loadPage. Navigation, load errors and external schemes go through MyWebViewClient.
 * File choosing runs from KwWebChromeClient through a permission check with request code 11, then
 * a chooser started with FILE_CHOOSER_REQUEST_CODE, and ends in onActivityResult, which hands the
 * picked or captured file to the pending WebView callback. Login, recharge, share and refresh
 * events reach the page through observers registered in onCreate, and onDestroy releases the
 * bridge and destroys the WebView.
 */
package cn.zenrevik.show.ui.fragment.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.res.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.event.JsBridge;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.LiveRoomCallback;
import cn.zenrevik.show.callback.StatusCallback;
import cn.zenrevik.show.callback2.LiveRoomAdapter2;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.jx.base.config.SettingKeys;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.uilib.WebWindow;
import cn.zenrevik.show.base.utils.AppSettingsUtil;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.UriUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.banner.BannerInfo;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.popwindow.InvitePopupWindow;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.KwJavaScriptInterfaceEx;
import cn.zenrevik.show.ui.utils.ViewUtils;
import cn.zenrevik.show.ui.view.ConfirmDialog;
import cn.zenrevik.show.ui.view.common.KwTipView;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Implements WebWindow by exposing its activity, WebView, title and resume-reload flag. It also
 * acts as the listener for its own title bar, tip view and share callbacks.
 */
@SuppressLint("NewApi")
public class WebMallFragment extends BaseFragment implements WebWindow, ShareCallback, KwTipView.OnButtonClickListener, KwTitleBar.OnBackClickListener, KwTitleBar.OnRightClickListener
{
	 private static final String TAG = "WebMallFragment";

    public static int instanceCount;

	/**
	 * URL that loadPage falls back to when it gets no URL and the WebView has none loaded. Any
	 * non-empty URL passed to loadPage replaces it, and onRefreshWebView compares against it.
	 */
	private String currentUrl = null;
	private String title = null;
	/**
	 * Passed to the JavaScript interface only when createContentView creates it, so setPlaceHolder
	 * must be called before the view is built to have any effect.
	 */
	private String psrc;

	private WebView webView = null;

	protected KwTitleBar titleBar;
	private KwTipView tipView;


	/**
	 * 不显示标题
	 */
	public boolean transparentTitle;
	private RelativeLayout titleLayout;
	private View totalBg;
	private ImageView backButton;
	private TextView titleText;

    /**
     * Set when the first chooser launch found no activity and a second picker was started. While
     * it is set, a cancelled result goes straight to cancelFileCallbacks. It is reset after every
     * delivered or cancelled result.
     */
    private boolean fallbackChooser;
    private boolean hasLoaded;
    public static final  int FILE_CHOOSER_REQUEST_CODE = 1011;


	/**
	 * Read on every onFragmentShown: true selects status bar mode 2, false selects mode 1.
	 */
	public boolean statusBarDark;
	/**
	 * 不显示 titleBar
	 */
	private boolean titleBarHidden;
	/**
	 * Right title-bar text. It is applied only together with withdrawEnabled: once when the view
	 * is built, and again on every title update from the page.
	 */
	private String rightButtonText;
	/**
	 * 标题展示点击事件
	 */
	private View.OnClickListener backClickListener;

	/**
	 * Bridge object exposed to page scripts. It is null before createContentView and after
	 * onDestroy, which is why every observer below checks it first.
	 */
	private KwJavaScriptInterfaceEx jsInterface;
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<StatusCallback>() {
			@Override
			public void call() {
				ob.onGiftStateChanged(false);
			}
		});
        JsBridge.register(ObserverType.OBSERVER_USERINFO,loginObserver,this);
        JsBridge.register(ObserverType.OBSERVER_JAVASCRIPT,jsObserver,this);
    }
    public void setRightButtonText(String rightButtonText){
        this.rightButtonText = rightButtonText;
    }
    /**
     * Sets the URL that loadPage(null) falls back to. It must be set before the first layout to be
     * the first page loaded.
     */
    public void setUrl(String url){
        this.currentUrl = url;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public void setPlaceHolder(String psrc){
        this.psrc = psrc;
    }
    /**
     * Read only in createContentView, where true replaces the root background with the transparent
     * colour.
     */
    public void setTransparentBackground(boolean transparentBackground){
        this.transparentBackground = transparentBackground;
    }
    /**
     * Forwards login state to the page as the string "1" or "0". Does nothing before the bridge
     * exists or after it is released.
     */
    private UserAssetAdapter loginObserver = new UserAssetAdapter() {
        @Override
        public void onLoginInfoLoaded(boolean isLogin,
                                         LoginInfo loginInfo) {
            if(jsInterface!=null){
                if (isLogin) {
                    jsInterface.refreshWebLoginMsg("1");
                } else {
                    jsInterface.refreshWebLoginMsg("0");
                }
            }

        }

        // Only a successful result is forwarded, as "1". A failed result sends nothing to the
        // page.
        @Override
        public void onLoginInfoResult(boolean result,
                                         LoginInfo loginInfo,
                                         String errorMessage) {
            if(jsInterface!=null){
                if (result) {
                    jsInterface.refreshMyInfoMsg("1");
                }
            }


        }
    };
    private LiveRoomCallback jsObserver = new LiveRoomAdapter2() {

		@Override
		public void onRechargeIcon(long icon) {
			AppLogger.info(TAG, "IJavaScriptObserver_rechargeIcon --> icon： " + icon);
			// Negative amounts are dropped, and so is every event that arrives while there is no
			// bridge.
			if (icon < 0 || jsInterface == null) {
				return;
			}
			jsInterface.sendRechargeIcon(icon);
		}

		@Override
		public void onOpenShare(int qrCodeFlag, String qrCodeKey,String code) {
			showQrCode(qrCodeFlag, qrCodeKey, code);
		}

		@Override
		public void onRefreshWebView(String reloadUrl) {
			AppLogger.info(TAG, "IJavaScriptObserver_refreshWebView --> reloadUrl: " + reloadUrl);
			if (!TextUtils.isEmpty(reloadUrl) && !TextUtils.isEmpty(currentUrl) && currentUrl.length() > 0) {
				int begin = currentUrl.indexOf(".html");
				// A currentUrl without ".html", or one that starts with it, gives begin of -1 or 0
				// and never triggers a reload.
				if (begin > 0) {
					// The substring's length equals begin, so begin keeps its value here.
					begin = currentUrl.substring(0, begin).length();
					if (reloadUrl.contains(currentUrl.substring(0, begin)) && webView != null) {
						webView.reload();
					}
				}
			}
		}
    };

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Builds the whole view tree and passes it to showContent.
		showContent(createContentView(getLayoutInflater(), null, null));
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Object type, List sections) {


		View fragmentRootView =            (ViewGroup) inflater.inflate(R.layout.fragment_web , null, false);

		rootView   =  fragmentRootView.findViewById(R.id.rootview);
		// Replaces the root background with the transparent colour when
		// setTransparentBackground(true) was called before the view was built.
		if( transparentBackground  ){
			rootView.setBackgroundResource(R.color.kw_common_cl_transparent);
		}
		titleLayout = (RelativeLayout) fragmentRootView.findViewById(R.id.transparent_title_rel);
		backButton  = (ImageView) fragmentRootView.findViewById(R.id.transparent_title_btn_back);
		titleText   = (TextView) fragmentRootView.findViewById(R.id.transparent_title_text);
		totalBg     = fragmentRootView.findViewById(R.id.total_bg);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
		// A transparent title replaces the normal title bar. It forces titleBarHidden on, shows
		// the overlay title and background, and sets a top margin equal to the status-bar height
		// so the overlay sits below the status bar.
		if( transparentTitle ){
			titleBarHidden = true;
			titleLayout.setVisibility(View.VISIBLE);
			titleText.setText(title);
			totalBg.setVisibility(View.VISIBLE);

			int statusBarHeight = DisplayUtils.getStatusBarHeight( getContext());
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
			params.setMargins(0, statusBarHeight, 0, 0);

		}

		titleBar    = (KwTitleBar) fragmentRootView.findViewById(R.id.mine_header);
       if( titleBarHidden  ){
		   titleBar.setVisibility(View.GONE);
	   }else {
		   titleBar.setTitle(title);
		   // Only for this exact title, the right icon becomes a refresh button that calls
		   // refreshPage with currentUrl.
		   if ("水果忍者".equals(title)) {
			   titleBar.setRightIcon(R.drawable.kwqt_game_refresh);
			   titleBar.setOnRightClickListener(new KwTitleBar.OnRightClickListener() {
				   @Override
				   public void onRightClick() {
					   refreshPage(currentUrl);
				   }
			   });
		   }

	   	//显示右边按钮时
		   if( !TextUtils.isEmpty(rightButtonText)&& withdrawEnabled )
		   {
			   // Each later setRightText call replaces the earlier right text. The share label is
			   // set last, so it is what shows when both options are on. The click goes to
			   // onRightClick.
			   titleBar.setRightText(rightButtonText).setOnRightClickListener(this);
		   }
		   // When titleBarBackHidden is true, the back arrow gets no listener from this fragment.
		   if( !titleBarBackHidden ){
		   		 titleBar.setOnBackClickListener(this);
		   }
		   if( shareEnabled ){
		   		titleBar.setRightText("分享").setOnRightClickListener(this);
		   }
	   }

		// Any WebView left from an earlier build is destroyed before the field is pointed at the
		// new layout's WebView, so the old instance is not kept alive next to the new one.
		if (webView != null ) {
			try{
				webView.setLayerType(WebView.LAYER_TYPE_NONE, null);
			}catch (Throwable e){

			}
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}

       webView = (WebView) fragmentRootView.findViewById(R.id.webView);
	   // Colour 0 is fully transparent, which lets the root background show through the page.
	   webView.setBackgroundColor(0);

	   webView.setWebViewClient(new MyWebViewClient());
	   webView.setWebChromeClient(new KwWebChromeClient());
	   // Returning true consumes every long press, so the WebView's own long-press handling never
	   // runs.
	   webView.setOnLongClickListener(new View.OnLongClickListener() {
		   @Override
		   public boolean onLongClick(View v) {
			   return true;
		   }
	   });
	   // App cache starts off and is switched back on below only when the activity and its cache
	   // directory are available.
	   webView.getSettings().setAppCacheEnabled(false);
	   webView.getSettings().setJavaScriptEnabled(true);
	   disableAccessibilityState();

	   String oldUa = webView.getSettings().getUserAgentString();
	   // Appends a fixed suffix to the platform's default user agent instead of replacing it.
	   webView.getSettings().setUserAgentString(oldUa + "/ kw_qingyun");
	   webView.getSettings().setUseWideViewPort(true);
	   webView.getSettings().setDomStorageEnabled(true);
	   // 1024 * 1024 * 8 = 8,388,608 bytes, that is 8 MiB.
	   webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
	   Context cxt = getActivity();
	   if (cxt != null) {
		   File cacheDir = cxt.getCacheDir();
		   if (cacheDir != null) {
			   String cacheDirPath = cacheDir.getAbsolutePath();
			   webView.getSettings().setAppCachePath(cacheDirPath);
			   webView.getSettings().setAppCacheEnabled(true);
		   }
	   }
	   webView.getSettings().setAllowFileAccess(true);
	   webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	   webView.getSettings().setTextZoom(100);
	   // Geolocation is turned on for every API level except 14, 15 and 16. Its database goes in
	   // the app's private "database" directory.
	   if (Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
			   && Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH
			   && Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN) {
		   // 启用地理定位
		   webView.getSettings().setGeolocationEnabled(true);
		   // 设置定位的数据库路径
		   File path = webView.getContext().getDir("database", Context.MODE_PRIVATE);
		   if (path != null) {
			   String geolocationDatabasePath = path.getPath();
			   webView.getSettings().setGeolocationDatabasePath(geolocationDatabasePath);
		   }
	   }

	   // 下载监听器
	   webView.setDownloadListener(new DownloadListener() {

		   @Override
		   public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			   AppLogger.debug(TAG, "onDownloadStart:" + url);
			   // Downloads are handed to whichever app handles ACTION_VIEW for the URL. If none
			   // does, the exception is printed and the download is dropped.
			   try {
				   Uri uri = Uri.parse(url);
				   Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				   startActivity(intent);
			   } catch (Throwable th) {
				   th.printStackTrace();
			   }
		   }
	   });

	   // The bridge gets this fragment both as its window and as its load observer, so page
	   // scripts can reach the WebWindow methods and onJsMessage.
	   jsInterface = new KwJavaScriptInterfaceEx(WebMallFragment.this, this);
	   jsInterface.setPsrc(psrc);
	   jsInterface.setLoadObserver(this);
	   // On API 18 and below, the interface with that name is removed before this fragment's own
	   // bridge is added under the name "jsInterface".
	   if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
		   webView.removeJavascriptInterface("searchBoxJavaBridge_");
	   }

	   webView.addJavascriptInterface(jsInterface, "jsInterface");

	   tipView = (KwTipView) fragmentRootView.findViewById(R.id.kw_tip_view);
	   tipView.setOnButtonClickListener(this);

	   // The first load waits for the first layout pass, so the tip view and the WebView are
	   // measured before either is shown.
	   webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

           @Override
           public void onGlobalLayout() {
               // With no network this shows the error tip. When Wi-Fi-only blocks loading it shows
               // the Wi-Fi tip. Otherwise loadPage(null) loads the WebView's current URL or
               // currentUrl.
               if (!NetworkStateUtil.isAvailable()) {

                   showLoadError();
               } else {

                   if (isWifiOnlyBlocked()) {
                       showNoWifiTip(true);
                   } else {
                       loadPage(null);
                   }
               }

               //viewTree创建完毕后移除观察者，避免重复创建
               if (webView != null) {
                   // Removing the listener makes it run once; without this, every later layout
                   // pass would load the page again.
                   webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
               }
           }
       });

       // Kept in contentView as well as returned to the caller.
       contentView = fragmentRootView;
       return fragmentRootView;
   }
    /**
     * Makes the same checks as the first layout, but a missing network only shows a toast instead
     * of the error tip. A non-empty initUrl becomes the new currentUrl through loadPage.
     */
    public void refreshPage(final String initUrl) {
		AppLogger.info(TAG, "doRefresh   -->  url: " + initUrl);
        if (NetworkStateUtil.isAvailable()) {
            if (isWifiOnlyBlocked()) {
                showNoWifiTip(true);
            } else {
                loadPage(initUrl);
            }
        } else {
            ToastUtils.show(getString(R.string.network_no_available));
        }
    }
	/**
	 * Showing fills the tip's image, text and button and hides the WebView. Hiding clears the tip
	 * and shows the WebView again. Does nothing without an activity or once detached.
	 */
	private void showNoWifiTip(boolean isShow) {
		Activity act = getActivity();
		if (act == null || isDetached()) {
			return;
		}
		if (isShow) {
			if (tipView != null) {
				tipView.setTipImage(R.drawable.kwqt_default_image);
				tipView.setTopTextTip(R.string.list_onlywifi);
				tipView.setTopButtonText(R.string.set_net_connection);
			}
			webView.setVisibility(View.GONE);
		} else {
			tipView.hideTip();
			webView.setVisibility(View.VISIBLE);
		}
	}
	@Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Applies the status bar mode on every show, because another fragment may have changed it
        // in between.
        if (statusBarDark) {
            DisplayUtils.setStatusBarMode(MainActivity.getCurrentActivity(), 2);
        } else {
            DisplayUtils.setStatusBarMode(MainActivity.getCurrentActivity(), 1);
        }
		// When setResume_Reload(true) was called, the page reloads every time the fragment is
		// shown again.
		if( reloadOnResume ){
			webView.reload();
		}
        // Resumes the WebView through reflection. Any failure, including a missing WebView, is
        // only printed.
        try {
            Method meth = webView.getClass().getMethod("onResume");
            meth.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	
	 /**
	  * Picks the URL in this order: a non-empty initUrl, which also replaces currentUrl; then the
	  * WebView's current URL; then currentUrl. Example: after in-page navigation, loadPage(null)
	  * reloads the page the user is on, not the first URL. Returns early without an activity or
	  * once detached.
	  */
	 private void loadPage(String initUrl) {
		AppLogger.info(TAG, "loadUrl方法执行   -->  url: " + initUrl);
        Activity act = getActivity();
        if (act == null || isDetached()) {
            return;
        }

        if (tipView != null) {
            tipView.hideTip();
        }

        String url = "";
        
		if(TextUtils.isEmpty(initUrl)){
			if (webView != null) {
				url = webView.getUrl();
            }
			if (TextUtils.isEmpty(url)) {
				url = currentUrl;
            }
		}else{
			currentUrl = initUrl;
			url = currentUrl;
		}
        
        if (webView !=null)
        {
			// A URL containing "hasvideo=1" in any letter case, such as "...?HasVideo=1", gets a
			// hardware layer with a white paint. Any other URL drops back to no layer. Layer
			// errors are ignored, so the load still happens.
			boolean hasVideo = hasVideoParam(url);
			try{
				if (hasVideo) {
					Paint paint = new Paint();
					if(getActivity() != null)
					{
						paint.setColor(getActivity().getResources().getColor(R.color.kw_common_cl_white));
					}            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, paint);
				} else {
					webView.setLayerType(WebView.LAYER_TYPE_NONE, null);
				}            } catch (Throwable e) {

			}

			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
			// Focus moves to the WebView so that key events and page inputs reach it right after
			// loading.
			webView.requestFocus();
        }
    }

	/**
	 * Whether the user allowed pages only on Wi-Fi (the audition setting) while the device is on
	 * another network; the page then shows the only-Wi-Fi tip instead of loading.
	 */
	private static boolean isWifiOnlyBlocked() {
		return ConfigMgr.getBoolean("", SettingKeys.AUDITION_WIFI_ONLY_ENABLE, false) && !NetworkStateUtil.isWifi();
	}

	private boolean hasVideoParam(String url) {
		if (url == null) {
			return false;
		}
		url = url.toLowerCase();
		return url.contains("hasvideo=1");
	}

	@Override
	public void onFragmentHidden() {
		// Pauses the WebView through reflection, mirroring onFragmentShown. Failures, including a
		// missing WebView, are only printed.
		super.onFragmentHidden();
		// Don't forget to pause your video when your app goes to background
		try {
			Method meth = webView.getClass().getMethod("onPause");
			meth.invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getActivity();
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

	/**
	 * 是否启用 web 返回, 默认启用
	 */
	public boolean webBackEnabled = true;
	@Override
	public void onBackClick() {

		// Web history comes first when webBackEnabled is true. After that, a listener set through
		// setBackClickListener takes over and receives a null view. Without one, the keyboard is
		// hidden and the top fragment is closed.
		if (webBackEnabled && webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			if( backClickListener!=null ){
				backClickListener.onClick(null);
			}else {
				hideKeyboardAndClose();
			}
		}
   }

	/**
	 * The keyboard is hidden from the focused view's window before the close, so it does not stay
	 * open over the fragment that is shown next.
	 */
	private void hideKeyboardAndClose() {
		if (getActivity() != null) {
			Context context = getActivity();
			View view = getActivity().getCurrentFocus();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (view != null && imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		FragmentControl.getInstance().closeTopFragment();
	}
	/// 过滤键盘监听回退按钮
	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// Back goes through web history whenever there is any, even when webBackEnabled is false.
		// The menu key is consumed with no action. Every other key, including back with no
		// history, goes to the base class.
		boolean consume = true;
		if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
		} else if(keyCode == KeyEvent.KEYCODE_MENU){

		}else {
			consume = super.handleKeyEvent(keyCode, event);
		}
		return consume;
	}

    @Override
    public void onDestroy() {
		// The bridge is released first, so no observer callback reaches it during teardown.
		if (jsInterface != null) {
			jsInterface.Releace();
			jsInterface = null;
		}
        if (webView != null) {
			try{
				webView.setLayerType(WebView.LAYER_TYPE_NONE, null);
			}catch (Throwable e){

			}
			// The WebView is detached from its parent before destroy, so the view tree holds no
			// reference to the destroyed instance.
			ViewParent parent = webView.getParent();
			if (parent != null) {
				ViewGroup group = (ViewGroup) parent;
				group.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
        // Reports the gift state as true again, undoing the false sent in onCreate.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<StatusCallback>() {
			@Override
			public void call() {
				ob.onGiftStateChanged(true);
			}
		});
        super.onDestroy();
    }

    @Override
	public Activity getActivity_WebWindow() {
		return getActivity();
	}

	/**
	 * Returns null before the view is built and after onDestroy.
	 */
	@Override
	public WebView getWebView_WebWindow() {
		return webView;
	}

	@Override
	public void setTitle_WebWindow(final String title) {
		ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
			@Override
			public void call() {
				setTitle(title);
				titleBar.setTitle(title);
				 if( !TextUtils.isEmpty(rightButtonText)&&  withdrawEnabled ){
					titleBar.setRightText(rightButtonText);
				}
			}
		});
	}


	/**
	 * Shows the network-error tip with a retry button in place of the WebView. The tip's buttons
	 * lead back to onPrimaryClick or onSecondaryClick.
	 */
	private void showLoadError() {
		if (tipView != null) {
			tipView.showTip(R.drawable.kwqt_default_image, R.string.net_error, -1, R.string.retry_text, -1);
		}
		if (webView != null) {
			webView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onRetry() {
		ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
			@Override
			public void call() {
				showLoadError();
			}
		});
	}

	/**
	 * Read only when the view is built, and a transparent title forces it to true regardless of
	 * this call.
	 */
	public void setTitleBarHidden(boolean titleBarHidden) {
		this.titleBarHidden = titleBarHidden;


	}

	@Override
	public void onJsMessage(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if ("hideloading".equals(text)) {
			ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
				@Override
				public void call() {
				}
			});
		}
	}

	private Intent createPickerIntent() {
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("*/*");

		//创建拍照intent
		Intent[] extraIntents = new Intent[] { createCaptureIntent() };

		Intent chooserIntent = createChooserIntent(extraIntents);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);

		return chooserIntent;
	}

	/**
	 * Fills the ACTION_CHOOSER intent with the given intents as extra options and a fixed title.
	 */
	private Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "选择要上传的文件");
		return chooser;
	}

	/**
	 * Where the last capture intent asked the camera to write its photo. It is read when a picker
	 * returns OK without a Uri.
	 */
	private String captureImagePath;

	@SuppressLint("NewApi")
	private Intent createCaptureIntent() {
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		captureImagePath= FileUtils.getDirPath(9)+File.separator + System.currentTimeMillis() + ".jpg";
		File file = new File(captureImagePath);
		Uri imageUri = UriUtils.getUriForFile(LiveSdk.getAppContext(), file);
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		return captureIntent;
	}

	private Intent createVideoCaptureIntent() {
		Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		return takeVideoIntent;
	}

	private Intent createSoundRecordIntent() {
		Intent recordSoundIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		return recordSoundIntent;
	}

	/**
	 * If no activity can take the intent, this sets fallbackChooser and tries once more with a
	 * freshly built picker. If that fails as well, only a toast is shown.
	 */
	private void launchChooser(Intent pickerIntent) {

		try {
			startActivityForResult(pickerIntent, FILE_CHOOSER_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			try {
				fallbackChooser = true;
				startActivityForResult(createPickerIntent(), FILE_CHOOSER_REQUEST_CODE);
			} catch (ActivityNotFoundException ex) {
				ToastUtils.show("上传文件失败");
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results are matched by FILE_CHOOSER_REQUEST_CODE, the same code used in
		// launchChooser.
		if(requestCode == FILE_CHOOSER_REQUEST_CODE){
			handleFileCallback(requestCode, resultCode, data);
    	}else if(requestCode == 29 && jsInterface != null ){
			 
			ObserverManager.postDelayed(500, new ObserverManager.TaskCallback() {
				@Override
				public void call() {
				}
			});
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void handleFileResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==FILE_CHOOSER_REQUEST_CODE&&  filePathCallback != null ){
			Uri result = null;
			if (data != null && resultCode == Activity.RESULT_OK) {
				result = data.getData();
			}
			// An OK result with no Uri falls back to the photo file that the capture intent was
			// told to write. If that file exists, it is returned and announced to the media
			// scanner.
			if (result == null && resultCode == Activity.RESULT_OK) {
				File imgFile = new File(captureImagePath);
				if (imgFile.exists()) {
					result = Uri.fromFile(imgFile);
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
					getActivity().sendBroadcast(mediaScanIntent);
				}
			}
			Uri[] dataArr = null;
			if (result != null) {
				dataArr = new Uri[] { result };
			}
			// A cancelled or empty result arrives here as null, which tells the page that nothing
			// was picked.
			filePathCallback.onReceiveValue(dataArr);
			filePathCallback = null;
			fallbackChooser = false;
		}


	}




	/**
	 * Handles page progress, geolocation prompts and file-chooser requests.
	 */
	class KwWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			AppLogger.debug(TAG, "onProgressChanged:"+newProgress);
		}

		/**
		 * The accept-type and capture hints are ignored. All three variants store the single-Uri
		 * callback and open the same picker.
		 */
		public void startFileChooserWithCapture(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
			fileCallback = uploadFile;
			openFilePicker();
		}

		public void startFileChooserWithAccept(ValueCallback<Uri> uploadFile, String accept) {
			fileCallback = uploadFile;
			openFilePicker();
		}

		public void startFileChooserSimple(ValueCallback<Uri> uploadFile) {
			fileCallback = uploadFile;
			openFilePicker();
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// Asks the user before granting location to the requesting origin. Either answer is
			// passed on with retain set to false, so the choice is not remembered for the next
			// request.
			final ConfirmDialog dialog = new ConfirmDialog(MainActivity.getCurrentActivity());
			dialog.setMessage(origin + " 请求获取您的位置信息，是否允许？");
			dialog.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callback.invoke(origin, true, false);
				}
			});
			dialog.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callback.invoke(origin, false, false);
				}
			});
			dialog.show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
			filePathCallback = callback;
			openFilePicker();
			return true;
		}
	}

	/**
	 * Pending multi-Uri callback from onShowFileChooser. It is null when no chooser is open.
	 */
	private ValueCallback<Uri[]> filePathCallback;
	private void openFilePicker() {
		// Without storage and camera permission, an explanation dialog comes first. OK starts the
		// request (code 11), whose result is handled in onRequestPermissionsResult. Cancel answers
		// the pending callbacks with null and offers the settings dialog.
		boolean hasAllPermissions = PermissionUtils.checkPermissions(getActivity(), PermissionGroups.storageAndCamera(),
				11);
		if( !hasAllPermissions ){
			ConfirmDialog dialog = new ConfirmDialog(MainActivity.getCurrentActivity());
			dialog.setMessage(MainActivity.getCurrentActivity().getResources().getString(R.string.app_name_cn) + "需要获取「存储」、「相机」权限，以保证正常使用图片上传功能");
			dialog.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					requestStoragePermission();
				}
			});

			dialog.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					cancelFileCallbacks();
					showPermissionDialog();
				}
			});
			dialog.show();
			return ;
		}

		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");
		// The picker actually launched is the one from createPickerIntent.
		Intent pickerIntent = createPickerIntent();
		launchChooser(pickerIntent);

	}


	private void handleFileCallback(int requestCode, int resultCode, Intent data) {
		// Returns when no callback is waiting, so a stray result is ignored.
		if(fileCallback == null && filePathCallback == null ) {
			return;
		}
		// A cancel after the fallback picker clears both callbacks straight away. Other results go
		// on to normal delivery, where a cancel still ends as a null value.
		if (resultCode == Activity.RESULT_CANCELED && fallbackChooser) {
			cancelFileCallbacks();
			return;
		}

		// When both callbacks exist, the multi-Uri one is served first.
		if (filePathCallback != null) {
			handleFileResult(requestCode, resultCode, data);
		} else if (fileCallback != null) {
			// Same Uri rules as handleFileResult, but the single Uri or null is passed without
			// wrapping it in an array.
			Uri result = null;
			if (data != null && resultCode == Activity.RESULT_OK) {
				result = data.getData();
			}
			if (result == null && resultCode == Activity.RESULT_OK) {
				File imgFile = new File(captureImagePath);
				if (imgFile.exists()) {
					result = Uri.fromFile(imgFile);
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
					getActivity().sendBroadcast(mediaScanIntent);
				}
			}
			fileCallback.onReceiveValue(result);
			fileCallback  = null;
			fallbackChooser = false;
		}


	}

	/**
	 * Answers every pending callback with null and clears it, so the page stops waiting and can
	 * open a chooser again.
	 */
	private void cancelFileCallbacks() {
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(null);
			filePathCallback = null;
		}
		if (fileCallback != null) {
			fileCallback.onReceiveValue(null);
			fileCallback = null;
		}
		fallbackChooser = false;
	}

	class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 AppLogger.info(TAG, "shouldOverrideUrlLoading: "+url);
			if (TextUtils.isEmpty(url)) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			Uri targerUri = Uri.parse(url);
			String scheme = targerUri.getScheme();
			if ("TEL".equalsIgnoreCase(scheme) || "TAOBAO".equalsIgnoreCase(scheme) || "openApp.jdMobile".equalsIgnoreCase(scheme)) { // 处理拨打电话
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// 检查是否可以处理跳转
				ResolveInfo resolveInfo = getActivity().getPackageManager().resolveActivity(intent, 0);
				// When no activity resolves the intent, the URL is left to the WebView's default
				// handling.
				if (resolveInfo != null) {
					// 使用ACTION_VIEW处理此跳转
					startActivity(intent);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			 AppLogger.info(TAG, "onReceivedError   -->  ");
			super.onReceivedError(view, errorCode, description, failingUrl);
			// -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME. The URL is offered to an outside app,
			// and on success the method returns before logging. If starting that app throws, the
			// error is printed and the log is still written, but no error tip is shown. Any other
			// code shows the error tip.
			if(errorCode == -10){
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
					startActivity(intent);
					return;
				}catch (Throwable th){
					th.printStackTrace();

				}
			} else {
				showLoadError();
			}
			String loginfo = ("网页加载错误："+"错误码："+errorCode+"错误描述："+description+"错误网址："+failingUrl);

			AppLogger.debug(TAG,loginfo);
		}


		@Override
		public void onPageStarted(WebView view, final String url, Bitmap favicon) {
			AppLogger.info(TAG, "onPageStarted: "+url);
			// The Wi-Fi-only check is repeated on every page start, so each in-page navigation
			// shows or clears the tip.
			if (isWifiOnlyBlocked()) {
				showNoWifiTip(true);
			} else {
				showNoWifiTip(false);
			}
			super.onPageStarted(view,url,favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {

			AppLogger.info(TAG, "onPageFinished: "+url);
			super.onPageFinished(view,url);
		}
	}

    /**
     * Read when the view is built to set the share label, and checked in onRightClick.
     */
    public boolean shareEnabled= false;

	public void setShareEnabled(boolean shareEnabled) {
		this.shareEnabled = shareEnabled;
	}

	/**
	 * 是否要返回后重新加载, 默认值是false
	 */
	public boolean reloadOnResume=false;

	@Override
	public void setResume_Reload(boolean reload) {
		this.reloadOnResume = reload;
	}

    @Override
    public void onRightClick() {
		// Withdraw record takes priority over sharing when both flags are set.
		if( withdrawEnabled) {
			openWithdrawRecord();
		}else if(shareEnabled){
        showShareDialog();
		}
    }
	/**
	 * 提现记录
	 */
	private void openWithdrawRecord() {
		JumpUtils.openWebPageWithOptions(LiveUrls.buildCashRecordUrl(), "提现记录", "",false);
	}

	@Override
	public void onSecondaryClick(View v) {
		// When Wi-Fi-only blocks loading, the confirmation leads to refreshPage(null). That call
		// checks the setting again, so the page loads only if the block no longer holds.
		if (NetworkStateUtil.isAvailable()) {
			if (isWifiOnlyBlocked()) {
				ViewUtils.checkWifiOnly(getActivity(), new ViewUtils.OnConfirmListener() {
					@Override
					public void onConfirm() {
						refreshPage(null);
					}
				});
			} else {
				loadPage(null);
			}
		} else {
			ToastUtils.show(getString(R.string.network_no_available));
		}
	}

	@Override
	public void onPrimaryClick(View v) {
		// Does nothing once the WebView is gone. Otherwise it makes the same checks as refreshPage
		// without changing the URL.
		if (webView != null) {
			if (NetworkStateUtil.isAvailable()) {
				if (isWifiOnlyBlocked()) {
					showNoWifiTip(true);
				} else {
					loadPage(null);
				}
			} else {
				ToastUtils.show(getString(R.string.network_no_available));
			}
		}
	}

	@Override
	public void onButtonClick() {
	}

	@Override
	public void onClickClose() {
	}

	@Override
	public void onShareFinish() {
	}

	@Override
	public void clearStack() {
	}

    private void requestStoragePermission(){

        // Despite its name, this flag holds PermissionUtils.isRequesting(), so a new request
        // starts only when none is in progress.
        boolean hasAllPermissions = PermissionUtils.isRequesting();
        if ( !hasAllPermissions) {

            PermissionUtils.requestPermissions(this, PermissionGroups.storageAndCamera(), 11,"请在权限设置中，开启（存储、相机）权限后，重新点击申请功能");

        }
    }

    /**
     * Offers to open the app's system settings page. Cancelling just closes the dialog.
     */
    private void showPermissionDialog(){
        final CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        dialog.setTitle(R.string.kwjx_permission_alert_title);
        dialog.setMessage(R.string.kwqt_per_fail_singer);
        dialog.setCancelButton("我知道了", null);
        dialog.setOkButton("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettingsUtil.openAppSettings(getContext(), getContext().getPackageName());

                dialog.cancel();
            }
        });
        dialog.setCancelable(true);
        dialog.setCloseButtonVisible(false);
        dialog.show();
        return ;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 11 is the storage-and-camera request from openFilePicker and
        // requestStoragePermission. Any denied permission answers the pending callbacks with null
        // and shows the settings dialog. An empty result array passes the loop and opens the
        // picker.
        if(11 == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    cancelFileCallbacks();
                    showPermissionDialog();
                    return ;
                }
            }
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");
            Intent pickerIntent = createPickerIntent();
            launchChooser(pickerIntent);

        }
    }

    private LiveSharePopup shareDialog;

    private void showShareDialog(){
        // The popup is built once from the shareData present at the first click. A null shareData
        // only shows a toast, and later clicks retry building it.
        if (shareDialog == null) {
            if( shareData!=null ){
                Context context = getContext();
                if( context == null ){
                    return ;
                }
                shareDialog = new LiveSharePopup(LayoutInflater.from(context),shareData, "webview", 1,context);
            }else {
                ToastUtils.show("分享数据为空");
                return;
            }
        }

        // rootView is the R.id.rootview view from the layout, so the popup anchors to the bottom
        // of this fragment's content.
        shareDialog.showAt(rootView, Gravity.BOTTOM,0,0);

    }
    protected BannerInfo shareData ;
    private View rootView;
	public boolean titleBarBackHidden=false;
	private boolean transparentBackground;
	public boolean subPage = true;
	public boolean policyPage = true;
	public boolean showLoading = true;
	public boolean closeByWeb = false;
	/**
	 * Stores the flag in lazyLoad.
	 */
	public void setBaseEnabled(boolean  baseEnabled ){
		this.lazyLoad  =baseEnabled;
	}
	private InvitePopupWindow qrDialog = null;
	public  void setBackClickListener(View.OnClickListener backClickListener ){
		this.backClickListener = backClickListener;
	}


	/**
	 * 显示二维码
	 */
	private void showQrCode(final int qrCodeFlag, final String qrCodeKey, final String downUrl) {
		// An empty key, or the literal text "null", counts as a failure and shows a toast. Flag 2
		// shows the key as an image, and any other flag shows the invite view with the download
		// URL. The popup is created once and then reused.
		if (StringUtils.isNotEmpty(qrCodeKey) && !StringUtils.isEqual("null", qrCodeKey)) {
			if (qrDialog == null) {
				qrDialog = new InvitePopupWindow(getContext(), "webview",this);
			}
			if (qrCodeFlag == 2) {
				qrDialog.showWithImage(getView(), qrCodeKey);
			} else {
				qrDialog.showInvite(getView(), qrCodeKey, downUrl);
			}
		} else {
			ToastUtils.show("获取二维码失败，请重新获取！");
		}
	}
	/**
	 * Pending single-Uri callback from the startFileChooser methods. It is cleared after it
	 * receives a value.
	 */
	public ValueCallback<Uri> fileCallback;




	/**
	 * Allows the right-button text, and routes the right click to the withdraw record page ahead
	 * of sharing.
	 */
	public boolean withdrawEnabled;

	private void disableAccessibilityState() {
		// Only on API 17, when accessibility is enabled, the manager's state is set to 0 through
		// reflection. Any reflection failure is ignored.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Context context = getActivity();
			if (context != null) {
				try {
					AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
					if (manager == null || !manager.isEnabled()) {
						return;
					}
					// 通过反射关闭辅助功能状态
					Method setState = manager.getClass().getDeclaredMethod("setState", int.class);
					setState.setAccessible(true);
					setState.invoke(manager, 0);
				} catch (Exception e) {
				}
			}
		}
	}

}
