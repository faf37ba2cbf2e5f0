/*
 * Shows a two-item menu dialog, take photo or pick from album, and starts the chosen activity for
 * a result on the current main activity. The camera path builds a timestamped JPEG file name and
 * records it in ConfigMgr under "pic_temp_mine_menu". It then passes a Uri for that file as the
 * capture output. The album path is also exposed statically as openAlbum. Both paths launch with
 * the same request code and silently do nothing when IntentChecker reports no handler or there is
 * no current activity.
 */
package cn.zenrevik.show.ui.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.UriUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;

import java.io.File;

public class AvatarPicker {
    /**
     * Both the camera and the album launches use this one request code, so a result for either
     * arrives with the same code.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 11110;

    public static final int DIALOG_HEIGHT = 130;

    CommonDialog menuDialog;

    View.OnClickListener cameraListener;

    View.OnClickListener albumListener;

    public AvatarPicker() {
        this.cameraListener = new View.OnClickListener() {
            public void onClick(View view) {
                // The "output" extra is MediaStore.EXTRA_OUTPUT, which asks the camera app to
                // write the full image to the given Uri.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                Uri uri = UriUtils.getUriForFile(LiveSdk.getAppContext(), new File(FileUtils.getDirPath(9), fileName));
                // The name is stored before the availability check, so it is recorded even when no
                // camera app is then launched.
                ConfigMgr.setString("", "pic_temp_mine_menu", fileName, false);
                intent.putExtra("output", uri);
                if(!IntentChecker.isCameraAvailable(intent)) {
                    return;
                }

                if(MainActivity.getCurrentActivity() != null) {
                    MainActivity.getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                }
            }
        };
        this.albumListener = new View.OnClickListener() {
            public void onClick(View view) {
                AvatarPicker.openAlbum();
            }
        };
        this.menuDialog = new CommonDialog(MainActivity.getCurrentActivity());
        // 8 is View.GONE, so the dialog shows only its item rows.
        this.menuDialog.setTitleBarVisibility(8);
        // The constructor dereferences the current activity here, so an AvatarPicker can only be
        // built while MainActivity reports one.
        String[] items = new String[]{MainActivity.getCurrentActivity().getString(R.string.alert_take_photo), MainActivity.getCurrentActivity().getString(R.string.alert_photo_album)};
        // Listener order must match the item order: index 0 is the camera, index 1 is the album.
        View.OnClickListener[] listeners = new View.OnClickListener[]{this.cameraListener, this.albumListener};
        this.menuDialog.setCanceledOnTouchOutside(true);
        this.menuDialog.setItemsWithListeners(items, listeners);
    }

    public void showMenu() {
        if(this.menuDialog != null) {
            this.menuDialog.show();
        }

    }

    public void hideMenu() {
        if(this.menuDialog != null) {
            this.menuDialog.dismiss();
        }

    }

    public static void openAlbum() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if(!IntentChecker.isAlbumAvailable(intent)) {
            return;
        }

        if(MainActivity.getCurrentActivity() != null) {
            MainActivity.getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        }

    }
}
