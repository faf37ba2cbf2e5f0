/*
 * Draws scrolling lyric lines and lets the user pick a clip range by dragging two markers,
 * reporting the start time of the first selected line and the end time of the last. Lines and
 * markers share one vertical coordinate space: lyricTopY is the first line's top, each marker's
 * offsetY is an absolute y, and transient drag offsets are added while a finger moves and folded
 * in on release. computeLayout places the initial 30–60 s selection once the view has a height.
 * setPosition drives the sung-word highlight of the playing line through the lyric provider, and
 * onTouch chooses between marker drags and list scrolling.
 */
package cn.zenrevik.ui.shortvideorecord;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.CollectionUtils;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.mod.lyric.LyricInfo;
import cn.zenrevik.show.mod.lyric.LyricLine;
import cn.zenrevik.show.mod.lyric.LyricWord;

import java.util.List;

public class SelectDrawLyricView extends View implements OnTouchListener {
    static final String TAG = "DrawLyricView";

    /**
     * Receives the begin and end times in milliseconds each time a marker is released.
     */
    public interface OnDurationChangeListener {
        void onDurationChanged(long beginTime, long endTime);
    }

    private Context context;
    private LyricInfo lyric;
    private LyricWord currentWord;

    private Paint paint;
    private boolean listDragging = false;
    private Shader gradientShader;

    private int normalColor;
    private int highColor;

    // 用于绘制纯文本模式
    boolean plainText = false;
    boolean secondaryFlag = false;

    /**
     * Set once vertical movement passes touchSlop, so later moves go straight to dragLyricList;
     * cleared when a list drag is released.
     */
    private boolean scrolling;
    private float touchDownX;
    private float touchDownY;
    /**
     * Transient list scroll added to every drawn y while dragging; on ACTION_UP it is added to
     * lyricTopY and both marker offsets, then reset to 0.
     */
    private float dragOffset;
    /**
     * Transient marker drag distances, added to the matching marker's offsetY on release and then
     * zeroed.
     */
    private float beginDragOffset;
    private float endDragOffset;
    private int touchSlop = 32; // 参考值
    private boolean initialized;
    /**
     * Row pitch in pixels used by every line, marker and drag-limit calculation.
     */
    private int lineHeight;
    private final int padding = DisplayUtils.dip2px(10.0F);
    /**
     * Top edge of the first lyric line without dragOffset; negative when earlier lines sit above
     * the view.
     */
    private float lyricTopY = -1;
    private int startPos;
    private long beginTime = 30000L;
    private long endTime = 60000L;
    private long playPosition;
    private OnDurationChangeListener durationListener;
    /**
     * Inclusive line indices between the markers, drawn in highColor and used to look up beginTime
     * and endTime.
     */
    private int highlightStart;
    private int highlightEnd;
    /**
     * Total height of all lines; stays 0 when the lyric has no lines, which leaves only the
     * marker-gap rule in the drag limits.
     */
    private int scrollRange;
    private boolean manualScrollEnabled;

    private class LyricMarker {
        Paint linePaint = new Paint();

        float markerY;
        float hitHeight;
        /**
         * Committed y of the marker line in view coordinates, changed only on release of a marker
         * or list drag and in computeLayout.
         */
        float offsetY;

        Paint timePaint;
        Bitmap labelIcon;
        Bitmap icon;

        /**
         * Colors come from the outer view's resources field, so init must assign it before any
         * marker is built.
         */
        public LyricMarker() {
            this.linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setColor(resources.getColor(R.color.rgb897aeb));
            linePaint.setStrokeWidth(1);
            linePaint.setTextSize(24);

            // Touch band 80 px tall centered on the marker line, used by the hit tests.
            hitHeight = 80;

            this.timePaint = new Paint();
            timePaint.setAntiAlias(true);
            timePaint.setColor(resources.getColor(R.color.kw_common_cl_white));
            timePaint.setStrokeWidth(1);
            timePaint.setTextSize(24);
            timePaint.setTextAlign(Align.CENTER);
        }
    }

    private boolean draggingBegin;
    private boolean draggingEnd;

    private LyricMarker beginMarker;
    private LyricMarker endMarker;
    private int highTextSize;
    private int normalTextSize;

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Minimum gap of three rows that marker drags must keep between begin and end.
     */
    public int getMiniLyricHeight() {
        return lineHeight * 3;
    }

