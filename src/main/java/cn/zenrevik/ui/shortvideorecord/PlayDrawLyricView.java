/*
 * Draws only the current lyric line as one karaoke row. setPosition asks the room's lyric provider
 * for the current line and word, and onDraw paints that line in white, then repaints the sung part
 * in the highlight colour through a clip. Every pass first lays a one-pixel black outline by
 * offset redraws. The sung width is the width of the earlier words plus the elapsed fraction of
 * the current word. When both the line and its sung part exceed the available width, the text
 * shifts left so the highlight edge stays in view.
 */
package cn.zenrevik.ui.shortvideorecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.show.mod.lyric.LyricInfo;
import cn.zenrevik.show.mod.lyric.LyricLine;
import cn.zenrevik.show.mod.lyric.LyricWord;

public class PlayDrawLyricView extends View {
    private final String TAG = "PlayDrawLyricView";

    private LyricInfo lyric;
    private long position;
    /**
     * Also used as the baseline y, so the glyphs sit just below the top of the view.
     */
    private final float textSize = DensityUtils.dip2px(getContext(), 16f);
    private int normalColor = 0xffffffff;
    private int highlightColor = Color.parseColor("#8876ea");
    private int currentIndex = 0;
    private LyricWord currentWord;
    float margin = 2;//所有歌词的左右间距
    private int rightPadding = 50;

    private Paint paint = new Paint();

    /**
     * Recomputed on each onDraw from the current width, for example 1000 - 4 - 50 = 946.
     */
    float availableWidth;

    public PlayDrawLyricView(Context context) {
        this(context, null);
    }

    public PlayDrawLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayDrawLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLyric(LyricInfo lyric) {
        this.lyric = lyric;
        // A null lyric hides the view but keeps its layout space.
        setVisibility(lyric != null ? VISIBLE : INVISIBLE);
    }

    /**
     * Every call with a lyric recomputes the line and word and redraws. With no lyric or no line
     * list, the index resets without a redraw.
     */
    public void setPosition(long position) {
        AppLogger.info(TAG, "play position: " + position);
        this.position = position;

        if (lyric == null) {
            currentIndex = 0;
            return;
        }

        if (lyric.getLines() == null) {
            currentIndex = 0;
            return;
        }

        currentIndex = RoomManager.getLyricProvider().indexAt(position, lyric);
        if (currentIndex < 0) {
            currentWord = null;
        } else {
            // A non-negative index goes straight into getLines().get, so it must lie within the
            // line list.
            LyricLine line = lyric.getLines().get(currentIndex);
            currentWord = RoomManager.getLyricProvider().wordAt(position, line);
        }

        invalidate();
    }

    public LyricLine getLine(int index) {
        if (lyric == null) {
            return null;
        }
        if (lyric.getLines() == null) {
            return null;
        }
        // Negative indices clamp to the first line, and indices past the end give null.
        if (index < 0) {
            index = 0;
        }
        if (index >= lyric.getLines().size()) {
            return null;
        }

        return lyric.getLines().get(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lyric == null) {
            return;
        }
        if (lyric.getLines() == null) {
            return;
        }
        if (lyric.getLines().isEmpty()) {
            return;
        }
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setShadowLayer(3.0f, 1.0f, 1.0f, getResources().getColor(R.color.kw_common_cl_black_alpha_75));

        // Clamps the field itself during drawing, not just a local copy.
        if (currentIndex < 0) {
            currentIndex = 0;
        }

        LyricLine line = getLine(currentIndex);
        if (line == null) {
            return;
        }
        String content = line.getText();
        if (content == null) {
            return;
        }

        paint.setTextSize(textSize);
        float lineWidth = paint.measureText(content);
        float x = margin;
        float y = textSize;

        paint.setColor(normalColor);
        availableWidth = getWidth() - 2 * margin - rightPadding;

        float w = getHighlightWidth(line);
        // The shifted branch runs only when both widths exceed the space. With width 1000
        // (available 946) and w 1200, the text starts at -254 - 2 - 50 = -306 and the highlight
        // ends at 894.
        if (lineWidth <= availableWidth || w <= availableWidth) {
            drawOutlineText(canvas, content, x, y, paint, Color.BLACK);

            paint.setColor(normalColor);
            canvas.drawText(content, x, y, paint);

            canvas.save();
            // The clip height is textSize + y, i.e. twice the text size, which covers descenders
            // below the baseline.
            canvas.clipRect(x, 0, x + w, textSize + y);
            drawOutlineText(canvas, content, x, y, paint, Color.BLACK);

            paint.setColor(highlightColor);
            canvas.drawText(content, x, y, paint);
            canvas.restore();

        } else {
            //左滚动

            drawOutlineText(canvas, content, -(w - availableWidth) - margin - rightPadding, y, paint, Color.BLACK);
            paint.setColor(normalColor);
            canvas.drawText(content, -(w - availableWidth) - margin - rightPadding, y, paint);

            canvas.save();
            canvas.clipRect(-(w - availableWidth) - margin - rightPadding, 0, -(w - availableWidth) - margin - rightPadding + w, textSize + y);
            drawOutlineText(canvas, content, -(w - availableWidth) - margin - rightPadding, y, paint, Color.BLACK);

            paint.setColor(highlightColor);
            canvas.drawText(content, -(w - availableWidth) - margin - rightPadding, y, paint);
            canvas.restore();
        }

    }

    /**
     * Paints the text four times, one pixel right, up, down and left, in the outline colour. The
     * paint is left in that colour, so callers set the fill colour afterwards.
     */
    private void drawOutlineText(Canvas canvas, String text, float x, float baseLineY, Paint paint, int outlineColor) {
        paint.setColor(outlineColor);
        canvas.drawText(text, x + 1, baseLineY, paint);
        canvas.drawText(text, x, baseLineY - 1, paint);
        canvas.drawText(text, x, baseLineY + 1, paint);
        canvas.drawText(text, x - 1, baseLineY, paint);
    }


    /**
     * 获得已播放歌词占的像素宽度
     */
    private float getHighlightWidth(LyricLine line) {
        if (line == null) {
            return 0f;
        }

        // Returns zero unless this line is the current one and has a current word.
        if (currentIndex != line.getIndex()) {
            return 0;
        }

        if (currentWord == null) {
            AppLogger.debug(TAG, "WORD==NULL " + " POS:" + position);
            return 0;
        }

        // For word index 0 this measures nothing and gives 0. For later words it is replaced by
        // the width of all words with a smaller index, joined together.
        float w = paint.measureText(line.getText(), 0, currentWord.getIndex());
        if (currentWord.getIndex() > 0) {
            StringBuilder sb = new StringBuilder();
            for (LyricWord word : line.getWords()) {
                if (word.getIndex() < currentWord.getIndex()) {
                    sb.append(word.getText());
                }
            }
            w = paint.measureText(sb.toString());
        }
        AppLogger.debug(TAG, "word: " + currentWord.getText() + "     word.getIndex()" + currentWord.getIndex() + "        w:" + w);
        w = w < 0 ? 0f : w;
        // Word start is an offset inside the line. For example, line start 5000, position 5300,
        // word start 200 and duration 400 give 0.25 of the word's width.
        long c = position - line.getStartTime();
        float start = c - currentWord.getStartTime();
        float pre = start * 1.0f / currentWord.getDuration();

        // Kept between 0 and 1: capped at 1 after the word ends, and a zero duration at or before
        // the word's start (not a number or minus infinity) counts as 0.
        pre = pre > 1 ? 1.0f : (pre > 0 ? pre : 0f);

        w += paint.measureText(currentWord.getText()) * pre;

        return w;
    }
}
