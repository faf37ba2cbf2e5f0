/*
 * Amount entry sheet for room payment, kept as one static instance per owner activity. Typing
 * updates a preview equal to the amount times 1000. The send button accepts only a positive
 * number, passes it to JumpUtils.showRoomPayType and hides the dialog. While the dialog is
 * showing, it listens for OBSERVER_NAVIGATION keyboard events and closes when the keyboard goes
 * away. Every dismiss clears both text fields and hides the keyboard.
 */
package cn.zenrevik.show.ui.dialog.common2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.KeyboardListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.UiUtils;

public class RoomPayInputDialog extends Dialog {
    private EditText amountEditText;
    private TextView coinText;
    /**
     * Shared by showRoomPayDialog and hideRoomPayDialog; it is replaced when a different activity
     * asks to show the dialog.
     */
    private static RoomPayInputDialog instance;

    private RoomPayInputDialog(@NonNull final Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.kwqt_room_pay_custome_input);
        amountEditText = findViewById(R.id.amount_edittext);
        coinText = findViewById(R.id.tv_coin);
        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amountText = amountEditText.getText().toString();
                // For example, "25" calls showRoomPayType(25), while "0" or non-numeric text shows
                // the prompt toast.
                if (StringUtils.isNumeric(amountText) && Long.parseLong(amountText) > 0) {
                    JumpUtils.showRoomPayType(Long.parseLong(amountText));
                    hideRoomPayDialog();
                } else {
                    ToastUtils.show("请输入金额");
                }
            }
        });
        //edittext的操作
        amountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME action events can arrive with a null KeyEvent, hence the null check before
                // reading the key code.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (amountEditText != null) {
                        validateAmount(amountEditText.getText().toString());
                    }
                    // Returning true consumes the send or enter action so the editor does nothing
                    // further with it.
                    return true;
                }
                return false;
            }
        });
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(amountEditText.getText().toString())) {
                    coinText.setText("0");
                } else {
                    // For example, "12" shows "12000" in the preview.
                    coinText.setText(Integer.parseInt(amountEditText.getText().toString()) * 1000 + "");
                }
            }
        });

    }

    /**
     * Attached in show() and detached in dismiss(), and only while the dialog is visible.
     */
    private KeyboardListener navigationListener = new KeyboardListener() {

        // Read once when the dialog is constructed. A keyboard height equal to this one is
        // treated like 0, meaning the keyboard has closed.
        private int barHeight = DisplayUtils.getStatusBarHeight(RoomPayInputDialog.this.getContext());

        @Override
        public void onKeyboardShown(int height) {
            // Treats a height of 0, or one equal to the status bar height, as the keyboard having
            // closed.
            if (height == 0 || height == barHeight) {
                RoomPayInputDialog.this.dismiss();
            }
        }

        @Override
        public void onKeyboardHidden(int height) {
            RoomPayInputDialog.this.dismiss();
        }
    };

    @Override
    public void dismiss() {
        // Detaching only while showing mirrors show(), which attaches only when not showing, so
        // each attach is paired with exactly one detach.
        if (isShowing()) {
            ObserverManager.detach(ObserverType.OBSERVER_NAVIGATION, navigationListener);
        }
        if (isShowing()) {
            UiUtils.hideKeyboardForEditText(MainActivity.getCurrentActivity(), amountEditText);
        }
        // Clearing the amount fires the watcher, which sets the preview to "0"; the next line then
        // empties it, so the next show starts blank.
        amountEditText.setText("");
        coinText.setText("");
        super.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void show() {
        // A show() on an already visible dialog does not attach the listener a second time.
        if (!isShowing()) {
            ObserverManager.attach(ObserverType.OBSERVER_NAVIGATION, navigationListener);
        }
        super.show();
        UiUtils.showSoftInputDelayed(amountEditText);
    }

    private void validateAmount(String amountText) {
        // Blank or whitespace-only text sent from the keyboard gets the same prompt as the send
        // button.
        if (TextUtils.isEmpty(amountText.trim())) {
            ToastUtils.show("请输入金额");
            return;
        }

    }


    public static void showRoomPayDialog(Context context) {
        // Contexts that are not an Activity are ignored. A new activity builds a new instance,
        // and later calls from the same activity reuse that instance.
        if (!(context instanceof Activity)) return;
        // The owner is compared by reference with the given activity.
        if (instance == null || instance.getOwnerActivity() != context) {
            instance = new RoomPayInputDialog(context, R.style.inputdialog);
            // The owner activity is recorded here so later calls can tell whether to reuse this
            // instance.
            instance.setOwnerActivity((Activity) context);
            instance.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = instance.getWindow().getAttributes();
            attributes.width = ScreenUtils.getScreenWidth();
            instance.setCanceledOnTouchOutside(true);
            instance.getWindow().setAttributes(attributes);
            instance.setCancelable(true);
        }
        instance.show();
    }

    /**
     * Does nothing when no dialog has been built yet.
     */
    public static void hideRoomPayDialog() {
        if (instance != null) {
            instance.dismiss();
        }
    }
}