    public boolean isManualScrollEnabled() {
        return manualScrollEnabled;
    }

    public void setManualScrollEnabled(boolean manualScrollEnabled) {
        this.manualScrollEnabled = manualScrollEnabled;
    }

    public SelectDrawLyricView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SelectDrawLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Order matters: resources is read by LyricMarker, and setLyricTextSize sets lineHeight, which
     * computeLayout later needs.
     */
    private void init() {
        resources = getContext().getResources();
        normalColor = resources.getColor(R.color.kw_common_cl_white_alpha_30);
        highColor = resources.getColor(R.color.kw_common_cl_white);

        // The platform touch slop replaces the fallback value.
        this.touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.BLACK);
        this.paint.setStrokeWidth(1);
        this.paint.setTextAlign(Align.CENTER);
        setLyricTextSize(LyricTextSize.Small);
        this.setOnTouchListener(this);

        beginMarker = new LyricMarker();
        endMarker = new LyricMarker();

        loadIcons();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setOnDurationChangeListener(OnDurationChangeListener listener) {
        durationListener = listener;
    }

    /**
     * Resets the selection to 30–60 s and positions lines and markers; returns false, leaving
     * initialized unset, while the view has no height yet.
     */
    private boolean computeLayout() {
        beginTime = 30 * 1000;
        endTime = 60 * 1000;

        int h = this.getHeight();

        if (h <= 0) {
            return false;
        }

        if (currentIndex < 0) {
            currentIndex = 0;
        }

        AppLogger.error(TAG, "height：" + h);
        int beiginIndex = RoomManager.getLyricProvider().indexAt(beginTime, lyric) + 1;

        // 初始化startpos位置
        startPos = -(beiginIndex - 2) * lineHeight;
        AppLogger.error(TAG, "startpos：" + startPos);

        lyricTopY = startPos;

        initialized = true;

        // The begin marker sits on the top edge of line beiginIndex, so updateHighlightStart
        // resolves to exactly that line.
        beginMarker.offsetY = startPos + beiginIndex * lineHeight;

        int index = RoomManager.getLyricProvider().indexAt(endTime, lyric);

        endMarker.offsetY = startPos + index * lineHeight;

        // These replace the 30 s and 60 s defaults with the start of the first highlighted line
        // and the end of the last.
        updateBeginTime();
        updateEndTime();

        if (CollectionUtils.isNotEmpty(lyric.getLines())) {
            scrollRange = lyric.getLines().size() * lineHeight;
        }

        return true;
    }

    private void loadIcons() {
        beginMarker.icon = BitmapFactory.decodeResource(getResources(), R.drawable.select_lyric_begin_icon);
        endMarker.icon = BitmapFactory.decodeResource(getResources(), R.drawable.select_lyric_end_icon);
        endMarker.labelIcon = BitmapFactory.decodeResource(getResources(), R.drawable.select_lyric_time_label);
    }

    public void setLyricHighColor(int color) {
        if (this.highColor == color) {
            return;
        }
        this.highColor = color;

        this.invalidate();
    }

    /**
     * Both text sizes become 32 px and the row pitch 30 sp; the baseline of each line is its top
     * plus the text size.
     */
    public void setLyricTextSize(LyricTextSize lyricTextSize) {
        this.highTextSize = this.normalTextSize = 32;

        lineHeight = DisplayUtils.sp2px(30.0F);
        this.gradientShader = new LinearGradient(0, 0, 0, highTextSize, Color.BLACK, Color.BLUE, Shader.TileMode.REPEAT);
        this.invalidate();
    }

    public boolean isListDragging() {
        return listDragging;
    }

