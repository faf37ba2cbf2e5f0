/*
 * Runs a camera preview through an FURenderer beauty and effect pipeline onto a GLSurfaceView, and
 * hands each processed NV21 frame to a raw-bytes callback. The camera preview callback posts each
 * buffer to a background handler thread. That thread stores the newest buffer under mLock, returns
 * it to the camera when its size matches the current image size, and asks for a render. On the GL
 * thread, onDrawFrame feeds that buffer and the OES camera texture to FURenderer, draws the
 * rotated result, and passes the output bytes onward, cropped when needed. The volatile flags
 * mCameraChanging and mIsPaused are shared by the camera, handler and GL threads and stop each
 * stage while a camera or size change or a pause is in progress. The preview size is chosen from
 * the supported sizes, a requested level and a discard list; sizes that keep the frame rate low
 * are added to that list and the size is chosen again.
 */
package com.faceunity.display;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.RequiresApi;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.config.ConfigMgr;

import com.faceunity.FURenderer;
import com.faceunity.entity.Effect;
import com.faceunity.entity.EffectEnum;
import com.faceunity.glutils.OpenGLUtils;
import com.faceunity.glutils.TextureRotationUtil;
import com.faceunity.utils.Accelerometer;
import com.faceunity.utils.IVideoRawBytesCallback;
import com.faceunity.utils.YuvCroper;
import com.sensetime.camera.CameraProxy;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.raltelix.IBeautyParameters;
import org.raltelix.LiveRecordInfoStatistics;
import org.raltelix.LiveShowRecoderFuLive;

/**
 * Acts as the GL renderer, the accelerometer sink and the beauty-parameter target for one
 * GLSurfaceView and one CameraProxy.
 */
public class FUCameraDisplay implements GLSurfaceView.Renderer, Accelerometer.ISensorCallback, IBeautyParameters {
    private String TAG = getClass().getSimpleName();

    private Accelerometer mAccelerometer = null;

    /**
     * -1 means no OES texture exists; setUpCamera creates one only in that state, and
     * deleteCameraPreviewTexture sets the id back to -1.
     */
    protected int mCameraTextureId = -1;
    private SurfaceTexture mSurfaceTexture;
    private int mCameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private FURenderer mFURenderer;
    public CameraProxy mCameraProxy;
    public int mCameraOrientation;
    /**
     * True while a camera switch, size reselection or preview restart is running; while it is set,
     * the preview callback, the handler and onDrawFrame all drop frames.
     */
    private volatile boolean mCameraChanging = false;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    /**
     * The height field holds the long side and the width field the short side, so the size strings
     * are built as height + "x" + width, e.g. "1280x720".
     */
    private volatile int mImageHeight;
    private volatile int mImageWidth;
    /**
     * Index into mSupportedPreviewSizes for the size chosen by setUpCamera.
     */
    private int mCurrentPreview = 0;
    private ArrayList<String> mSupportedPreviewSizes;
    private GLSurfaceView mGlSurfaceView;
    private FUGLRender mGLRender;
    private volatile boolean mIsPaused = false;
    /**
     * Latest camera frame; the handler thread writes it and onDrawFrame reads it, both under
     * mLock.
     */
    private byte[] mCameraNV21Byte;
    /**
     * Output buffer that FURenderer fills; setUpCamera sizes it to height*width*3/2, and onPause
     * nulls it.
     */
    private byte[] mFuNV21Byte;

    private HandlerThread handlerThread;
    private Handler mHandler;
    private static final int MSG_onPreviewFrame = 1;
    private boolean mNeedCrop = false;
    private boolean mShowOriginal = false;
    private IVideoRawBytesCallback mRawBytesCallback = null;
    private int mImageByteFmt;
    private int mImageOutWidth;
    private int mImageOutHeight;
    /**
     * mCount counts frames since mCurrentTime; mFailCount counts consecutive one-second windows
     * below MIN_FPS.
     */
    private int mCount = 0;
    private long mCurrentTime = 0;
    private boolean mIsFirstCount = true;
    private float mFps;
    private static final float MIN_FPS = 10.0f;
    private int mFailCount;
    private YuvCroper mYuvCroper = null;
    private Context mContext;
    private boolean mAdaptAgora = false;
    /**
     * Entries are only added here, by printRenderFps; setUpCamera skips them and
     * setVideoResolution reports levels 2 and 3 as unsupported when their size is listed.
     */
    private ArrayList<String> mDiscardPreviewSizeList = new ArrayList<>();//不合适的相机采集分辨率
    /**
     * Levels follow setUpCamera: 3 is 1920x1080, 2 is 1280x720, 1 is the 640-wide sizes; -1 means
     * unset.
     */
    private int mUserSetResolution = -1;//用户手动设置的分辨率
    private int mUsedResolution = -1;//当前使用的分辨率
    /**
     * setUpCamera consumes this and then resets it to -1, so a requested level applies to one
     * setup only; -1 lets setUpCamera take the largest usable size.
     */
    private int mTempSetResolution = 1;//临时选择的分辨率
    /**
     * Stored as SystemClock.uptimeMillis(); resumeLiveShow compares it with the current time to
     * detect a stalled preview.
     */
    private volatile long dataTime;//最后一次有数据的时间
    /**
     * Keeps the handler's swap of mCameraNV21Byte from interleaving with onDrawFrame's length
     * check and FURenderer call.
     */
    private Object mLock = new Object();
    private boolean isBuffSizeError = false;
    private boolean isDebugDetail = false;//是否开启详细的log打印
    private volatile boolean isDeleteTexture;//是否删除过照相机的texture
    private volatile boolean isActivityPause;//主播页是否暂停

