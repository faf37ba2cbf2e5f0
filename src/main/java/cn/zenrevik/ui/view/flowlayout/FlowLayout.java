/*
 * Lays out its children left to right and wraps to a new row when the next child, with its
 * horizontal margins, would pass the width inside the padding. Each row is aligned left, centered
 * or right according to a styleable attribute. onMeasure sums rows the same way to size the layout
 * when its width or height is not exact. onLayout rebuilds lines, lineHeights and lineWidths on
 * each pass, then places every visible child row by row. The generateLayoutParams overrides give
 * children the MarginLayoutParams that both passes cast to.
 */
package cn.zenrevik.ui.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.qingtian.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    private static final String TAG = "FlowLayout";
    private static final int GRAVITY_LEFT = -1;
    private static final int GRAVITY_CENTER = 0;
    private static final int GRAVITY_RIGHT = 1;

    /**
     * lines, lineHeights and lineWidths are index-aligned, one entry per row, and are rebuilt by
     * each onLayout. The heights and widths include child margins.
     */
    protected List<List<View>> lines = new ArrayList<List<View>>();

    protected List<Integer> lineHeights = new ArrayList<Integer>();

    protected List<Integer> lineWidths = new ArrayList<Integer>();

    /**
     * Holds the row being filled during onLayout, then is reused for the row being placed.
     */
    private List<View> currentLine = new ArrayList<View>();

    private int gravity;

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.audio_tagflowlayout);
        // Index 1 of the styleable, defaulting to left. Only -1, 0 and 1 match a case in onLayout.
        gravity = a.getInt(1, GRAVITY_LEFT);
        a.recycle();

    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int widthUsed = 0;
        int heightUsed = 0;



        int lineWidth = 0; 
        int lineHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // A GONE child takes no space. If it is the last child, the open row is still closed
            // here, because continue skips the close at the end of the loop.
            if(child.getVisibility() == View.GONE){
                if(i == childCount - 1){
                    widthUsed = Math.max(lineWidth, widthUsed);
                    heightUsed += lineHeight;
                }
                continue;
            }


            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            // Sizes here include margins, matching the width onLayout uses when it decides to
            // wrap.
            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;

            // Example: with 200 available and children 120 and 100 wide, the second child starts a
            // new row. The first row's 120 goes into widthUsed and its height is added before the
            // new row begins.
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                widthUsed = Math.max(widthUsed, lineWidth);


                heightUsed += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth = lineWidth + childWidth;

                lineHeight = Math.max(lineHeight, childHeight);
            }

            if (i == childCount - 1) {
                widthUsed = Math.max(lineWidth, widthUsed);
                heightUsed += lineHeight;
            }

        }

        // For AT_MOST or UNSPECIFIED, the size is the content plus padding; EXACTLY keeps the
        // given size.
        if (modeWidth != MeasureSpec.EXACTLY) {
            sizeWidth = widthUsed + getPaddingLeft() + getPaddingRight();
        }

        if (modeHeight != MeasureSpec.EXACTLY) {
            sizeHeight = heightUsed + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(sizeWidth, sizeHeight);
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All row lists are rebuilt from the measured sizes on every pass.
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if(child.getVisibility() == View.GONE){
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Same wrap rule as onMeasure, but against getWidth instead of the measure spec.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lines.add(currentLine);
                lineWidths.add(lineWidth);

                lineWidth = 0;
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                currentLine = new ArrayList<View>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);
            currentLine.add(child);
        }

        // The final row is closed after the loop. With no visible children, this yields one empty
        // row of height 0.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(currentLine);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++) {


            currentLine = lines.get(i);
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);


            switch (gravity) {
                case GRAVITY_LEFT:
                    left = getPaddingLeft();
                    break;
                case GRAVITY_CENTER:
                    // Centering uses the width inside the padding, e.g. width 300, padding 0 and a
                    // line of 200 start at 50.
                    left = (width - getPaddingLeft() - getPaddingRight() - lineWidth) / 2 + getPaddingLeft();
                    break;
                case GRAVITY_RIGHT:

                    // Example: width 300, right padding 10 and a row 200 wide start at 90.
                    left = width - lineWidth - getPaddingRight();
                    break;
            }

            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                if(child.getVisibility() == View.GONE){

                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                // Margins offset each child inside its slot, and left advances by the child width
                // plus both margins.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();


                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
            }
            // Rows stack by their height, which already includes the tallest child's vertical
            // margins.
            top += lineHeight;
        }



    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // These overrides give every child MarginLayoutParams, which onMeasure and onLayout cast
        // to without checking.
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