    /**
     * Lays out on first draw if setLyric came before the view had a height, then draws visible
     * lines from lyricTopY plus dragOffset and the two markers on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (lyric == null) {
            return;
        }

        int w = this.getWidth();
        int h = this.getHeight();

        if (!this.initialized) { // 等待组件完成绘制流程，保证简单的构造参数也能正确绘制
            boolean result = computeLayout();
            if (!result) {
                return;
            }
        }

        this.paint.setTextSize(this.normalTextSize);

        List<LyricLine> lines = lyric.getLines();

        if (lines == null) {
            return;
        }

        float lyricTopYCurrentValue = lyricTopY + dragOffset;
        AppLogger.error(TAG, "lyricTopY：" + lyricTopY);
        AppLogger.error(TAG, "draglength：" + dragOffset);
        AppLogger.error(TAG, "lyricTopY + draglength" + lyricTopYCurrentValue);

        lineRect.set(0, (int) lyricTopYCurrentValue, w, (int) (lyricTopYCurrentValue + lineHeight));

        // 绘制歌词部分
        int index = -1;

        for (LyricLine line : lines) {
            String text = line.getText();

            index++;

            // Lines wholly above the view are skipped while the rectangle still advances; drawing
            // stops once a line starts more than one row below the bottom.
            if (lineRect.bottom < 0) {
                // 尚未到显示范围
                lineRect.offset(0, lineHeight);
                continue;
            } else if (lineRect.top - lineHeight > h) {
                // 超出显示范围
                break;
            }

            // Lines between the markers get the highlight color and size; all others the normal
            // ones.
            if ((index >= highlightStart) && (index <= highlightEnd)) {
                this.paint.setColor(highColor);
                this.paint.setTextSize(this.highTextSize);
            } else {
                this.paint.setColor(normalColor);
                this.paint.setTextSize(this.normalTextSize);
            }

            // The playing line is split into two clip regions at the boundary of the sung text;
            // plain-text mode draws it whole.
            if (index == currentIndex) {
                if (plainText) {
                    canvas.drawText(text, (lineRect.left + lineRect.right) / 2, lineRect.top + this.paint.getTextSize(), this.paint);
                } else {
                    // 计算歌词宽度

                    canvas.save();

                    // The split x is the left edge of the centered text plus the width returned by
                    // getHighlightWidth.
                    int lw = (int) paint.measureText(line.getText());

                    // 计算高亮部分的分界x位置
                    int x = (getWidth() - lw) / 2 + (int) getHighlightWidth(line);

                    clipRect.set(lineRect.left, lineRect.top, x, lineRect.top + lineHeight);

                    canvas.clipRect(clipRect);

                    canvas.drawText(text, (lineRect.left + lineRect.right) / 2, lineRect.top + this.paint.getTextSize(), this.paint);

                    canvas.restore();

                    canvas.save();

                    // 右半部
                    clipRect.set(x, lineRect.top, lineRect.right, lineRect.top + lineHeight);
                    canvas.clipRect(clipRect);
                    canvas.drawText(text, (lineRect.left + lineRect.right) / 2, lineRect.top + this.paint.getTextSize(), this.paint);

                    canvas.restore();
                }
            } else {
                canvas.drawText(text, (lineRect.left + lineRect.right) / 2, lineRect.top + this.paint.getTextSize(), this.paint);
            }
            lineRect.offset(0, lineHeight);
        }

        drawBeginMarker(canvas);
        drawEndMarker(canvas);
    }

    private void drawBeginMarker(Canvas canvas) {
        // Screen y is the committed offset plus any list drag and any drag of this marker.
        float topY = this.beginMarker.offsetY + this.dragOffset + this.beginDragOffset;

        // The line is drawn only inside the view, while the icon is drawn at every position and
        // left to canvas clipping.
        if (topY >= 0 && topY < getHeight()) {
            canvas.drawLine(padding, topY, getWidth(), topY + beginMarker.linePaint.getStrokeWidth(), this.beginMarker.linePaint);
        }

        // draw icon
        drawIcon(canvas, beginMarker.icon, padding, (int) (topY - beginMarker.icon.getHeight() / 2), beginMarker.icon.getWidth(), beginMarker.icon.getHeight());
    }

    private void drawEndMarker(Canvas canvas) {
        float topY = this.endMarker.offsetY + this.dragOffset + this.endDragOffset;
        int w = this.getWidth();

        if (topY > 0 && topY < getHeight()) {
            canvas.drawLine(0, topY, getWidth() - padding, topY + endMarker.linePaint.getStrokeWidth(), this.endMarker.linePaint);
        }

        // draw icon
        drawIcon(canvas, endMarker.icon, w - endMarker.icon.getWidth() - padding, (int) (topY - endMarker.icon.getHeight() / 2), endMarker.icon.getWidth(), endMarker.icon.getHeight());

        // draw label icon
        drawIcon(canvas, endMarker.labelIcon, w - endMarker.labelIcon.getWidth() / 2 - endMarker.icon.getWidth() / 2 - padding,
                (int) (topY - endMarker.icon.getHeight() / 2 - endMarker.labelIcon.getHeight() - DisplayUtils.dip2px(4.0F)),
                endMarker.labelIcon.getWidth(), endMarker.labelIcon.getHeight());

        // draw label text
        long diff = endTime / 1000 - beginTime / 1000;
        String labelTime;

        // Each time is cut to whole seconds before subtracting: 31500 ms to 58200 ms gives 58 − 31
        // = 27 and "27/60秒"; anything over 60 shows the cap text.
        if (diff > 60) {
            labelTime = "最多60秒";
        } else {
            labelTime = String.format("%d/60秒", diff);
        }

        // Places the text inside the label bitmap, which is drawn above the end icon with a 4 dp
        // gap.
        float labelTimeY = topY - endMarker.icon.getHeight() / 2 - (endMarker.labelIcon.getHeight() - endMarker.timePaint.getTextSize() - 5) - DisplayUtils.dip2px(4.0F);

        canvas.drawText(labelTime, w - endMarker.icon.getWidth() / 2 - padding, labelTimeY, endMarker.timePaint);
    }

    /**
     * Scales the whole bitmap into the given rectangle.
     */
    public void drawIcon(Canvas canvas, Bitmap icon, int x, int y, int width, int height) {
        Rect rect = new Rect();
        rect.left = x;
        rect.top = y;
        rect.right = x + width;
        rect.bottom = y + height;
        canvas.drawBitmap(icon, null, rect, null);
    }

