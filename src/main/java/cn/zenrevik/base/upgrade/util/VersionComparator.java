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
        // A missing part counts as 0, so "1.10" > "1.9.1" and "2.0" == "2.0.0".
        {
            for (int i = 0; i < Math.max(newLen, oldLen); i++) {
                int newInt = 0;
                try {
                    newInt = i < newLen ? Integer.parseInt(newVerStrs[i]) : 0;
                } catch (NumberFormatException e) {
                    // DO NOTHIG
                }

                int oldInt = 0;
                try {
                    oldInt = i < oldLen ? Integer.parseInt(oldVerStrs[i]) : 0;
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
