/*
 * Measures this app's upload rate about once a second on its own HandlerThread, using per-UID
 * transmitted byte counts from TrafficStats. startSampling and stopSampling are reference-counted:
 * the first start posts the repeating MSG_START loop, and the last stop removes it and takes one
 * final sample. Each sample turns the byte delta since the last reading into bits per second,
 * tracks min, max and an exponential average, and counts intervals where nothing was sent. Every
 * ten counted samples the totals go to the callback and are reset. The previous byte readings are
 * static and shared by every instance, and release quits the thread.
 */
package org.raltelix;

import android.net.TrafficStats;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import cn.zenrevik.jx.base.log.AppLogger;

import java.util.concurrent.atomic.AtomicInteger;

public class TransmitDataMonitor {
    private static final String TAG = "TransmitDataMonitor";
    private TransmitDataResultCallback mCallback;
    private int uid = 0;

    public TransmitDataMonitor(TransmitDataResultCallback callback) {
        uid = android.os.Process.myUid();
        mCallback = callback;
        mAverage = new ExponentialGeometricAverage(DEFAULT_DECAY_CONSTANT);

        mSamplingCounter = new AtomicInteger();
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        mThread = new HandlerThread("TransmitData");
        mThread.start();
        mHandler = new SamplingHandler(mThread.getLooper());
    }

    private class SamplingHandler extends android.os.Handler {
        private static final int MSG_START = 1;
        static final long SAMPLE_TIME = 1000L;

        public SamplingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_START:
                    // Reposting itself keeps the loop going while sampling is active and until
                    // removeMessages clears the pending message.
                    synchronized (TransmitDataMonitor.this) {
                        // If stopSampling has dropped the counter to zero by the time this runs,
                        // the loop ends without posting again.
                        if (isSampling()) {
                            addSample();
                            // Clears any other queued MSG_START, for example one from
                            // startSamplingThread, so only one sampling loop is pending at a time.
                            removeMessages(MSG_START);
                            sendEmptyMessageDelayed(MSG_START, SAMPLE_TIME);
                        }
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unknown what=" + msg.what);
            }
        }

        /**
         * Starts periodic sampling.
         */
        public void startSamplingThread() {
            sendEmptyMessage(MSG_START);
        }

