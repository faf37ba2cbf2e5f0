/*
 * Plays a frame animation from numbered PNG files in a directory onto a FrameView. Frames are
 * decoded one at a time on an AsyncTask and shown through the handler. start or startWithSize
 * creates a FrameLoader. Each loaded frame waits in nextFrame and is shown either at once or after
 * the rest of the current frame's duration. Showing it calls offer, which loads the following
 * frame, so loads are chained one after another. Once the index reaches the file count,
 * finishRunnable runs after the last frame's duration, releases bitmaps and reports onFinish. The
 * frame shown before the current one is passed through previousFrame, under a lock on the
 * controller, so the next decode can reuse its bitmap.
 */
package cn.zenrevik.jx.chat.widget.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import cn.zenrevik.jx.base.log.AppLogger;

import java.io.File;

public class FrameAnimationController {
    private static final String TAG = "FrameAnimationController";
    /**
     * 动画是否正在进行
     */
    public boolean running;
    /**
     * 用户承载动画的View
     */
    private FrameView view;
    /**
     * 用于动画推迟
     */
    private Handler handler;
    /**
     * 暴露动画状态
     */
    private AnimationListener listener;
    /**
     * 动画完成后是否释放动画,并隐藏View
     */
    private boolean clearOnFinish = true;


    /**
     * 帧图片资源
     */
    private FrameAnimationController.FrameSource source;


    /**
     * 上一帧动画,也可以用来做回收(Bitmap回用)
     */
    private volatile Frame previousFrame;
    /**
     * 当前帧动画
     */
    private Frame currentFrame;
    /**
     * 将要展示的帧动画
     */
    private Frame nextFrame;
    /**
     * 上一帧展示时间
     */
    private long lastFrameTime = -1;
    /**
     * 正在动画的第几帧
     */
    private int frameIndex = 0;

    /**
     * start 传参,带回 onFinish
     */
    private Object[] args;

    /**
     * A null handler falls back to one on the main looper. Frame switches and the finish step are
     * posted to this handler, so they run on its looper's thread.
     */
    public FrameAnimationController(FrameView view, Handler handler) {
        this.view = view;
        if (handler != null) {
            this.handler = handler;
        } else {
            this.handler = new Handler(Looper.getMainLooper());
        }
    }

