/*
 * Hosts the app's main fragment container and drives startup. onCreate sets the status bar colour,
 * drops any saved fragment state, registers the user-info and app observers and starts login when
 * the network is up. When the window first gains focus it records the status bar height and starts
 * the background services. Successful login, or an existing login, fires autoLoginHelper, whose
 * listener routes the pending launch intent through PageRouter. onActivityResult is a request-code
 * switchboard for picking, cropping and uploading images and for payment results, and it publishes
 * image outcomes to OBSERVER_USERPIC observers.
 */
package cn.zenrevik.show.live.activities;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.FileUtils2;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.callback.AvatarCallback;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.image.BitmapDecoder;
import cn.zenrevik.show.base.uilib.LoadingDialog;
import cn.zenrevik.show.base.uilib.kwactivity.KwFragmentActivity;
import cn.zenrevik.show.base.utils.ActivityUtils;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.UrlTrigger;
import cn.zenrevik.show.base.utils.UrlTrigger.UrlTriggerListener;
import cn.zenrevik.show.base.utils.ImageUtil;
import cn.zenrevik.show.callback2.AppObserverAdapter;
import cn.zenrevik.show.callback.EventTarget;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverManager.ObserverCallback;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ShowSdk;
import cn.zenrevik.show.live.LiveManager;
import cn.zenrevik.show.mod.api.GiftResourceCache;
import cn.zenrevik.show.mod.sdk.SdkEventDispatcher;
import cn.zenrevik.show.mod.user.UserInfoNotifier;
import cn.zenrevik.show.mod.keepalive.KeepAliveService;
import cn.zenrevik.show.mod.route.PageRouter;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.user.payxc.PayDetailFragment;
import cn.zenrevik.show.ui.utils.FileUploader;
import cn.zenrevik.show.ui.utils.OverlayManager;
import cn.zenrevik.show.ui.utils.AvatarCropHandler;
import cn.zenrevik.show.ui.utils.AvatarPicker;
import cn.zenrevik.show.ui.utils.PhotoPickDialog;
import cn.zenrevik.show.ui.utils.CropResultHandler;
import cn.zenrevik.show.ui.view.CropImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends KwFragmentActivity {
    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate and cleared only in finish, not in onDestroy. onActivityResult and
     * startCropFromIntent read window metrics through it, so they expect it to be non-null while
     * results arrive.
     */
    private static FragmentActivity sCurrentActivity;
    private FrameLayout rootView;

    public static FragmentActivity getCurrentActivity() {
        return sCurrentActivity;
    }

    public static void setCurrentActivity(FragmentActivity currentActivity) {
        sCurrentActivity = currentActivity;
    }



    /**
     * Only delegates. The support fragment state saved here is removed again in onCreate before it
     * can be restored.
     */
    @Override
    protected void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
    }

    /**
     * Request codes for startActivityForResult. onActivityResult also matches the literal codes
     * 102, 120, 130 and 18, and the codes taken from PhotoPickDialog and AvatarPicker.
     */
    public static final int REQUEST_GALLERY=100;
    public static final int REQUEST_TAKE_PHOTO=19;
    public static final int REQUEST_PICK_IMAGE=20;
    public static final int REQUEST_WEB_PHOTO=30;
    public static final int REQUEST_WEB_CROP=31;
    /**
     * Copied into picMode at the start of every onActivityResult, where it chooses the crop size
     * in the gallery branch. picType is passed unchanged to onImageLoaded.
     */
    public static String sPicMode = "";
    public static int picType=0;
    private LoadingDialog progressDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // setStatusBarColor needs API 21, and it only takes effect once the window is flagged to
        // draw the system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        // This must run before super.onCreate, because that call is where FragmentActivity
        // restores fragments from the support key. Removing the key and clearing FragmentControl's
        // stack makes both start empty after the process is recreated.
        if (savedInstanceState != null) {
            try {
                savedInstanceState.remove("android:support:fragments");
                FragmentControl.getInstance().clearStack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kwjx_activity_main);
        rootView=(FrameLayout)this.findViewById(R.id.MainRootView);
        // An intent already stored by onDispatchIntent is kept. Otherwise the launch intent is
        // stored, to be routed once login is settled.
        if (currentIntent == null) {
            currentIntent = getIntent();
        }
        // The activity is published before the application check, so getCurrentActivity works even
        // when the SDK has no application. In that case nothing below runs: no observers and no
        // login. onPause, onResume and onDestroy check the same condition.
        sCurrentActivity = this;
        FragmentControl.getInstance().setActivity(this);
        if (ShowSdk.getApplication() == null) {
            return;
        }
        LiveManager.getInstance().init();
        // 账户相关监听
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_APP, appObserver);

        checkNetworkAndLogin();
    }
    /**
     * This instance copy of sPicMode is what the crop-result callback reads when it notifies
     * observers.
     */
    private String picMode = "";

    /**
     * Turns false on first focus. After that, onDispatchIntent routes new intents at once instead
     * of leaving them for the startup path.
     */
    private boolean firstShow = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus comes after layout, so the decor view's visible frame is valid when
        // reportWindowTop reads it. Services start here and not in onCreate.
        if (hasFocus && firstShow) {
            firstShow = false;
            reportWindowTop();
            startBackgroundServices();
        }
    }

    /**
     * Fired by autoLoginOrRoute when login info already exists, and by the successful login
     * callbacks in userInfoObserver. Its listener routes whatever currentIntent holds at that
     * moment.
     */
    private UrlTrigger autoLoginHelper = new UrlTrigger(1, new UrlTriggerListener() {
        @Override
        public void onTrigger() {
            handlePendingIntent();
        }
    });
    
    
    /**
     * With no network this only shows a toast. appObserver calls autoLoginOrRoute again when the
     * network comes back.
     */
    private void checkNetworkAndLogin() {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(R.string.network_no_available);
            return;
        }
        autoLoginOrRoute();
    }

    /** 计算出通知栏/状态栏的高度并设置到Statusbar */
    private void reportWindowTop() {
        Rect rect = new Rect();
        Window window = getWindow();
        View decorView = window.getDecorView();
        // The top of the visible display frame is the height the status bar covers. For example,
        // rect.top of 72 stores a 72px status bar height in ScreenUtils.
        decorView.getWindowVisibleDisplayFrame(rect);
        AppLogger.info(TAG, "rect.top:" + rect.top);
        ScreenUtils.setStatusBarHeight(rect.top);
    }

    private void autoLoginOrRoute() {
        AppLogger.info(TAG, "initLoginView()");
        // With no stored login, autoLogin is started and its result arrives through
        // userInfoObserver, which then fires the trigger. With a stored login, the trigger fires
        // right away.
        if (RoomManager.getUserInfoMgr().getLoginInfo() == null) {
            RoomManager.getUserInfoMgr().autoLogin();
            AppLogger.info(TAG, "autoLogin()");
        } else {
            autoLoginHelper.trigger();
            AppLogger.info(TAG, "initLoginView current is not null");
        }
    }

    AppObserverAdapter appObserver = new AppObserverAdapter(){
        @Override
        public void onNetworkStateChanged(boolean state, boolean flagOn) {
            // Only a change to the connected state retries login. The flagOn argument is not read.
            if (state) {
                autoLoginOrRoute();
            }
        }
    };

    /**
     * 用户登录
     */
    UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
        @Override
        public void onOAuthCancel(boolean success, String loginInfo) {
        }

        @Override
        public void onLoginInfoResult(boolean success, LoginInfo info, String msg) {
            // A successful login result fires the trigger, so a deferred intent is routed after
            // login.
            if (success) {
                autoLoginHelper.trigger();
            }

        }

        @Override
        public void onLoginInfoLoaded(boolean success,LoginInfo loginInfo) {
            if (success) {
                // Only anonymous logins are handled here. The info is saved only when nothing is
                // stored yet, so an existing login is kept, and then the trigger fires. Successful
                // non-anonymous loads do nothing in this callback.
                if (loginInfo.getType() == LoginInfo.TYPE.ANONY) {
                    if (RoomManager.getUserInfoMgr().getLoginInfo() == null)
                        RoomManager.getUserInfoMgr().saveLoginInfo(loginInfo);
                    autoLoginHelper.trigger();
                    AppLogger.info(TAG, "anony login");
                }
            } else {
                // On failure the error description is read from the same loginInfo object that was
                // passed in.
                ToastUtils.show("错误：" + loginInfo.getErrorDesc());
            }
        }

        @Override
        public void onUserInfoClear() {
            // Clearing user info shows the same "logging in" string as onOAuthLogging.
            ToastUtils.show(R.string.kwjx_oauth_islogging);
        }

        @Override
        public void onOAuthLogging() {
            ToastUtils.show(R.string.kwjx_oauth_islogging);
        }
    };

    /**
     * 首次启动时开启一些后台服务
     */
    private void startBackgroundServices() {
        // These guards repeat the onCreate checks. Because firstShow is already false, a failed
        // check here means the services are not started again on later focus changes.
        if (ShowSdk.getApplication() == null) {
            return;
        }

        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(R.string.network_no_available);
            return;
        }

        // This bind is undone at the start of onDestroy.
        KeepAliveService.startAndBind(this);

        RoomManager.getSyncMgr().start();
        RoomManager.getPreloadMgr().load();
        RoomManager.getAppStateMgr().setForeground(true);
        // The overlay is attached to the root FrameLayout and offset by the status bar height.
        OverlayManager.getInstance().show(rootView,DisplayUtils.getStatusBarHeight(this));
        GiftResourceCache.scanCache();
    }

    @Override
    protected final void onDestroy() {
        // Unbinding runs before super.onDestroy and even when there is no application, unlike the
        // clean-up after the check.
        KeepAliveService.unbind(this);
        super.onDestroy();
        if (ShowSdk.getApplication() == null) {
            return;
        }
        // The deleted directory is the same one the image branches fall back to for their temp
        // photo files, so those files do not outlive the activity.
        FileUtils2.delete(FileUtils.getDirPath(9));

        RoomManager.getUserInfoMgr().setChatFlag(false);
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_APP, appObserver);
        OverlayManager.getInstance().dismiss();

    }

    /**
     * Cache cleaning runs once per activity instance, on its first pause.
     */
    private boolean firstPause = true;

    @Override
    protected final void onDispatchIntent(Intent intent) {
        AppLogger.debug(TAG, "onDispatchIntent: firstShow = " + firstShow + " intent = " + intent);

        // An intent relaunched from recents is ignored, so an old deep link is not routed a second
        // time.
        if (((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)) {
            return;
        }
        // Before first focus the intent is only stored, and the startup login path routes it
        // later. After that it is routed immediately. Either way it is consumed in
        // handlePendingIntent.
        currentIntent = intent;
        if (!firstShow)
            handlePendingIntent();
        String action = intent.getAction();
        if (!StringUtils.isNotEmpty(action)) {
            return;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // These keys return false without calling super, so tab and D-pad presses never reach
        // views, focus navigation or onKeyDown.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_TAB: {
                return false;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                return false;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                return false;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                return false;
            }
            case KeyEvent.KEYCODE_DPAD_UP: {
                return false;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                return false;
            }
            default:
                return super.dispatchKeyEvent(event);
        }

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // FragmentControl sees each key first. An unhandled back press closes the top fragment and
        // is consumed, so back never reaches the default handling that would finish the activity.
        if (FragmentControl.getInstance().handleKeyEvent(keyCode, event)) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentControl.getInstance().closeTopFragment();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected final void onPause() {
        super.onPause();
        if (ShowSdk.getApplication() == null) {
            return;
        }
        if (firstPause) {
            firstPause = false;
            // The cache cleaning runs on HttpClient's executor at background priority, away from
            // the UI thread.
            HttpClient.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    CacheManager.getInstance().cleanAllCategories();
                }
            });
        }
        // Pairs with postStartEvent in onResume, so SDK listeners see every foreground and
        // background switch.
        SdkEventDispatcher.postStopEvent();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if (ShowSdk.getApplication() == null) {
            return;
        }
        SdkEventDispatcher.postStartEvent();
    }

    @Override
    public void onLowMemory() {
        // Low memory is passed to every OBSERVER_APP observer before the framework handling runs.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APP, new ObserverCallback<EventTarget>()
        {
            @Override public void call()
            {
                ob.onAppLowMemory();
            }
        });
        super.onLowMemory();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void showProgressDialog() {
        // The dialog is created once, as a non-cancelable spinner, and then reused. It is only
        // shown when not already visible, and dismissProgressDialog hides it.
        if (this.progressDialog == null) {
            this.progressDialog = new LoadingDialog(this);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("请稍候...");
        }
        if (progressDialog.isShowing() == false)
            this.progressDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        AppLogger.debug(TAG, "requestCode = " + requestCode + " resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Any result clears the waiting flag set when the picker was launched, whether it
        // succeeded or not.
        ActivityUtils.setWaitingResult(MainActivity.this, false);
        picMode = sPicMode;

        if (resultCode == RESULT_OK && requestCode == REQUEST_GALLERY) {
            Uri uri = null;

            // When the picker gives no data URI, as a camera writing to a preset file may not, the
            // URI falls back to the temp file named by the config key pic_temp_mine_menu, default
            // "temp", in the cleared directory.
            if (data != null && data.getData() != null) {
                uri = data.getData();
            } else {
                uri = Uri.fromFile(new File(FileUtils.getDirPath(9),
                        ConfigMgr.getString("","pic_temp_mine_menu","temp")));
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            if (uri == null) {
                ToastUtils.show("相机没有提供图片哦，请换个相机试试");
                return;
            }
            // The mode chooses the crop size. Modes "1" and "3" crop a square of screen width, "2"
            // crops screen width by 300dp, and "4" crops 300 by 300 with its result returned under
            // code 1. Any other mode crops 300 by 300 under 102. For example, mode "1" on a
            // 1080px-wide screen crops to 1080 by 1080.
            if (picMode == "1") {
                startCrop(uri, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth(), 102);
            } else if (picMode == "2") {
                startCrop(uri, ScreenUtils.getScreenWidth(), DisplayUtils.dip2px(300.0F), 102);
            } else if (picMode == "3") {
                startCrop(uri, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth(), 102);
            } else if (picMode == "4") {
                startCrop(uri, 300, 300, 1);
            } else {
                startCrop(uri, 300, 300, 102);
            }
        } else if (resultCode == RESULT_OK && requestCode == 102) {
            Bitmap newAvatar = null;

            Uri uri = null;
            if (data != null && data.getData() != null) {
                uri = data.getData();
            }

            if (uri != null)
                newAvatar = BitmapFactory.decodeFile(uri.getPath());
            if (newAvatar != null) {
                final Bitmap pickedBitmap = newAvatar;
                ObserverManager.notifyObservers(ObserverType.OBSERVER_USERPIC, new ObserverCallback<AvatarCallback>() {
                    @Override
                    public void call() {
                        ob.onImageLoaded(true, pickedBitmap, picMode, picType);
                    }
                });

            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            Bitmap thumb = null;
            // The URI path is tried first, decoded down-sampled to about 600 by 600. If that
            // fails, the "data" extra thumbnail is used. Any bitmap found is uploaded as the head
            // picture.
            Uri uri = data != null ? data.getData() : null;
            if (uri != null) {
                thumb = BitmapDecoder.decodeSampled(uri.getPath(), 600, 600);
            }
            if (thumb == null && data != null) {
                final Bundle extras = data.getExtras();
                if (extras != null) {
                    thumb = (Bitmap) extras.get("data");
                    if (thumb != null) {
                        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        thumb.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    }
                }
            }
            if (thumb != null) {
                uploadHeadPic(thumb);
            }
        }

        // web调取裁剪
        if (resultCode == RESULT_OK && requestCode == REQUEST_WEB_PHOTO) {
            Uri uri = null;

            if (data != null && data.getData() != null) {
                uri = data.getData();
            } else {
                uri = Uri.fromFile(new File(FileUtils.getDirPath(9),
                        ConfigMgr.getString("","pic_temp_web_h5","")));
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            if (uri == null) {
                ToastUtils.show("相机没有提供图片哦，请换个相机试试");
                return;
            }
            if (uri != null) {
                final String path = getPathFromUri(uri);
                AppLogger.info(TAG, "裁剪前图片路径：：：" + path);

                ObserverManager.notifyObservers(ObserverType.OBSERVER_USERPIC, new ObserverCallback<AvatarCallback>() {
                    @Override
                    public void call() {
                        ob.onAvatarResult(true, path);
                    }
                });
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_WEB_CROP) {
            // A web crop result passes the returned URI's path to onAvatarResult.
            Uri uri = data.getData();
            if (uri != null) {
                final Uri cropUri = uri;
                AppLogger.info(TAG, "裁剪后图片路径：：：" + uri.getPath());
                ObserverManager.notifyObservers(ObserverType.OBSERVER_USERPIC, new ObserverCallback<AvatarCallback>() {
                    @Override
                    public void call() {
                        ob.onAvatarResult(true, cropUri.getPath());
                    }
                });
            }
        } else if (resultCode == RESULT_OK && requestCode == PhotoPickDialog.REQUEST_IMAGE_CAPTURE) {
            // A camera capture from PhotoPickDialog is cropped to 600 by 450 and comes back as 120
            // for CropResultHandler. An AvatarPicker pick is cropped to 600 by 600 and comes back
            // as 130 for AvatarCropHandler.
            startCropFromIntent(data, 600, 450, 120);
        } else if (resultCode == RESULT_OK && requestCode == 120) {
            CropResultHandler.handle(data);
        } else if (resultCode == RESULT_OK && requestCode == AvatarPicker.REQUEST_CODE_PICK_IMAGE) {
            startCropFromIntent(data, 600, 600, 130);
        } else if (resultCode == RESULT_OK && requestCode == 130) {
            AvatarCropHandler.handle(data);
        }

        // ---------------------充值---------------------------
        if (requestCode == 18) {
            if (!LoginInfo.TYPE.THIRD_XIAOMI.name().equals(RoomManager.getUserInfoMgr().getLoginInfo().getType().name())) {
                if (resultCode == RESULT_OK) {
                    FragmentControl.getInstance().closeFragmentsAbove(PayDetailFragment.class.getName());
                    RoomManager.getUserInfoMgr().refreshUserInfo();
                    UserInfoNotifier.notifyPayResult(true, "","");
                    ToastUtils.show("支付成功");
                } else {
                    ToastUtils.show("支付失败");
                }
            }
        }
        // ---------------------充值---------------------------
    }

    
    /**
     * A content URI is resolved by querying the first row's DATA column, and any other scheme
     * returns uri.getPath(). The result is null when the query gives no cursor or throws, and the
     * cursor is always closed.
     */
    private String getPathFromUri(Uri uri) {
        String path = null;
    	if (uri!=null) {
    		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            	ContentResolver resolver = getContentResolver();
            	if (resolver!=null) {
                	Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null,
                			null, null);
                	try {
                		if (cursor!=null) {
	                		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	                		cursor.moveToFirst();
	                	    path = cursor.getString(column_index);
                		}					
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
                		if (cursor!=null) {
                        	cursor.close();
						}
					}
            	}
			}else {
				path = uri.getPath();
			}
    	}
    	return path;
    }

    /**
     * CropImageActivity reads the outputX and outputY size, rotateEnable and return-data extras.
     * Its result comes back to onActivityResult under requestCode.
     */
    public void startCrop(Uri imageUri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent(MainActivity.this, CropImageActivity.class);
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);

        intent.putExtra("rotateEnable", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    private void uploadHeadPic(Bitmap mBitmap) {
        // The bitmap is saved as a JPEG and uploaded as the "headPic" field to a URL built from
        // the stored login's anonymous uid and sid and its name. The progress dialog is dismissed
        // on both the response and the error path.
        showProgressDialog();

        final LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();

        String uid = "" + info.getAnonyUid();

        String sid = info.getAnonySid();
        String name = info.getName();
        final String imageAbsolutePath = ImageUtil.saveBitmapAsJpeg(mBitmap);

        FileUploader.getInstance().upload("headPic", imageAbsolutePath,
                LiveUrls.buildUploadHeadUrl(uid, sid, name), new FileUploader.UploadCallback() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A "succ" result with a non-empty img URL updates the in-memory
                            // LoginInfo's headPic and pic. The local file is cached under that URL
                            // in SMALLPIC_CACHE and observers get the URL. The server's msg is
                            // shown for every parsed response, while a parse failure is only
                            // printed.
                            if ("succ".equals(jsonObject.getString("result"))) {
                                final String string = jsonObject.getString("img");
                                if (!TextUtils.isEmpty(string)) {
                                    info.setHeadPic(string);
                                    info.setPic(string);
                                    CacheManager.getInstance().cacheFile("SMALLPIC_CACHE", 60 * 60 * 24, 7, string, imageAbsolutePath);
                                    ObserverManager.notifyObservers(ObserverType.OBSERVER_USERPIC, new ObserverCallback<AvatarCallback>() {
                                        @Override
                                        public void call() {
                                            ob.onAvatarUrl(string);
                                        }
                                    });
                                }
                            }
                            ToastUtils.show(jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        dismissProgressDialog();
                        ToastUtils.show(R.string.net_error);
                    }
                });
    }

    private void dismissProgressDialog() {
        if (this.progressDialog == null) {
            return;
        } else {
            try {
                // Errors from dismiss are swallowed, for example when the dialog's window is
                // already gone.
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Holds the intent waiting to be routed. It is set in onCreate and onDispatchIntent and
     * cleared on each routing attempt.
     */
    private Intent currentIntent;

    private void handlePendingIntent() {
        // Only intents that carry extras are routed. The field is cleared in every case, so each
        // intent is handled at most once.
        if (currentIntent != null && currentIntent.getExtras() != null) {
            PageRouter.route(this, currentIntent);
        }
        currentIntent = null;
    }

    /**
     * Uses the same temp-file fallback as the gallery branch, then crops to x by y and returns
     * under requestCode.
     */
    public void startCropFromIntent(Intent data, int x, int y, int requestCode) {
        /*
         * 发起截图请求
         */
        Uri uri = null;
        if (data != null && data.getData() != null) {
            uri = data.getData();
        } else {
            uri = Uri.fromFile(new File(FileUtils.getDirPath(9), ConfigMgr.getString(
                    "", "pic_temp_mine_menu", "temp")));
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (uri == null) {
            ToastUtils.show("相机没有提供图片哦，请换个相机试试");
            return;
        }

        startCrop(uri, x, y, requestCode);

    }

    @Override
    public void finish() {
        // If the launch intent carried a non-empty AdditionalParameters extra, it is returned to
        // the caller with RESULT_OK.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            String additional = bundle.getString("AdditionalParameters");
            if(StringUtils.isNotEmpty(additional)) {
                Intent intent = new Intent();
                intent.putExtra("AdditionalParameters",additional);
                setResult(RESULT_OK,intent);
            }
        }
        super.finish();
        // The static reference is cleared only after super.finish.
        sCurrentActivity = null;
    }
}
