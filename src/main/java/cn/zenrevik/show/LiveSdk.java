/*
 * Host apps start the live SDK through initWithCallback, which stores the Context and ShowCallback
 * in static fields and resets configuration. Networking, logging, crash capture, screen metrics,
 * URLs, RoomManager and the database are set up only in the main process, or when the process name
 * cannot be read. Fresco and ImageUrls.BASE_URL are set up in every process. Later calls forward
 * to RoomManager and its managers, and startLive, stopLive, leaveRoom and isLoggedIn first pass
 * checkInitialized. registerObserver keeps at most one LiveEventListener under
 * ObserverType.OBSERVER_SDK.
 */
package cn.zenrevik.show;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenrevik.base.natives.KwJniCrashCapture;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.StartupInitializer;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.config.AppConfig2;
import cn.zenrevik.show.base.config.IdHelper;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.image.decoder.ImageDecoderFactory;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.db.DbHelper;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.common.base.AppContext;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.ImageUrls;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.util.ArrayList;

public class LiveSdk {
	public static final String LIVE_ROOM = "LiveRoom";
	public static final String USER_CENTRE = "UserCentre";
	public static final String WEB_PAGE = "WebPage";
	public static final String PAGE_TYPE = "PageType";
	public static final String CHANNEL = "channel";
	public static final String ADDITIONAL_PARAMETERS = "AdditionalParameters";
	public static final String ROOM_ID = "RoomID";
	public static final String POSITION_IN_LIST = "positionInList";
	public static final String HOME_TAB_CATEGORY_TYPE = "homeTabCategoryType";
	public static final String TRANSFER_SONG = "transferSong";
	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final String IS_SHOW_TITLE = "isShowTitle"; //是否显示title
	public static final String IS_BG_TRANSPARENT = "isBgTransparent"; //背景是否透明
	
    /**
     * Package-private so CallbackDispatcher can read it; init(Context) leaves it null, and then
     * every CallbackDispatcher call falls back to its default.
     */
    static ShowCallback callback = null;
    private static final String TAG = "LiveShow";
    private static Context appContext = null;
    /**
     * new Handler() binds to the Looper of the thread that first loads LiveSdk and throws if that
     * thread has none; mainThreadId records the same thread, so both describe the main thread only
     * when the class is loaded there.
     */
    private static Handler mainHandler = new Handler();
    private static long mainThreadId = Thread.currentThread().getId();
    public static boolean isDebug = false;

    private static LiveSdk instance = null;
    
    private LiveEventListener observer;

