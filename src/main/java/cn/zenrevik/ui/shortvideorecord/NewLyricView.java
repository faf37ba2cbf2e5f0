/*
 * Draws a multi-line karaoke lyric that follows a playback position. setPosition maps the position
 * through the room's lyric provider to a current line index and current word. onDraw stacks the
 * lines vertically around that index and paints the current line twice: once in white, then again
 * in the highlight colour, clipped to the sung part. The sung width comes from getHighlightWidth,
 * which adds the elapsed fraction of the current word from getWordOffset. A change of line starts
 * a one-line Scroller animation, polled by a posted runnable that clears the scrolling flag when
 * it ends.
 */
package cn.zenrevik.ui.shortvideorecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.mod.lyric.LyricInfo;
import cn.zenrevik.show.mod.lyric.LyricLine;
import cn.zenrevik.show.mod.lyric.LyricProvider;
import cn.zenrevik.show.mod.lyric.LyricWord;

import java.util.List;

public class NewLyricView extends View {
    private static final String TAG = NewLyricView.class.getSimpleName();

    private LyricInfo lyric;
    private long position;// 播放进度

    private long lastUpdateTime;// 上次刷新歌词时间
    /**
     * Compared with differences of System.currentTimeMillis, so this is in milliseconds.
     * setPosition calls closer together than this keep the new position but skip the line and word
     * update.
     */
    private final int minUpdateInterval = 50;// 更新歌词时间间隔

    private final float normalTextSize = DisplayUtils.dip2px(16.0F);
    private final float highlightTextSize = DisplayUtils.dip2px(24.0F);
    private final int lineSpacing = DisplayUtils.dip2px(15.0F); // 歌词行间距

    private float padding = (float) DisplayUtils.dip2px(4.0F);    /*歌词上方的间距*/
    /**
     * Set only through setLine, which forces it to at least 1. onMeasure uses it to derive the
     * view height.
     */
    private int lineCount;// 歌词显示行数
    /**
     * Row the current lyric occupies within the visible block. onDraw skips lines before
     * currentIndex - currentLine, and pushes the block down when the index is smaller than this
     * row.
     */
    private int currentLine;// 当前显示行数 - 从零开始

    private LyricWord currentWord;

    private int shadowColor = getResources().getColor(R.color.black);// 歌词阴影颜色

    private int currentIndex = 0;// 当前播放到的歌词行序列

    private Paint paint = new Paint();

    private int lastDrawnIndex = -1; // 上次刷新的歌词行号

    private float textX = 3.0F;
    private float baseGap;


    /**
     * Once the sung width of a current line that is wider than the view passes this fraction of
     * the view width, the text scrolls left so the highlight edge stays at that x.
     */
    private float highlightRatio = 0.8f;//高亮区域占比
    /**
     * Once the unsung remainder of a wide line is narrower than this fraction of the view width,
     * the line is right-aligned instead of scrolled.
     */
    private float edgeRatio = 0.2f;//尾部高亮无滚动触发位置

    private Rect clipRect = new Rect();//绘制裁剪区域
    private Rect lineRect = new Rect();// 歌词显示区域

    /**
     * Its Y accumulates, because each startAutoScroll begins from the last getCurrY. computeScroll
     * (via scrollTo) and onDraw both read it.
     */
    private Scroller scroller;
    private boolean scrolling = false;// 是否正在滚动
    /**
     * Snapshot of the scroller Y, taken in setPosition just before a scroll starts. onDraw uses it
     * instead of the live value while scrolling.
     */
    private int scrollY = 0;

