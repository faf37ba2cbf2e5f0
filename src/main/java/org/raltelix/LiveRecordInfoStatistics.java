/*
 * Collects live-stream statistics and, every two seconds, packs them with device, encode and
 * beauty settings into a JSON string that is handed to the recorder's writeSEI. Capture, encode
 * and send code call the refresh methods from their own threads to bump atomic counters, while
 * setters store the latest encode and beauty values. start spawns a worker HandlerThread whose
 * first message runs the network time check and then schedules a repeating update that drains the
 * counters through sendData. pause and stop cut the update chain by clearing queued messages and
 * by volatile flags the worker checks; resume restarts the chain, and stop also ends the worker
 * thread.
 */
package org.raltelix;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.ScreenUtils;

import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRecordInfoStatistics {

    private static final String TAG = "LiveRecordInfoStatistics";

    /**
     * Callback set with the same shape as the counter methods of this class: the bitrate calls
     * pass an amount to add, and the others each mark one frame.
     */
    public interface ILiveRecordInfoRefreshListener {

        public void refreshEncodeBitrate(long bitrate);
        public void refreshSendBitrate(long bitrate);
        public void refreshCameraFrame();
        public void refreshEncodeFrame();
        public void refreshSendFrame();
        public void refreshLostFrame();
    }

    /**
     * Per-interval tallies. Frame counters rise by one per call and bitrate fields by the amount
     * passed, from any thread, and sendData reads and zeroes each one every interval.
     */
    private AtomicInteger mCameraFrameRate = new AtomicInteger();
    private AtomicInteger mEncodeFrameRate = new AtomicInteger();
    private AtomicLong    mEncodeBitrate   = new AtomicLong();
    private AtomicInteger mSendFrameRate   = new AtomicInteger();
    private AtomicInteger mLostFrameRate   = new AtomicInteger();
    private AtomicLong    mSendBitrate     = new AtomicLong();

    /**
     * Report period in milliseconds. The divisors of 2 and 2000 in sendData assume this two-second
     * span.
     */
    private static final int INTERVAL_TIME = 2000;
    private static final int MSG_INIT = 1;
    private static final int MSG_UPDATE = 2;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private String mEncodeType;
    private String mYuvFormat;
    /**
     * Beauty settings are reported as stored. Every one except smoothPrecent starts at -1, so a
     * report shows -1 for any setting whose setter was never called, while smoothing shows 0.
     */
    private int smoothPrecent;
    private int brightenPrecent = -1;
    private int enlargeEyePrecent = -1;
    private int shrinkFacePrecent = -1;
    private int intensityNosePercent = -1;
    private int redLevelPercent = -1;
    private int toothWhitenPercent = -1;
    private int intensityChinPercent = -1;
    private int intensityForeheadPercent = -1;
    private int intensityMouthPercent = -1;
    private int eyeBrightPercent = -1;
    private String filterName = "";
    private int filterLevel = -1;


    /**
     * Wall-clock time of the latest start call. Each report derives its elapsed seconds from it,
     * and checkNetTime uses it as its reference.
     */
    private long startRecordTime;

    /**
     * Large-heap memory class from ActivityManager, in megabytes, sent as the middle part of the
     * me field.
     */
    private int mMaxAppMemory;

    private String model;
    private String os;
    private String appVersion;
    private String mRAM;

    /**
     * Only checkNetTime writes this. If its request throws, the field keeps its earlier value,
     * which is 0 before the first check.
     */
    private long baseTime; // 记录开始直播的网络时间或者系统时间

    private RandomAccessFile procStatFile;
    private RandomAccessFile appStatFile;

    private Long lastCpuTime;
    private Long lastAppCpuTime;

    private ActivityManager activityManager;

    /**
     * Volatile because pause, resume and stop set these flags on the caller's thread while the
     * worker reads them. Clearing the queue alone cannot stop an update that the worker has
     * already taken from it, and the flags cover that case.
     */
    private volatile boolean isPause;

    private volatile boolean isStop;

    private HandlerThread mWorkThread;
    private WorkHandler mWorkHandler;

    private LiveShowRecoderFuLive mRecorderFuLive;

    /**
     * Reads the model and brand, OS release, app version and total RAM once, so every report
     * repeats these values. The ActivityManager fetched here is used again by sampleMemory.
     */
    public LiveRecordInfoStatistics(Context context, LiveShowRecoderFuLive instance) {
        mRecorderFuLive = instance;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        mMaxAppMemory = activityManager.getLargeMemoryClass();

        model = Build.MODEL+"="+Build.BRAND;
        os = Build.VERSION.RELEASE;
        appVersion = AppInfo.versionName;
        mRAM = ""+ ScreenUtils.totalRam;
    }

    public void start() {
        AppLogger.debug(TAG, "start");
        isStop = false;
        isPause = false;
        // Set before the worker starts, so both the network check and the first report measure
        // from this moment.
        startRecordTime = System.currentTimeMillis();
        mWorkThread = new HandlerThread("record-info");
        mWorkThread.start();
        mWorkHandler = new WorkHandler(mWorkThread.getLooper());
        // The worker's first job is the network time check. Only after it returns is the first
        // update queued, two seconds later.
        mWorkHandler.sendEmptyMessage(MSG_INIT);
    }

    public void stop() {
        AppLogger.debug(TAG, "stop");
        isStop = true;
        // With no worker yet, only the flag is set.
        if (mWorkHandler == null) {
            return;
        }
        // Queued messages are dropped before quit so no further report runs. A handleMessage
        // already in progress still completes.
        mWorkHandler.removeMessages(MSG_INIT);
        mWorkHandler.removeMessages(MSG_UPDATE);
        mWorkThread.quit();
    }

    public void pause() {
        AppLogger.debug(TAG, "pause");
        isPause = true;
        if (mWorkHandler == null) {
            return;
        }
        // The counters are not cleared here and keep rising while paused, so the first report
        // after resume holds everything counted during the pause.
        mWorkHandler.removeMessages(MSG_UPDATE);
    }

    public void resume() {
        AppLogger.debug(TAG, "resume");
        isPause = false;
        if (mWorkHandler == null) {
            return;
        }
        // Restarts the chain two seconds out. Once stop has run, no report follows, because the
        // worker checks isStop.
        mWorkHandler.sendEmptyMessageDelayed(MSG_UPDATE, INTERVAL_TIME);
    }

    public void setEncodeInfo(int cameraMaxFps, int isHardwarEncode, int yuvFormat, int previewWidth, int previewHeight) {
        // An isHardwarEncode of 0 is labelled hard, and any other value is labelled soft.
        mEncodeType = 0 == isHardwarEncode ? "hard" : "soft";
        mYuvFormat = getYuvFormatString(yuvFormat);
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
    }

    /**
     * Runs once per camera frame from any thread. The atomic increment keeps concurrent calls from
     * losing counts.
     */
    public void refreshCameraFrame() {
        mCameraFrameRate.getAndIncrement();
    }

    public void refreshEncodeFrame() {
        mEncodeFrameRate.getAndIncrement();
    }

    /**
     * Adds the amount rather than replacing it, so the report carries the interval's sum divided
     * by 2000.
     */
    public void refreshEncodeBitrate(long bitrate) {
        mEncodeBitrate.addAndGet(bitrate);
    }

    public void refreshSendFrame() {
        mSendFrameRate.getAndIncrement();
    }

    public void refreshSendBitrate(long bitrate) {
        mSendBitrate.addAndGet(bitrate);
    }

    public void refreshLostFrame() {
        mLostFrameRate.getAndIncrement();
    }


    public void setSmoothPercent(int smoothPrecent) {
        this.smoothPrecent = smoothPrecent;
    }

    public void setBrightenPercent(int brightenPrecent) {
        this.brightenPrecent = brightenPrecent;
    }

    public void setEnlargeEyePrecent(int enlargeEyePrecent) {
        this.enlargeEyePrecent = enlargeEyePrecent;
    }

    public void setShrinkFacePrecent(int shrinkFacePrecent) {
        this.shrinkFacePrecent = shrinkFacePrecent;
    }
    public void setIntensityNosePercent(int intensityNosePercent){
        this.intensityNosePercent = intensityNosePercent;
    }

    public void setRedLevelPercent(int redLevelPercent){
        this.redLevelPercent = redLevelPercent;
    }
    public void setToothWhitenPercent(int toothWhitenPercent){
        this.toothWhitenPercent = toothWhitenPercent;
    }

    public void setIntensityChinPercent(int intensityChinPercent){
        this.intensityChinPercent = intensityChinPercent;
    }

    public void setIntensityForeheadPercent(int intensityForeheadPercent){
        this.intensityForeheadPercent = intensityForeheadPercent;
    }

    public void setIntensityMouthPercent(int intensityMouthPercent){
        this.intensityMouthPercent = intensityMouthPercent;
    }

    public void setEyeBrightPercent(int eyeBrightPercent){
        this.eyeBrightPercent = eyeBrightPercent;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setFilterLevel(int filterLevel) {
        this.filterLevel = filterLevel;
    }

    /**
     * Bound to the worker looper, so the blocking network call and every report run off the
     * callers' threads. Each update schedules the next one only while the object is neither paused
     * nor stopped, so the chain ends once either flag is set.
     */
    private class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_INIT:
                    checkNetTime();
                    sendEmptyMessageDelayed(MSG_UPDATE, INTERVAL_TIME);
                    break;

                case MSG_UPDATE:
                    if (!isPause && !isStop) {
                        sendData();
                        sendEmptyMessageDelayed(MSG_UPDATE, INTERVAL_TIME);
                    }
                    break;
            }
        }
    }

    private String getLocalTime() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            return simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Times a connection to a backend address and compares the Date value it reports with the
     * local clock to choose baseTime.
     */
    private void checkNetTime() {
        long t1 = System.currentTimeMillis();
        URLConnection uc = null;
        try {
            URL url = new URL(cn.zenrevik.show.base.utils.LiveUrls.backend("http://www.baidu.com"));
            uc = url.openConnection();
            uc.connect();
            long t2 = System.currentTimeMillis();
            long netTime = uc.getDate();
            // This reduces to the absolute gap between netTime and t2, the local time just after
            // connecting. For example, a netTime of 1,000,005,000 and a t2 of 1,000,000,000 give
            // 5,000 ms.
            long dt = Math.abs(netTime - startRecordTime - (t2 - t1 + (t1 - startRecordTime)));
            // A gap of up to 10 s keeps the local start time as the base. A larger gap takes the
            // server time, which is read at connect rather than at start.
            if (dt <= 10000) { // 10s
                baseTime = startRecordTime;
            } else {
                baseTime = netTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only HTTP connections can disconnect. The instanceof test also skips a null uc left
            // when openConnection threw.
            if (uc instanceof HttpURLConnection) {
                ((HttpURLConnection) uc).disconnect();
            }
        }
    }

    private String getFormatTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return simpleDateFormat.format(calendar.getTime());
    }

    private double sampleCPU() {
        double cpuRate = 0;
        try {
            long cpuTime;
            long appTime;
            if (procStatFile == null || appStatFile == null) {
                procStatFile = new RandomAccessFile("/proc/stat", "r");
                appStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
            } else {
                procStatFile.seek(0L);
                appStatFile.seek(0L);
            }
            String procStatString = procStatFile.readLine();
            String appStatString = appStatFile.readLine();
            String procStats[] = procStatString.split(" ");
            String appStats[] = appStatString.split(" ");
            cpuTime = Long.parseLong(procStats[2]) + Long.parseLong(procStats[3])
                    + Long.parseLong(procStats[4]) + Long.parseLong(procStats[5])
                    + Long.parseLong(procStats[6]) + Long.parseLong(procStats[7])
                    + Long.parseLong(procStats[8]);
            appTime = Long.parseLong(appStats[13]) + Long.parseLong(appStats[14]);
            if (lastCpuTime == null && lastAppCpuTime == null) {
                lastCpuTime = cpuTime;
                lastAppCpuTime = appTime;
                return cpuRate;
            }
            cpuRate = 100 * ((double)(appTime - lastAppCpuTime) / (cpuTime - lastCpuTime));
            lastCpuTime = cpuTime;
            lastAppCpuTime = appTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuRate;
    }

    /**
     * Returns this process's total PSS in megabytes, or 0 when no info comes back, the value is
     * negative, or the call throws. For example, 153600 KB gives 150.
     */
    private int sampleMemory() {
        int reportMemory = 0;

        int[] namePid = new int[] { android.os.Process.myPid() };
        try {
            Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(namePid);
            if (memoryInfo.length > 0) {
                int memorySize = memoryInfo[0].getTotalPss();
                if (memorySize >= 0) {
                    reportMemory = memorySize / 1024;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return reportMemory;
    }

    private void sendData() {
        AppLogger.debug(TAG, "sendData:begin");
        JSONObject info = null;
        try {
            info = new JSONObject();
            // Each counter is read and zeroed in one step, so counts added meanwhile go to the
            // next interval.
            int cameraFrameRate = mCameraFrameRate.getAndSet(0);
            int encodeFrameRate = mEncodeFrameRate.getAndSet(0);
            int sendFrameRate = mSendFrameRate.getAndSet(0);
            int lostFrameRate = mLostFrameRate.getAndSet(0);
            long encodeBitrate = mEncodeBitrate.getAndSet(0);
            long sendBitrate = mSendBitrate.getAndSet(0);
            // Frame counts are halved to give per-second rates over the two-second interval, and
            // integer division drops the remainder, so 61 camera frames become 30.
            info.put("cf", "" + (cameraFrameRate / 2));
            info.put("ef", "" + (encodeFrameRate / 2));
            info.put("sf", "" + (sendFrameRate / 2));
            // Lost frames go out as the raw two-second count, without halving.
            info.put("dr", "" + lostFrameRate);

            // Dividing by 2000 gives a per-second value in thousands of the units passed in, so a
            // sum of 500000 gives 250.
            info.put("eb", "" + (encodeBitrate / 2000));
            info.put("sbit", "" + (sendBitrate / 2000));

            info.put("dm", model);
            info.put("iv", os);
            info.put("av", appVersion);
            info.put("cp","-1");
            // Joins current PSS, the large memory class and total RAM with hyphens, such as
            // 150-512 followed by the RAM value.
            info.put("me", "" + sampleMemory() + "-" + mMaxAppMemory + "-" + mRAM);

            long currentTime = System.currentTimeMillis();
            // srtm is whole seconds since start, and ntm is the current epoch time in
            // milliseconds.
            info.put("srtm", "" + ((currentTime - startRecordTime) / 1000));
            info.put("ntm", "" + currentTime);

            info.put("mb",""+brightenPrecent);//美白mb
            info.put("dy",""+enlargeEyePrecent);//大眼 dy
            info.put("sl",""+shrinkFacePrecent);//塑形 sl
            info.put("mp",""+smoothPrecent);//磨皮 mp
            info.put("sb",""+intensityNosePercent);//瘦鼻 sb
            info.put("hr",""+redLevelPercent);//红润 hr
            info.put("ly",""+eyeBrightPercent);//亮眼 ly
            info.put("my",""+toothWhitenPercent);//美牙 my
            info.put("xb",""+intensityChinPercent);//下颌（小V）xb
            info.put("zx",""+intensityMouthPercent);//嘴型 zx
            info.put("et",""+intensityForeheadPercent);//额头 et

            info.put("fl",filterName);//滤镜名称 fl
            info.put("fl_lev",""+filterLevel);//滤镜等级 fl_lev

            // Before setEncodeInfo runs, wh reads 0x0 and bmt holds the text null, while yuv is
            // left out because org.json drops a key when put is given a null value.
            info.put("wh", mPreviewWidth + "x" + mPreviewHeight);
            info.put("bmt", "" + mEncodeType);
            info.put("yuv", mYuvFormat);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException partway through still leaves info non-null, so the fields put before it
        // are sent.
        if (info != null) {
            String jsonString = info.toString();
            AppLogger.debug(TAG, "sendData:jsonString=" + jsonString);

            // Nothing is written when the object was built without a recorder.
            if(mRecorderFuLive != null)
                mRecorderFuLive.writeSEI(jsonString);
        }
        AppLogger.debug(TAG, "sendData:end");
    }

    /**
     * Maps the four listed codes to names, and any other code to unknown.
     */
    private String getYuvFormatString(int yuvFormat) {
        if (19 == yuvFormat) {
            return "I420";
        } else if (20 == yuvFormat) {
            return "YV12";
        } else if (21 == yuvFormat) {
            return "NV12";
        } else if (39 == yuvFormat) {
            return "NV21";
        } else {
            return "unknown";
        }
    }
}
