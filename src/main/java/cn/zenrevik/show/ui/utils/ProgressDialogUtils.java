package cn.zenrevik.show.ui.utils;

import android.app.ProgressDialog;

import cn.zenrevik.show.live.activities.MainActivity;

public class ProgressDialogUtils {
    /**
     * One dialog is cached and bound to the Activity that was current at the first show; later
     * shows reuse it.
     */
    private static ProgressDialog dialog;

    public static void show(String message) {
        if (dialog == null) {
            try {
                dialog = new ProgressDialog(MainActivity.getCurrentActivity());
            } catch (Exception e) {
                dialog = null;
                e.printStackTrace();
            }
        }
        if (dialog != null) {
            dialog.setMessage(message);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    public static void dismiss() {
        // cancel keeps the instance, so the next show reuses the same dialog.
        if (dialog != null) dialog.cancel();
    }

}
