/*
 * Shows the upgrade message in a dialog with a confirm button and an image that acts as cancel,
 * built from fixed layout and style resources. The back key can dismiss it, but a touch outside
 * cannot. A listener is attached only when it is non-null, so passing null keeps any listener
 * already set.
 */
package cn.zenrevik.base.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;

/**
 * 升级对话框
 *
 */
public class UpgradeDialog extends Dialog {
    private TextView messageView;
    private Button okButton;
    private ImageView cancelButton;

    public UpgradeDialog(Context context) {
        super(context, R.style.Kwjx_AlertDialog);
        setContentView(R.layout.kwqt_upgrade_dialog);
        messageView = (TextView) findViewById(R.id.message);
        okButton = (Button) findViewById(R.id.ok_btn);
        cancelButton = (ImageView) findViewById(R.id.cancel_btn);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(CharSequence msg) {
        messageView.setText(msg);
    }

    public void setOkListener(View.OnClickListener l) {
        bindClick(okButton, l);
    }

    public void setCancelListener(View.OnClickListener l) {
        bindClick(cancelButton, l);
    }

    private void bindClick(View v, View.OnClickListener l) {
        if (l != null) {
            v.setOnClickListener(l);
        }
    }
}
