/*
 * Animates an emoticon over the image its parent span loads. Once that image has loaded,
 * getDrawable builds a frame list: the loaded image first, then copies with resource images drawn
 * on top. It then posts a runnable that advances frameIndex and invalidates the view. The runnable
 * reschedules itself only while the chat row is attached and has a parent; otherwise it calls
 * releaseFrames, which stops it, recycles the frames and drops the row.
 */
package cn.zenrevik.jx.chat.widget.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.TextView;

import cn.zenrevik.jx.chat.widget.chatrow.ChatRow;

import java.util.ArrayList;

public class AnimatedEmoticonSpan extends FrescoImageSpan {

	private int[] firstFrameIds = new int[] {};

	private int[] secondFrameIds = new int[] {};

	private int[] thirdFrameIds = new int[] {};

	private int[] defaultFrameIds = new int[] {};

	/**
	 * Index 0 is the loaded drawable itself, so recycling the list also recycles the parent's
	 * bitmap.
	 */
	private ArrayList<Drawable> frames;
	private int frameIndex = 0;

	private Handler handler = new FrameHandler();

	private Runnable frameRunnable = new Runnable() {
		@Override
		public void run() {
			// Checked before stepping, so frames is never indexed after release.
			if (chatRow == null || !chatRow.attached ||frames == null
					|| chatRow.getParent() == null) {
				releaseFrames();
				return;
			}

			frameIndex = (frameIndex + 1) % frames.size();
			view.invalidate();

			// The delay depends on the new index: with four frames, 1 waits 400 ms, 2 waits 40 ms
			// (80 when the type is above 5), 3 is last and waits 400 ms, and 0 waits 800 ms.
			if (frameIndex == frames.size() - 1 || frameIndex == 1) {
				handler.postDelayed(this, 400l);
			} else if (frameIndex == 0) {
				handler.postDelayed(this, 800l);
			} else {
				int delayTime = 40;
				if (emoticonType > 5) {
					delayTime = 80;
				}
				handler.postDelayed(this, delayTime);
			}
		}
	};
	private boolean grayed = false; 
	private final int emoticonType;
	private ChatRow chatRow;

	public AnimatedEmoticonSpan(Context context, String uri, int type,
			TextView view, int width, int height, ChatRow chatRow) {
		super(context, uri, view, width, height);
		this.width = width;
		this.height = height;
		this.chatRow = chatRow;
		this.emoticonType = type;
	}

	/**
	 * False once released, because releaseFrames clears handler.
	 */
	public boolean matches(String uri, int type) {
		return handler != null && this.uri.equals(uri) && type == emoticonType;
	}

	private void releaseFrames() {
		// Callbacks are removed first so no later tick redraws; a second call finds everything
		// null and does nothing.
		if (handler != null && frameRunnable != null) {
			handler.removeCallbacks(frameRunnable);
			handler = null;
			frameRunnable = null;
		}

		if (frames != null) {
			for (Drawable drawable : frames) {
				if (drawable instanceof BitmapDrawable) {
					((BitmapDrawable) drawable).getBitmap().recycle();
				}
			}
			frames.clear();
			frames = null;
		}

		if (chatRow != null) {
			chatRow = null;
		}
	}

	/**
	 * Adds one frame per resource id, each stretched over the base bitmap; an empty array still
	 * yields a one-frame list and a posted runnable. Any failure releases the span.
	 */
	private void buildFrames(Context context, Drawable drawable, int[] res) {
		try {
			Resources res2 = context.getResources();
			drawable.setBounds(0, 0, width, height);
			Bitmap src = ((BitmapDrawable) drawable).getBitmap();
			frames = new ArrayList<Drawable>();
			frames.add(drawable);
			for (int i = 0; i < res.length; i++) {
				Drawable child = res2.getDrawable(res[i]);
				child.setBounds(0, 0, child.getIntrinsicWidth(),
						child.getIntrinsicHeight());
				Bitmap newB = overlay(src, ((BitmapDrawable) child).getBitmap());
				BitmapDrawable bd = new BitmapDrawable(newB);
				bd.setBounds(0, 0, width, height);
				frames.add(bd);
			}
			handler.post(frameRunnable);
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	/**
	 * Returns a new bitmap the size of bmp1, with bmp2 scaled to cover it entirely; null when bmp1
	 * is null.
	 */
	private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		if (bmp1 == null) {
			return null;
		}
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, 0, 0, null);
		canvas.drawBitmap(bmp2, null,
				new RectF(0, 0, bmp1.getWidth(), bmp1.getHeight()), null);
		canvas.save();
		canvas.restore();
		return bmOverlay;
	}

	@Override
	public Drawable getDrawable() {
		Drawable drawable = super.getDrawable();
		if (frames == null) {
			if (loaded) // 已经载入了
			{
				// Type 0 gets one frame and no runnable; other types go through buildFrames once,
				// since frames is non-null afterwards.
				switch (emoticonType) {
					case 0:
						frames = new ArrayList<Drawable>();
						drawable.setBounds(0, 0, width, height);
						frames.add(drawable);
						break;
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						buildFrames(view.getContext(), drawable, new int[] {});
						break;
					case 6:
						buildFrames(view.getContext(), drawable, secondFrameIds);
						break;
					case 7:
						buildFrames(view.getContext(), drawable, thirdFrameIds);
						break;
					default:
						buildFrames(view.getContext(), drawable, defaultFrameIds);
						break;
				}
			}

			return drawable;
		}
		return frames.get(frameIndex);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		if (b == null) {
			return;
		}

		if (b instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) b).getBitmap();
			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}

			// Saturation 0.15 leaves a trace of colour rather than full grey.
			if (grayed) {
				ColorMatrix cm = new ColorMatrix();
				// 饱和度：0为灰色，1为原色
				cm.setSaturation(0.15f);
				ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
				paint.setColorFilter(f);
			}
			// The frame is rescaled to width by height and centred vertically: with top 0, bottom
			// 60 and height 40 it is drawn at y 10.
			Bitmap dst = Bitmap.createScaledBitmap(bitmap, b.getBounds().right,
					b.getBounds().bottom, true);
			canvas.save();
			canvas.translate(x, (bottom - top - b.getBounds().bottom) / 2 + top);
			canvas.drawBitmap(dst, 0, 0, paint);
			canvas.restore();
		}
	}

	public void setGrayed(boolean grayed) {
		this.grayed = grayed;
	}

	public void release() {
		releaseFrames();
	}

	private static class FrameHandler extends Handler {
	};
}
