/*
 * Hosts the app's main screen. It restores or creates a login, covers the content with a welcome
 * image and an optional timed start advert, and after the window first gains focus it starts
 * app-wide services, push registration and the hall fragment. Intents from onDispatchIntent are
 * parked in launchIntent and replayed by handleLaunchIntent from several later points: the end of
 * the welcome fade, advert dismissal and login results. Any of these calls may drop the intent or
 * keep it for later. Results of started activities pass through an ordered ActivityResultHandler
 * array, and image results reach OBSERVER_USERPIC observers. Observers attached in onCreate and
 * detached in onDestroy feed login, network, location, push and start-data events back in.
 */
package cn.zenrevik.live.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.broadcastreceiver.BluetoothReceiver;
import cn.zenrevik.base.broadcastreceiver.HeadsetPlugReceiver;
import cn.zenrevik.jx.base.util.FileUtils2;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.live.App;
import cn.zenrevik.mod.share.WeiboShare;
import cn.zenrevik.mod.share.ShareDispatcher;
import cn.zenrevik.mod.share.TencentShare;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.callback2.PushMessageAdapter;
import cn.zenrevik.show.callback2.MainStartAdapter;
import cn.zenrevik.show.callback2.QTRankAdapter;
import cn.zenrevik.show.callback2.AppObserverAdapter;
import cn.zenrevik.show.callback.AvatarCallback;
import cn.zenrevik.show.callback.EventTarget;
import cn.zenrevik.show.callback.ShareInfoCallback;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.config.AppConfig2;
import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.MainStartDataBean;
import cn.zenrevik.show.base.bean.PushMessage;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.image.BitmapDecoder;
import cn.zenrevik.show.base.uilib.kwactivity.KwFragmentActivity;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.StatReporter;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.AppSettingsUtil;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.ImageUtil;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.launcher.LauncherBadge;
import cn.zenrevik.show.mod.user.UserInfoNotifier;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.mod.keepalive.KeepAliveService;
import cn.zenrevik.show.mod.api.GiftResourceCache;
import cn.zenrevik.show.mod.share.ShareManager;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.live.QTLivePlayFragment;
import cn.zenrevik.show.ui.utils.FileUploader;
import cn.zenrevik.show.ui.utils.ViewLayoutHelper;
import cn.zenrevik.show.ui.utils.ScreenStateMonitor;
import cn.zenrevik.show.ui.utils.AvatarCropHandler;
import cn.zenrevik.show.ui.utils.CropResultHandler;
import cn.zenrevik.show.ui.view.ChildFreeMoveLayout;
import cn.zenrevik.show.ui.view.CountDownProgressView;
import cn.zenrevik.show.ui.view.CropImageActivity;
import cn.zenrevik.show.ui.view.ConfirmDialog;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.base.uilib.LoadingDialog;
import cn.zenrevik.ui.main.KWQTHallMainFragment;
import cn.zenrevik.ui.main.VideoSuspension;
import cn.zenrevik.ui.helper.JumpUtils;
import cn.zenrevik.ui.push.PushNotifierHelper;
import cn.zenrevik.ui.user.setting.LiveRemindView;
import cn.zenrevik.ui.user.setting.LiveRemindSettings;
import cn.zenrevik.ui.popwindow.SharePacketOpenDialog;
import cn.zenrevik.ui.main.showsearch.support.PrivacyPolicyPopup;
import cn.zenrevik.ui.user.login.SsoAuthHolder;
import cn.zenrevik.ui.user.login.TencentAuthListener;
import cn.zenrevik.mod.notify.NotifyDispatcher;
import cn.zenrevik.mod.notify.NotifyIntents;
import cn.zenrevik.mod.push.GetuiIntentService;
import cn.zenrevik.mod.push.GetuiService;
import cn.zenrevik.show.mod.im.OfflinePushManager;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.upgrade.BaseNotifyHandler;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.faceunity.FURenderer;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.igexin.sdk.PushManager;
import com.sensetime.utils.KwjxUpLogHelper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.Tencent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends KwFragmentActivity implements QTLivePlayFragment.Suspendable, IWeiboHandler.Response {

    private static final String TAG = "MainActivity";

    /**
     * Request codes for startActivityForResult; of these five, ImageResultHandler matches
     * REQUEST_CODE_GALLERY, REQUEST_CODE_WEB_CAMERA and REQUEST_CODE_CROP_RESULT, while its other
     * branches compare against literal codes.
     */
    public static final int REQUEST_CODE_ALBUM = 0x13;
    public static final int REQUEST_CODE_GALLERY = 0x14;
    public static final int REQUEST_CODE_CROP_RESULT = 0x1F;
    public static final int REQUEST_CODE_CAMERA_CAPTURE = 0x1D;
    public static final int REQUEST_CODE_WEB_CAMERA = 0x1E;
    /**
     * The app ids and keys that the Xiaomi, Meizu and Huawei push consoles give this app (like
     * OfflinePushManager's business ids, this copy of the code does not carry the real values).
     */
    private static final String XIAOMI_APP_ID = "";
    private static final String XIAOMI_APP_KEY = "";
    private static final String MEIZU_APP_ID = "";
    private static final String MEIZU_APP_KEY = "";
    /**
     * Passed as the app id to HmsInstanceId.getToken inside registerPush; the Xiaomi and Meizu
     * pairs above go to their SDKs' register calls in the same method.
     */
    private static final String HUAWEI_APP_ID = "";
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to that activity; it is
     * null before onCreate and after onDestroy, which is why callbacks that may run late test
     * getInstance() before touching the UI.
     */
    private static MainActivity instance;
    /**
     * Tried in array order by onActivityResult, and the first handler that returns true ends the
     * search, so a request code the third-party handler claims never reaches ImageResultHandler.
     * Each activity instance builds its own array and handler objects.
     */
    private ActivityResultHandler[] activityResultHandlers = new ActivityResultHandler[]{
            new ActivityResultHandler.ThirdPartyResultHandler(),
            new ActivityResultHandler.ImageResultHandler(),
    };

    /**
     * Returning true marks the result as consumed and stops onActivityResult from offering it to
     * later handlers; false passes it on unchanged.
     */
    interface ActivityResultHandler {
        boolean handleActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Routes SDK login and share results by request code; the range from 5656 to 6656 is
         * claimed without any call, so no later handler ever sees those codes.
         */
        class ThirdPartyResultHandler implements ActivityResultHandler {
            @Override
            public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
                // The SSO handler is held statically in SsoAuthHolder and may be null; then the
                // result is dropped but still reported as consumed.
                if (requestCode == 32973) {
                    if (SsoAuthHolder.getSsoHandler() != null) {
                        SsoAuthHolder.getSsoHandler().authorizeCallBack(
                                requestCode, resultCode, data);
                    }
                } else if (requestCode >= 5656
                        && requestCode <= 6656) {
                    // consumed without further handling
                } else if (requestCode == 11101 && resultCode == RESULT_OK) {
                    // Only a successful result with this code is passed to the Tencent SDK; a
                    // cancelled one falls to the final else, returns false and is then ignored by
                    // ImageResultHandler, whose branches all require RESULT_OK.
                    Tencent.handleResultData(data, new TencentAuthListener());
                } else if (requestCode == 10103) {
                    TencentShare.getInstance().onActivityResultQQ(requestCode, resultCode, data);
                } else if (requestCode == 10104) {
                    TencentShare.getInstance().onActivityResultQZone(requestCode, resultCode, data);
                } else {
                    // Any code not listed above is left for ImageResultHandler.
                    return false;
                }
                return true;
            }
        }

        /**
         * Turns picker, camera and crop results into crop launches, avatar uploads and
         * OBSERVER_USERPIC notifications. The picture mode and pic type come from static fields of
         * the other MainActivity class, read when the result arrives.
         */
        class ImageResultHandler implements ActivityResultHandler {
            /**
             * Created on the first showProgress against the activity registered at that moment and
             * then reused for later uploads.
             */
            private  LoadingDialog progressDialog;

            /**
             * Shows a non-cancelable spinner; calling it while the dialog is already showing is
             * harmless because show is skipped.
             */
            private void showProgress() {
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(MainActivity.getInstance());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("请稍候...");
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            /**
             * Safe to call before any upload, since a never-created dialog is skipped; exceptions
             * from dismiss are caught and only printed.
             */
            private void hideProgress() {
                if (progressDialog == null) {
                    return;
                }
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * For content: URIs the path comes from MediaStore's DATA column of the first row; any
             * other scheme returns the URI's own path. The result is null for a null URI, a null
             * resolver or cursor, or a failed lookup.
             */
            private String getPathFromUri(Uri data) {
                if (data != null) {
                    String scheme = data.getScheme();
                    if ("content".equalsIgnoreCase(scheme)) {
                        ContentResolver contentResolver = MainActivity.getInstance().getContentResolver();
                        if (contentResolver != null) {
                            String[] projection = new String[]{MediaStore.Images.Media.DATA};
                            Cursor cursor = contentResolver.query(data, projection, null, null, null);
                            if (cursor != null) {
                                try {
                                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    // The moveToFirst result is not checked; on an empty cursor
                                    // getString throws, and the catch below turns that into a null
                                    // return.
                                    cursor.moveToFirst();
                                    return cursor.getString(columnIndex);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Runs on both the return path and the exception path, so the
                                    // cursor is always closed once it was obtained.
                                    cursor.close();
                                }
                            }
                        }
                    } else {
                        return data.getPath();
                    }
                }
                return null;
            }

            /**
             * Opens CropImageActivity on the image with the requested output size and rotation
             * enabled; its result returns to onActivityResult under requestCode, which picks the
             * next step of the flow.
             */
            private void startCrop(Uri data, int width, int height, int requestCode) {
                Intent it = new Intent(MainActivity.getInstance(), CropImageActivity.class);
                it.setDataAndType(data, "image/*");
                it.putExtra("outputX", width);// 输出图片大小
                it.putExtra("outputY", height);
                it.putExtra("rotateEnable", true);// 可旋转
                it.putExtra("return-data", true);// 回传数据
                MainActivity.getInstance().startActivityForResult(it, requestCode);
            }

            /**
             * Saves the bitmap as a JPEG and uploads it as the headPic part to a URL built from
             * the anonymous uid and sid and the user name. A "succ" reply with an image URL
             * updates the login info, caches the local file and notifies avatar observers.
             */
            private void uploadHeadPic(Bitmap bitmap) {
                showProgress();
                LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
                String uid = info.getAnonyUid() + "";
                String sid = info.getAnonySid();
                final String picPath = ImageUtil.saveBitmapAsJpeg(bitmap);
                String url = LiveUrls.buildUploadHeadUrl(uid, sid, info.getName());
                FileUploader.getInstance().upload("headPic", picPath, url, new FileUploader.UploadCallback() {

                    @Override
                    public void onResponse(String result) {
                        // The upload can finish after the activity is gone; the spinner is only
                        // dismissed while an activity instance is still registered.
                        if(MainActivity.getInstance() != null){
                            hideProgress();
                        }
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            String msgId = jsonObj.getString("result");
                            // Any other result value skips the update but still shows the reply's
                            // msg below; a reply that is not JSON or lacks result, img or msg only
                            // prints the JSONException, with no toast.
                            if ("succ".equals(msgId)) {
                                final String img = jsonObj.getString("img");
                                if (!TextUtils.isEmpty(img)) {
                                    info.setHeadPic(img);
                                    info.setPic(img);
                                    // Both the head picture and the plain picture fields get the
                                    // new URL; the cache call files picPath under that URL in
                                    // SMALLPIC_CACHE with 24*60*60 = 86400 and 7 as its two
                                    // numeric arguments.
                                    CacheManager.getInstance().cacheFile("SMALLPIC_CACHE", 24 * 60 * 60, 7, img, picPath);
                                    ObserverManager.notifyObservers(ObserverType.OBSERVER_USERPIC, new ObserverManager.ObserverCallback<AvatarCallback>() {
                                        @Override
                                        public void call() {
                                            ob.onAvatarUrl(img);
                                        }
                                    });
                                }
                            }
                            ToastUtils.show(jsonObj.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorDesc) {
                        if(MainActivity.getInstance() != null) {
                            hideProgress();
                        }
                        // Network failures show a generic string resource instead of the server
                        // message.
                        ToastUtils.show(R.string.net_error);
                    }
                });
            }

            /**
             * When the returned Intent has no data URI, the image is read from the temp file named
             * by the pic_temp_mine_menu config key (default "temp") in directory 9. A crop of the
             * given size is then started, and it reports back under requstCode.
             */
            private void launchCropFromIntent(Intent data, int width, int height, int requstCode) {
                Uri fileUri;
                if (data == null || data.getData() == null) {
                    String fileName = ConfigMgr.getString("", "pic_temp_mine_menu", "temp");
                    fileUri = Uri.fromFile(new File(FileUtils.getDirPath(9), fileName));
                } else {
                    fileUri = data.getData();
                }
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = getInstance().getWindowManager();
                wm.getDefaultDisplay().getMetrics(dm);
                if (fileUri == null) {
                    ToastUtils.show("相机没有提供图片哦，请换个相机试试");
                } else {
                    startCrop(fileUri, width, height, requstCode);
                }
            }

            /**
             * Every branch requires RESULT_OK, so cancelled or failed results return false. Codes
             * 100 then 102 form a pick-then-crop-then-decode flow; 1110 then 120 and 11110 then
             * 130 are two more pick-then-crop chains handed to CropResultHandler and
             * AvatarCropHandler.
             */
            @Override
            public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
                Uri fileUri;
                // Captured by the anonymous observers below, so they see the mode that was current
                // when this result arrived.
                String type = cn.zenrevik.show.live.activities.MainActivity.sPicMode;
                if (resultCode == RESULT_OK && requestCode == 100) {
                    // With no data URI the picked image is taken from the same pic_temp_mine_menu
                    // temp file that launchCropFromIntent uses.
                    if (data == null || data.getData() == null) {
                        String fileName = ConfigMgr.getString("", "pic_temp_mine_menu", "temp");
                        fileUri = Uri.fromFile(new File(FileUtils.getDirPath(9), fileName));
                    } else {
                        fileUri = data.getData();
                    }
                    DisplayMetrics dm = new DisplayMetrics();
                    WindowManager wm = getInstance().getWindowManager();
                    wm.getDefaultDisplay().getMetrics(dm);
                    if (fileUri == null) {
                        ToastUtils.show("相机没有提供图片哦，请换个相机试试");
                    }
                    // Crop size by mode: "1" and "3" give a square of screen width, e.g. 1080x1080
                    // on a screen 1080 px wide; "2" gives screen width by 281 dp converted with
                    // DisplayUtils.dip2px; "4" gives 300x300 under request code 1; any other
                    // value, null included, gives 300x300 under 102.
                    if ("1".equals(type)) {
                        startCrop(fileUri, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth(), 102);
                    } else if ("2".equals(type)) {
                        startCrop(fileUri, ScreenUtils.getScreenWidth(), DisplayUtils.dip2px(281.0F), 102);
                    } else if ("3".equals(type)) {
                        startCrop(fileUri, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth(), 102);
                    } else if("4".equals(type)) {
                        startCrop(fileUri, 300, 300, 1);
                    }else {
                        startCrop(fileUri, 300, 300, 102);
                    }
                    return true;
                } else if (resultCode == RESULT_OK && requestCode == 102) {
                    AppLogger.debug(TAG, "onActivityResult -- type:" + type);
                    // Second step of the 100 flow: the crop output arrives here under 102.
                    if (data == null || data.getData() == null) {
                        fileUri = null;
                    } else {
                        fileUri = data.getData();
                    }
                    Bitmap bitmap = null;
                    if (fileUri != null) {
                        // Only the URI's path is decoded, as a plain file; when decodeFile yields
                        // null, no observer is told, but the result still counts as consumed.
                        bitmap = BitmapFactory.decodeFile(fileUri.getPath());
                    }
                    if (bitmap != null) {
                        final Bitmap picBitmap = bitmap;
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERPIC, new ObserverManager.ObserverCallback<AvatarCallback>() {
                            @Override
                            public void call() {
                                // picType is read when the observer runs, while type was fixed
                                // when the result arrived.
                                ob.onImageLoaded(true, picBitmap, type, cn.zenrevik.show.live.activities.MainActivity.picType);
                            }
                        });
                    }
                    return true;
                } else if (resultCode == RESULT_OK && requestCode == MainActivity.REQUEST_CODE_GALLERY) {
                    Bitmap bitmap = null;
                    Uri uri = data != null ? data.getData() : null;
                    if (uri != null) {
                        // Tries the returned URI's path first, decoded with 600 and 600 passed as
                        // the sampling target.
                        bitmap = BitmapDecoder.decodeSampled(uri.getPath(), 600, 600);
                    }
                    if (bitmap == null && data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // The fallback reads a Bitmap from the "data" extra.
                            bitmap = (Bitmap) bundle.get("data");
                            if (bitmap != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            }
                        }
                    }
                    // Without a bitmap nothing is uploaded, but the result still counts as consumed.
                    if (bitmap != null) {
                        uploadHeadPic(bitmap);
                    }
                    return true;
                } else if (resultCode == RESULT_OK && requestCode == MainActivity.REQUEST_CODE_WEB_CAMERA) {
                    // With no data URI the image comes from the temp file named by the
                    // pic_temp_web_h5 config key in directory 9.
                    if (data == null || data.getData() == null) {
                        final String fileName = ConfigMgr.getString("", "pic_temp_web_h5", "");
                        fileUri = Uri.fromFile(new File(FileUtils.getDirPath(9), fileName));
                    } else {
                        fileUri = data.getData();
                    }
                    DisplayMetrics dm = new DisplayMetrics();
                    WindowManager wm = getInstance().getWindowManager();
                    wm.getDefaultDisplay().getMetrics(dm);
                    if (fileUri == null) {
                        ToastUtils.show("相机没有提供图片哦，请换个相机试试");
                        return true;
                    }
                    // The uncropped file path is handed to observers; getPathFromUri covers both
                    // content: and file: URIs and may yield null when resolution fails.
                    final String path = this.getPathFromUri(fileUri);
                    AppLogger.info(TAG, "裁剪前图片路径：：：" + path);
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_USERPIC, new ObserverManager.ObserverCallback<AvatarCallback>() {
                        @Override
                        public void call() {
                            ob.onAvatarResult(true, path);
                        }
                    });
                    return true;
                } else if (resultCode == RESULT_OK && requestCode == MainActivity.REQUEST_CODE_CROP_RESULT) {
                    // The crop output's path is forwarded to avatar observers; a result without a
                    // URI is consumed without notifying anyone.
                    final Uri cropUri = data.getData();
                    if (cropUri != null) {
                        AppLogger.info(TAG, "裁剪后图片路径：：：" + cropUri.getPath());
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERPIC, new ObserverManager.ObserverCallback<AvatarCallback>() {
                            @Override
                            public void call() {
                                ob.onAvatarResult(true, cropUri.getPath());
                            }
                        });
                    }
                    return true;
                }else if (resultCode == RESULT_OK && requestCode == 1110){
                    // Starts a 600x450 crop whose result returns as 120 and is handed to
                    // CropResultHandler.
                    launchCropFromIntent(data, 600, 450, 120);
                    return true;
                } else if (resultCode == RESULT_OK && requestCode == 120) {
                    CropResultHandler.handle(data);
                    return true;
                } else if (resultCode == RESULT_OK && requestCode == 11110) {
                    // Same chain with a 600x600 crop, returning as 130 for AvatarCropHandler.
                    launchCropFromIntent(data, 600, 600, 130);
                    return true;
                } else if (resultCode == RESULT_OK && requestCode == 130) {
                    AvatarCropHandler.handle(data);
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Root FrameLayout of activity_main; the privacy popup, ViewLayoutHelper and LiveRemindView
     * all attach to it, so it is assigned right after setContentView and before initSettingView.
     */
    private FrameLayout rootView;

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Owns the start advert views; its view fields are looked up only when a valid advert is about
     * to show, so they stay null otherwise and isStartViewShowing returns false.
     */
    private StartViewHolder startViewHolder = new StartViewHolder();

    /**
     * Set when a non-anonymous login info is loaded; onStartPageDismissed consumes it to schedule
     * the new-user share packet check.
     */
    private boolean pendingLoginAd = false;

    /**
     * Holds the single share-packet dialog; a new packet replaces a showing one, and a login
     * kick-out dismisses it.
     */
    private SharePacketOpenDialog popWindow = null;

    /**
     * Pending intent to replay. handleLaunchIntent clears it once it is dispatched or ignored, but
     * keeps it while waiting for the start advert to close or for the hall fragment to exist.
     */
    private Intent launchIntent;

    /**
     * Guards initAfterFocus so only the first focus gain runs it; every later focus change leaves
     * this false and does nothing.
     */
    private boolean firstShow = true;
    /**
     * Cleared inside the first getPhoneInfo callback, so requestOneKeyLogin keeps asking until an
     * answer of any code has arrived.
     */
    private boolean needOneKeyLogin = true;

    /**
     * Time of the last back press that showed the exit hint; handleBackExit compares the next
     * press against it.
     */
    private long lastBackTime = 0;

    /**
     * Set first in onDestroy; the location observer ignores callbacks once it is true.
     */
    private  boolean destroyed;

    /**
     * Ensures the log writer is opened at most once per activity, on the first successful login
     * result in a non-debuggable build.
     */
    private boolean writeLogStarted = false;

    /**
     * Lets the background cache cleanup in onPause run only on this activity's first pause.
     */
    private boolean firstPause = true;

    /**
     * Read from app_first_launch in initAppServices; the stored flag is flipped to false on that
     * run, so only the first launch after install or data clear sees true.
     */
    private boolean firstLaunch;

    /**
     * Created at the end of initAfterFocus, so it is null until the first focus; isSuspended and
     * onDestroy check for that.
     */
    private VideoSuspension floatingController;
    /**
     * Created once in initSettingView; onPause and onResume suspend and resume it, and push
     * messages are forwarded to it.
     */
    private LiveRemindView settingView;

    /**
     * Made visible in onCreate and hidden only by the fade in tryHideWelcome2.
     */
    private ImageView welcomeImage;//欢迎图

    /**
     * Calls tryHideWelcome2 on each tick until the fade ends; the field is set to null when
     * stopped, so onDestroy and the fade end never stop it twice.
     */
    private CountdownTimer welcomeTimer = new CountdownTimer(new CountdownTimer.TickListener() {
        @Override
        public void onTick(CountdownTimer timer) {
            tryHideWelcome2();
        }
    });

    /**
     * Window format and flags are set before super.onCreate. With saved state, the saved support
     * fragments are removed and FragmentControl's stack is cleared first, so super does not
     * restore fragments that FragmentControl no longer tracks.
     */
    @Override
    public final void onCreate(Bundle saveInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (saveInstanceState != null) {
            try {
                saveInstanceState.remove("android:support:fragments");
                FragmentControl.getInstance().clearStack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onCreate(saveInstanceState);
        // Observers are attached before initLoginState, which may itself notify login info, so
        // this activity's own observers are already in place for that event.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);//个人信息
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, qtUserInfoObserver);//直播间红包
        ObserverManager.attach(ObserverType.OBSERVER_APP, appObserver);
        ObserverManager.attach(ObserverType.OBSERVER_QT_LOCATION, locationObserver);//定位
        ObserverManager.attach(ObserverType.OBSERVER_MAIN, mainObserver);
        ObserverManager.attach(ObserverType.OBSERVER_FOLLOW, followObserver);
        ObserverManager.attach(ObserverType.OBSERVER_QT_HALL, hallObserver);
        initLoginState();
        BluetoothReceiver.register(this);    // 蓝牙相关的监听
        HeadsetPlugReceiver.register(this);  // 耳机插拔的监听
        setContentView(R.layout.activity_main);
        rootView = findViewById(R.id.MainRootView);
        // Published after rootView is found but before initSettingView, which returns early while
        // getInstance() is still null.
        instance = this;
        cn.zenrevik.show.live.activities.MainActivity.setCurrentActivity(instance);
        FragmentControl.getInstance().setActivity(this);

        initWelcomeImage();
        initSettingView();
        AppLogger.debug(TAG, "onCreate");
    }

    /**
     * Runs only when no login info is held. If config says a user was logged in, LoginInfo is
     * rebuilt from the stored uid, sid and login type, saved, and passed to UserInfoNotifier with
     * true; otherwise an anonymous login starts.
     */
    private void initLoginState() {
        if (RoomManager.getUserInfoMgr().getLoginInfo() == null) {
            String loginType = ConfigMgr.getString("", "login_type", "");
            if (ConfigMgr.getBoolean("appconfig", "isuserlogin", false)) {
                LoginInfo info = new LoginInfo();
                String uid = ConfigMgr.getString("", "login_uid", "");
                String sid = ConfigMgr.getString("", "login_sid", "");
                info.setId(uid);
                info.setSid(sid);
                AppLogger.error(TAG, "uid = " + uid);
                // The sid is written to the log only as *** when present, never in clear.
                AppLogger.error(TAG, "sid = " + (TextUtils.isEmpty(sid) ? "" : "***"));
                info.setType(UserInfoUtil.parseLoginType(loginType));
                RoomManager.getUserInfoMgr().saveLoginInfo(info);
                UserInfoNotifier.notifyLoginInfo(true , info);
            } else {
                RoomManager.getUserInfoMgr().anonyLogin();
            }
        }
    }

    // onWindowFocusChanged: HOME键，也会触发该方法，请注意，不要重复初始化
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && firstShow) {
            // Cleared before initialization starts, so a focus change raised during initAfterFocus
            // cannot start it a second time.
            firstShow = false;
            initAfterFocus();
        }
    }

    /**
     * Runs once, after the window is laid out. The privacy popup is shown before the steps that
     * return early without agreement (start advert, permission check, push registration, welcome
     * fade); reset() in userInfoObserver re-runs most of them after agreement. The welcome timer
     * starts after the first immediate hide attempt.
     */
    private void initAfterFocus() {
        JumpUtils.init();
        updateWindowVisibleTop();
        initAppServices();
        showPrivacyPolicy();
        startViewHolder.showStartAdIfValid();
        checkPhonePermission();
        registerPush();
        initGuideView2();
        tryHideWelcome2();
        startWelcomeTimer();
        floatingController = new VideoSuspension((ChildFreeMoveLayout) findViewById(R.id.video_suspension_rl));
    }

    /**启动欢迎图消失定时器*/
    private void startWelcomeTimer() {
        // Started only while the welcome image is visible. If a fade already began, the image
        // stays shown until the animation ends, so the timer may still start; its ticks skip the
        // running fade and the fade end stops it.
        if (welcomeImage.isShown()) {
            welcomeTimer.start(100,100);
        }
    }

    /**
     * Called after the first focus, when the window is laid out; the top of the visible display
     * frame is stored as the status bar height for later layout work.
     */
    private void updateWindowVisibleTop() {
        // 先获取当前窗口的位置，为了窗口计算位置方便
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        AppLogger.info(TAG, "rect.top:" + rect.top);

        ScreenUtils.setStatusBarHeight(rect.top);
    }

    /**
     * Without network it only shows a toast and returns. appObserver calls it again on every
     * network-available event, and each run starts an auto-login, jumps to the main fragment and
     * replays any pending launch intent.
     */
    private void initGuideView2() {
        AppLogger.info(TAG, "initGuideView()");
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(R.string.network_no_available);
            return;
        }
        AppLogger.info(TAG, "initGuideView() 1");
        RoomManager.getUserInfoMgr().autoLogin();

        JumpUtils.jumpToShowMainFragment();
        handleLaunchIntent();
    }

    /**
     * Once the privacy policy is agreed, registers with each push SDK (Getui, Xiaomi, Meizu, HMS).
     * The tokens they issue reach OfflinePushManager through GetuiIntentService,
     * XiaoMiPushReceiver, MeizuPushMsgReceiver and HuaweiServices; HMS returns its token from
     * getToken (a blocking call, so on a worker) on EMUI 10 and later.
     */
    private void registerPush() {
        // reset() in userInfoObserver calls this again after agreement, so this return only defers
        // registration.
        if (!isPolicyAgreed()) {
            return;
        }
        final Context context = getApplicationContext();
        PushManager.getInstance().initialize(context, GetuiService.class);
        PushManager.getInstance().registerPushIntentService(context, GetuiIntentService.class);
        MiPushClient.registerPush(context, XIAOMI_APP_ID, XIAOMI_APP_KEY);
        com.meizu.cloud.pushsdk.PushManager.register(context, MEIZU_APP_ID, MEIZU_APP_KEY);
        // The HMS token is fetched on HttpClient's executor; an empty token is not submitted, and
        // ApiException is only logged, with no retry in this method.
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = HmsInstanceId.getInstance(context).getToken(HUAWEI_APP_ID, "HCM");
                    if (!TextUtils.isEmpty(token)) {
                        OfflinePushManager.getInstance().setPushToken(token);
                        OfflinePushManager.getInstance().submitPushToken();
                    }
                } catch (ApiException e) {
                    AppLogger.error(TAG, "HMS getToken failed: " + e);
                }
            }
        });
    }

    /**
     * Until agreement, the popup is the only startup UI shown over the welcome image, because the
     * fade, start advert, permission and push steps all return early.
     */
    private void showPrivacyPolicy() {
        if (!isPolicyAgreed()) {
            new PrivacyPolicyPopup(this, rootView).show();
        }
    }

    private boolean isPolicyAgreed() {
        // Any non-empty stored policypopagree string counts as agreement; its content is not
        // examined.
        return StringUtils.isNotEmpty(ConfigMgr.getString("", "policypopagree", ""));
    }

    /**
     * Shown synchronously in onCreate so it covers the content until the hall fragment is resumed
     * and tryHideWelcome2 fades it out.
     */
    private void initWelcomeImage() {
        welcomeImage = findViewById(R.id.welcome_img);
        welcomeImage.setImageResource(R.drawable.welcome);
        welcomeImage.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the welcome image out over 20 ms only when the policy is agreed and the hall fragment
     * exists and is resumed. The getAnimation() null check stops timer ticks from restarting a
     * fade already in progress.
     */
    private void tryHideWelcome2() {
        if (!isPolicyAgreed()) {
            // 未同意隐私政策不处理
            return;
        }
        Fragment fragment = FragmentControl.getInstance().getFragmentByTag(KWQTHallMainFragment.class.getSimpleName());
        AppLogger.debug(TAG, "tryHideWelcome() called fragment " + fragment);
        if (fragment == null) {
            return;
        }
        if (!fragment.isResumed()) {
            return;
        }
        AppLogger.debug(TAG, "tryHideWelcome() called " + 1);
        if (welcomeImage.isShown() && welcomeImage.getAnimation() == null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(20);
            // Without fillAfter the view returns to full opacity at the end, but it is set GONE in
            // the same callback, so this is never seen.
            alphaAnimation.setFillAfter(false);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    welcomeImage.setBackground(null);
                    welcomeImage.setVisibility(View.GONE);
                    if (welcomeTimer != null) {
                        welcomeTimer.stop();
                        welcomeTimer = null;
                    }
                    // Stores main_tab as 1 once the welcome image is gone, then gives a launch
                    // intent kept pending earlier another chance.
                    ConfigMgr.setInt("", "main_tab", 1, false);
                    handleLaunchIntent();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            welcomeImage.startAnimation(alphaAnimation);
        }
    }

    /**
     * Starts app-wide managers once, from the first focus, on the main thread. app_first_launch is
     * read and then stored as false, so firstLaunch is true only on the first run.
     */
    private void initAppServices() {

        firstLaunch = ConfigMgr.getBoolean("", "app_first_launch", true);//是否第一次启动
        if (firstLaunch) {
            ConfigMgr.setBoolean("", "app_first_launch", false, false);
        }
        initBeautyRenderer();
        // 启动并绑定 KeepAlive服务
        KeepAliveService.startAndBind(this);

        // 初始化BaseNotifyHandler
        BaseNotifyHandler.init();

        ShareManager.setAdCallback(ShareDispatcher.adCallback);
        initSettings();

        // Only a feature switch value of exactly 1 enables the feature manager here; any other
        // value leaves its state as it is.
        if (AppConfig2.getFeatureSwitch() == 1) {
            RoomManager.getFeatureMgr().setEnabled(true);
        }

        RoomManager.getActivityMgr().init(this);
        RoomManager.getStatMgr().start();
        RoomManager.getUploadMgr().start();
        RoomManager.getDataMgr().loadStartData();
        RoomManager.getPreloadMgr().load();


        RoomManager.getNetworkMgr().setEnabled(true);

        // Needs rootView and the window height, so it runs from initAfterFocus after the first
        // layout rather than from onCreate.
        ViewLayoutHelper.getInstance().init(rootView, ScreenUtils.getWindowHeight(this));

        ScreenStateMonitor.getInstance().init(MainActivity.getInstance());

        RoomManager.getUserInfoMgr().initUserConfig();
        GiftResourceCache.scanCache();

        RoomManager.getUserInfoMgr().refreshUserInfo();
    }

    /**
     * 初始化美颜库
     */
    private void initBeautyRenderer() {
        // The renderer is loaded here only when isphonesinger is already stored true;
        // onLoginInfoResult covers the case where the flag becomes true after login.
        boolean isPhoneSignfer = ConfigMgr.getBoolean("appconfig", "isphonesinger", false);
        AppLogger.error(TAG, "isphonesinger  = " + isPhoneSignfer);

        if (isPhoneSignfer) {
            AppLogger.error(TAG, "initFURenderer begin----");

            FURenderer.initFURenderer(App.getInstance());
        }
    }

    // 设置初始化
    private void initSettings() {
        RoomManager.getRoomSettingMgr().init();
    }

    @Override
    protected final void onDestroy() {
        // Set before anything else, so location callbacks arriving during teardown are ignored.
        destroyed = true;
        if (welcomeTimer != null) {
            welcomeTimer.stop();
            welcomeTimer = null;
        }
        // Another MainActivity may already have replaced instance before this one is destroyed;
        // clearing it without this check would leave getInstance() null while that activity is
        // alive.
        if (instance == this) {
            instance = null;
        }
        // Directory 9 holds the temp files that the camera and crop branches of ImageResultHandler
        // read.
        FileUtils2.delete(FileUtils.getDirPath(9));// 退出程序的时候删除图片文件临时文件夹
        KeepAliveService.unbind(this);
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, qtUserInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_APP, appObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QT_HALL, hallObserver);
        ObserverManager.detach(ObserverType.OBSERVER_QT_LOCATION, locationObserver);
        ObserverManager.detach(ObserverType.OBSERVER_MAIN, mainObserver);
        ObserverManager.detach(ObserverType.OBSERVER_FOLLOW, followObserver);
        BluetoothReceiver.unregister(this);
        HeadsetPlugReceiver.unregister(this);
        if (floatingController != null) {
            floatingController.release();
        }
        super.onDestroy();
        // Released after super.onDestroy, so fragments torn down by super can still use these
        // managers during their own teardown.
        RoomManager.getLiveRecordManager().release();
        ViewLayoutHelper.getInstance().release();

        ScreenStateMonitor.getInstance().release();

        releaseSettingView();

        AppLogger.debug(TAG, "onDestroy");
    }

    /**
     * Intents relaunched from the recents list carry FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and are
     * ignored, so an old notification intent is not replayed. Weibo SDK request intents go to
     * WeiboShare with this activity as the response handler.
     */
    @Override
    protected final void onDispatchIntent(Intent intent) {
        AppLogger.debug(TAG, "onDispatchIntent: firstShow = " + firstShow + " intent = " + intent);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return;
        }
        if ("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equalsIgnoreCase(intent.getAction())) {
            WeiboShare.getInstance().handleIntent(intent, this);
        } else {
            // Replaces any intent still pending, so only the latest one is kept.
            launchIntent = intent;
            // 如果页面已经显示，则继续分发; 否则，等待其后续被显示
            handleLaunchIntent();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Tab and D-pad events skip super.dispatchKeyEvent, so they never reach the view
        // hierarchy, onKeyDown or FragmentControl; returning false reports them as unhandled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_TAB
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // FragmentControl gets every key first, so a fragment that consumes back or volume keys
        // overrides all the handling below.
        if (FragmentControl.getInstance().handleKeyEvent(keyCode, event)) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back on the hall fragment, or when closeTopFragment reports that nothing was
                // closed, goes to the double-press exit; otherwise the top fragment was just
                // closed. Back is always consumed.
                boolean handled = FragmentControl.getInstance().getTopFragment() instanceof KWQTHallMainFragment;
                handled = handled || !FragmentControl.getInstance().closeTopFragment();
                if (handled) {
                    handleBackExit();
                }
                return true;
            // Search acts as volume up. While the live record manager is playing, each press moves
            // STREAM_MUSIC by one step with the system UI and hands the new fraction to the
            // manager. When it is not playing, execution falls into the volume-down case, whose
            // own check also fails, and the key goes to super.
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (RoomManager.getLiveRecordManager().isPlaying()) {
                    AudioManager audioManager = (AudioManager) getInstance().getSystemService(Context.AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(// 音量大的
                            AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI);
                    // The float cast before dividing avoids integer division, which would give 0
                    // for every level below the maximum; e.g. level 9 of 15 gives 0.6.
                    float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                            / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    if (RoomManager.getLiveRecordManager().isPlaying()) {
                        RoomManager.getLiveRecordManager().setVolume(volume);
                    }
                    return true;
                }
                // fall through
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (RoomManager.getLiveRecordManager().isPlaying()) {
                    AudioManager audioManager = (AudioManager) getInstance().getSystemService(Context.AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI);
                    float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                            / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    if (RoomManager.getLiveRecordManager().isPlaying()) {
                        RoomManager.getLiveRecordManager().setVolume(volume);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A second back press within 3000 ms of the hint finishes the activity and exits the app; e.g.
     * presses at 0 and 2500 ms exit, while presses at 0 and 3500 ms show the hint twice.
     */
    private void handleBackExit() {
        if (System.currentTimeMillis() - lastBackTime < 3000) {
            finish();
            App.exitApp();
        } else {
            lastBackTime = System.currentTimeMillis();
            ToastUtils.show("再按一次退出应用");
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        StatReporter.pauseStats(this);
        // The first pause hands a full cache cleanup to HttpClient's executor, off the main
        // thread; later pauses skip it.
        if (firstPause) {
            firstPause = false;
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    // setThreadPriority without a thread id lowers the priority of the thread
                    // running this task, not of the main thread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);// 设置线程优先级
                    CacheManager.getInstance().cleanAllCategories();
                }
            };
            HttpClient.execute(task);
        }
        // Every pause tells OBSERVER_APP observers and suspends the remind view; onResume mirrors
        // this.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<EventTarget>() {

            @Override
            public void call() {
                ob.onAppPause();
            }
        });
        if (settingView != null) {
            settingView.suspend();
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        StatReporter.resumeStats(this);
        // ROM types 3 and 6 clear the app's notifications, and type 6 also clears the launcher badge.
        if (ScreenUtils.getRomType(this) == 3) {
            PushNotifierHelper.getInstance().getNotifier().clear();
        } else if (ScreenUtils.getRomType(this) == 6) {
            LauncherBadge.clearBadge(getInstance());
            PushNotifierHelper.getInstance().getNotifier().clear();
        }
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<EventTarget>() {

            @Override
            public void call() {
                ob.onAppResume();
            }
        });
        if (settingView != null) {
            settingView.resume();
        }
        AppLogger.debug(TAG, "onResume");
    }

    /**
     * Observers are told before super so they can free their caches first; System.gc is only a
     * request to the VM.
     */
    @Override
    public void onLowMemory() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<EventTarget>() {

            @Override
            public void call() {
                ob.onAppLowMemory();
            }
        });
        super.onLowMemory();
        System.gc();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug(TAG, "onActivityResult -- requestCode : " + requestCode + "data:" + data);
        // super runs first, so results for requests started by fragments are still delivered to
        // them.
        super.onActivityResult(requestCode, resultCode, data);

        // Calls AppInfo.onActivityVisible with false, then offers the result to each handler in
        // array order; a result no handler claims is simply dropped.
        AppInfo.onActivityVisible(this, false);
        for (ActivityResultHandler handler : activityResultHandlers) {
            if (handler.handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    /**
     * Asks the one-key-login SDK for phone info. The callback only logs and clears
     * needOneKeyLogin, whatever the code, so once any answer has arrived later calls skip the
     * request.
     */
    private void requestOneKeyLogin(){
        if (needOneKeyLogin) {
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    AppLogger.info(TAG, "oneKeyLogin getPhoneInfoStatus： code=" + code + " result=" + result);
                    needOneKeyLogin = false;
                }
            });
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        WeiboShare.getInstance().handleResponse(baseResponse);
    }

    /**
     * 读取电话信息的权限检查
     */
    private void checkPhonePermission() {
        // Skipped before policy agreement and while the start advert is up; reset() and
        // dismissStartView call it again once those conditions change.
        if (!isPolicyAgreed()) {
            return;
        }
        if (startViewHolder.isStartViewShowing()) {
            return;
        }
        // When the phone-info group is not granted, a rationale dialog offers the system request
        // on OK or the settings dialog on cancel.
        if (!PermissionUtils.checkPermissions(this, PermissionGroups.PHONE_INFO, 1)) {
            final ConfirmDialog dialog = new ConfirmDialog(getInstance());
            dialog.setMessage(getInstance().getResources().getString(R.string.app_name_cn) + "需要获取「电话设备信息」权限，以保证手机登录功能正常使用");
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    requestPhonePermission();
                }
            });

            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showPermissionDeniedDialog();
                }
            });
            dialog.show();
        }
    }

    private void requestPhonePermission() {
        // Request code 1 has to match onRequestPermissionsResult, which inspects results only for
        // code 1.
        PermissionUtils.requestPermissions(getInstance(),
                PermissionGroups.PHONE_INFO,
                1,
                "请在权限设置中，开启电话、位置权限");
    }

    private void showPermissionDeniedDialog() {
        final CommonDialog dialog = new CommonDialog(cn.zenrevik.show.live.activities.MainActivity.getCurrentActivity(), -1);
        dialog.setTitle(R.string.kwjx_permission_alert_title);
        dialog.setMessage(getInstance().getResources().getString(R.string.app_name_cn) + "未开启（电话设备信息）权限，手机登录功能无法正常使用");
        dialog.setCancelButton("我知道了", null);
        dialog.setOkButton("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettingsUtil.openAppSettings(MainActivity.getInstance(), MainActivity.getInstance().getPackageName());
                dialog.cancel();
            }
        });
        dialog.setCancelable(true);
        dialog.setCloseButtonVisible(false);
        dialog.show();
    }

    private void handleLaunchIntent() {
        // Intents without extras are ignored but left in launchIntent, since the clear at the end
        // is not reached.
        if (launchIntent == null || launchIntent.getExtras() == null) {
            return;
        }
        int type = NotifyIntents.getType(launchIntent);
        // NotifyIntents types 1 and 2 mark a notification-style launch; any other type skips
        // dispatch and is just cleared at the end.
        if ((type == 1) || (type == 2)) {
            // Notifications are cleared even on the early-return paths below, so a retried intent
            // clears them again.
            PushNotifierHelper.getInstance().getNotifier().clear();
            int notifyType = NotifyIntents.getNotifyType(launchIntent);
            switch (notifyType) {
                // For notify types 2 and 3 the intent stays pending while the start advert shows
                // or until the hall fragment exists; e.g. an advert tap builds type 2 with notify
                // type 3 and calls here right after closing the advert.
                case 2:
                    if (startViewHolder.isStartViewShowing()) {
                        return;
                    }
                    Fragment hallMainFragment = FragmentControl.getInstance()
                            .getFragmentByTag(KWQTHallMainFragment.class.getSimpleName());
                    if (hallMainFragment == null) {
                        return;
                    }
                    break;
                case 3:
                    if (startViewHolder.isStartViewShowing()) {
                        return;
                    }
                    Fragment youkeFragment = FragmentControl.getInstance()
                            .getFragmentByTag(KWQTHallMainFragment.class.getSimpleName());
                    if (youkeFragment == null) {
                        return;
                    }
                    break;
                // Notify type 4 waits for the advert too; a logged-out user is sent to login and
                // the intent is dropped rather than kept.
                case 4:
                    if (startViewHolder.isStartViewShowing()) {
                        return;
                    }
                    if (!RoomManager.getUserInfoMgr().isLogin()) {
                        JumpUtils.jumpToLogin(false);
                        launchIntent = null;
                        return;
                    }
                    break;
                default:
                    break;
            }
            // Anything that reaches this point is dispatched once, and launchIntent is cleared
            // just after, so a later call has nothing to replay.
            NotifyDispatcher.handleNotification(this, launchIntent);
        }
        this.launchIntent = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 1, each READ_PHONE_STATE entry is checked: granted initializes device info
        // on the application object, denied shows the settings dialog, and other permissions in
        // the same result are ignored.
        if (1 == requestCode) {
            AppLogger.info(TAG, "PermissionsRequestCode.AppBasePermission");
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    ScreenUtils.initDeviceInfo(App.getInstance());
                } else if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])
                        && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDeniedDialog();
                }
            }
        }
    }

    @Override
    public boolean isSuspended() {
        // Reports whether the floating video window is showing; false until initAfterFocus has
        // created the controller.
        if (floatingController != null) {
            return floatingController.isShowing();
        }
        return false;
    }

    /**
     * Creates the remind view once, after making sure LiveRemindSettings has defaults; it returns
     * without creating anything when the activity or rootView is not set yet.
     */
    private void initSettingView() {
        if (settingView == null) {
            if (MainActivity.getInstance() == null || rootView == null) {
                return;
            }
            LiveRemindSettings.getInstance().ensureDefault();
            settingView = new LiveRemindView( MainActivity.getInstance(), rootView);
        }
    }

    private void releaseSettingView() {
        // Only releases the view and keeps the reference; onDestroy is its sole caller.
        if (settingView != null) {
            settingView.release();
        }
    }

    /**
     * Follows login progress: it decides whether to prefetch one-key login, applies per-user
     * recording levels, replays the launch intent and arms the deferred share-packet check.
     */
    UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
        @Override
        public void onLoginInfoLoaded(boolean isPendingCheckLoginInfo, LoginInfo loginInfo) {
            AppLogger.debug(TAG, "IUserInfoObserver_onLoginFinish isPendingCheckLoginInfo = " + isPendingCheckLoginInfo);
            // With the pending-check flag, an anonymous login prefetches one-key login and replays
            // the launch intent. A real login stores isuserlogin, so the next cold start rebuilds
            // it in initLoginState, applies the user's levels and arms pendingLoginAd.
            if (isPendingCheckLoginInfo) {
                if(loginInfo.getType() == LoginInfo.TYPE.ANONY){//匿名登录
                    AppLogger.info(TAG, "anony login");
                    requestOneKeyLogin();
                    handleLaunchIntent();
                }else{//正常登录
                    ConfigMgr.setBoolean("appconfig", "isuserlogin", true, false);
                    // Keys are the prefix plus the user id, e.g. recordpercent12345 for id 12345;
                    // defaults are 100 for recording and 50 for accompaniment.
                    int recordPercent = ConfigMgr.getInt("appconfig", "recordpercent" + loginInfo.getId(), 100);
                    int accompanyPercent = ConfigMgr.getInt("appconfig", "accompanypercent" + loginInfo.getId(), 50);
                    AppLogger.error("LiveRecordZegoImpl", "recordPercent=" + recordPercent + " accompanyPercent=" + accompanyPercent);
                    RoomManager.getLiveRecordManager().setRecordPercent(recordPercent);
                    RoomManager.getLiveRecordManager().setAccompanyPercent(accompanyPercent);
                    pendingLoginAd = true;
                }
            } else {
                requestOneKeyLogin();
            }
        }

        @Override
        public void onLoginInfoResult(boolean sucess, LoginInfo info, String errorMessage) {
            AppLogger.debug(TAG, "IUserInfoObserver_onMyInfoFinish sucess = " + sucess + " errorMessage = " + errorMessage);
            // On success it replays the launch intent and lets onStartPageDismissed schedule the
            // share-packet check if a real login armed it.
            if (sucess) {
                handleLaunchIntent();
                onStartPageDismissed();
                boolean isPhoneSignfer = ConfigMgr.getBoolean("appconfig", "isphonesinger", false);
                // If the beauty library is not loaded and the user's status is "2", isphonesinger
                // is stored true and the renderer is initialized on ObserverManager's async
                // runner; on later starts initBeautyRenderer loads it directly.
                if (!FURenderer.isLibInit()) {
                    if (!isPhoneSignfer) {
                       if ("2".equals(RoomManager.getUserInfoMgr().getLoginInfo().getStatus())) {
                           ConfigMgr.setBoolean("appconfig", "isphonesinger", true, false);
                           ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                               @Override
                               public void call() {
                                   FURenderer.initFURenderer(App.getInstance());
                               }
                           });
                       }
                    }
                }
                // Log writing starts only in non-debuggable builds, and writeLogStarted keeps it
                // to one call per activity.
                if (!AppInfo.isDebuggable() && !writeLogStarted) {
                    writeLogStarted = true;
                    KwjxUpLogHelper.openWriteLog();
                }
            }
        }

        // Re-runs the steps that return early until the privacy policy is agreed.
        @Override
        public void reset() {
            // Same order as in initAfterFocus: welcome fade, phone permission check, then push
            // registration.
            tryHideWelcome2();
            checkPhonePermission();
            registerPush();
            AppLogger.info(TAG, "trigger touch AgreedPolicy");
        }

        @Override
        public void onLoginKickOut() {
            // Only dismisses the dialog; popWindow keeps its reference until the next packet
            // replaces it.
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
            }
        }
    };

    /**
     * Each network-available event retries the startup steps that need network, initGuideView2 and
     * the welcome fade; a network loss does nothing.
     */
    AppObserverAdapter appObserver = new AppObserverAdapter() {

        @Override
        public void onNetworkStateChanged(boolean isAvalible, boolean isFirstNetSet) {
            if (isAvalible) {
                MainActivity.this.initGuideView2();
                MainActivity.this.tryHideWelcome2();
                AppLogger.info(TAG, "trigger touch netAvalible");
            }
        }
    };

    /**
     * Attached and detached with the other observers; its recommendation callback is empty.
     */
    private QTRankAdapter hallObserver = new QTRankAdapter() {
        @Override
        public void onHomeRecommendLoaded(boolean success, boolean fresh, ArrayList<Singer> singers) {
        }
    };

    MainStartAdapter mainObserver = new MainStartAdapter() {
        @Override
        public void onMainStartResult(HttpResultData<MainStartDataBean> data) {
            // Start data is only saved here; showStartAdIfValid reads it back from config and
            // shows it on a later launch, and a null payload invalidates the stored advert.
            startViewHolder.saveStartAd(data.data);
        }

    };

    PushMessageAdapter followObserver = new PushMessageAdapter() {
        @Override
        public void onPushMessage(boolean success, PushMessage message) {
            // Successful messages that are not null go to the remind view, if it was created.
            if (success && message != null) {
                if (settingView != null) {
                    settingView.onMessage(message);
                }
            }
        }
    };

    private ShareInfoCallback locationObserver = new ShareInfoCallback() {
        @Override
        public void onLocationSuccess(String country, String province, String city, String district, String longitude, String latitude) {
            if (destroyed) {
                return;
            }
            // An empty province is stored as null.
            if (!TextUtils.isEmpty(province)) {
                AppInfo.setCityName(province);
            } else {
                AppInfo.setCityName(null);
            }
            AppInfo.setLatitude(longitude);
            AppInfo.setLongitude(latitude);
            AppLogger.info(TAG, "baidu LocSuccess");
        }

        @Override
        public void onLocationFail(String errorMessage) {
            if (destroyed) {
                return;
            }
            // A failure only clears the city name; the stored coordinates keep their last values.
            AppInfo.setCityName(null);
            AppLogger.info(TAG, "baidu LocFailed");
        }
    };

    /*-------------------------------------------------房间红包弹框---------------------------------------*/
    private RoomSocialAdapter qtUserInfoObserver = new RoomSocialAdapter() {

        @Override
        public void onNewUserSharePacket(final boolean isPendingCheckLoginInfo, final String packetId, final String errorMessage) {
            // A non-empty packet id with the flag set replaces any showing dialog with a new
            // SharePacketOpenDialog; errorMessage is not used.
            if (isPendingCheckLoginInfo && StringUtils.isNotEmpty(packetId)) {
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                    popWindow = null;
                }
                popWindow = new SharePacketOpenDialog(packetId);
                popWindow.show();
            }
        }
    };

    /**
     * Does nothing while the start layout is visible or when no post-login request is pending.
     * pendingLoginAd is cleared here, so checkNewUserSharePacket is scheduled at most once per login. It
     * is deferred through a CountdownTimer rather than called directly.
     */
    private void onStartPageDismissed() {
        // isShown is false whenever startLayout or any ancestor is hidden, so this waits while the
        // advert is up; dismissStartView calls back here once it closes.
        if (findViewById(R.id.startLayout).isShown()) {
            return;
        }
        if (!pendingLoginAd) {
            return;
        }
        // Started with 3000 and 1, and its tick asks the QT user info manager to check for a
        // new-user share packet.
        new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer timer) {
                RoomManager.getQTUserInfoMgr().checkNewUserSharePacket();
            }
        }).start(3000, 1);
        pendingLoginAd = false;
    }

    /**
     * Saves the server's start advert to config and its image to directory 12. On a later launch
     * it shows the advert full screen with a countdown, if the current time lies within its
     * window. Closing it by timeout, skip tap or advert tap hides the layout, runs the deferred
     * login work and replays the launch intent.
     */
    class StartViewHolder {
        private ImageView startImage;
        private CountDownProgressView countDownView;

        private void initStartView() {
            AppLogger.error(TAG, "initStartView 1");
            startImage = findViewById(R.id.startImage);
            startImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The advert bean travels in the image's tag, set by showStartAdIfValid;
                    // without one a tap only closes the advert.
                    Object tag = v.getTag();
                    MainStartDataBean bean = null;
                    if (tag instanceof MainStartDataBean) {
                        bean = (MainStartDataBean) tag;
                    }
                    if (bean == null) {
                        dismissStartView();
                        handleLaunchIntent();
                        return;
                    }
                    // jumptype 1 builds a notification-style intent with type 2 and notify_type 3
                    // carrying link and title; 2 uses notify_type 2 with only the link. A pending
                    // intent is reused, so its other extras remain; any other jumptype leaves the
                    // advert showing.
                    switch (bean.jumptype) {
                        case 1:
                            if (launchIntent == null) {
                                launchIntent = new Intent();
                            }
                            launchIntent.putExtra("type", 2);
                            launchIntent.putExtra("notify_type", 3);
                            launchIntent.putExtra("link", bean.url);
                            launchIntent.putExtra("title", bean.title);
                            dismissStartView();
                            handleLaunchIntent();
                            break;
                        case 2:
                            if (launchIntent == null) {
                                launchIntent = new Intent();
                            }
                            launchIntent.putExtra("type", 2);
                            launchIntent.putExtra("notify_type", 2);
                            launchIntent.putExtra("link", bean.url);
                            dismissStartView();
                            handleLaunchIntent();
                            break;
                    }
                }
            });
            countDownView = findViewById(R.id.countView);
            countDownView.setProgressListener(new CountDownProgressView.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    // When the reported progress reaches 0, the advert closes exactly as if the
                    // countdown view had been tapped.
                    if (progress == 0) {
                        dismissStartView();
                        handleLaunchIntent();
                    }
                }
            });
            countDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissStartView();
                    handleLaunchIntent();
                }
            });
        }

        private void showStartAdIfValid() {
            // 未同意隐私政策不处理
            if (!isPolicyAgreed()) {
                return;
            }
            MainStartDataBean bean = loadStartAd();
            boolean valid = isAdValid(bean);
            if (valid) {
                initStartView();
                if (startImage != null) {
                    startImage.setTag(bean);
                    showStartAd();
                }
            }
        }

        private void showStartAd() {
            Object tag = startImage.getTag();
            MainStartDataBean bean = null;
            if (tag instanceof MainStartDataBean) {
                bean = (MainStartDataBean) tag;
            }
            if (bean == null) {
                return;
            }
            // Only the picture downloaded by saveStartAd on an earlier launch is used; if it is
            // missing or cannot be decoded, the advert is skipped and startLayout stays hidden, so
            // isStartViewShowing stays false.
            String localPath = FileUtils.getDirPath(12) + "/" + "startscreen.png";
            Bitmap psBitmap = ImageUtil.loadBitmapFromFile(localPath);
            if (psBitmap == null) {
                return;
            }
            // Center-cropped to the full screen size so the image fills the layout without
            // distortion.
            Bitmap bitmap = ImageUtil.centerCropBitmap(psBitmap, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());

            findViewById(R.id.startLayout).setVisibility(View.VISIBLE);
            startImage.setImageBitmap(bitmap);
            // showtime is in seconds; e.g. 5 becomes 5000 ms for the countdown.
            countDownView.setTimeMillis(bean.showtime * 1000);
            countDownView.start();
        }

        private void dismissStartView() {
            // Only the first close hides the layout, stops the countdown and runs
            // onStartPageDismissed; the phone permission check runs on every call, since it was
            // skipped while the advert showed.
            if (findViewById(R.id.startLayout).getVisibility() == View.VISIBLE) {
                findViewById(R.id.startLayout).setVisibility(View.GONE);
                countDownView.stop();
                onStartPageDismissed();
            }
            checkPhonePermission();
        }

        private boolean isAdValid(MainStartDataBean bean) {
            if (bean == null) {
                return false;
            }
            // Times are compared in Unix seconds with both ends inclusive: with starttm 1000 and
            // endtm 2000, now at 2000 s is valid and 2001 s is not. The 0 defaults from
            // loadStartAd make a never-saved advert invalid.
            boolean beginValid = bean.starttm <= (System.currentTimeMillis() / 1000);
            boolean endValid = bean.endtm >= (System.currentTimeMillis() / 1000);
            return beginValid && endValid;
        }

        private void saveStartAd(MainStartDataBean bean) {
            // A null bean only resets startadendtm to 0, which is enough for isAdValid to reject
            // the old advert; the other keys keep their previous values.
            if (bean == null) {
                ConfigMgr.setLong("appconfig", "startadendtm", 0L, false);
                return;
            }
            ConfigMgr.setLong("appconfig", "startadstarttm", bean.starttm, false);
            ConfigMgr.setLong("appconfig", "startadendtm", bean.endtm, false);
            ConfigMgr.setInt("appconfig", "startadjumptype", bean.getJumptype(), false);
            ConfigMgr.setString("appconfig", "startadjumpurl", bean.getUrl(), false);
            ConfigMgr.setString("appconfig", "startadjumptitle", bean.getTitle(), false);
            ConfigMgr.setInt("appconfig", "startadshowtime", bean.getShowtime(), false);
            // The picture is downloaded now for use on a later launch, not shown in this session.
            ImageUtil.downloadStartScreenImage(bean.getPic());
        }

        private MainStartDataBean loadStartAd() {
            // The picture URL is not restored; showStartAd reads the downloaded file instead.
            // jumptype defaults to -1, which matches no case in the click handler.
            MainStartDataBean bean = new MainStartDataBean();
            bean.starttm = ConfigMgr.getLong("appconfig", "startadstarttm", 0L);
            bean.endtm = ConfigMgr.getLong("appconfig", "startadendtm", 0L);
            bean.jumptype = ConfigMgr.getInt("appconfig", "startadjumptype", -1);
            bean.url = ConfigMgr.getString("appconfig", "startadjumpurl", "");
            bean.title = ConfigMgr.getString("appconfig", "startadjumptitle", "");
            bean.showtime = ConfigMgr.getInt("appconfig", "startadshowtime", 0);
            return bean;
        }

        public boolean isStartViewShowing() {
            // True only while the countdown view and all its ancestors are visible, so it turns
            // false once startLayout is GONE.
            return countDownView != null && countDownView.isShown();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the front task's top activity is the jump activity checked below, this activity is
        // restarted with CLEAR_TOP and no animation, which removes activities above it in its task
        // and brings it to the front.
        if (isQqJumpActivityOnTop()) {
            Intent newIntent = new Intent(this, getClass());
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(newIntent);
        }
    }

    private boolean isQqJumpActivityOnTop() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the front task, and on newer Android versions it may
        // list only the caller's own tasks, in which case no match is found.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        boolean result = false;
        if (!runningTaskInfos.isEmpty()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
            ComponentName topActivity = runningTaskInfo.topActivity;
            if (topActivity.getPackageName().equals("com.tencent.mobileqq") && topActivity.getClassName().equals("com.tencent.mobileqq.activity.JumpActivity")) {
                result = true;
            }
        }
        return result;
    }
}
