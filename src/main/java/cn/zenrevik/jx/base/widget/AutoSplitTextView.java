/*
 * Wraps text by hand and routes touches to clickable spans. When measured at an exact size it
 * already has, the view breaks each too-wide line into runs of characters that fit between its
 * paddings, and sets the result as its text before the normal measure runs. Touches go through one
 * shared LinkTouchMovement, which finds the ClickableSpan under the finger. A quick tap calls its
 * onClick, and a press held still calls handleTap on a UserNameSpan. That movement sets
 * clickConsumed on the view and onTouchEvent reads it back, so by default a touch counts as
 * handled only when it hits a span.
 */
package cn.zenrevik.jx.base.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.chat.widget.emoji.UserNameSpan;

public class AutoSplitTextView extends TextView {
    private boolean autoSplitEnabled = true; // 表示是否自动切词，true表示开启，false表示关闭


    /**
     * When false, onMeasure leaves the text as it is; text that was already split keeps its
     * inserted newlines.
     */
    public void setAutoSplitEnabled(boolean autoSplitEnabled) {
        this.autoSplitEnabled = autoSplitEnabled;
    }

    public AutoSplitTextView(Context context) {
        super(context);
        initView(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Highlight color 0 is fully transparent, so the span selection made on a press is never
        // drawn.
        setHighlightColor(0);
        setMovementMethod(LinkTouchMovement.getInstance());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // Splitting needs both specs to be EXACTLY and a nonzero size from an earlier layout,
        // because splitText measures against getWidth(); before the first layout that width is 0,
        // so nothing is split then.
        if (widthSpecMode == MeasureSpec.EXACTLY
                && heightSpecMode == MeasureSpec.EXACTLY
                && this.getWidth() > 0 && this.getHeight() > 0) {
            if (autoSplitEnabled) {
                String text = splitText(this);
                // An empty result leaves the text untouched. Empty text splits to one empty line,
                // which after the trailing newline is removed gives back an empty string.
                if (!TextUtils.isEmpty(text)) {
                    this.setText(text);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    // 带换行的切词
    private String splitText(TextView tv) {
        String rawText = tv.getText().toString(); // 原始文本
        Paint tvPaint = tv.getPaint(); // paint，包含字体等信息
        // This is the width in pixels; the per-character checks below compare running sums against
        // it.
        float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); // 控件可用宽度

        // 将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            // A line that already fits is copied as it is.
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                // 如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                // Worked example with width 100 and every character 30 wide: "abcd" sums to 30, 60
                // and 90, then 120 at d, which is over 100. So a newline is added, the sum is
                // reset and the index steps back, and d is measured again as the first character
                // of the next line, giving "abc\nd".
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    float charWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += charWidth;
                    // a character wider than the whole line still goes on a line of its own
                    if (lineWidth <= tvWidth || lineWidth == charWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Stepping back makes the loop's ++cnt revisit the same character. The
                        // lineWidth == charWidth test then always appends that retry, so the loop
                        // cannot spin on one character.
                        --cnt;
                    }
                }
            }
            // Every source line gets a newline, the last one included; it is removed below unless
            // the text itself ended with a newline.
            sbNewText.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            // split drops trailing empty strings, so "a\n\n" becomes ["a"] and yields "a\n",
            // keeping just one trailing newline. "a" yields "a\n" and loses the added newline
            // here.
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
    }

    /**
     * getInstance hands every view one instance, so downTime, pressed and the raw Y fields are
     * shared; a press in one view overwrites the state left by another.
     */
    public static class LinkTouchMovement extends LinkMovementMethod {
        static LinkTouchMovement instance;
        /**
         * This is both the tap limit and the long-press delay. An up sooner than this after the
         * down calls onClick, while a press still held at this point may reach handleTap instead.
         */
        private static final long CLICK_TIMEOUT_MS = 500;

        private long downTime;
        private boolean enabled = true;
        private boolean pressed = false;
        private int downRawY = 0;
        private int lastRawY = 0;

        public static LinkTouchMovement getInstance() {
            if (instance == null) {
                instance = new LinkTouchMovement();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView textView, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Moves, cancels and any other actions only scroll; they never reach span handling.
            // A cancel also clears pressed.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_CANCEL) {
                    pressed = false;
                }
                // The latest screen Y of the pointer is kept for the long-press movement test.
                lastRawY = (int) event.getRawY();
                return Touch.onTouchEvent(textView, buffer, event);
            }

            // Converts view coordinates to layout coordinates by removing the total padding and
            // adding the scroll offset, so the line and character found below match what is drawn.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();
            x += textView.getScrollX();
            y += textView.getScrollY();
            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = -1;
            try {
                offset = layout.getOffsetForHorizontal(line, x);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A failed lookup counts as a miss and the touch is not consumed.
            if (offset < 0) {
                if (action == MotionEvent.ACTION_UP) {
                    pressed = false;
                }
                return false;
            }

            // These are the spans whose range covers the touched offset; only the first one is
            // used.
            ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {

                    long upClickTime = System.currentTimeMillis();
                    // Example: a down at t and an up at t+400 ms calls onClick; an up at t+600 ms
                    // does not, since 600 is not below 500.
                    if (upClickTime - downTime < CLICK_TIMEOUT_MS) {
                        spans[0].onClick(textView);
                    }
                    pressed = false;
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // The selection covers the whole span, and with highlight color 0 it stays
                    // invisible.
                    Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
                    downTime = System.currentTimeMillis();
                    pressed = true;
                    downRawY = (int) event.getRawY();
                    lastRawY = downRawY;
                    // long press: if the finger is still down and has barely moved, notify the span
                    textView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppLogger.info("AutoSplitTextView", "upClickTime=" + downTime);
                            // The value is positive when the finger moved up. A down at raw Y 300
                            // and a last move at 303 gives -3, inside the open range -5 to 5, so
                            // handleTap runs if the finger is still pressed. A move to 306 gives
                            // -6 and it does not.
                            int downYRawy = downRawY - lastRawY;
                            AppLogger.info("AutoSplitTextView", "upClickTime=" + downTime
                                    + ",getRawY=" + downRawY
                                    + ",event.getRawY()=" + lastRawY
                                    + ",downYRawy=" + downYRawy);
                            // pressed turns false once an up or cancel arrives, so a quick tap
                            // gets only onClick. spans is the array captured at the down, not
                            // looked up again.
                            if (pressed && (-5 < downYRawy && downYRawy < 5)) {
                                if (spans[0] instanceof UserNameSpan) {
                                    ((UserNameSpan) spans[0]).handleTap(textView);
                                }
                            }
                        }
                    }, CLICK_TIMEOUT_MS);
                }

                // Other TextViews get the same span handling but have no flag to set.
                if (textView instanceof AutoSplitTextView) {
                    ((AutoSplitTextView) textView).clickConsumed = true;
                }
                return true;
            } else {

                // A touch off any span clears the selection and is reported as not handled. An up
                // here also clears pressed.
                if (action == MotionEvent.ACTION_UP) {
                    pressed = false;
                }
                // Clears any span selection left by an earlier down.
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(textView, buffer, event);
                return false;
            }
        }
    }

    // set by LinkTouchMovement when a touch lands on a clickable span
    boolean clickConsumed;
    // when true, only touches on clickable spans are reported as handled
    boolean consumeTouch = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before super.onTouchEvent, which hands the event to the movement method that may
        // set the flag again.
        clickConsumed = false;
        boolean result = super.onTouchEvent(event);
        // With consumeTouch the view ignores TextView's own result, so a touch off every span is
        // reported as not handled.
        if (consumeTouch) {
            return clickConsumed;
        }
        return result;
    }

    @Override
    public boolean hasFocusable() {
        // Always reports that neither this view nor any child can take focus, whatever its
        // focusable setting.
        return false;
    }
}
