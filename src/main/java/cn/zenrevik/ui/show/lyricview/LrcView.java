/*
 * A View that draws lyrics two lines at a time, karaoke style, with the sung part of the current
 * line recoloured. setPosition() takes the playback time, asks the RoomManager lyric provider for
 * the current line index and word, stores them and invalidates the view. onDraw() draws up to four
 * countdown dots before the first line, then the even-indexed line of a pair on top and the
 * following line below. A line scrolls left once its highlight passes the usable width.
 * getHighlightWidth() measures the sung prefix plus the sung fraction of the current word.
 */
package cn.zenrevik.ui.show.lyricview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.show.mod.lyric.LyricInfo;
import cn.zenrevik.show.mod.lyric.LyricLine;
import cn.zenrevik.show.mod.lyric.LyricWord;

public class LrcView extends View {
	
	private final String tag = "LrcView";
	private LyricInfo lyric;
	private LyricWord word;
	/**
	 * Sizes are kept in pixels, converted from dp with the view's context; the setters below also
	 * take dp.
	 */
	private float fontSize = DensityUtils.dip2px(getContext(), 16.0F);
	private float firstLineFontSize = DensityUtils.dip2px(getContext(), 16.0F);
	private float secondLineFontSize = DensityUtils.dip2px(getContext(), 14.0F);
	private int normalColor = Color.WHITE;
	private int selectColor = Color.parseColor("#fd442a");
	private Paint paint;
	/**
	 * Uses the same unit as the line start times; onDraw divides the difference by 1000 to count
	 * seconds.
	 */
	private long position;
	/**
	 * A negative value means no current line; onDraw resets it to 0.
	 */
	private int currentIndex = 0;

	public void setFontSize(float size) {
		this.fontSize = DensityUtils.dip2px(getContext(), size);
	}
	public void setFirstLineFontSize(float size) {
		this.firstLineFontSize = DensityUtils.dip2px(getContext(), size);
	}
	public void setSecondLineFontSize(float size) {
		this.secondLineFontSize = DensityUtils.dip2px(getContext(), size);
	}
	public void setNormalColor(int color) {
		this.normalColor = color;
	}
	public void setHighlightColor(int color) {
		this.selectColor = color;
	}

