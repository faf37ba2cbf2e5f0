/*
 * An image span that plays a glow animation over an emoji. Frame 0 is the bare emoji, and each
 * later frame is the emoji with one glow image drawn over it. Star 6 selects the 12-image
 * sequence, star 7 the first 10-image one, and any other value the second 10-image one. Each tick
 * advances the index, invalidates the TextView so getDrawable returns the new frame, and reposts
 * itself with a position-dependent delay while the ChatRow is attached and has a parent.
 * Otherwise, or when loading throws, releaseResources stops it and getDrawable falls back to the
 * default picture.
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

public class StarLightSpan extends ResourceImageSpan {
	private int height;
	private TextView view;
	private int width;
	private ArrayList<Drawable> frames;
	private int frameIndex = 0;
	private int[] starFrames = { R.drawable.kwjx_star_light_icon_1,
			R.drawable.kwjx_star_light_icon_2, R.drawable.kwjx_star_light_icon_3,
			R.drawable.kwjx_star_light_icon_4, R.drawable.kwjx_star_light_icon_5,
			R.drawable.kwjx_star_light_icon_6, R.drawable.kwjx_star_light_icon_7,
			R.drawable.kwjx_star_light_icon_8, R.drawable.kwjx_star_light_icon_9,
			R.drawable.kwjx_star_light_icon_10, R.drawable.kwjx_star_light_icon_11,
			R.drawable.kwjx_star_light_icon_12 };
	private int[] starLight2Frames = { R.drawable.kwjx_star_light2_icon_1,
			R.drawable.kwjx_star_light2_icon_2, R.drawable.kwjx_star_light2_icon_3,
			R.drawable.kwjx_star_light2_icon_4, R.drawable.kwjx_star_light2_icon_5,
			R.drawable.kwjx_star_light2_icon_6, R.drawable.kwjx_star_light2_icon_7,
			R.drawable.kwjx_star_light2_icon_8, R.drawable.kwjx_star_light2_icon_9,
			R.drawable.kwjx_star_light2_icon_10 };
	private int[] starLight3Frames = { R.drawable.kwjx_star_light3_icon_1,
			R.drawable.kwjx_star_light3_icon_2, R.drawable.kwjx_star_light3_icon_3,
			R.drawable.kwjx_star_light3_icon_4, R.drawable.kwjx_star_light3_icon_5,
			R.drawable.kwjx_star_light3_icon_6, R.drawable.kwjx_star_light3_icon_7,
			R.drawable.kwjx_star_light3_icon_8, R.drawable.kwjx_star_light3_icon_9,
			R.drawable.kwjx_star_light3_icon_10 };

	private Handler handler = new FrameHandler();

	private Runnable frameTicker = new Runnable() {
		public void run() {
			if (frames != null && row != null && row.attached && row.getParent() != null) {
				frameIndex = (frameIndex + 1) % frames.size();
				view.invalidate();
				// For 13 frames, the delays after moving to each index are: 400 ms at 1, 40 ms
				// each at 2 through 11, 400 ms at 12, and 800 ms at 0. One cycle therefore takes
				// 2000 ms; 11 frames take 1920 ms.
				if (frameIndex == frames.size() - 1 || frameIndex == 1) {
					handler.postDelayed(frameTicker, 400);
				} else {
					if (frameIndex == 0) {
						handler.postDelayed(frameTicker, 800);
					} else {
						handler.postDelayed(frameTicker, 40);
					}
				}
			}else{
				releaseResources();
			}
		}
	};

	private ChatRow row;

	public StarLightSpan(Context context, int emojiId, int star, TextView textView, int width, int height, ChatRow row){
		// The default picture shows until frames are built and again after they are released.
		super(context, R.drawable.imagespan_default_pic);
		this.view = textView;
		this.width = width;
		this.height = height;
		this.row = row;
		// 加载星星帧图片
		if(star == 6)loadFrames(context, emojiId, starFrames);
		else if(star == 7) loadFrames(context, emojiId, starLight2Frames);
		else loadFrames(context, emojiId, starLight3Frames);
	}
	
	private void releaseResources() {
		// Nulling the handler and the ticker means a second release skips this block and nothing
		// can repost.
		if(handler != null && frameTicker != null){
			handler.removeCallbacks(frameTicker);
			handler = null;
			frameTicker = null;
		}
		if(frames != null){
			frames.clear();
			frames = null;
		}
		if(row != null){
			row = null;
		}
	}

	private void loadFrames(Context context, int emojiId, int[] starResIds) {
		if(context == null)return;
		
		try {
			Resources resource = context.getResources();
			// emoji背景drawable
			Drawable bottomDrawable = resource.getDrawable(emojiId);
			bottomDrawable.setBounds(0, 0, this.width, this.height);
			Bitmap bottomBitmap = ((BitmapDrawable) bottomDrawable).getBitmap();

			// frames is assigned before the loop, so a failure partway leaves a partly filled list
			// until dispose clears it.
			this.frames = new ArrayList<Drawable>();
			this.frames.add(bottomDrawable);
			// Every glow image is composited onto the same bottom bitmap, so a frame never carries
			// glow from earlier frames.
			for (int i = 0; i < starResIds.length; i++) {
				// 遍历每一帧发光图片
				Drawable starDrawable = resource.getDrawable(starResIds[i]);
				// 设置图像的上下左右坐标
				starDrawable.setBounds(0, 0, this.width, this.height);

				// Every glow resource must be a BitmapDrawable; any other type throws, and the
				// catch block disposes the span.
				Bitmap starBitmap = ((BitmapDrawable) starDrawable).getBitmap();
				// 将底图片和发光图片合成成一张图片
				Bitmap overlayedBitmap = overlayBitmaps(bottomBitmap, starBitmap);

				Drawable overlayedDrawable = new BitmapDrawable(overlayedBitmap);

				overlayedDrawable.setBounds(0, 0, this.width, this.height);
				// 合成帧依次加入frames
				this.frames.add(overlayedDrawable);
			}

			// This single post starts the loop; later delays come from frameTicker.
			handler.post(frameTicker);
		} catch (Exception e) {
			e.printStackTrace();
			dispose();
		}
	}

	@Override
	public Drawable getDrawable() {
		Drawable drawable = null;
		if (frames != null) {
			int index = frameIndex;
			// frameIndex stays below frames.size() because the ticker always reduces it modulo
			// that size.
			drawable = frames.get(index);
		} else {
			drawable = super.getDrawable();
		}
		return drawable;
	}
	
	/** 将两个bitmap合并 */
	private Bitmap overlayBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
		if(bitmap1 == null)return null;
		// The canvas matches the span's size. Both bitmaps are drawn from the top-left corner at
		// their own pixel size, not scaled.
		Bitmap resultBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(bitmap1, 0, 0, null);
		canvas.drawBitmap(bitmap2, 0, 0, null);
		canvas.save();
		canvas.restore();
		return resultBitmap;
	}

	public void dispose() {
		releaseResources();
	}

	/**
	 * The no-arg Handler constructor binds this handler to the looper of the thread creating the
	 * span.
	 */
	private static class FrameHandler extends Handler {
	}
}