    /**
     * Compares against the committed offsetY only; this matches the screen because every drag
     * offset is folded in and zeroed on release before the next ACTION_DOWN.
     */
    private boolean hitTestBegin() {
        if ((this.touchDownY >= this.beginMarker.offsetY - this.beginMarker.hitHeight / 2)
                && (this.touchDownY <= this.beginMarker.offsetY + this.beginMarker.hitHeight / 2)) {
            draggingBegin = true;
            return true;
        }

        draggingBegin = false;
        return false;
    }

    private boolean hitTestEnd() {
        if ((this.touchDownY >= this.endMarker.offsetY - this.endMarker.hitHeight / 2) && (this.touchDownY <= this.endMarker.offsetY + this.endMarker.hitHeight / 2)) {
            draggingEnd = true;
            return true;
        }

        draggingEnd = false;
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stays off until setManualScrollEnabled(true) is called, since the field starts false.
        if (!manualScrollEnabled) {
            return false;
        }

        if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
            // Keeps the parent from taking vertical gestures; returning true keeps the move and up
            // events coming here.
            this.getParent().requestDisallowInterceptTouchEvent(true);

            if (!this.listDragging) {
                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
            }

            // Both tests run; if the touch lands on both markers, the begin drag wins in
            // ACTION_MOVE.
            hitTestBegin();
            hitTestEnd();

            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (this.draggingBegin) {
                float diff = event.getY() - this.touchDownY;

                if (this.scrollRange != 0) {
                    // A move is accepted only if the marker stays under one row above the first
                    // line and three rows above the end marker; a rejected move keeps the last
                    // accepted offset, so the marker stops at the limit. Example with a 90 px row,
                    // lyricTopY 0 and end at 900: the new y must lie between -90 and 630.
                    if ((this.beginMarker.offsetY + diff + lineHeight > lyricTopY)
                            && (this.beginMarker.offsetY + diff + getMiniLyricHeight() < this.endMarker.offsetY)) {
                        this.beginDragOffset = diff;
                        updateBeginTime();
                        this.invalidate();
                    }
                } else {
                    if ((this.beginMarker.offsetY + diff + getMiniLyricHeight() < this.endMarker.offsetY)) {
                        this.beginDragOffset = diff;
                        updateBeginTime();
                        this.invalidate();
                    }
                }
            } else if (this.draggingEnd) {
                float diff = event.getY() - this.touchDownY;

                if (this.scrollRange != 0) {
                    // Mirror of the begin limits: the end marker stays under one row below the
                    // last line and three rows below the begin marker.
                    if ((this.endMarker.offsetY + diff - lineHeight < lyricTopY + scrollRange)
                            && (this.endMarker.offsetY + diff - getMiniLyricHeight() > this.beginMarker.offsetY)) {
                        this.endDragOffset = diff;
                        updateEndTime();
                        this.invalidate();
                    }
                } else {
                    if ((this.endMarker.offsetY + diff - getMiniLyricHeight() > this.beginMarker.offsetY)) {
                        this.endDragOffset = diff;
                        updateEndTime();
                        this.invalidate();
                    }
                }
            } else {
                if (this.scrolling) {
                    return dragLyricList(event.getY());
                }

                float diffX = Math.abs(event.getX() - this.touchDownX);
                float diffY = Math.abs(event.getY() - this.touchDownY);

                // Vertical movement past the slop starts a list drag; horizontal movement past it
                // first hands the gesture back to the parent.
                if (diffY > this.touchSlop) {
                    this.scrolling = true;

                    return dragLyricList(event.getY());
                } else if (diffX > this.touchSlop) {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.getParent().requestDisallowInterceptTouchEvent(false);

            // Commits the drag so offsetY holds the on-screen position, then reports the new
            // range.
            if (draggingBegin) {
                this.beginMarker.offsetY += this.beginDragOffset;
                this.beginDragOffset = 0;
                updateBeginTime();
                this.invalidate();

                draggingBegin = false;

                durationListener.onDurationChanged(beginTime, endTime);
            } else if (draggingEnd) {
                this.endMarker.offsetY += this.endDragOffset;
                this.endDragOffset = 0;

                updateEndTime();
                this.invalidate();
                this.draggingEnd = false;

                durationListener.onDurationChanged(beginTime, endTime);
            } else if (this.listDragging) {
                this.listDragging = false;
                // Moving the markers with the list keeps them over the same lines once dragOffset
                // is zeroed.
                this.lyricTopY += this.dragOffset;

                this.beginMarker.offsetY += this.dragOffset;
                this.endMarker.offsetY += this.dragOffset;

                this.dragOffset = 0;

                scrolling = false;
                this.invalidate();

                return true;
            }
        }

        return false;
    }

    private void noOp() {}

    /**
     * Scrolls the list by the distance from the first scroll point, clamped so at least one row of
     * lyrics stays in view.
     */
    private boolean dragLyricList(float offset) {
        if (!this.listDragging) {
            // The first call resets the origin to the current y, so the list does not jump by the
            // slop distance already travelled.
            this.touchDownY = offset;
            this.listDragging = true;
        }

        float diff = offset - this.touchDownY;

        if (this.scrollRange != 0) {
            // Example with 90 px rows, a 600 px view and 20 lines (scrollRange 1800): lyricTopY
            // plus diff must stay between -1710 and 510, otherwise the previous offset is kept.
            if ((this.lyricTopY + diff + scrollRange > lineHeight) && (this.lyricTopY + diff + lineHeight < getHeight())) {
                this.dragOffset = diff;
            }
        } else {
            this.dragOffset = diff;
        }

        this.invalidate();

        return true;
    }

    private int currentIndex = 0;
    public Resources resources;

    /**
     * Stores the play position and looks up the playing line and word through the lyric provider;
     * with no lyric or no lines the index falls back to 0.
     */
    public void setPosition(long pos) {
        AppLogger.info(TAG, "play position: " + pos);
        playPosition = pos;

        if (lyric == null) {
            currentIndex = 0;
            return;
        }

        if (lyric.getLines() == null) {
            currentIndex = 0;
            return;
        }

        currentIndex = RoomManager.getLyricProvider().indexAt(pos, lyric);

        if (currentIndex < 0) {
            currentWord = null;
        } else {
            currentWord = RoomManager.getLyricProvider().wordAt(pos, lyric.getLines().get(currentIndex));
        }

        invalidate();
    }

    public LyricLine getLyricLine(int lineIndex) {
        if ((this.lyric == null) || (this.lyric.getLines() == null) || this.lyric.getLines().isEmpty()) {
            return null;
        }

        if (lineIndex < 0) {
            lineIndex = 0;
        }

        if (lineIndex >= this.lyric.getLines().size()) {
            return this.lyric.getLines().get(this.lyric.getLines().size() - 1);
        }

        return this.lyric.getLines().get(lineIndex);
    }

    /**
     * Width of the already-sung part of the playing line: the text of earlier words plus the
     * elapsed fraction of the current word.
     */
    private float getHighlightWidth(LyricLine line) {
        if (line == null) {
            return 0;
        }

        // 只有当前活动歌词行需要计算高亮宽度
        if (this.currentIndex != line.getIndex()) {
            return 0;
        }

        if (currentWord == null) {
            AppLogger.debug(TAG, "WORD==NULL  POS:" + this.playPosition);

            return 0;
        }

        // 当前行
        float w = this.paint.measureText(line.getText(), 0, currentWord.getIndex());

        // For the first word the prefix width is measured over zero characters and so is 0;
        // otherwise it is the width of the joined texts of earlier words.
        if (currentWord.getIndex() > 0) {
            StringBuilder builder = new StringBuilder();

            for (LyricWord word : line.getWords()) {
                if (word.getIndex() < currentWord.getIndex()) {
                    builder.append(word.getText());
                }
            }

            w = this.paint.measureText(builder.toString());
        }

        AppLogger.debug(TAG, "word: " + currentWord.getText() + "     word.getIndex()" + currentWord.getIndex() + "        w:" + w);

        if (w < 0) {
            w = 0;
        }

        // A word's start time is relative to the line start. The ratio is capped at 1 once the
        // word has finished, and a zero duration at or before the word's start counts as 0.
        float dio = (playPosition - line.getStartTime() - currentWord.getStartTime()) * 1.0f / currentWord.getDuration();

        // Example: line start 10000, word start 1200, duration 800 and position 11600 give 400 /
        // 800 = 0.5, so half the word's width is added.
        if (dio > 1) {
            dio = 1;
        } else if (!(dio > 0)) {
            dio = 0;
        }

        w += this.paint.measureText(currentWord.getText()) * dio;

        return w;
    }

    /**
     * Hides the view when lyric is null; a new lyric resets the selection to its 30–60 s defaults.
     */
    public void setLyric(LyricInfo lyric) {
        this.lyric = lyric;
        this.setVisibility(lyric != null ? View.VISIBLE : View.INVISIBLE);

        if (lyric != null) {
            computeLayout();
        }
    }

    /**
     * A marker within the first quarter of a row still selects that row. With a 90 px row (quarter
     * 22), offset 200 gives row 2 remainder 20, so row 2; offset 220 leaves remainder 40, so row
     * 3.
     */
    private void updateHighlightStart() {
        int off = (int) (this.beginMarker.offsetY + this.beginDragOffset - this.lyricTopY);
        int rem = off % lineHeight;

        highlightStart = off / lineHeight;

        if (rem > lineHeight * 1 / 4) {
            highlightStart++;
        }
    }

    /**
     * The row under the end marker counts only when the marker has passed three quarters of it.
     * With 90 px rows (67), offset 400 gives row 4 remainder 40, so row 3; offset 430 leaves
     * remainder 70, so row 4.
     */
    private void updateHighlightEnd() {
        int off = (int) (this.endMarker.offsetY + this.endDragOffset - lyricTopY);
        int rem = off % lineHeight;

        highlightEnd = off / lineHeight;

        if (rem < lineHeight * 3 / 4) {
            highlightEnd--;
        }
    }

    private void updateBeginTime() {
        updateHighlightStart();

        LyricLine lyricLine = getLyricLine(highlightStart);

        if (lyricLine != null) {
            beginTime = lyricLine.getStartTime();
        }
    }

    private void updateEndTime() {
        updateHighlightEnd();

        // An end marker above the first line yields an end time of 0.
        if (highlightEnd < 0) {
            endTime = 0;
        } else {
            LyricLine lyricLine = getLyricLine(highlightEnd);

            if (lyricLine != null) {
                endTime = lyricLine.getStartTime() + lyricLine.getDuration();
            }
        }
    }

    private Rect lineRect = new Rect();
    Rect clipRect = new Rect();
    boolean spareFlag = false;
    int spareIndex = 0;

    public enum LyricTextSize {
        Small,
        Middle,
        Large;
        /**
         * Out-of-range indices fall back to Middle: fromIndex(2) is Large, fromIndex(5) is Middle.
         */
        public static LyricTextSize fromIndex(int i) {
            if (i < 0 || i >= values().length) {
                return Middle;
            }

            return values()[i];
        }
    }
}
