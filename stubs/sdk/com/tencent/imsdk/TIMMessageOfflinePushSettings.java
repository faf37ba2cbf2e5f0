/* Stand-in for the Tencent IM SDK (native, not loadable here): only the members this app calls. */
package com.tencent.imsdk;

/**
 * Only holds the values set, with no getter except for the description, so nothing here uses these
 * settings to shape an offline push.
 */
public class TIMMessageOfflinePushSettings {
    private boolean enabled;
    private String descr;
    private byte[] ext;
    private AndroidSettings androidSettings;
    private IOSSettings iosSettings;

    public enum NotifyMode {
        Normal
    }

    public static class AndroidSettings {
        private String title;
        private NotifyMode notifyMode;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setNotifyMode(NotifyMode mode) {
            this.notifyMode = mode;
        }
    }

    public static class IOSSettings {
        private String title;
        private boolean badgeEnabled;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setBadgeEnabled(boolean enabled) {
            this.badgeEnabled = enabled;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public void setAndroidSettings(AndroidSettings settings) {
        this.androidSettings = settings;
    }

    public void setIosSettings(IOSSettings settings) {
        this.iosSettings = settings;
    }
}
