/*
 * Builds a fixed-height bar in code rather than from a layout: a back ImageView pinned left, a
 * single-line title centered on the whole bar, and a right-hand TextView and ImageView that share
 * one right-aligned slot. Both right-hand views start hidden, and setRightText or setRightIcon
 * shows one while hiding the other. Clicks go through internal handlers that forward to whichever
 * listener field is set at click time, so listeners can be attached or swapped after construction.
 */
package cn.zenrevik.show.ui.view.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;

/**
 * The title bar of the app's pages: a back button on the left, the title in the middle and an
 * optional text or icon button on the right. The setters return the bar so calls can be chained.
 */
public class KwTitleBar extends RelativeLayout {

    /**
     * Called when the back button is clicked.
     */
    public interface OnBackClickListener {
        void onBackClick();
    }

    /**
     * Called when the right button (text or icon) is clicked.
     */
    public interface OnRightClickListener {
        void onRightClick();
    }

    private final ImageView backView;
    private final TextView titleText;
    private final TextView rightText;
    private final ImageView rightIcon;
    private OnBackClickListener backListener;
    private OnRightClickListener rightListener;

    public KwTitleBar(Context context) {
        this(context, null);
    }

    public KwTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes come from dp(), so every child is 48dp tall and the side views get 12dp of
        // horizontal padding at any screen density.
        int height = dp(48);
        int padding = dp(12);

        backView = new ImageView(context);
        backView.setImageResource(R.drawable.kwjx_nav_back_up_2_new);
        backView.setPadding(padding, 0, padding, 0);
        // Each child gets the full 48dp height and is centered vertically, so its touch area spans
        // the bar.
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(backView, backParams);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setSingleLine(true);
        titleText.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // CENTER_IN_PARENT centers the title on the whole bar, not on the space between the side
        // views, so it stays put whether or not a right view shows.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);

        rightText = new TextView(context);
        rightText.setGravity(Gravity.CENTER);
        rightText.setPadding(padding, 0, padding, 0);
        // GONE rather than INVISIBLE, so the view takes no space and gets no clicks until
        // setRightText shows it.
        rightText.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightText, rightParams);

        rightIcon = new ImageView(context);
        rightIcon.setPadding(padding, 0, padding, 0);
        rightIcon.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        iconParams.addRule(ALIGN_PARENT_RIGHT);
        iconParams.addRule(CENTER_VERTICAL);
        // Same rules as rightText, so both occupy the same right slot; the setters keep no more
        // than one of them visible.
        addView(rightIcon, iconParams);

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read on every click, so with no listener the click does nothing,
                // and a listener set later works without rewiring.
                if (backListener != null) {
                    backListener.onBackClick();
                }
            }
        });
        // One handler serves both right-hand views, so the same OnRightClickListener fires
        // whichever of them is visible.
        OnClickListener rightClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onRightClick();
                }
            }
        };
        rightText.setOnClickListener(rightClick);
        rightIcon.setOnClickListener(rightClick);
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density and rounds: at density 2.75, 48dp gives
        // 132px and 12dp gives 33px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public KwTitleBar setTitle(CharSequence title) {
        titleText.setText(title);
        return this;
    }

    public KwTitleBar setMainTitleColor(int color) {
        titleText.setTextColor(color);
        return this;
    }

    public KwTitleBar setTitleTypeface(Typeface typeface) {
        titleText.setTypeface(typeface);
        return this;
    }

    /**
     * Replaces the back button's icon.
     */
    public KwTitleBar setBackIcon(int resId) {
        backView.setImageResource(resId);
        return this;
    }

    public KwTitleBar setOnBackClickListener(OnBackClickListener listener) {
        backListener = listener;
        return this;
    }

    /**
     * Shows a text button on the right (hides the right icon).
     */
    public KwTitleBar setRightText(CharSequence text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
        rightIcon.setVisibility(GONE);
        return this;
    }

    /**
     * Shows an icon button on the right (hides the right text).
     */
    public KwTitleBar setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(VISIBLE);
        rightText.setVisibility(GONE);
        return this;
    }

    public KwTitleBar setOnRightClickListener(OnRightClickListener listener) {
        rightListener = listener;
        return this;
    }
}
