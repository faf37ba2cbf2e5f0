package cn.zenrevik.show.base.config2;

import android.text.TextUtils;

import cn.zenrevik.show.base.config.ConfigMgr;

/**
 * Device lists that tune the H5 gift layer, sent by the server in the "appconfig" section of
 * the config as comma-separated values. Without a server value a list is empty.
 */
public final class DeviceLists {

    private DeviceLists() {
    }

    /**
     * Device models (Build.MODEL) on which the H5 gift layer renders with the GPU.
     */
    public static String[] getExcludedModels() {
        return listOf("h5gift_gpu_models");
    }

    /**
     * Hardware platforms (Build.HARDWARE) treated as low-end.
     */
    public static String[] getCpuPlatforms() {
        return listOf("h5gift_lowend_cpus");
    }

    private static String[] listOf(String key) {
        String value = ConfigMgr.getString("appconfig", key, "");
        if (TextUtils.isEmpty(value)) {
            return new String[0];
        }
        String[] items = value.split(",");
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].trim();
        }
        return items;
    }
}
