package cn.zenrevik.show.ui.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import cn.zenrevik.show.callback.AvatarCallback;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

/**
 * Handles the result of the crop started for a picture taken or picked through PhotoPickDialog
 * (crop request PhotoPickDialog.PHOTO_SIZE). The cropped picture is handed to the OBSERVER_USERPIC
 * listeners through onImageLoaded, with the cropped file path as the image source and the request
 * code as the target, so each screen can keep only its own pictures.
 */
public final class CropResultHandler {

    private CropResultHandler() {
    }

    public static void handle(Intent data) {
        notifyCropped(data, PhotoPickDialog.PHOTO_SIZE);
    }

    /**
     * Decodes the cropped picture (the file the crop wrote, or the "data" bitmap it returned) and
     * notifies the listeners. Nothing is sent when no picture comes back.
     */
    static void notifyCropped(Intent data, final int target) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = null;
        String path = null;
        Uri uri = data.getData();
        if (uri != null) {
            path = uri.getPath();
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap == null) {
            Bundle extras = data.getExtras();
            if (extras != null && extras.get("data") instanceof Bitmap) {
                bitmap = (Bitmap) extras.get("data");
            }
        }
        if (bitmap == null) {
            return;
        }
        final Bitmap cropped = bitmap;
        final String source = path;
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERPIC, new ObserverManager.ObserverCallback<AvatarCallback>() {
            @Override
            public void call() {
                ob.onImageLoaded(true, cropped, source, target);
            }
        });
    }
}
