package cn.zenrevik.show.ui.utils;

import android.app.ProgressDialog;

import cn.zenrevik.show.live.activities.MainActivity;

public class ProgressDialogUtils {
    /**
     * One dialog is cached and bound to the Activity that was current when it was created; later
     * shows reuse it while that Activity is still current.
     */
    private static ProgressDialog dialog;

    public static void show(String message) {
        if (dialog == null || dialog.getOwnerActivity() != MainActivity.getCurrentActivity()) {
            try {
                dialog = new ProgressDialog(MainActivity.getCurrentActivity());
                dialog.setOwnerActivity(MainActivity.getCurrentActivity());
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
        // cancel, then drop the instance so the Activity is not held; the next show creates a new dialog.
        if (dialog != null) dialog.cancel();
        dialog = null;
    }

}
