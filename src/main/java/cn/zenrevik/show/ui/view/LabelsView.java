/*
 * Lays out labels like wrapped words. setLabels rebuilds one TextView child per text, and
 * onMeasure and onLayout apply the same wrapping rule. A label starts a new line when it would
 * pass the right padding and the current line already holds a label, so the measured height
 * matches where the children are placed. spacing is both the gap between labels and the gap
 * between lines.
 */
package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows a list of short texts as labels that wrap onto new lines like words (the search
 * history). A tap on a label reports its text and position.
 */
public class LabelsView extends ViewGroup {

    /**
     * Called when a label is tapped.
     */
    public interface OnLabelClickListener {
        void onLabelClick(View label, String labelText, int position);
    }

    private final int spacing;
    private OnLabelClickListener labelClickListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp rounded to pixels; a density of 2.75 gives 22.
        spacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        labelClickListener = listener;
    }

    /**
     * Replaces the labels with the given texts, in order.
     */
    public void setLabels(List<String> labels) {
        removeAllViews();
        if (labels == null) {
            return;
        }
        int padH = spacing;
        // Labels get the full spacing as side padding and half of it above and below.
        int padV = spacing / 2;
        for (int i = 0; i < labels.size(); i++) {
            final String text = labels.get(i);
            // A final copy per iteration, so each click listener reports its own index.
            final int position = i;
            TextView label = new TextView(getContext());
            label.setText(text);
            label.setSingleLine(true);
            label.setPadding(padH, padV, padH, padV);
            label.setBackgroundResource(android.R.drawable.editbox_background);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after setLabels still
                    // receives clicks.
                    if (labelClickListener != null) {
                        labelClickListener.onLabelClick(v, text, position);
                    }
                }
            });
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            // With no width limit nothing wraps; all labels sit on one line.
            maxWidth = Integer.MAX_VALUE;
        }
        int lineWidth = getPaddingLeft();
        int lineHeight = 0;
        int height = getPaddingTop();
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The second test stops a label wider than the whole row from opening an empty line
            // before it; such a label gets a line of its own instead.
            if (lineWidth + w + getPaddingRight() > maxWidth && lineWidth > getPaddingLeft()) {
                height += lineHeight + spacing;
                lineWidth = getPaddingLeft();
                lineHeight = 0;
            }
            // lineWidth includes a trailing gap, which is taken off again for widest. With zero
            // padding, spacing 8, width 100 and labels 50 and 30: 58 + 30 = 88 fits, lineWidth
            // becomes 96 and widest becomes 88.
            lineWidth += w + spacing;
            lineHeight = Math.max(lineHeight, h);
            widest = Math.max(widest, lineWidth - spacing + getPaddingRight());
        }
        // Adds the last line; with no labels the height is only the top and bottom padding.
        height += lineHeight + getPaddingBottom();
        // An EXACTLY spec keeps the given width; otherwise the view shrinks to its widest line,
        // capped at the limit.
        int width = mode == MeasureSpec.EXACTLY ? maxWidth : Math.min(widest, maxWidth);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Must match the wrap test in onMeasure, or the labels would overflow the measured
            // height.
            if (x + w + getPaddingRight() > maxWidth && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