    /**
     * Reposts itself every 50 ms while computeScrollOffset still advances the animation. Clearing
     * the flag at the end is what lets setPosition start the next scroll.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scheduleScroll();
            } else {// 滚动完成
                scrolling = false;
            }
        }
    };

    private boolean showPoint = true;
    private int highlightColor;// 高亮文字颜色

    public long getPosition() {
        return this.position;
    }

    public NewLyricView(Context context) {
        this(context, null);
    }

    public NewLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        baseGap = this.padding;

        scroller = new Scroller(context);
        highlightColor = Color.parseColor("#897aeb");
    }

    public void setLyric(LyricInfo lyric) {
        this.lyric = lyric;
    }

    public void setPosition(long position) {
        if (this.position == position) {
            return;
        }
        this.position = position;

        // With no lyric the index resets to 0 and the method returns without invalidating.
        if (lyric == null) {
            currentIndex = 0;
            return;
        }

        // 刷新间隔必须大于50毫秒
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime < minUpdateInterval) {
            return;
        }
        lastUpdateTime = currentTime;

        LyricProvider lyricProvider = RoomManager.getLyricProvider();
        // Must run before currentIndex is overwritten below, because it compares the new index
        // against the old one.
        boolean lineChanged = isLineChanged(position);
        currentIndex = lyricProvider.indexAt(position, lyric);
        if (currentIndex < 0) {
            currentWord = null;
        } else {
            // A non-negative index goes straight into getLines().get, so it has to lie within the
            // line list.
            LyricLine line = lyric.getLines().get(currentIndex);
            currentWord = lyricProvider.wordAt(position, line);
        }

        // During an animation the index and word still update, but no new scroll starts and this
        // call issues no invalidate.
        if (scrolling) {
            return;
        }

        // 播放到新行，就启动自动翻页
        if (lineChanged) {
            // Read before startScroll so onDraw keeps one fixed offset for the whole animation.
            scrollY = scroller.getCurrY();
            startAutoScroll();
        }

        invalidate();
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing. As long as the scroller runs, it moves the
        // view's scroll position and requests another frame, so the drawn content shifts with the
        // animation.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 开启自动滚动
     */
    private void startAutoScroll() {
        scrolling = true;
        // Scrolls by one normal line height over 1200 ms. For example, 16dp text with 15dp spacing
        // moves 31dp per new line.
        scroller.startScroll(0, scroller.getCurrY(), 0, (int) (normalTextSize + lineSpacing), 1200);
        scheduleScroll();
    }

    private void scheduleScroll() {
        postDelayed(scrollRunnable, 50L);
    }

    /**
     * 是否播放到新行
     */
    private boolean isLineChanged(long position) {
        int targetIndex = RoomManager.getLyricProvider().indexAt(position, lyric);
        return targetIndex != currentIndex && targetIndex > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lyric == null || lyric.getLines() == null) {
            return;
        }

        super.onDraw(canvas);

        // 歌词行区域高度
        int maxNormalRectHeight = (int) (highlightTextSize * 2);
        int viewWidth = getWidth();// 歌词控件宽度

        int tmpIndex = currentIndex < 0 ? 0 : currentIndex;
        if (tmpIndex != lastDrawnIndex) {
            // 行发生变化时，更新上次刷新歌词行数
            lastDrawnIndex = tmpIndex;
        }