    public void setClearOnFinish(boolean clearOnFinish) {
        this.clearOnFinish = clearOnFinish;
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * 开始动画
     */
    public void start(String directory, int id, Object... objects) {
        // A start while already running is ignored. args is replaced only when objects is
        // non-null: a call with no extra arguments stores an empty array, while an explicit null
        // keeps the previous args.
        if (running) {
            return;
        }
        if (objects != null) {
            this.args = objects;
        }
        if (listener != null) {
            listener.onStart(directory, id);
        }
        running = true;
        view.setAnimating(running);
        // frameIndex goes back to 0 so that setFrame2 turns drawing on again with the first frame.
        frameIndex = 0;
        lastFrameTime = -1;
        //初始化首帧动画
        source = new FrameLoader(directory, id);
        // The first frame loads immediately. An empty or unlistable directory reports onError
        // through onLoadFailed instead.
        source.start();
    }

    /**
     * Same as start, except the loader scales each frame down toward width by height through
     * inSampleSize.
     */
    public void startWithSize(String directory, int id, int width, int height, Object... objects) {
        if (running) {
            return;
        }
        if (objects != null) {
            this.args = objects;
        }
        if (listener != null) {
            listener.onStart(directory, id);
        }
        running = true;
        view.setAnimating(running);
        frameIndex = 0;
        lastFrameTime = -1;
        //初始化首帧动画
        source = new FrameLoader(directory, id, width, height);
        source.start();
    }

    /**
     * Recycling frees the bitmap at once, so the frame must no longer be drawn afterwards.
     * Clearing the callback stops the drawable from invalidating the view it was attached to. A
     * null frame is ignored.
     */
    private void recycleFrame(Frame frame) {
        if (frame == null) {
            return;
        }
        BitmapDrawable drawable = frame.drawable;
        if (drawable != null) {
            //释放bitmap
            drawable.getBitmap().recycle();
            //切断与view的联系
            drawable.setCallback(null);
        }
    }

    /**
     * 动画完成处理
     */
    private void scheduleFinish() {
        // Waits the last frame's duration (125 ms from the loader) so the final frame stays up as
        // long as the others. With no current frame it finishes at once.
        handler.postDelayed(finishRunnable, currentFrame != null ? currentFrame.duration : 0);
    }

    /**
     * 展示下一张图片
     */
    private void scheduleNextFrame(long duration) {
        handler.postDelayed(showNextRunnable, duration);
    }

    /**
     * One shared instance is posted each time, so removeCallbacks in setAnimating can find and
     * remove it.
     */
    private Runnable showNextRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            running = false;
            view.setAnimating(running);
            //释放资源
            releaseFrames(clearOnFinish);
            if (listener != null) {
                // args is taken and cleared before the callback, so a start made from inside
                // onFinish keeps its own args.
                Object[] objects = args;
                args = null;
                // The listener receives a single argument: the array stored by start, or null.
                listener.onFinish(new Object[]{objects});
            }
            AppLogger.debug(TAG, "animationFinish: mPrevious = " + previousFrame + " mCurrent = " + currentFrame);
        }
    };

    // 封装的 FrameView 接口
    public interface FrameView {
        /**
         * The controller enables drawing with the first frame and disables it when it clears the
         * image.
         */
        void setDrawEnabled(boolean enabled);

        void setAnimating(boolean animating);

        /**
         * Receives each new frame on the handler's thread; the previous frame's bitmap may be
         * recycled or reused soon after.
         */
        void setFrame(BitmapDrawable frame);

        /**
         * Called with View.GONE when the last image is cleared.
         */
        void setLastFrameVisibility(int visibility);
    }

    /**
     * onStart and onError are called synchronously from start, while onFinish runs from the
     * handler.
     */
    public interface AnimationListener {
        void onStart(String directory, int id);

        void onFinish(Object... objects);

        void onError(String directory, int id);
    }

    /**
     * Does nothing when no frame is waiting. After a frame is shown, offer asks for the next one
     * or, past the last, schedules the finish.
     */
    private void showNext() {
        if (nextFrame != null) {
            AppLogger.debug(TAG, "run: mNext = " + nextFrame);
            setFrame2(nextFrame);
            nextFrame = null;
            source.offer();
        }
    }

    private void setFrame2(Frame frame) {
        AppLogger.debug(TAG, "setFrame: frameIndex = " + frameIndex);

        //记录前一帧
        if (currentFrame != null) {
            // The replaced frame is kept so that its bitmap can be reused by the next decode or
            // recycled on release. The null check keeps the first frame from storing null here.
            previousFrame = currentFrame;
        }
        //记录当前帧
        currentFrame = frame;
        if (frameIndex == 0) {
            //打开View绘制
            view.setDrawEnabled(true);
        }
        frameIndex++;
        //设置当前帧
        view.setFrame(frame.drawable);

        // onFrameLoaded measures the time a frame has been on screen from this value.
        lastFrameTime = SystemClock.uptimeMillis();
    }


    private void releaseFrames(boolean clearImage) {
        //释放资源
        Frame previous;
        // The previous frame is taken under the lock so that a background decode cannot grab it
        // for reuse at the same moment.
        synchronized (this) {
            previous = previousFrame;
            previousFrame = null;
        }
        recycleFrame(previous);
        // Only with clearImage is the current frame recycled and the view hidden. Otherwise it
        // stays displayed.
        if (clearImage) {
            recycleFrame(currentFrame);
            view.setLastFrameVisibility(View.GONE);
            view.setDrawEnabled(false);
            currentFrame = null;
        }
    }

    private void onLoadFailed(String directory, int id) {
        if (listener != null) {
            listener.onError(directory, id);
        }
        // Source and frames are left as they are; only the running flag is reset, so a new start
        // is accepted.
        running = false;
        view.setAnimating(running);
    }

    /**
     * 外界对动画的控制(取消动画)
     */
    public void setAnimating(boolean clearImage) {
        // Does nothing unless running. Both pending callbacks are removed before the loader is
        // cancelled, so no queued frame switch or finish runs after release. onFinish is not
        // called on this path.
        if (!running) return;
        running = false;
        view.setAnimating(running);
        //取消动画
        handler.removeCallbacks(showNextRunnable);
        //取消动画
        handler.removeCallbacks(finishRunnable);
        // A task still decoding is cancelled; any frame it produces is recycled in onCancelled.
        source.cancel();
        source = null;
        //释放资源
        releaseFrames(clearImage);
    }

    /**
     * Runs on the AsyncTask's worker thread. A bounds-only pass first reads the file's size into
     * options, which both calculateSampleSize and canReuseBitmap need. A reqWidth or reqHeight of
     * -1 keeps the full size.
     */
    private Bitmap decodeFrame(String filePath, int index, int reqWidth, int reqHeight) {
        // First decode with orginal size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 求出原始图片的大小
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Setting JustDecodeBounds = false then
        // get the bitmap.
        options.inJustDecodeBounds = false;
        if (reqWidth != -1 && reqHeight != -1) {
            //设置 bitmap 缩放的目标大小
            options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        } else {
            options.inSampleSize = 1;
        }
        // A mutable result is needed for it to serve later as an inBitmap.
        options.inMutable = true;
        // Check if the inBitmap is available to use.
        Frame reuse;
        // Taking previousFrame clears it. Its bitmap is then either reused or recycled here, and
        // releaseFrames no longer sees it.
        synchronized (this) {
            reuse = previousFrame;
            previousFrame = null;
        }
        if (reuse != null) {
            if (canReuseBitmap(reuse.drawable.getBitmap(), options)) {
                options.inBitmap = reuse.drawable.getBitmap();
            } else {
                //不允许重用,则回收
                recycleFrame(reuse);
            }
        }
        AppLogger.debug(TAG, " index = " + index + " inSampleSize = " + options.inSampleSize + " outWidth = " + options.outWidth +
                " outHeight =" + options.outHeight + " width = " + reqWidth + " height = " + reqHeight);
        // Returns null when the file cannot be decoded, and the loader then skips that frame.
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 计算 bitmap 内存占用合适大小
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int width = options.outWidth;
        // Averages the two size ratios with integer division. For example, 800x600 to 200x150
        // gives (4 + 4) / 2 = 4, and 300x100 to 200x150 gives (1 + 0) / 2 = 0, raised to 1. Any
        // zero size returns 1.
        final int height = options.outHeight;
        int inSampleSize = 1;
        //检查输入条件
        if (reqWidth == 0 || reqHeight == 0 || width == 0 || height == 0) {
            return 1;
        }
        if (width > reqWidth || height > reqHeight) {
            inSampleSize = Math.max(1, (width / reqWidth + height / reqHeight) / 2);
        }
        return inSampleSize;
    }

    /**
     * 检查已加载的bitment是否满足使用条件
     */
    private boolean canReuseBitmap(Bitmap candidate, BitmapFactory.Options targetOptions) {


        // From KitKat on, a smaller target fits in the candidate's allocation. For example,
        // 800x600 with inSampleSize 4 is 200x150, which at ARGB_8888 needs 200*150*4 = 120000
        // bytes, so the candidate must have allocated at least that. Earlier releases need
        // identical dimensions and no sampling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From Android 4.4 (KitKat) onward we can re-use if the byte size of
            // the new bitmap is smaller than the reusable bitmap candidate
            // allocation byte count.相似大小的bitmap可以从内存里拿出,重新填充
            int width = targetOptions.outWidth / targetOptions.inSampleSize;
            int height = targetOptions.outHeight / targetOptions.inSampleSize;
            int byteCount = width * height * bytesPerPixel(candidate.getConfig());
            return byteCount <= candidate.getAllocationByteCount();
        }
        // On earlier versions, the dimensions must match exactly and the inSampleSize must be 1
        return candidate.getWidth() == targetOptions.outWidth
                && candidate.getHeight() == targetOptions.outHeight
                && targetOptions.inSampleSize == 1;
    }

    /**
     * A helper function to return the byte usage per pixel of a bitmap based on its configuration.
     * 计算占用byte
     */
    private int bytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        // Any config not listed above counts as 1 byte.
        return 1;
    }


    /**
     * 加载帧
     */
    private class FrameLoader implements FrameSource {
        /**
         * The directory is joined to the file name with no separator added, so it must end with
         * one.
         */
        private String directory;
        /**
         * The number of entries in the directory, used as the frame count. It stays 0 when the
         * listing is null.
         */
        private int count;
        /**
         * Index of the next frame to load. The worker thread reads it, and onPostExecute advances
         * it.
         */
        public volatile int index = 0;
        private int id;
        private AsyncTask<Void, Void, Frame> task;
        private int width = -1;
        private int height = -1;

        public FrameLoader(String directory, int id) {
            this.directory = directory;
            this.id = id;
            String[] files = new File(directory).list();
            if (files != null) {
                count = files.length;
            }
            index = 0;
        }

        public FrameLoader(String directory, int id, int width, int height) {
            this(directory, id);
            this.width = width;
            this.height = height;
        }

        @Override
        public void offer() {
            // When every frame has been loaded, the finish is scheduled instead of another task.
            if (count == index) {
                AppLogger.debug(TAG, "offer: index = " + index + " size = " + count);
                scheduleFinish();
            } else {
                task = createTask();
                task.execute();
            }
        }

        @Override
        public void cancel() {
            if (task != null) {
                task.cancel(true);
            }
        }

        @Override
        public void start() {
            if (count == 0) {
                onLoadFailed(directory, id);
            } else {
                //第一次立即执行
                index = 0;
                createTask().execute();
            }
        }

        private AsyncTask<Void, Void, Frame> createTask() {
            return new AsyncTask<Void, Void, Frame>() {
                @Override
                protected Frame doInBackground(Void... params) {
                    return loadFrame(params);
                }

                @Override
                protected void onCancelled(Frame frame) {
                    onFrameCancelled(frame);
                }

                @Override
                protected void onPostExecute(Frame frame) {
                    onFrameLoaded(frame);
                }

                protected Frame loadFrame(Void... params) {
                    // Frame numbers are one-based and padded to two digits. With directory "/a/",
                    // id 7 and index 0 the path is "/a/7_01.png"; index 9 gives "/a/7_10.png".
                    String filePath = String.format("%s" + id + "_%s.png",
                            directory, index + 1 > 9 ? (index + 1) + "" : "0" + (index + 1));
                    Bitmap bitmap = decodeFrame(filePath, index, width, height);
                    if (bitmap == null) {
                        AppLogger.debug(TAG, "doInBackground: bitmap is null. mId = " + id + " index = " + index);
                        return null;
                    }
                    Frame frame = new Frame();
                    frame.drawable = new BitmapDrawable(bitmap);
                    // Every frame is shown for 125 ms.
                    frame.duration = 125;
                    return frame;
                }

                protected void onFrameLoaded(Frame frame) {
                    task = null;
                    // A result from a loader that has been replaced, or one that arrives after the
                    // controller stopped, is recycled and dropped.
                    if (source != FrameLoader.this || !running) {
                        //如果资源切换
                        recycleFrame(frame);
                        return;
                    }
                    // index advances before the null check, so a frame that failed to decode is
                    // skipped and the next one is requested.
                    index++;
                    if (frame == null) {
                        //解码失败,加载下一帧
                        offer();
                        return;
                    }
                    // 双缓冲,一份由 View 展示,另外一份储于 nextFrame
                    nextFrame = frame;
                    //初始状态,直接展示
                    if (currentFrame == null) {
                        showNext();
                    } else {
                        //非停留动画,检查两帧的时间差是否 >= 当前帧应该停留的时长,控制动画播放速率
                        long delay = SystemClock.uptimeMillis() - lastFrameTime;
                        delay = currentFrame.duration - delay;
                        if (delay > 0) {
                            scheduleNextFrame(delay);
                        } else {
                            showNext();
                        }
                    }

                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }

                protected void onFrameCancelled(Frame frame) {
                    AppLogger.debug(TAG, "onCancelled: frame = " + frame);
                    //释放已取消任务的帧
                    if (frame != null) {
                        // The frame decoded by a cancelled task is never displayed, so its bitmap
                        // is freed here.
                        recycleFrame(frame);
                    }
                }
            };
        }


    }

    /**
     * The controller drives a source through start once, offer after each shown frame, and cancel
     * on stop.
     */
    public interface FrameSource {
        /**
         * 加载下一帧
         */
        void offer();

        /**
         * 取消加载
         */
        void cancel();

        /**
         * 开始加载
         */
        void start();
    }

    /**
     * One decoded frame and how many milliseconds it stays on screen.
     */
    public class Frame {
        public BitmapDrawable drawable;
        public long duration;
    }


}
