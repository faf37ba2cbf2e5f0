package cn.zenrevik.show.ui.utils;

import android.content.Intent;

/**
 * Handles the result of the square crop started for a head picture taken or picked through
 * AvatarPicker (crop request AvatarPicker.DIALOG_HEIGHT). Like CropResultHandler, it hands the
 * cropped picture to the OBSERVER_USERPIC listeners, tagged with its own request code.
 */
public final class AvatarCropHandler {

    private AvatarCropHandler() {
    }

    public static void handle(Intent data) {
        CropResultHandler.notifyCropped(data, AvatarPicker.DIALOG_HEIGHT);
    }
}