    /**
     * Lazily created and synchronized so concurrent first calls get one object; only observer and
     * intentFactory live on the instance, and all other state is static.
     */
    public static synchronized LiveSdk getInstance() {
        if (instance == null) {
            instance = new LiveSdk();
        }
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static long getMainThreadId() {
        return mainThreadId;
    }

    /**
     * Same as initWithCallback with a null callback, so CallbackDispatcher then returns false or
     * does nothing for every call.
     */
    public synchronized void init(Context application) {
        initWithCallback(application, null);
    }

    
    /**
     * Order matters. AppConfig2.resetDefaults must precede IdHelper and AppContext, which read its
     * environment and base config. Calling again overwrites appContext and callback.
     */
    public synchronized void initWithCallback(Context application, ShowCallback callback) {
    	appContext = application;
    	LiveSdk.callback = callback;

    	AppConfig2.resetDefaults();
        IdHelper.reset(AppConfig2.getAppType());
        AppContext.init(appContext, AppConfig2.getBaseConfig());
        AppInfo.setServerTime(System.currentTimeMillis());
        // Runs on the calling thread before module setup and Fresco.initialize have happened.
        if(callback!=null){
        	callback.onSdkReady();
        }
        // Empty when the lookup fails or finds no match; the test below then treats the process as
        // the main one and does not skip module setup.
        String processName = getProcessName();
        // 只在主进程中初始化各模块
        if(TextUtils.isEmpty(processName) || appContext.getPackageName().equals(processName)){
            initModules(processName);
        }
        // Outside the main-process check, so Fresco is initialized in every process, with
        // downsampling on and the SDK's own decoder.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(appContext)
                .setDownsampleEnabled(true)
                .setImageDecoder(ImageDecoderFactory.getDecoder())
                .build();
        AppLogger.info(TAG, "Fresco maxMemoryCacheSize:" + config.getBitmapMemoryCacheParamsSupplier().get().maxCacheSize);
        Fresco.initialize(appContext, config);

        ImageUrls.BASE_URL = LiveUrls.buildGiftBaseUrl();
    }
    
    private void initModules(String processName) {
        // Used for the elapsed-time log at the end; for example, a start of 1000 and an end of
        // 1250 logs "initModule consume 250 ms".
        long start = System.currentTimeMillis();
        NetworkStateUtil.init(appContext);
        AppInfo.init(appContext, processName);
        AppLogger.init(AppInfo.isDebuggable());
        KwJniCrashCapture.init(appContext, processName);
        ConfigMgr.init();
        ScreenUtils.initScreenSize(appContext);
        ScreenUtils.initScreenDensity(appContext);
        // The environment is the app type of the package, as for IdHelper in initWithCallback.
        LiveUrls.switchEnvironment(AppConfig2.getAppType());
        AppConfig.init();
        RoomManager.init();
        // Database creation is handed to HttpClient.execute instead of running inline; the
        // Runnable catches Error but not Exception.
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DbHelper.getInstance();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        });
        // Debug logging is forced on for a debuggable build, or whenever AppInfo.isForeground is
        // false at this point; otherwise it stays as AppLogger.init left it.
        if (AppInfo.isDebuggable() || !AppInfo.isForeground) {
            AppLogger.setDebugEnabled(true);
        }
        StartupInitializer.init();
        AppLogger.info(TAG, String.format("initModule consume %d ms", System.currentTimeMillis() - start));
    }



    /**
     * 获取进程名
     */
    private String getProcessName() {
        // Scans the running processes for this pid; any Throwable, including one caused by a null
        // list from getRunningAppProcesses, leaves the empty string.
        int pid = android.os.Process.myPid();
        String processName = "";
        try {
            ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
        } catch (Throwable e) {
        }
        return processName;
    }

    public String getVersion() {
        return "1.2.0.0";
    }

    /**
     * Tests only appContext, which initWithCallback sets as its first step, so this reports true
     * from then on, even before the rest of the setup finishes.
     */
    private boolean checkInitialized() {
        if (appContext == null) {
            AppLogger.info(TAG, "Please initialize the SDK");
            return false;
        } else {
            return true;
        }
    }
    
    public void startLive() {
        if (!checkInitialized()) return;
        RoomManager.getLiveRecordManager().startLive(null, null);
    }

    public void stopLive() {
        if (!checkInitialized()) return;
        RoomManager.getLiveRecordManager().stopLive();
    }

    public String getRoomInfo() {
        return RoomManager.getRoomMgr().getCurrentSingerId();
    }

    /**
     * Keeps at most one listener: the previous one is detached first, so registering the same
     * instance twice detaches it and then attaches it again.
     */
    public void registerObserver(LiveEventListener observer) {
        if (this.observer != null) {
            unregisterObserver();
        }
        this.observer = observer;
        ObserverManager.attach(ObserverType.OBSERVER_SDK, this.observer);
    }
    
    public void unregisterObserver() {
    	if (observer != null) {
    		ObserverManager.detach(ObserverType.OBSERVER_SDK, observer);
    		observer = null;
    	}
    }

    public void leaveRoom() {
        if (!checkInitialized()) return;
        RoomManager.getRoomMgr().exitRoom();
    }
    
    /**
     * Unlike CallbackDispatcher.isLoggedIn, this asks the SDK's own user manager, and it is also
     * true when the config flag login_auto_login_select is set; before init it is false either
     * way, because && stops at checkInitialized.
     */
    public boolean isLoggedIn() {
        return checkInitialized() && (RoomManager.getUserInfoMgr().isLogin()
        		|| ConfigMgr.getBoolean("", "login_auto_login_select", false));
    }

    public void setUserToken(String userProfile) {
    	RoomManager.getUserInfoMgr().setUserToken(userProfile);
    }
    
    public Context getMainActivity() {
    	return MainActivity.getCurrentActivity();
    }
    
    /**
     * The toast uses appContext, so call this after init and on a thread with a Looper; only a
     * success notifies the user manager.
     */
    public void onPayResult(boolean isSuccess, String msg) {
    	if (isSuccess) {
    		RoomManager.getUserInfoMgr().onPaySuccess();
    		Toast.makeText(appContext, "支付成功", Toast.LENGTH_LONG).show();
    	} else {
    		Toast.makeText(appContext, "支付失败", Toast.LENGTH_LONG).show();
    	}
    }
    
    private IntentFactory intentFactory;
    
    /**
     * Host-supplied builder for room Intents; it stays null until setIntentFactory is called.
     */
    public interface IntentFactory {
    	Intent createIntent(String roomId, String roomType, int roomSrc, int reqCode, int focusType);
    }
    
    public IntentFactory getIntentFactory() {
		return intentFactory;
	}

	public void setIntentFactory(IntentFactory intentFactory) {
		this.intentFactory = intentFactory;
	}

	/**
	 * Clears the fragment stack before finishing the activity; does nothing when no MainActivity
	 * is current.
	 */
	public void finishMain() {
		if (MainActivity.getCurrentActivity() != null) {
			FragmentControl.getInstance().clearStack();
			MainActivity.getCurrentActivity().finish();
		}
	}
	
	public interface Constants2 {
		/**
		 * 返回值中，数字地表示默认值
		 */
		String DEFAULT_VALUE = "0";
		String ERROR_CODE = "-10001";
	}

	public void onEvent(int eventId, ArrayList<ResultItem> params) {
	}
}
