package cn.zenrevik.show.base.config2;

import android.Manifest;

/**
 * The runtime permissions the app asks for together, one group per feature.
 */
public final class PermissionGroups {

    /**
     * Phone login: phone state and location.
     */
    public static final String[] PHONE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Device identity, asked at start-up.
     */
    public static final String[] PHONE_INFO = {Manifest.permission.READ_PHONE_STATE};

    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Voice messages: microphone and storage.
     */
    public static final String[] RECORD_AND_STORAGE = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Broadcasting: camera, microphone and storage.
     */
    public static final String[] mediaGroup = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionGroups() {
    }

    public static String[] getStoragePermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Taking or picking a photo: storage and camera.
     */
    public static String[] storageAndCamera() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
    }

    public static String[] camera() {
        return new String[]{Manifest.permission.CAMERA};
    }
}
