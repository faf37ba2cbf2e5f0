/*
 * Builds five children in vertical order: image, top text, bottom text, top button and bottom
 * button. All of them start hidden. Each part is set from a resource id, where -1 hides it, and
 * each public setter also makes the whole view visible. hideTip hides only the container, so the
 * parts keep their state until the next set. The button listener is read at click time.
 */
package cn.zenrevik.show.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A full-page hint shown instead of a list (no network, load failed, nothing to show): an image,
 * a text above and below, and up to two buttons. A resource id of -1 hides that part.
 */
public class KwTipView extends LinearLayout {

    /**
     * Clicks on the tip's buttons.
     */
    public interface OnButtonClickListener {
        /** The first (upper) button. */
        void onPrimaryClick(View button);

        /** The second (lower) button. */
        default void onSecondaryClick(View button) {
        }
    }

    /**
     * Created once in the constructor and never replaced.
     */
    private final ImageView tipImage;
    private final TextView topText;
    private final TextView bottomText;
    private final Button topButton;
    private final Button bottomButton;
    private OnButtonClickListener listener;

    public KwTipView(Context context) {
        this(context, null);
    }

    public KwTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipImage = new ImageView(context);
        addView(tipImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        topText = new TextView(context);
        topText.setGravity(Gravity.CENTER);
        addView(topText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bottomText = new TextView(context);
        bottomText.setGravity(Gravity.CENTER);
        addView(bottomText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        topButton = new Button(context);
        addView(topButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bottomButton = new Button(context);
        addView(bottomButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        topButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on a button does nothing.
                if (listener != null) {
                    listener.onPrimaryClick(v);
                }
            }
        });
        bottomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // onSecondaryClick has an empty default, so a listener that only handles the
                    // primary button ignores the lower one.
                    listener.onSecondaryClick(v);
                }
            }
        });
        // Parts start hidden; the container keeps its default visibility until a setter runs.
        clearTip();
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the tip with an image, two texts and two buttons; -1 hides a part.
     */
    public void showTip(int imageRes, int topTextRes, int bottomTextRes, int topButtonRes, int bottomButtonRes) {
        clearTip();
        setTipImage(imageRes);
        setTopTextTip(topTextRes);
        // The bottom text and bottom button have no public setters, so they go through setText
        // directly.
        setText(bottomText, bottomTextRes);
        setTopButtonText(topButtonRes);
        setText(bottomButton, bottomButtonRes);
        setVisibility(VISIBLE);
    }

    /**
     * Hides every part of the tip, leaving the view itself as it is.
     */
    public void clearTip() {
        tipImage.setVisibility(GONE);
        topText.setVisibility(GONE);
        bottomText.setVisibility(GONE);
        topButton.setVisibility(GONE);
        bottomButton.setVisibility(GONE);
    }

    /**
     * Hides the tip.
     */
    public void hideTip() {
        setVisibility(GONE);
    }

    public void setTipImage(int resId) {
        if (resId == -1) {
            tipImage.setVisibility(GONE);
        } else {
            tipImage.setImageResource(resId);
            tipImage.setVisibility(VISIBLE);
        }
        // Shows the whole tip even when the image itself was hidden with -1.
        setVisibility(VISIBLE);
    }

    public void setTopTextTip(int resId) {
        setText(topText, resId);
        setVisibility(VISIBLE);
    }

    public void setTopButtonText(int resId) {
        setText(topButton, resId);
        setVisibility(VISIBLE);
    }

    /**
     * Serves both texts and buttons, since Button is a TextView.
     */
    private static void setText(TextView view, int resId) {
        if (resId == -1) {
            view.setVisibility(GONE);
        } else {
            // Any id other than -1 is looked up as a string resource.
            view.setText(resId);
            view.setVisibility(VISIBLE);
        }
    }
}
