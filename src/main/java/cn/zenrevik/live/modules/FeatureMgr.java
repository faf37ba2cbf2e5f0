package cn.zenrevik.live.modules;

import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.core.module.AccompanyDownloader;

/**
 * The server's feature switch (AppConfig2.getFeatureSwitch), kept in the local config so that it
 * holds from the next start on as well.
 */
public class FeatureMgr implements AccompanyDownloader {

    private static final String SECTION = "app";
    private static final String KEY = "feature_enabled";

    public void setEnabled(boolean enabled) {
        ConfigMgr.setBoolean(SECTION, KEY, enabled, false);
    }
}
