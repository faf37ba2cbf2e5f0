/*
 * An image span that alternates between an emoji drawable and the same emoji with a star icon
 * drawn over it, switching once per second. The constructor builds both frames and posts
 * frameTicker. Each tick advances frameIndex and invalidates the TextView so getDrawable returns
 * the new frame, then reposts itself while the ChatRow is attached and has a parent. When that
 * check fails or loading throws, releaseResources stops the ticker and drops the frames and the
 * row, and getDrawable falls back to the superclass picture.
 */
package cn.zenrevik.jx.chat.widget.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.TextView;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.chat.widget.chatrow.ChatRow;

import java.util.ArrayList;

public class StarAnimSpan extends ResourceImageSpan {
    private int height;
    private final TextView view;
    private int width;
    private ArrayList<Drawable> frames;
    private int frameIndex = 0;
    /**
     * FrameHandler adds nothing to Handler; its no-arg constructor binds it to the looper of the
     * thread that creates the span.
     */
    private Handler handler = new FrameHandler();

    private Runnable frameTicker = new Runnable() {
        public void run() {
            if (row != null && row.attached
                    && frames != null && row.getParent() != null) {
                // With two frames, the index goes 0, 1, 0, 1 on successive ticks.
                frameIndex = (frameIndex + 1) % frames.size();
                view.invalidate();
                handler.postDelayed(frameTicker, 1000);
            } else {
                releaseResources();
            }
        }
    };

    private ChatRow row;

    public StarAnimSpan(Context context, int emojiId, int star,
                        TextView textView, int width, int height, ChatRow row) {
        // This default picture shows until frames exist and again after they are released.
        super(context, R.drawable.imagespan_default_pic);
        this.view = textView;
        this.width = width;
        this.height = height;
        this.row = row;
        loadFrames(context, emojiId, star);
    }

    private void releaseResources() {
        // Nulling the handler and the ticker means a later call skips this block and the ticker
        // cannot be reposted.
        if (handler != null && frameTicker != null) {
            handler.removeCallbacks(frameTicker);
            handler = null;
            frameTicker = null;
        }
        if (frames != null) {
            frames.clear();
            frames = null;
        }
        if (row != null) {
            row = null;
        }
    }

    private void loadFrames(Context context, int emojiId, int star) {
        if (context == null) return;

        try {
            Resources resource = context.getResources();
            Drawable baseDrawable = resource.getDrawable(emojiId);
            Drawable starDrawable = resource
                    .getDrawable(starIconRes(star));

            baseDrawable.setBounds(0, 0, this.width, this.height);
            starDrawable.setBounds(0, 0, this.width, this.height);

            // 将星标图片叠加在底图上
            Bitmap baseBitmap = ((BitmapDrawable) baseDrawable).getBitmap();
            Bitmap starBitmap = ((BitmapDrawable) starDrawable).getBitmap();
            Bitmap frame = overlayBitmaps(baseBitmap, starBitmap);

            Drawable frameDrawable = new BitmapDrawable(frame);
            frameDrawable.setBounds(0, 0, this.width, this.height);

            frames = new ArrayList<Drawable>();
            // Frame 0 is the bare emoji and frame 1 is the starred composite.
            frames.add(baseDrawable);
            frames.add(frameDrawable);

            // This single post starts the loop; every later tick is scheduled by frameTicker
            // itself.
            handler.post(frameTicker);

        } catch (Exception e) {
            e.printStackTrace();
            dispose();
        }
    }

    /**
     * Maps star counts 1 through 5 to their icons and returns 0 for any other value.
     */
    private int starIconRes(int star) {
        if (star == 1) {
            return R.drawable.kwjx_star_icon_1;
        }
        if (star == 2) {
            return R.drawable.kwjx_star_icon_2;
        }
        if (star == 3) {
            return R.drawable.kwjx_star_icon_3;
        }
        if (star == 4) {
            return R.drawable.kwjx_star_icon_4;
        }
        if (star == 5) {
            return R.drawable.kwjx_star_icon_5;
        }
        return 0;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = null;
        if (frames != null) {
            // frameIndex stays in range because the ticker always reduces it modulo frames.size().
            int index = frameIndex;
            drawable = frames.get(index);
        } else {
            drawable = super.getDrawable();
        }
        return drawable;
    }

    /** 将两个bitmap合并 */
    private Bitmap overlayBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        if (bitmap1 == null) return null;
        // The result has the span's width and height. Both sources are drawn at their own pixel
        // size from the top-left corner, not scaled.
        Bitmap resultBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        canvas.drawBitmap(bitmap2, 0, 0, null);
        canvas.save();
        canvas.restore();
        return resultBitmap;
    }

    /**
     * Public entry that lets the owner stop the animation and free the frames early.
     */
    public void dispose() {
        releaseResources();
    }

    private static class FrameHandler extends Handler {
    }
}
