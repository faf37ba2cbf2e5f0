package cn.zenrevik.show.base.uilib;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's "please wait" dialog: a platform progress dialog with the app's theme where given.
 */
@SuppressWarnings("deprecation")
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
