/*
 * Shows a two-entry dialog that offers to take a photo or pick one from the gallery, then launches
 * the matching activity from MainActivity's current activity. Both paths first ask IntentChecker
 * whether a handler exists and stop after its toast if not. Both start with REQUEST_IMAGE_CAPTURE,
 * so the result arrives under one request code whichever entry was chosen. The constructor reads
 * the current activity right away and must run while one exists.
 */
package cn.zenrevik.show.ui.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.UriUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;

import java.io.File;

public class PhotoPickDialog {
    public static final int REQUEST_IMAGE_CAPTURE = 1110;
    public static final int PHOTO_SIZE = 120;

    OnClickListener cameraListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds the capture file name from the current millisecond time and places it in the
            // directory FileUtils returns for code 9. The camera gets a content URI for that file
            // through EXTRA_OUTPUT, so it writes the image there.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String pic = String.valueOf(System.currentTimeMillis()) + ".jpg";
            Uri dataUri = UriUtils.getUriForFile(
                    LiveSdk.getAppContext(),
                    new File(FileUtils.getDirPath(9), pic));
            // The bare file name is saved to config before the camera is launched, so it outlives
            // this listener, which returns before the camera finishes.
            ConfigMgr.setString(
                    "",
                    "pic_temp_mine_menu",
                    pic, false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    dataUri);
            if (!IntentChecker.isCameraAvailable(intent)) {
                return;
            }
            // With no current activity, the request is dropped without any message.
            if (MainActivity.getCurrentActivity() != null) {
                MainActivity.getCurrentActivity().startActivityForResult(intent,
                        REQUEST_IMAGE_CAPTURE);
            }
        }
    };

    OnClickListener albumListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            openGallery();
        }
    };

    CommonDialog dialog;

    public PhotoPickDialog() {
        // Strings and listeners are paired by index: the first entry goes with cameraListener and
        // the second with albumListener.
        dialog = new CommonDialog(MainActivity.getCurrentActivity());
        dialog.setTitleBarVisibility(View.GONE);
        String[] content = new String[]{
                MainActivity.getCurrentActivity().getString(R.string.alert_take_photo),
                MainActivity.getCurrentActivity().getString(R.string.alert_photo_album),};
        OnClickListener[] listeners = new OnClickListener[]{
                cameraListener, albumListener};
        dialog.setCanceledOnTouchOutside(true);
        dialog.setItemsWithListeners(content, listeners);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (!IntentChecker.isAlbumAvailable(intent)) {
            return;
        }
        if (MainActivity.getCurrentActivity() != null) {
            MainActivity.getCurrentActivity().startActivityForResult(intent,
                    REQUEST_IMAGE_CAPTURE);
        }
    }

}
