/*
 * The clear icon is the end compound drawable. The constructor takes it from the layout or falls
 * back to a platform icon, and a TextWatcher shows or hides it on every change. onTouchEvent
 * treats a finger lifted over the icon's strip as a clear tap and passes all other touches to the
 * normal EditText handling. The text listener is fed by the same watcher, so it also sees the
 * emptying done by a clear tap.
 */
package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input field with a clear button at its right end, shown while the field holds text. A tap
 * on the button empties the field and tells the OnRightEmptyClickListener.
 */
public class ClearTextEditText extends AppCompatEditText {

    /**
     * Mirrors a TextWatcher: told before, on and after every change of the text.
     */
    public interface OnTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);

        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void afterTextChanged(Editable s);
    }

    /**
     * Called after the clear button emptied the field.
     */
    public interface OnRightEmptyClickListener {
        void onRightEmptyClick();
    }

    private OnTextChangedListener textChangedListener;
    private OnRightEmptyClickListener rightEmptyListener;
    private Drawable clearDrawable;

    public ClearTextEditText(Context context) {
        this(context, null);
    }

    public ClearTextEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 of the relative drawables is the end drawable, so an icon set in the layout as
        // drawableEnd is reused as the clear button.
        clearDrawable = getCompoundDrawablesRelative()[2];
        if (clearDrawable == null) {
            clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        int size = Math.round(18 * context.getResources().getDisplayMetrics().density);
        // setCompoundDrawables draws with the drawable's bounds as they are, so fixed 18 dp bounds
        // are set here; the hit strip in onTouchEvent is measured from this same width.
        clearDrawable.setBounds(0, 0, size, size);
        // Hides the icon at once when the field starts empty, before any change of the text has
        // fired the watcher.
        updateClearButton();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangedListener != null) {
                    textChangedListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangedListener != null) {
                    textChangedListener.afterTextChanged(s);
                }
            }
        });
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        textChangedListener = listener;
    }

    public void setRightEmptyListener(OnRightEmptyClickListener listener) {
        rightEmptyListener = listener;
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = getText() != null && getText().length() > 0;
        // Index 2 is the right-hand slot; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Example: width 300, right padding 12 and an icon 54 px wide give a hit strip from x
            // = 234 to the right edge.
            int start = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (event.getX() >= start) {
                // A copy of the lift is sent as ACTION_CANCEL so the base view ends its press
                // tracking without treating the lift as a click or cursor tap.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                // setText runs the watcher, so the icon hides and the text listener hears the
                // emptying before the clear listener is called.
                setText("");
                if (rightEmptyListener != null) {
                    rightEmptyListener.onRightEmptyClick();
                }
                // Consuming the lift keeps it from also reaching the base handling.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
