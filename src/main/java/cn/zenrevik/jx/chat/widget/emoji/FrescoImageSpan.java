/*
 * Shows a remote image inline in text. The span starts with a placeholder, either a blank bitmap
 * shared per size or a drawable resource, and getDrawable asks Fresco to decode the uri. The
 * result is delivered on the UI thread, copied, sized to width by height and written by reflection
 * into ImageSpan's drawable, after which the view is invalidated. getSize and draw both call
 * getDrawable, so measuring the span starts the load.
 */
package cn.zenrevik.jx.chat.widget.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.lang.reflect.Field;
import java.util.HashMap;

public class FrescoImageSpan extends ImageSpan {

	/**
	 * Static and keyed by "width,height", so equal-sized spans share one blank bitmap for the life
	 * of the process.
	 */
	private static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	private static Bitmap createPlaceholderBitmap(int width, int height) {
		String key = width + "," + height;
		Bitmap b = bitmapCache.get(key);
		if (b == null) {
			b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmapCache.put(key, b);
		}

		return b;
	}

	protected final String uri;
	protected final View view;
	/**
	 * True only after a result has been injected; until then each getDrawable call starts another
	 * fetch.
	 */
	protected boolean loaded;

	protected int width;
	protected int height;

	/**
	 * width and height stay 0 until setSize is called, and the loaded image takes its bounds from
	 * them.
	 */
	public FrescoImageSpan(Context context, String uri, View view,
			int defResource) {
		super(context, defResource);
		this.uri = uri;
		this.view = view;
	}

	public FrescoImageSpan(Context context, String uri, View view, int width,
			int height) {
		super(context, createPlaceholderBitmap(width, height));
		this.width = width;
		this.height = height;
		this.uri = uri;
		this.view = view;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public Drawable getDrawable() {

		if (!loaded) {
			DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
					.getImagePipeline().fetchDecodedImage(
							ImageRequest.fromUri(uri), null);

			DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber = new BaseBitmapDataSubscriber() {
				@Override
				protected void onNewResultImpl(final Bitmap bitmap) {

					try {
						if (view == null || bitmap == null || bitmap.isRecycled()) {
							return;
						}
						// The pipeline's bitmap is valid only during this callback, so a copy is
						// kept; a null config falls back to ARGB_8888.
						Bitmap b = bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), bitmap.isMutable());

						Resources r = view.getContext().getResources();

						BitmapDrawable drawable = new BitmapDrawable(r, b);
						drawable.setBounds(0, 0, width, height);
						Field mDrawableField = ImageSpan.class
								.getDeclaredField("mDrawable");
						mDrawableField.setAccessible(true);
						mDrawableField.set(FrescoImageSpan.this, drawable);

						// Clearing DynamicDrawableSpan's cached reference keeps it from holding on
						// to the placeholder.
						Field drawableRefField = DynamicDrawableSpan.class
								.getDeclaredField("mDrawableRef");
						drawableRefField.setAccessible(true);
						drawableRefField.set(FrescoImageSpan.this, null);

						// 需要刷新
						if (!loaded) {
							// invalidate
							view.postInvalidate();
						}

						// Reached only after both reflective writes succeed; on failure loaded
						// stays false and a later call fetches again.
						loaded = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void onFailureImpl(
						DataSource<CloseableReference<CloseableImage>> dataSource) {
				}
			};
			dataSource.subscribe(dataSubscriber,
					UiThreadImmediateExecutorService.getInstance());
		}

		return super.getDrawable();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		// Line metrics are set from the image height, raised by a quarter of the font height: an
		// image of 40 and a font of 20 give offset 5, top -25 and bottom 15. The advance returned
		// is the right edge of the bounds.
		if (fm != null) {
			Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
			int fontHeight = fontMetrics.bottom - fontMetrics.top;
			int drHeight = rect.bottom - rect.top;
			int offset = fontHeight / 4;
			int centerY = drHeight / 2;
			int top = -(centerY + offset);
			int bottom = centerY - offset;
			fm.ascent = top;
			fm.top = top;
			fm.bottom = bottom;
			fm.descent = bottom;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();

		if (b == null) {
			return;
		}

		// A recycled bitmap, as left after an animated span is released, is skipped.
		if (b instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) b).getBitmap();
			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}
		}


		canvas.save();
		canvas.translate(x, (bottom - top - b.getBounds().bottom) / 2 + top);
		// A drawing error is logged and the canvas is still restored.
		try {
			b.draw(canvas);
		}catch (RuntimeException e) {
			e.printStackTrace();
		}
		canvas.restore();
	}
}
