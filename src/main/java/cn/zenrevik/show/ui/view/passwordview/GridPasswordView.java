/*
 * Shows a numeric password as a row of four outlined squares and paints one black dot per digit
 * typed. The real text stays in the EditText underneath. The constructor sets up the input:
 * numeric password, a length cap, no cursor and no selection. It also adds a TextWatcher that
 * sends every change to the listener and reports completion once the length is reached.
 * onSelectionChanged pins the caret to the end, so editing only appends or deletes at the tail.
 * onDraw reads the text length to decide how many boxes get a dot.
 */
package cn.zenrevik.show.ui.view.passwordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A row of PASSWORD_LENGTH boxes for a numeric password. It is an EditText, so it takes the
 * keyboard itself; the digits are drawn as dots, one per box. The listener hears every change and,
 * once all boxes are filled, onInputFinished.
 */
public class GridPasswordView extends EditText {

    /**
     * Used by both the length filter and onDraw's loop, so it sets both how many digits are
     * accepted and how many boxes appear.
     */
    private static final int PASSWORD_LENGTH = 4;

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinished(String psw);
    }

    private OnPasswordChangedListener listener;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        boxPaint.setStyle(Paint.Style.STROKE);
        // The outline is one density-independent pixel wide: at density 3.0 it is 3px.
        boxPaint.setStrokeWidth(density);
        boxPaint.setColor(Color.LTGRAY);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.BLACK);
        // With no background, only the boxes drawn in onDraw show where the text field would be.
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        setTextIsSelectable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // This replaces any filters set before and caps the text at four characters, so
        // afterTextChanged never sees a longer string.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        // The cell side is min(width / 4, height), so this minimum keeps the boxes from collapsing
        // in a short layout.
        setMinHeight((int) (48 * density));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                // With no listener set, changes are dropped; a listener set later hears only the
                // changes that follow.
                if (listener != null) {
                    listener.onTextChanged(psw);
                    // Under the length filter this holds only at exactly four digits, and it fires
                    // after onTextChanged for the same string.
                    if (psw.length() == PASSWORD_LENGTH) {
                        listener.onInputFinished(psw);
                    }
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the focus here and opens the keyboard, for the next entry.
     */
    public void requestInputFocus() {
        // The view is made focusable first, because requestFocus does nothing for a view that is
        // not focusable.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The caret always stays after the last digit.
        CharSequence text = getText();
        // Any selection other than a caret at the end is replaced. setSelection calls back here
        // with start == end == length, which then reaches super. Example: with "12", a tap between
        // the digits gives (1,1), which becomes (2,2).
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text itself is not drawn; each box shows a dot when its digit is entered.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The square side is the smaller of a quarter of the width and the whole height. Example:
        // 400px wide and 80px tall gives a cell of 80.
        float cell = Math.min(width / (float) PASSWORD_LENGTH, height);
        // The leftover width is split into five equal gaps: before, between and after the four
        // boxes. With 400 and 80 that is (400 - 320) / 5 = 16.
        float gap = (width - cell * PASSWORD_LENGTH) / (PASSWORD_LENGTH + 1);
        float top = getPaddingTop() + (height - cell) / 2;
        // The rectangle is inset by half the stroke so the outline lies inside the cell and is not
        // clipped at the edges.
        float half = boxPaint.getStrokeWidth() / 2;
        int entered = getText() == null ? 0 : getText().length();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Box i starts after i + 1 gaps and i cells: with gap 16 and cell 80, box 2 starts at
            // paddingLeft + 16 + 2 * 96 = 208.
            float left = getPaddingLeft() + gap + i * (cell + gap);
            box.set(left + half, top + half, left + cell - half, top + cell - half);
            canvas.drawRect(box, boxPaint);
            if (i < entered) {
                // The dot radius is an eighth of the cell, which is 10px for an 80px cell.
                canvas.drawCircle(box.centerX(), box.centerY(), cell / 8, dotPaint);
            }
        }
    }
}