        // Each missing row above the current line adds twice the highlight size. For example,
        // currentLine 2 with index 0 gives 2 * 48dp = 96dp of downward shift.
        int currYOffset = tmpIndex < currentLine ? (currentLine - tmpIndex) * maxNormalRectHeight : 0;
        // While scrolling, the fixed snapshot is used; otherwise the scroller's current Y is used.
        // Both are shifted up by 2 px.
        if (scrolling) {
            currYOffset += scrollY - 2;
        } else {
            currYOffset += scroller.getCurrY() - 2;
        }
        lineRect.left = 0;
        lineRect.right = viewWidth;
        lineRect.top = (int) (currYOffset + padding);
        lineRect.bottom = lineRect.top + maxNormalRectHeight;

        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.0f);
        paint.setShadowLayer(3.0f, 1.0f, 1.0f, shadowColor);
        List<LyricLine> lines = lyric.getLines();
        if (lines == null) {
            return;
        }

        boolean meetCurrentIndex = false;
        // lineRect.top advances by each drawn line's height before drawing, so it serves as that
        // line's text baseline.
        for (int i = 0; i < lines.size(); i++) {
            int tempHeight = i == tmpIndex ? ((int) highlightTextSize) + lineSpacing // 当前所在歌词使用高亮字号的高度
                    : ((int) normalTextSize) + lineSpacing;

            LyricLine line = lines.get(i);
            if (line == null || line.getText() == null) {
                continue;
            }

            // Skipped lines, like null lines, do not advance lineRect. The first drawn line
            // therefore starts right at the block's offset.
            if (i < tmpIndex - currentLine) { // 裁剪掉上方超过控件高度限制的行
                continue;// 直到略过完成当前页前的歌词行
            }

            // During a scroll, all following lines are pushed down by one extra row, and this
            // happens only once.
            if (scrolling && i <= tmpIndex && !meetCurrentIndex) {// 滚动期间，额外偏移一行的高度
                lineRect.top += tempHeight;
                lineRect.bottom += tempHeight;
                meetCurrentIndex = true;
            }

            // 逐句显示歌词
            lineRect.top += tempHeight;
            lineRect.bottom += tempHeight;

            String content = line.getText();
            if (i == tmpIndex) {
                paint.setTextSize(highlightTextSize);

                int lineWidth = (int) paint.measureText(content, 0, content.length());
                if (lineWidth <= viewWidth) {//单行歌词居中显示
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(Color.WHITE);
                    canvas.drawText(content, (lineRect.left + lineRect.right) / 2, lineRect.top, paint);
                    canvas.save();
                    paint.setColor(highlightColor);//前景色
                    // Draws white first and then clips the highlight colour to the sung part.
                    // getWordX gives the absolute x of the highlight edge for centred text.
                    int w = (int) getWordX(line);
                    // The clip reaches one line height above and below the baseline, so no glyph
                    // of the sung part is cut vertically.
                    clipRect.set(lineRect.left, lineRect.top - tempHeight, w, lineRect.top + tempHeight);
                    canvas.clipRect(clipRect);
                    canvas.drawText(content, (lineRect.left + lineRect.right) / 2, lineRect.top, paint);
                    canvas.restore();
                } else {

                    paint.setTextAlign(Paint.Align.LEFT);

                    int w = (int) getHighlightWidth(line);

                    if (w < viewWidth * highlightRatio) {
                        paint.setColor(Color.WHITE);
                        canvas.drawText(content, textX, lineRect.top, paint);

                        canvas.save();
                        canvas.clipRect(textX, lineRect.top - tempHeight, textX + w, lineRect.top + tempHeight);
                        paint.setColor(highlightColor);
                        canvas.drawText(content, textX, lineRect.top, paint);
                        canvas.restore();

                    } else {
                        if (lineWidth - w < viewWidth * edgeRatio) {//当高亮接近尾部的时候，不再滚动，右对齐显示
                            paint.setColor(Color.WHITE);
                            // Negative for a wide line, e.g. 1000 - 1500 = -500, so the line's end
                            // meets the right edge.
                            int l = (viewWidth - lineWidth);
                            canvas.drawText(content, l, lineRect.top, paint);

                            canvas.save();
                            canvas.clipRect(l, lineRect.top - tempHeight, l + w, lineRect.top + tempHeight);
                            paint.setColor(highlightColor);
                            canvas.drawText(content, l, lineRect.top, paint);
                            canvas.restore();
                        } else {//歌词滚动
                            paint.setColor(Color.WHITE);
                            canvas.drawText(content, viewWidth * highlightRatio - getHighlightWidth(line), lineRect.top, paint);
                            canvas.save();
                            canvas.clipRect(viewWidth * highlightRatio - getHighlightWidth(line), lineRect.top - tempHeight, viewWidth * highlightRatio, lineRect.top + tempHeight);
                            paint.setColor(highlightColor);
                            canvas.drawText(content, viewWidth * highlightRatio - getHighlightWidth(line), lineRect.top, paint);
                            canvas.restore();
                        }
                    }
                }

            } else {
                paint.setTextSize(normalTextSize);

                // Each non-current line gets its colour from getInactiveColor for its signed
                // distance from the current line; that method returns white for any distance.
                int alpha = getInactiveColor(i - tmpIndex);
                paint.setColor(alpha);
                int lineWidth = (int) paint.measureText(content, 0, content.length());
                if (lineWidth <= viewWidth) {//单行歌词 非当前行居中显示
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(content, (lineRect.left + lineRect.right) / 2, lineRect.top, paint);
                } else {
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(content, textX, lineRect.top, paint);
                }
            }
        }

    }

    private int getInactiveColor(int i) {
        return Color.WHITE;
    }

    /**
     * 获得已播放歌词占的像素宽度
     *
     * @return 返回已经播放的像素宽
     */
    private float getHighlightWidth(LyricLine line) {
        // Returns zero unless this line is the current one and has a current word whose text
        // appears in the line.
        if (line == null) {
            return 0f;
        }

        if (currentIndex != line.getIndex()) {
            return 0;
        }

        if (currentWord == null) {
            return 0;
        }

        String content = line.getText();

        if (TextUtils.isEmpty(content)) {
            return 0f;
        }

        if (!content.contains(currentWord.getText())) {
            return 0;
        }

        // For the first word (index 0) this measures nothing and gives 0. For later words the
        // value is replaced below by the width of all words with a smaller index, joined together.
        float w = paint.measureText(content, 0, currentWord.getIndex());

        if (currentWord.getIndex() > 0) {
            StringBuilder sb = new StringBuilder();
            for (LyricWord word : line.getWords()) {
                if (word.getIndex() < currentWord.getIndex()) {
                    sb.append(word.getText());
                }
            }
            w = paint.measureText(sb.toString());
        }

        w = w < 0 ? 0f : w;

        // Adds the sung part of the current word. For example, 120 px of earlier words plus a 40
        // px word half sung gives 160.
        return w + getWordOffset(line);
    }

    private float getWordX(LyricLine line) {
        // Measured at the paint's current size, which onDraw has set to the highlight size. The
        // centred line's left edge is half the spare width: in a 1000 px view a 600 px line starts
        // at 200, so 160 px sung puts the edge at 360.
        float l = getHighlightWidth(line);
        float lineWidth = paint.measureText(line.getText());
        int w = getWidth();
        float x = (w - lineWidth) / 2;
        return x + l;
    }

    /**
     * 当前字已播放部分的像素宽度
     */
    private float getWordOffset(LyricLine line) {
        // The word start is treated as an offset inside the line. For example, line start 10000,
        // position 10500, word start 400 and duration 200 give 100 / 200 = 0.5.
        long c = position - line.getStartTime();
        float start = c - currentWord.getStartTime();
        float pre = start * 1.0f / currentWord.getDuration();

        // Kept between 0 and 1: capped at 1 once the word is over, and a zero duration at or
        // before the word's start (not a number or minus infinity) counts as 0.
        pre = pre > 1 ? 1.0f : (pre > 0 ? pre : 0f);

        return paint.measureText(currentWord.getText()) * pre;
    }

    /**
     * 设置滚动的歌词行
     *
     * @param lineCount   要显示的歌词行数
     * @param currentLine 当前歌词位于第几行（从零开始）
     */
    public void setLine(int lineCount, int currentLine) {
        // Non-positive counts become 1, and a row outside 0..lineCount-1 becomes 0. For example,
        // setLine(3, 5) keeps 3 lines with the current one at the top.
        lineCount = lineCount <= 0 ? 1 : lineCount;
        if (currentLine >= lineCount || currentLine < 0) {
            currentLine = 0;// 如果当前歌词行大于或等于 歌词总行数或者 当前歌词行小于0 则重置歌词行
        }
        this.lineCount = lineCount;
        this.currentLine = currentLine;
        invalidate();
    }

    /**
     * 强制刷新歌词
     */
    public void refreshLyric() {
        if (lyric != null) {
            lastDrawnIndex = currentIndex;
        }
        invalidate();
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is exact: lineCount-1 normal lines, one highlighted line and lineCount+1
        // gaps. Three lines give 2*16 + 24 + 4*15 = 116dp; before setLine the count is 0, giving
        // 23dp. The width follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (normalTextSize * (lineCount - 1) + lineSpacing * (lineCount + 1) + highlightTextSize), MeasureSpec.EXACTLY));
    }
}
