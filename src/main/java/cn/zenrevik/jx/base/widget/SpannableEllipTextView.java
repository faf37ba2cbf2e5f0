package cn.zenrevik.jx.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * add span to ellip text
 */
public class SpannableEllipTextView extends TextView {

    private static final String TAG = "SpannableETextView";

    public SpannableEllipTextView(Context context) {
        super(context);
    }

    public SpannableEllipTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableEllipTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        CharSequence text = getText();
        int ellipsisStart = getLayout().getEllipsisStart(0);
        // When the first line is ellipsized, the text is replaced with its prefix plus "\u2026". This
        // keeps the prefix's spans; for example, ellipsisStart 10 on 20 chars keeps chars 0-9.
        if (text.length() > ellipsisStart && ellipsisStart > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(text.subSequence(0, ellipsisStart)).append("\u2026");
            setText(builder);
        }
        super.onDraw(canvas);
    }
}
