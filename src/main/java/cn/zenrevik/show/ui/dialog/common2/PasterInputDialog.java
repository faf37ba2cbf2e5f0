/*
 * Bottom sheet for typing a short paster text. Pressing save rejects input longer than eight
 * characters with a toast. Otherwise it dismisses and passes the text to every OBSERVER_QT_PASTER
 * observer through PasterListener.onPasterTextEntered. Only the constructor taking a theme wires
 * up the edit field and the save button, which is the one openPasterDialog uses when it builds a
 * full-width dialog anchored at the bottom.
 */
package cn.zenrevik.show.ui.dialog.common2;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.PasterListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.utils.UiUtils;

public class PasterInputDialog extends Dialog {
    private EditText pasterEditText;

    public PasterInputDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.kwqt_paster_input_dialog);
    }

    public PasterInputDialog(@NonNull final Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.kwqt_paster_input_dialog);
        pasterEditText = findViewById(R.id.paster_edittext);
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = pasterEditText.getText().toString();
                // For example, nine characters show the toast and leave the dialog open for
                // editing.
                if (text.length() > 8) {
                    ToastUtils.show("最多输入8个字符");
                } else {
                    // The dialog closes before observers are notified, with the entered text
                    // captured as a final local for the callback.
                    dismiss();
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_PASTER, new ObserverManager.ObserverCallback<PasterListener>() {
                        @Override
                        public void call() {
                            ob.onPasterTextEntered(text);
                        }
                    });
                }
            }
        });
    }

    protected PasterInputDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContentView(R.layout.kwqt_paster_input_dialog);
    }

    @Override
    public void show() {
        super.show();
        // The keyboard request goes to the delayed helper after super.show(), once the window
        // exists.
        UiUtils.showSoftInputDelayed(pasterEditText);
    }


    public static void openPasterDialog(Context context) {
        // Each call builds a new dialog; nothing is cached between calls.
        PasterInputDialog paster = new PasterInputDialog(context, R.style.inputdialog);
        paster.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = paster.getWindow().getAttributes();
        attributes.width = ScreenUtils.getScreenWidth();
        paster.setCanceledOnTouchOutside(true);
        paster.getWindow().setAttributes(attributes);
        paster.setCancelable(true);
        paster.show();
    }
}