	public LrcView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LrcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
	}

	public LrcView(Context context) {
		this(context, null);
	}

	public void setLyric(LyricInfo lyric) {
		this.lyric = lyric;
		// INVISIBLE keeps the view's layout space while there is no lyric.
		setVisibility(lyric != null ? View.VISIBLE : View.INVISIBLE);
	}
	
	
	/**
	 * Set while drawing the first row and reused by the second row, which keeps the previous
	 * frame's value when the first row is skipped.
	 */
	float availableWidth;	//可用区域宽度

	/**
	 * 设置播放位置，更新当前歌词后刷新视图
	 */
	public void setPosition(long position) {
		AppLogger.info(tag, "play position: " + position);
		this.position = position;
		// Without lyric lines the index resets and the method returns without redrawing; word
		// keeps its old value.
		if (lyric == null) {
			currentIndex = 0;
			return;
		}
		if (lyric.getLines() == null) {
			currentIndex = 0;
			return;
		}
		// 获取当前 歌词
		currentIndex = RoomManager.getLyricProvider().indexAt(position, lyric);
		if(currentIndex < 0){
			word = null;
		}else{ // 找到当前正在唱的字
			word = RoomManager.getLyricProvider().wordAt(position, lyric.getLines().get(currentIndex));
		}
		invalidate();
	}

	public LyricLine getLine(int pos) {
		if (lyric == null)
			return null;
		if (lyric.getLines() == null)
			return null;
		// Negative indexes are clamped to the first line; indexes past the end give null.
		if (pos < 0)
			pos = 0;
		if (pos >= lyric.getLines().size())
			return null;
		return lyric.getLines().get(pos);
	}

	float padding = 2; //歌词两端的padding
	/**
	 * Pixels kept free at the right; scrolled text is shifted this much further left.
	 */
	private int scrollOffset = 50;			//滚动是剩余的，具体看效果
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (lyric == null)
			return;
		if (lyric.getLines() == null)
			return;
		if (lyric.getLines().isEmpty())
			return;
		super.onDraw(canvas);
		// line serves as the dot radius and as a vertical step for the rows.
		float line = (DensityUtils.dip2px(getContext(), 4.0F) + 1);
		float space = DensityUtils.dip2px(getContext(), 6.0F);
		// Dots show whole seconds before the first line minus one, at most 4. For example, 3500 ms
		// ahead gives 3 - 1 = 2 dots; at zero or less none are drawn.
		int count = (int) (lyric.getLines().get(0).getStartTime() - position) / 1000 - 1;
		if(count > 4){
			count = 4;
		}
		for (int i = 1; i <= count; i++) {
			// Each dot is a black circle of radius line with a highlight-colour circle of radius
			// line - 1 on top, leaving a thin outline.
			float x = padding + (i - 1) * space + i * line;
			float y = padding + line;
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(line);
			canvas.drawCircle(x, y, line, paint);
			paint.setColor(selectColor);
			paint.setStrokeWidth(line - 1);
			canvas.drawCircle(x, y, line - 1, paint);
		}
		paint.setAntiAlias(true);
		
		if(currentIndex < 0)
			currentIndex = 0;
		
		// Lines are shown in pairs, with the even index on top. Current 2 shows 2 above 3; current
		// 3 shows 4 above 3.
		int index = (currentIndex%2==0?currentIndex:currentIndex + 1);
		
		LyricLine l = getLine(index);
		
		if (l != null && l.getText()!= null) {
			
			String text = l.getText();
			paint.setTextSize(firstLineFontSize);
			float measureText = paint.measureText(text);
			float startX = padding;;
			float startY = firstLineFontSize + padding * 2 + line * 2;
			paint.setColor(normalColor);
			
			availableWidth = (getWidth() - padding * 2 - scrollOffset);
			
			// w is the highlight's right edge; for a line that is not current it equals startX.
			float w = getHighlightWidth(l);
			w += startX;
			//显示文字全部显示
			if(measureText <= availableWidth || w <= availableWidth){		//无需滚动
				drawLine(canvas, text, startX, startY, paint, -16777216);
				paint.setColor(normalColor);
				canvas.drawText(text, startX, startY, paint);	
				
				// The text is drawn once in the normal colour, then again in the highlight colour
				// clipped from startX to w, so only the sung part changes colour.
				canvas.save();
				canvas.clipRect(startX, 0, w, startY + firstLineFontSize);
				drawLine(canvas, text, startX, startY, paint, -16777216);
				paint.setColor(selectColor);
				canvas.drawText(text, startX, startY, paint);	
				canvas.restore();
			}else{
				// offset is how far the highlight passes the usable width. For example, startX 2,
				// availableWidth 300 and w 400 give an offset of 98 and a text x of -150. The
				// highlight then ends at 248, i.e. availableWidth - startX - scrollOffset.
				float offset = w - availableWidth;
				
				drawLine(canvas, text, -(offset + startX) - scrollOffset, startY, paint, -16777216);
				paint.setColor(normalColor);
				canvas.drawText(text, -(offset + startX) - scrollOffset, startY, paint);	
				canvas.save();
				canvas.clipRect(-(offset + startX) - scrollOffset, 0, -(offset + startX) - scrollOffset + (w - startX), startY + firstLineFontSize);
				
				drawLine(canvas, text, -(offset + startX) - scrollOffset, startY, paint, -16777216);
				
				paint.setColor(selectColor);
				canvas.drawText(text, -(offset + startX) - scrollOffset, startY, paint);	
				canvas.restore();
			}
		}
		
		// The bottom row shows the other line of the pair.
		index = (currentIndex%2==0?currentIndex + 1:currentIndex);
		
		l = getLine(index);
		if (l != null && l.getText() != null) {
			String text = l.getText();
			paint.setTextSize(secondLineFontSize);
			float measureText = paint.measureText(text);
			float startX = padding;
			float startY = line * 4 + (secondLineFontSize * 2 + padding * 2);
			paint.setColor(normalColor);
			float w = getHighlightWidth(l);
			w += startX;
			//显示文字全部显示
			if(measureText <= availableWidth || w <= availableWidth){		//无需滚动
				drawLine(canvas, text, startX, startY, paint, -16777216);
				paint.setColor(normalColor);
				canvas.drawText(text, startX, startY, paint);	

				canvas.save();
				canvas.clipRect(startX, 0, w, startY + secondLineFontSize);
				drawLine(canvas, text, startX, startY, paint, -16777216);
				paint.setColor(selectColor);
				canvas.drawText(text, startX, startY, paint);	
				canvas.restore();
			}else{
				float offset = w - availableWidth;
				drawLine(canvas, text, -(offset + startX) - scrollOffset, startY, paint, -16777216);
				paint.setColor(normalColor);
				
				canvas.drawText(text, -(offset + startX) - scrollOffset, startY, paint);	
				canvas.save();
				canvas.clipRect(startX - scrollOffset, 0, -(offset + startX) - scrollOffset + (w - startX), startY + secondLineFontSize);
				
				drawLine(canvas, text, -(offset + startX) - scrollOffset, startY, paint, -16777216);
				
				paint.setColor(selectColor);
				canvas.drawText(text, -(offset + startX) - scrollOffset, startY, paint);	
				canvas.restore();
			}
		}
	}
	
	//获取当前行已唱部分的高亮宽度
	private float getHighlightWidth(LyricLine l) {
		if(l == null)
			return 0;
		// Only the line whose own index equals currentIndex gets a highlight, so the other line of
		// the pair gets 0.
		if(currentIndex != l.getIndex())
			return 0;
		
		if(word == null){
			AppLogger.debug(tag, "WORD==NULL  POS:" + position);
			return 0;
		}
		
		float w = 0;
		// With word index 0 this measures zero characters. Otherwise it is replaced by the width
		// of the joined texts of all words with a lower index.
		w = paint.measureText(l.getText(), 0, word.getIndex());
		
		if(word.getIndex() > 0){
			StringBuilder sb = new StringBuilder();
			for(LyricWord lw : l.getWords()){
				if(lw.getIndex() < word.getIndex()){
					sb.append(lw.getText());
				}
			}
			w = paint.measureText(sb.toString());
		}
		
		AppLogger.debug(tag, "word: " + word.getText() + "     " + "word.getIndex()" + word.getIndex() + "        " + "w:" + w);
		
		if(w < 0){
			w = 0;
		}
		
		// Share of the current word already sung, kept between 0 and 1 (a zero duration at or
		// before the word's start counts as 0). For example, halfway through the word's duration
		// adds half its width.
		float offsetTime = ((position - l.getStartTime() - word.getStartTime()) * 1.0f) / word.getDuration();
		
				if(offsetTime > 1) {
		offsetTime = 1;
		} else if(!(offsetTime > 0)) {
		offsetTime = 0;
		}
		
		w+= paint.measureText(word.getText()) * offsetTime;
		
		return w;
	}

	/**
	 * 当前为空实现
	 */
	private void drawLine(Canvas canvas, String text, float x, float y, Paint spec, int color) {
	}
}