        /**
         * Stops periodic sampling.
         */
        public void stopSamplingThread() {
            removeMessages(MSG_START);
        }
    }

    private AtomicInteger mSamplingCounter;
    private double mAverageValue;
    private double mMaxValue;
    private double mMinValue;

    private static final double DEFAULT_DECAY_CONSTANT = 0.05;

    private ExponentialGeometricAverage mAverage;

    private SamplingHandler mHandler;

    private HandlerThread mThread;

    /**
     * Number of counted samples per callback report.
     */
    private static final int SAMPLE_TIMES_PRE = 10;
    /**
     * -1 means no baseline yet, so the next addSample records counts without measuring; these are
     * static and so shared across instances.
     */
    private static long sPreviousBytes = -1;
    private static long sPreviousRxBytes = -1;
    private long mLastTimeReading;
    private int mSampleCount;
    private int mZeroCount;


    public static interface TransmitDataResultCallback {
        void transmitDataResult(int averageValue, int maxValue, int minValue, int zeroCount);
    }

    public void startSampling() {
        AppLogger.debug(TAG, "startSampling");
        synchronized (this) {
            // Only the call that takes the counter from 0 to 1 starts the loop. mLastTimeReading
            // is set under the same lock the handler takes, so the first MSG_START cannot read it
            // before it is set.
            if (mSamplingCounter.getAndIncrement() == 0) {
                mHandler.startSamplingThread();
                mLastTimeReading = SystemClock.elapsedRealtime();
            }
        }
    }

    private void addSample() {
        // currentRxBytes holds the UID's transmitted count and currentBytes its received count;
        // only the transmitted delta drives the statistics.
        long currentRxBytes = TrafficStats.getUidTxBytes(uid);
        long currentBytes = TrafficStats.getUidRxBytes(uid);
        long diff = currentRxBytes - sPreviousBytes;

        // On the first call after a reset the baseline is -1, so this block is skipped and the
        // call only stores the current counts.
        if (sPreviousBytes >= 0) {
            synchronized (TransmitDataMonitor.this) {
                long now = SystemClock.elapsedRealtime();
                if(diff > 0) {
                    double bytes = 1.0 * diff;
                    // Example: a delta of 125000 bytes over 1000 ms gives 125000 / 1.0 = 125000
                    // bytes per second, times 8 = 1000000 bits per second.
                    double msec = now - mLastTimeReading;
                    msec = msec / 1000;
                    double measurement = bytes / msec;
                    measurement = measurement * 8;
                    // A max of 0 marks the state right after a reset, so the first measurement
                    // seeds both max and min.
                    if (mMaxValue == 0) {
                        mMaxValue = measurement;
                        mMinValue = measurement;
                    } else if (measurement > mMaxValue) {
                        mMaxValue = measurement;
                    } else if (measurement < mMinValue) {
                        mMinValue = measurement;
                    }

                    mAverage.addMeasurement(measurement);
                    mAverageValue = mAverage.getAverage();

                    // The receive rate is computed only for the log line below and is not added to
                    // any statistic.
                    double bytesRx = 1.0 * (currentBytes - sPreviousRxBytes);
                    double msecRx = now - mLastTimeReading;
                    msecRx /= 1000;
                    double measurementRx = bytesRx / msecRx;
                    measurementRx = measurementRx * 8;
                    AppLogger.debug(TAG, "addSample: mAverageValue=" + mAverageValue + " mMaxValue=" + mMaxValue + " mMinValue=" + mMinValue + " measurement = " + measurement + " rxMeasurement = " + measurementRx);
                }else{
                    // A delta of zero or less counts as an idle interval and adds nothing to min,
                    // max or the average.
                    mZeroCount++;
                    AppLogger.error(TAG, "addSample: byteDiff is ZERO!!!");
                }
                // Both branches advance the time mark, so each interval is measured from the
                // previous sample.
                mLastTimeReading = now;
            }
            mSampleCount++;
        }

        sPreviousBytes = currentRxBytes;
        sPreviousRxBytes = currentBytes;

        // Example: with one sample per second, the callback fires about every ten seconds, and the
        // double values are truncated to int.
        if(mSampleCount == SAMPLE_TIMES_PRE){
            AppLogger.error(TAG, "addSample: mAverageValue=" + mAverageValue + " mMaxValue=" + mMaxValue + " mMinValue=" + mMinValue + " mZeroCount = " + mZeroCount);
            mCallback.transmitDataResult((int)mAverageValue, (int)mMaxValue, (int)mMinValue, mZeroCount);
            mAverageValue = 0;
            mMinValue = 0;
            mMaxValue = 0;
            mZeroCount = 0;
            mSampleCount = 0;
            mAverage.reset();
        }
    }

    public void stopSampling() {
        AppLogger.debug(TAG, "stopSampling");
        synchronized (this) {
            // Only the call that brings the counter back to zero stops the loop and takes the
            // final sample.
            if (mSamplingCounter.decrementAndGet() == 0) {
                mHandler.stopSamplingThread();
                addFinalSample();
            }
        }
    }

    /**
     * This is called when sampling stops. Compute a final sample.
     */
    protected void addFinalSample() {
        // Measures the last partial interval and then clears everything, including the static
        // baseline, so the next start begins fresh. Accumulated values reach the callback only if
        // this sample brings the count to ten.
        addSample();
        sPreviousBytes = -1;
        sPreviousRxBytes = -1;
        mAverageValue = 0;
        mMinValue = 0;
        mMaxValue = 0;
        mZeroCount = 0;
        mSampleCount = 0;
        mAverage.reset();
    }

    public boolean isSampling() {
        return mSamplingCounter.get() != 0;
    }

    /**
     * Stops the loop and quits the looper without touching the counter. Messages posted after this
     * are not processed.
     */
    public void release() {
        AppLogger.debug(TAG, "release");
        mHandler.stopSamplingThread();
        mThread.quit();
    }
}
