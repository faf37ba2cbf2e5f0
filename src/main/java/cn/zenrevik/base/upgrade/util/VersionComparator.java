package cn.zenrevik.base.upgrade.util;

public class VersionComparator {

    /**
     * @param newVer
     * @param oldVer
     * @return return -1 if newVer < oldVer, return 0 if newVer == oldVer, return 1 if newVer >
     *         oldVer <br />
     *         throw NullPointerException if one of version string is null
     */
    public static int compareVersion(String newVer, String oldVer) {
        String[] newVerStrs = newVer.split("\\.");
        String[] oldVerStrs = oldVer.split("\\.");

        int newLen = newVerStrs.length;
        int oldLen = oldVerStrs.length;
        if (newLen < oldLen) {
            return -1;
        }

        if (newLen > oldLen) {
            return 1;
        }

        if (newLen == oldLen) {
            for (int i = 0; i < newLen; i++) {
                int newInt = 0;
                try {
                    newInt = Integer.parseInt(newVerStrs[i]);
                } catch (NumberFormatException e) {
                    // DO NOTHIG
                }

                int oldInt = 0;
                try {
                    oldInt = Integer.parseInt(oldVerStrs[i]);
                } catch (NumberFormatException e) {
                    // DO NOTHIG
                }

                if (newInt < oldInt) {
                    return -1;
                }

                if (newInt > oldInt) {
                    return 1;
                }
            }
        }

        return 0;
    }
}
