/*
 * Full-width numeric keypad pinned to the bottom of the screen, used to pick a gift count. A
 * 12-cell grid edits the text in sendNumView: positions 0–8 append 1–9, position 9 is an empty
 * spacer, 10 appends 0 and 11 deletes the last character. Pressing the send button parses that
 * text into giftCount and dismisses the dialog through BaseObserverDialog, so callers should read
 * getGiftCount() after dismissal.
 */
package cn.zenrevik.show.ui.dialog.common2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;

public class GiftCountDialog extends BaseObserverDialog implements View.OnClickListener {
    private GridView keyboardGrid;
    private TextView sendNumView;
    /**
     * Result of the last send press: 0 until send is pressed, and also when the text is not
     * numeric.
     */
    private int giftCount = 0;

    public GiftCountDialog(Context context) {
        super(context, R.style.numkeyboard);
        setupWindow(context);
    }

    /**
     * Runs from the constructor, before onCreate, and sets the window to the display width,
     * content height and bottom gravity, with no decor padding so the keypad reaches both screen
     * edges.
     */
    private void setupWindow(Context context) {
        setCanceledOnTouchOutside(true);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int screenW = defaultDisplay.getWidth();
        layoutParams.width = screenW;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        this.setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_input_gift_count);
        keyboardGrid = findViewById(R.id.gv_num_keyboard);
        sendNumView = findViewById(R.id.tv_send_num_inner);
        View sendBtnView = findViewById(R.id.ib_send_gift_inner);
        sendBtnView.setOnClickListener(this);
        setupKeyboard();
    }

    private void setupKeyboard() {
        keyboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //数字键 1-9 和 0
                if (position < 9 || position == 10) {
                    String editText = sendNumView.getText().toString();
                    // A limit of nine digits keeps the largest entry, 999999999, under the int
                    // maximum of 2147483647, so Integer.valueOf in onClick cannot overflow.
                    if (editText.length() == 9) return;//最多输入9位
                    if (position == 10) {
                        // A 0 is appended only when StringUtils.isNumeric accepts the current
                        // text.
                        boolean isNum = StringUtils.isNumeric(editText);
                        if (isNum) {
                            editText += "0";
                            sendNumView.setText(editText);
                        }
                    } else {
                        // Digit keys map as position + 1: tapping position 4 appends "5".
                        editText += (position + 1);
                        sendNumView.setText(editText);
                    }
                } else if (position == 11) {//删除
                    String editText = sendNumView.getText().toString();
                    // On empty text there is nothing to cut, and substring(0, -1) would throw.
                    if (editText.length() > 0) {
                        editText = editText.substring(0, editText.length() - 1);
                    }
                    sendNumView.setText(editText);
                }
            }
        });
        keyboardGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The 12 cells match the positions handled in the click listener above.
                return 12;
            }

            @Override
            public Object getItem(int position) {
                // No item data is needed, because clicks are resolved from the position alone.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Cells are recycled, so each call hides the delete icon first and sets text for
                // digit cells before the special cases change visibility.
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.kwqt_num_key_item, null);
                }
                TextView tvNum = (TextView) convertView.findViewById(R.id.tv_num);
                ImageView ivDel = (ImageView) convertView.findViewById(R.id.iv_num_del);
                ivDel.setVisibility(View.GONE);
                if (position < 9) {
                    tvNum.setText((position + 1) + "");
                    tvNum.setVisibility(View.VISIBLE);
                }
                switch (position) {
                    // Cell 9 becomes a transparent blank with no label.
                    case 9: {
                        convertView.setBackgroundColor(Color.TRANSPARENT);
                        tvNum.setVisibility(View.GONE);
                    }
                    break;
                    case 10: {
                        tvNum.setText("0");
                    }
                    break;
                    // Cell 11 shows only the delete icon, matching the delete branch for position
                    // 11 in the click listener.
                    case 11: {
                        convertView.setBackgroundColor(Color.TRANSPARENT);
                        ivDel.setVisibility(View.VISIBLE);
                        tvNum.setVisibility(View.GONE);
                    }
                    break;
                }
                return convertView;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_send_gift_inner) {
            String count = sendNumView.getText().toString();
            // For example, the text "120" gives 120, and text that isNumeric rejects gives 0.
            giftCount = StringUtils.isNumeric(count) ? Integer.valueOf(sendNumView.getText().toString()) : 0;
            // dismiss() also sends BaseObserverDialog's close notice and detaches its room
            // listener.
            dismiss();
        }
    }

    public int getGiftCount() {
        return giftCount;
    }
}