    /**
     * Builds the renderer for up to four faces without its own EGL context, since the
     * GLSurfaceView supplies one. It registers itself as that view's renderer, starts the
     * frame-handling thread and resolves the starting resolution level.
     */
    public FUCameraDisplay(Context context, OnPreviewSizeChangedListener listener, GLSurfaceView glSurfaceView) {
        mFURenderer = new FURenderer.Builder(context)
                .maxFaces(4)
                .createEGLContext(false)
                .defaultEffect(null)
                .setOnFUDebugListener(null)
                .setOnTrackingStatusChangedListener(null)
                .build();
        mCameraProxy = new CameraProxy(context);
        mGlSurfaceView = glSurfaceView;
        mListener = listener;
        mContext = context;
        AppLogger.info(TAG, "glSurfaceView.hashCode():" + glSurfaceView.hashCode());
        // GLSurfaceView requires the client version to be set before setRenderer.
        mGlSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(this);
        // Frames are drawn only when requested; the handler calls requestRender after each camera
        // buffer.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        mTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);
        mGLRender = new FUGLRender();

        handlerThread = new HandlerThread("PreviewFrame");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (isDebugDetail)
                    AppLogger.debug(TAG, "handleMessage:begin mCameraChanging = " + mCameraChanging + " mIsPaused = " + mIsPaused);
                // A dropped buffer is not handed back to the camera here.
                if (mCameraChanging || mIsPaused) {
                    return;
                }

                byte[] data = (byte[]) msg.obj;
                synchronized (mLock) {
                    if (isDebugDetail)
                        AppLogger.debug(TAG, "handleMessage:Lock 1");
                    mCameraNV21Byte = data;
                    if (isDebugDetail)
                        AppLogger.debug(TAG, "handleMessage:Lock 2");
                }
                int length = data.length;
                // NV21 takes 1.5 bytes per pixel, e.g. 1280*720*3/2 = 1382400.
                int currentLength = mImageHeight * mImageWidth * 3 / 2;
                if (isDebugDetail)
                    AppLogger.debug(TAG, "handleMessage:length=" + length + " currentLength=" + currentLength + " mImageHeight=" + mImageHeight + " mImageWidth=" + mImageWidth);
                // Only buffers of the current size go back into the camera's callback queue, so
                // buffers left from a previous size are not reused.
                if (length == currentLength) {
                    if (mIsPaused || mCameraChanging) {
                        return;
                    }
                    Camera camera = mCameraProxy.getCamera();
                    if (camera != null) {
                        camera.addCallbackBuffer(data);
                    }
                }
                // 请求gl线程处理数据
                mGlSurfaceView.requestRender();
                if (isDebugDetail)
                    AppLogger.debug(TAG, "handleMessage:end mCameraChanging = " + mCameraChanging + " mIsPaused = " + mIsPaused);
            }
        };

        // Mirroring is read from config and defaults to true.
        mFURenderer.setMirror(ConfigMgr.getBoolean("appconfig", "isMirror", true));

        //获取用户设置的分辨率
        mTempSetResolution = ConfigMgr.getInt("appconfig", "videoresolution_user", -1);
        AppLogger.debug(TAG, "FUCameraDisplay init:mTempSetResolution=" + mTempSetResolution);
        // Default quality 0, 1 and 2 map to levels 1, 2 and 3; any other value leaves -1, so
        // setUpCamera takes the largest usable size.
        if (mTempSetResolution == -1) {//用户没有手动设置分辨率
            if (AppConfig.defaultVideoQuality == 0) {
                mTempSetResolution = 1;
            } else if (AppConfig.defaultVideoQuality == 1) {
                mTempSetResolution = 2;
            } else if (AppConfig.defaultVideoQuality == 2) {
                mTempSetResolution = 3;
            }
        }
        // This value is passed unchanged with every outputBytes call and returned by
        // getImageByteFmt.
        mImageByteFmt = 3;

    }

    /**
     * 设置受检测的人脸朝向
     */
    @Override
    public void onSensorChanged(int sensorOrientation) {
        // Orientation from the accelerometer is forwarded so face tracking follows the device
        // rotation.
        if (mFURenderer != null) {
            mFURenderer.setTrackOrientation(sensorOrientation);
        }
    }

    @Override
    public void startSticker(String folder, String item, int orientation) {
        AppLogger.debug(TAG, "startSticker:bundleName=" + folder + " effectType=" + orientation + " path=" + item);
        Effect effect = new Effect(folder, 0, item, 4, orientation, "");
        if (mFURenderer != null) {
            mFURenderer.onEffectSelected(effect);
        }
    }

    @Override
    public void stopSticker() {
        if (mFURenderer != null) {
            // Selecting the none effect clears any active sticker.
            mFURenderer.onEffectSelected(EffectEnum.EffectNone.effect());
        }
    }

    @Override
    public void setBeautyLevel(float level) {

    }

    @Override
    public void setBeautyLevel(float level1, float level2, float level3) {

    }

    @Override
    public void setSmoothLevel(float level) {
        // Each of these setters passes the level unchanged to FURenderer; the setters with empty
        // bodies have no effect.
        mFURenderer.onBlurLevelSelected(level);
    }

    @Override
    public void setBrightenLevel(float level) {
        mFURenderer.onColorLevelSelected(level);
    }

    @Override
    public void setEyeRatioLevel(float level) {
        mFURenderer.onEyeEnlargeSelected(level);
    }

    @Override
    public void setFaceRatioLevel(float level) {
        mFURenderer.onCheekThinningSelected(level);
    }

    @Override
    public void setToningLevel(float level) {
    }

    @Override
    public void setFilterName(String filterName) {
        mFURenderer.onFilterNameSelected(filterName);
    }

    @Override
    public void setFilterLevel(float level) {
        mFURenderer.onFilterLevelSelected(level);
    }

    @Override
    public void setIntensityNoseLevel(float level) {
        mFURenderer.onIntensityNoseSelected(level);
    }

    @Override
    public void setRedLevel(float level) {
        mFURenderer.onRedLevelSelected(level);
    }

    @Override
    public void setToothWhitenLevel(float level) {
        mFURenderer.onToothWhitenSelected(level);
    }

    @Override
    public void setIntensityChinLevel(float level) {
        mFURenderer.onIntensityChinSelected(level);
    }

    @Override
    public void setIntensityForeheadlevel(float level) {
        mFURenderer.onIntensityForeheadSelected(level);
    }

    @Override
    public void setIntensityMouthLevel(float level) {
        mFURenderer.onIntensityMouthSelected(level);
    }

    @Override
    public void setEyeBrightLevel(float level) {
        mFURenderer.onEyeBrightSelected(level);
    }


    public void setImageOutSize(int width, int height) {
        mImageOutWidth = width;
        mImageOutHeight = height;
    }

    /**
     * Opens the camera only when none is open, so repeated resumes keep the current one. It then
     * resumes the GL view, whose onSurfaceCreated waits for this open to finish.
     */
    public void onResume() {
        AppLogger.info(TAG, "onResume:begin");
        if (mCameraProxy.getCamera() == null) {
            // With a single camera, the back camera is used whatever mCameraID held.
            if (mCameraProxy.getNumberOfCameras() == 1) {
                mCameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            mCameraProxy.openCamera(mCameraID);
            mCameraOrientation = mCameraProxy.getOrientation();

            mSupportedPreviewSizes = mCameraProxy.getSupportedPreviewSize(new String[]{"640x360", "640x480", "960x540", "1280x720"});
        }
        mIsPaused = false;
        mGlSurfaceView.onResume();
        mGlSurfaceView.forceLayout();
        AppLogger.info(TAG, "onResume:end");
    }

    /**
     * Chooses a preview size in the order 1920x1080, 1280x720, 640x360, 640x480, then the first
     * listed size, skipping discarded sizes. The two larger sizes are taken only when
     * mTempSetResolution is -1 or equals their level. For example, a request for level 2 with all
     * four sizes supported fails the 1920x1080 level test and picks 1280x720 with mUsedResolution
     * 2. After choosing, it sizes buffers and starts the preview unless paused.
     */
    private void setUpCamera() {
        AppLogger.info(TAG, "setUpCamera: mUsedResolution = " + mUsedResolution + " mTempSetResolution = " + mTempSetResolution);
        // Creating the texture needs a current GL context; after deleteTextures the id is -1 and a
        // new texture is made.
        if (mCameraTextureId == -1) {
            mCameraTextureId = OpenGLUtils.getExternalOESTextureID();
            mSurfaceTexture = new SurfaceTexture(mCameraTextureId);
        }

        // Any previous cropper is dropped; only the 640x480 branches build a new one.
        if (mYuvCroper != null) {
            mYuvCroper = null;
        }

        // The previous size decides whether mFuNV21Byte must be reallocated.
        int oldHeight = mImageHeight;
        int oldWidth = mImageWidth;

        // The result is then checked for these size strings.
        mSupportedPreviewSizes = mCameraProxy.getSupportedPreviewSize(new String[]{"640x360", "640x480", "1280x720",
                "1920x1080"});
        //根据当前支持的camera采集分辨率来选择
        if (mSupportedPreviewSizes.contains("1920x1080") && !mDiscardPreviewSizeList.contains("1920x1080")
                && (mTempSetResolution == -1 || mTempSetResolution == 3)) {
            mCurrentPreview = mSupportedPreviewSizes.indexOf("1920x1080");
            mImageHeight = 1920;
            mImageWidth = 1080;
            mNeedCrop = false;
            mUsedResolution = 3;
        } else if (mSupportedPreviewSizes.contains("1280x720") && !mDiscardPreviewSizeList.contains("1280x720")
                && (mTempSetResolution == -1 || mTempSetResolution == 2)) {
            mCurrentPreview = mSupportedPreviewSizes.indexOf("1280x720");
            mImageHeight = 1280;
            mImageWidth = 720;
            mNeedCrop = false;
            mUsedResolution = 2;
        } else if (mSupportedPreviewSizes.contains("640x360") && !mDiscardPreviewSizeList.contains("640x360")) {
            mCurrentPreview = mSupportedPreviewSizes.indexOf("640x360");
            mImageHeight = 640;
            mImageWidth = 360;
            mNeedCrop = false;
            mUsedResolution = 1;
        } else if (mSupportedPreviewSizes.contains("640x480") && !mDiscardPreviewSizeList.contains("640x480")) {
            mCurrentPreview = mSupportedPreviewSizes.indexOf("640x480");
            mImageHeight = 640;
            mImageWidth = 480;
            RectF rectF = new RectF(0, 0, 1, 1);
            rectF.top = 0.125f; //(640-640*0.75)/2/640 = 0.125，这是裁剪的起始位点
            rectF.bottom = 1 - rectF.top; //1-0.125-0.125（因为裁剪的区域不能超过1，起点为0.125，那么终点便为1-0.125）
            try {
                // If construction throws, mYuvCroper stays null while mNeedCrop is true, and
                // onDrawFrame logs an error instead of outputting bytes.
                mYuvCroper = new YuvCroper(0, mImageHeight, mImageWidth, rectF);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mNeedCrop = true;
            mUsedResolution = 1;
        } else {
            // Falls back to the first listed size; an empty list makes get(0) throw.
            AppLogger.error(TAG, "Your camera is not support 640*360 format!!!");
            mCurrentPreview = 0;
            String size = mSupportedPreviewSizes.get(mCurrentPreview);

            int split = size.indexOf(120);//120==x
            mImageHeight = Integer.parseInt(size.substring(0, split));
            mImageWidth = Integer.parseInt(size.substring(split + 1));
            // In this fallback, a 640x480 size is cropped on the left and right edges, with the
            // first argument and the dimension order differing from the earlier 640x480 branch.
            if (mImageHeight == 640 && mImageWidth == 480) {
                RectF rectF = new RectF(0, 0, 1, 1);
                rectF.left = 0.125f;
                rectF.right = 1 - rectF.left;
                try {
                    mYuvCroper = new YuvCroper(1, mImageWidth, mImageHeight, rectF);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mNeedCrop = true;
            } else {
                mNeedCrop = false;
            }
            mUsedResolution = 1;
        }
        // Reallocates when the size changed or after onPause nulled the buffer, e.g. 1280x720
        // gives 1382400 bytes.
        if (mFuNV21Byte == null || oldHeight != mImageHeight || oldWidth != mImageWidth) {
            mFuNV21Byte = new byte[mImageHeight * mImageWidth * 3 / 2];
        }

        // The request is consumed; later calls pick the largest usable size unless a level is set
        // again.
        mTempSetResolution = -1;

        // When paused, only the size fields are updated and the preview is not started.
        if (mIsPaused) {
            return;
        }
        // The long side is passed first, matching the "1280x720" string form.
        mCameraProxy.setPreviewSize(mImageHeight, mImageWidth);
        boolean flipHorizontal = mCameraProxy.isFlipHorizontal();
        // Texture coordinates follow the new camera's orientation and whether its image is
        // mirrored.
        mGLRender.adjustTextureBuffer(mCameraProxy.getOrientation(), flipHorizontal);

        // On success, FURenderer is told the new camera id and orientation; on failure, the
        // listener is told instead.
        if (mCameraProxy.startPreviewWithBuffer(mSurfaceTexture, mPreviewCallback)) {
            mFURenderer.onCameraChange(mCameraProxy.getCameraId(), mCameraProxy.getOrientation());
        } else if (mListener != null) {
            mListener.onStartPreviewFailed();
        }
    }

    public boolean isUseFrontCamera() {
        return mCameraProxy.isFrontCamera();
    }

    /**
     * Ignored with only one camera, while a change is already running, or while the listener is
     * resizing. The new camera is opened on the calling thread, and size setup runs later on the
     * GL thread.
     */
    public void switchCamera() {
        AppLogger.debug(TAG, "switchCamera begin:mCameraChanging=" + mCameraChanging);
        if (mCameraProxy.getNumberOfCameras() == 1 || mCameraChanging || mListener.isChangingPreviewSize()) {
            return;
        }
        // Camera.CameraInfo uses 0 for back and 1 for front, so 1 - id toggles between them.
        final int currentCameraID = 1 - mCameraID;
        mCameraChanging = true;
        // Frames already queued from the old camera are discarded.
        mHandler.removeMessages(MSG_onPreviewFrame);
        mCameraProxy.openCamera(currentCameraID);
        // On failure the flag is cleared and mCameraID keeps the old camera.
        if (mCameraProxy.cameraOpenFailed()) {
            mCameraChanging = false;
            return;
        }

        mSupportedPreviewSizes = mCameraProxy.getSupportedPreviewSize(new String[]{"640x360", "640x480", "1280x720",
                "1920x1080"});

        String currentPreview = mImageHeight + "x" + mImageWidth;

        // If the new camera lacks the current size, the listener is told before and after, with
        // the RecordInfo from before passed through.
        final boolean isPreviewSizeChanged = !mSupportedPreviewSizes.contains(currentPreview);
        AppLogger.debug(TAG, "switchCamera: mImageHeight = " + mImageHeight + " mImageWidth = " + mImageWidth +
                " isPreviewSizeChanged = " + isPreviewSizeChanged);
        LiveShowRecoderFuLive.RecordInfo info = null;
        if (isPreviewSizeChanged) {
            info = mListener.onPreviewSizeChangedBefore();
        }

        final LiveShowRecoderFuLive.RecordInfo finalInfo = info;
        mGlSurfaceView.queueEvent(new Runnable() {

            @Override
            public void run() {

                if (mCameraProxy.getCamera() != null) {
                    // The new camera is asked for the same level that was in use.
                    mTempSetResolution = mUsedResolution;
                    setUpCamera();
                    if (isPreviewSizeChanged) {
                        adjustViewPort(mImageWidth, mImageHeight);
                        mGLRender.init(mImageWidth, mImageHeight);
                        mListener.onPreviewSizeChangedAfter(finalInfo, mImageWidth, mImageHeight);
                    }
                    AppLogger.debug(TAG, "switchCamera:setUpCamera mImageHeight = " + mImageHeight + " mImageWidth = " + mImageWidth);
                }
                // Cleared only after the GL-thread setup, so frames stay dropped until the new
                // preview is configured; mCameraID is updated here even if no camera was present.
                mCameraChanging = false;
                mCameraID = currentCameraID;
            }
        });
        AppLogger.debug(TAG, "switchCamera end");
    }


    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (isDebugDetail)
                AppLogger.debug(TAG, "onPreviewFrame: mCameraChanging = " + mCameraChanging + " data = " + (data != null ? data.length : 0) + " mImageHeight = " + mImageHeight + " mImageWidth = " + mImageWidth);
            dataTime = SystemClock.uptimeMillis();//最后有数据的时间
            if (!mCameraChanging) {
                if (data != null) {
                    Message.obtain(mHandler, MSG_onPreviewFrame, data).sendToTarget();
                }
            }
        }
    };

    /**
     * Returns null when no camera is open.
     */
    public Camera.Size getPreviewSize() {
        if (mCameraProxy.getCamera() == null) {
            return null;
        }

        return mCameraProxy.getPreviewSize();
    }

    public void setFlashMode(boolean isSelected) {
        if (mCameraProxy.getCamera() == null) {
            return;
        }
        mCameraProxy.setFlashMode(isSelected);
    }

    public void setShowOriginal(boolean showOriginal) {
        mShowOriginal = showOriginal;
    }

    /**
     * Marks the display paused so the handler and GL thread drop frames, then releases the camera
     * and drops both frame buffers. Texture cleanup is queued to the GL thread; 50 ms later the
     * handler thread repeats it if it has not run, pauses the GL view and quits the handler
     * thread.
     */
    public void onPause() {
        AppLogger.info(TAG, "onPause:begin");
        if (mAccelerometer != null) {
            mAccelerometer.stop();
            mAccelerometer = null;
        }
        mIsPaused = true;
        AppLogger.debug(TAG, "Release camera");
        mCameraProxy.releaseCamera();
        // Null buffers make onDrawFrame return early and make the next setUpCamera allocate a new
        // output buffer.
        mCameraNV21Byte = null;
        mFuNV21Byte = null;

        mGlSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                AppLogger.info(TAG, "onPause:queueEvent run");
                deleteTextures();
            }
        });
        // Pending frames are removed before the delayed shutdown task is posted.
        mHandler.removeMessages(MSG_onPreviewFrame);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLogger.info(TAG, "onPause:mGlSurfaceView onPause");
                // deleteTextures sets isDeleteTexture, so cleanup runs a second time only if the
                // queued GL event has not run.
                if (!isDeleteTexture) {
                    deleteTextures();
                }
                mGlSurfaceView.onPause();
                handlerThread.quit();
            }
        }, 50);

        //保存用户手动设置的分辨率
        if (mUserSetResolution != -1) {
            // Saved only when the user's level is the one in use; e.g. a user choice of 3 on a
            // camera without 1920x1080 ends as level 2 and is not saved.
            if (mUserSetResolution == mUsedResolution) {
                ConfigMgr.setInt("appconfig", "videoresolution_user", mUserSetResolution, false);
            }
        }
        AppLogger.info(TAG, "onPause:end");
    }

    /**
     * Sets isDeleteTexture first, then frees the camera SurfaceTexture and its OES texture, the
     * render framebuffers and the FURenderer surface resources.
     */
    protected void deleteTextures() {
        AppLogger.info(TAG, "delete textures");
        isDeleteTexture = true;
        deleteCameraPreviewTexture();
        mGLRender.destroyFrameBuffers();
        mFURenderer.onSurfaceDestroyed();
    }

    private void deleteCameraPreviewTexture() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mCameraTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mCameraTextureId}, 0);
        }
        // Reset so the next setUpCamera creates a new texture.
        mCameraTextureId = -1;
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        AppLogger.info(TAG, "onSurfaceCreated");
        if (mIsPaused) {
            return;
        }
        while (true) {
            if (mCameraProxy.isCameraOpen()) {
                break;
            }
            if (mCameraProxy.cameraOpenFailed()) {
                return;
            }
            try {
                Thread.sleep(10, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mCameraProxy.getCamera() != null) {
            setUpCamera();
            mListener.onPreviewSizeChangedAfter(null, mImageWidth, mImageHeight);
        }
        mFURenderer.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        AppLogger.info(TAG, "onSurfaceChanged: width = " + width + " height = " + height);
        if (mIsPaused) {
            return;
        }
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        adjustViewPort(width, height);
        mGLRender.init(mImageWidth, mImageHeight);
        if (mListener != null) {
            mListener.onSurfaceChanged(width, height);
        }
    }

    /**
     * Sets the viewport from the stored surface size and recomputes the vertex buffer from the
     * surface and image sizes.
     */
    private void adjustViewPort(int width, int height) {
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        mGLRender.calculateVertexBuffer(mSurfaceWidth, mSurfaceHeight, mImageWidth, mImageHeight);
    }

    public float getFpsInfo() {
        // Rounds to one decimal, e.g. 24.67 becomes round(246.7) = 247, then 24.7.
        return Math.round(mFps * 10) / 10.0f;
    }

    /**
     * Counts frames into windows of at least one second; fps = count*1000/elapsed, e.g. 9 frames
     * in 1200 ms gives 7.5. More than ten consecutive windows below MIN_FPS discard the current
     * size and larger ones, then trigger reselection.
     */
    private void printRenderFps() {
        long nowTime = System.currentTimeMillis();
        mCount++;
        if (mIsFirstCount) {
            mCurrentTime = nowTime;
            mIsFirstCount = false;
        } else {
            int diffTime = (int) (nowTime - mCurrentTime);
            if (diffTime >= 1000) {
                mCurrentTime = nowTime;
                mFps = (mCount * 1000.0f) / diffTime;
                // While the activity is paused, the frame rate is not judged and mFailCount keeps
                // its value.
                if (!isActivityPause) {
                    if (mFps < MIN_FPS) {
                        mFailCount++;
                        // Greater than ten means the eleventh consecutive slow window.
                        if (mFailCount > 10) {
                            // While the listener is resizing, the counter is reset instead.
                            if (!mListener.isChangingPreviewSize()) {
                                //判断是否存在不合适的分辨率
                                String currentPreview = mImageHeight + "x" + mImageWidth;
                                mDiscardPreviewSizeList.add(currentPreview);
                                // A slow 1280x720 also rules out 1920x1080.
                                if (mImageWidth == 720 && mImageHeight == 1280 && !mDiscardPreviewSizeList.contains("1920x1080")) {
                                    mDiscardPreviewSizeList.add("1920x1080");
                                }
                                // A slow 640-wide size rules out both larger sizes.
                                if (!(mImageWidth == 720 || mImageWidth == 1080)) {
                                    if (!mDiscardPreviewSizeList.contains("1920x1080")) {
                                        mDiscardPreviewSizeList.add("1920x1080");
                                    }
                                    if (!mDiscardPreviewSizeList.contains("1280x720")) {
                                        mDiscardPreviewSizeList.add("1280x720");
                                    }
                                }
                                // Reselection runs only if some supported size is still usable;
                                // with mTempSetResolution at -1, setUpCamera then takes the
                                // largest of them.
                                if (!mDiscardPreviewSizeList.containsAll(mSupportedPreviewSizes)) {
                                    selectSuitablePreviewSize();
                                }
                            } else {
                                mFailCount = 0;
                            }
                        }
                    } else {
                        mFailCount = 0;
                    }
                }
                mCount = 0;
                AppLogger.info(TAG, "render fps: " + mFps + " 采集分辨:" + mImageHeight + "x" + mImageWidth + " isActivityPause = " + isActivityPause);
            }
        }
    }

    @RequiresApi(api = 17)
    @Override
    public void onDrawFrame(GL10 gl) {
        if (isDebugDetail)
            AppLogger.debug(TAG, "onDrawFrame: begin=================mCameraChanging = " + mCameraChanging + " mCameraNV21Byte = "
                    + mCameraNV21Byte + " mIsPaused = " + mIsPaused);
        if (mCameraChanging) {
            return;
        }
        if (mCameraNV21Byte == null) {
            return;
        }
        if (mCameraProxy.getCamera() == null) {
            return;
        }
        if (mSurfaceTexture == null || mIsPaused) {
            return;
        }
        mSurfaceTexture.updateTexImage();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        int fuTextureId = mCameraTextureId;
        // Texture ids of zero or less mean no usable camera texture.
        if (fuTextureId <= 0) {
            return;
        }
        if (isDebugDetail)
            AppLogger.debug(TAG, "onDrawFrame: FURenderer 1");
        synchronized (mLock) {
            if (isDebugDetail)
                AppLogger.debug(TAG, "onDrawFrame: Lock 1");
            // A mismatch occurs when a buffer from the previous size arrives after a size change;
            // that frame is not processed, drawn or output.
            isBuffSizeError = mCameraNV21Byte.length != mFuNV21Byte.length;
            if (isBuffSizeError) {
                AppLogger.error(TAG, "onDrawFrame: isBuffSizeError=true mCameraNV21Byte=" + mCameraNV21Byte.length + " mFuNV21Byte=" + mFuNV21Byte.length);
            }
            if (!isBuffSizeError) {
                // FURenderer returns the texture id to draw next.
                fuTextureId = mFURenderer.onDrawFrame(mCameraNV21Byte, fuTextureId, mImageHeight, mImageWidth, mFuNV21Byte, mImageHeight, mImageWidth);
            }
            if (isDebugDetail)
                AppLogger.debug(TAG, "onDrawFrame: Lock 2");
        }
        if (isDebugDetail)
            AppLogger.debug(TAG, "onDrawFrame: FURenderer 2");
        printRenderFps();

        if (mLiveRecordInfoRefreshListener != null) {
            mLiveRecordInfoRefreshListener.refreshCameraFrame();
        }

        if (!isBuffSizeError) {
            // A negative id from the rotation pass ends the frame without drawing.
            fuTextureId = mGLRender.processTexRotation(fuTextureId);
            if (fuTextureId < 0) {
                AppLogger.error(TAG, "onDrawFrame:processTexRotation fuTextureId = " + fuTextureId);
                return;
            }
            // The viewport is set again to the full surface before drawing to the screen.
            GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
            mGLRender.onDrawFrame(fuTextureId);
        }

        // Output stops while the activity is paused, but drawing continues.
        if (!isActivityPause) {
            if (!isBuffSizeError && mCameraNV21Byte != null) {
                if (null != mRawBytesCallback) {
                    // Only the 640x480 sizes set mNeedCrop.
                    if (!mNeedCrop) {
                        mRawBytesCallback.outputBytes(mFuNV21Byte, mImageByteFmt);
                    } else if (null != mYuvCroper) {
                        byte[] cropData = mYuvCroper.crop(mFuNV21Byte);
                        mRawBytesCallback.outputBytes(cropData, mImageByteFmt);
                    } else {
                        AppLogger.error(TAG, "not invalid data!!!");
                    }
                }
            }
        }
        if (isDebugDetail)
            AppLogger.debug(TAG, "onDrawFrame: end*************************");
    }

    public void setRawBytesCallback(IVideoRawBytesCallback rawBytesCallback) {
        mRawBytesCallback = rawBytesCallback;
    }

    public void enableRctAdapter() {
        mAdaptAgora = true;
    }

    public void disableRctAdapter() {
        mAdaptAgora = false;
    }

    public void setMirror(final boolean mirror) {
        // The mirror change is queued so FURenderer is changed on the GL thread.
        mGlSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mFURenderer.setMirror(mirror);
            }
        });
    }

    /**
     * 选择一个合适的相机采集分辨率
     */
    private void selectSuitablePreviewSize() {
        if (mCameraChanging) {
            return;
        }
        mCameraChanging = true;
        mHandler.removeMessages(MSG_onPreviewFrame);
        mFailCount = 0;

        final LiveShowRecoderFuLive.RecordInfo info = mListener.onPreviewSizeChangedBefore();

        mGlSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {

                if (mCameraProxy.getCamera() != null) {
                    AppLogger.debug(TAG, "selectSuitablePreviewSize: begin mImageHeight = " + mImageHeight + " mImageWidth = " + mImageWidth);
                    mCameraProxy.stopPreview();
                    setUpCamera();
                    adjustViewPort(mImageWidth, mImageHeight);
                    mGLRender.init(mImageWidth, mImageHeight);
                    mListener.onPreviewSizeChangedAfter(info, mImageWidth, mImageHeight);
                    AppLogger.debug(TAG, "selectSuitablePreviewSize: end  mImageHeight = " + mImageHeight + " mImageWidth = " + mImageWidth);
                }
                mCameraChanging = false;
            }
        });
    }

    /**
     * 1：成功；
     * 2：忙碌；
     * 3：不支持
     */
    public int setVideoResolution(int resolution, boolean setByUser) {
        AppLogger.debug(TAG, "setVideoResolution: resolution = " + resolution + " mUsedResolution = " + mUsedResolution +
                " mCameraChanging = " + mCameraChanging);
        boolean unsupport = false;
        if (resolution == 2) {
            if (mDiscardPreviewSizeList.contains("1280x720")) {
                unsupport = true;
            }
        } else if (resolution == 3) {
            if (mDiscardPreviewSizeList.contains("1920x1080")) {
                unsupport = true;
            }
        }
        if (unsupport) {
            return 3;
        }

        if (mCameraChanging) {
            return 2;
        }
        if (mUsedResolution != resolution) {
            mUsedResolution = resolution;
            if (setByUser) {
                mUserSetResolution = resolution;
            }
            mTempSetResolution = resolution;
            selectSuitablePreviewSize();
        }
        return 1;

    }

    public int getVideoResolution() {
        return mUsedResolution;
    }

    /**
     * Clears the activity-paused state. If a frame has been seen but none for over 200 ms, it
     * reopens the current camera and restarts the preview at the same level, on the calling
     * thread. dataTime of 0 means no frame has arrived yet, so nothing is restarted.
     */
    public void resumeLiveShow(boolean isXH) {

        isActivityPause = false;
        mFailCount = 0;
        boolean changingPreviewSize = mListener.isChangingPreviewSize();
        AppLogger.debug(TAG, "resumeLiveShow: mCameraChanging = " + mCameraChanging +
                " mIsPaused = " + mIsPaused + " isChangingPreviewSize = " + changingPreviewSize);
        if (dataTime != 0 && !mCameraChanging && !mListener.isChangingPreviewSize() && !mIsPaused) {
            long diff = SystemClock.uptimeMillis() - dataTime;
            AppLogger.debug(TAG, "resumeLiveShow: diff = " + diff);
            if (diff > 200) {
                try {
                    mCameraChanging = true;
                    mHandler.removeMessages(MSG_onPreviewFrame);
                    mTempSetResolution = mUsedResolution;
                    mCameraProxy.openCamera(mCameraID);
                    setUpCamera();
                    mCameraChanging = false;
                } catch (Exception e) {
                    mCameraChanging = false;
                    e.printStackTrace();
                    AppLogger.error(TAG, "resumeLiveShow:startPreview e = " + e);
                }
            }
        }
    }

    /**
     * The RecordInfo from onPreviewSizeChangedBefore is passed back to onPreviewSizeChangedAfter;
     * onSurfaceCreated passes null. isChangingPreviewSize blocks camera switches and makes the
     * frame-rate check reset its counter.
     */
    public interface OnPreviewSizeChangedListener {
        LiveShowRecoderFuLive.RecordInfo onPreviewSizeChangedBefore();

        void onPreviewSizeChangedAfter(LiveShowRecoderFuLive.RecordInfo info, int width, int height);

        boolean isChangingPreviewSize();

        void onSurfaceChanged(int width, int height);

        void onStartPreviewFailed();
    }

    private OnPreviewSizeChangedListener mListener;

    public GLSurfaceView getGlSurfaceView() {
        return mGlSurfaceView;
    }

    /**
     * Only stops byte output and frame-rate judging; preview and drawing continue.
     */
    public void activityPause() {
        AppLogger.debug(TAG, "activityPause");
        isActivityPause = true;
    }

    public void activityResume() {
        AppLogger.debug(TAG, "activityResume");
        isActivityPause = false;
    }

    public boolean isPause() {
        return mIsPaused;
    }

    public int getImageByteFmt() {
        return mImageByteFmt;
    }

    /**
     * Notified once for each frame that passes onDrawFrame's guards and reaches the frame counter.
     */
    public void setLiveRecordInfoRefreshListener(LiveRecordInfoStatistics.ILiveRecordInfoRefreshListener listener) {
        this.mLiveRecordInfoRefreshListener = listener;
    }

    private LiveRecordInfoStatistics.ILiveRecordInfoRefreshListener mLiveRecordInfoRefreshListener;
    private FloatBuffer mTextureBuffer;
}
