package cn.zenrevik.show.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small modal dialog with a message and two buttons, "确定" and "取消". Used to explain a
 * permission request before it is made. The listeners decide whether to dismiss the dialog.
 */
public class ConfirmDialog extends Dialog {

    private final TextView messageText;
    private final Button okButton;
    private final Button cancelButton;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = Math.round(20 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);

        messageText = new TextView(context);
        root.addView(messageText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        cancelButton.setText("取消");
        buttons.addView(cancelButton);
        okButton = new Button(context);
        okButton.setText("确定");
        buttons.addView(okButton);
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setCancelable(false);
    }

    public void setMessage(CharSequence message) {
        messageText.setText(message);
    }

    /**
     * Sets what the "确定" button does.
     */
    public void setOkListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    /**
     * Sets what the "取消" button does.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
