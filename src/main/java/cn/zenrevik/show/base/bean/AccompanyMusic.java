/*
 * Describes an accompaniment track and its source track, with their remote URLs, local file paths
 * and the accompanying user's profile, on top of Music. Each local path and temp path is built
 * lazily on its first get from a FileUtils directory and getId(), then cached in its field. The
 * setters can replace the two final paths but not the temp paths.
 */
package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.FileUtils;

import java.io.File;

public class AccompanyMusic extends Music {
    public boolean downloadAccSrcFail;

    public String accompayUrl;

    public String srcUrl;

    private String srcLocal;

    private String accompayLocal;

    private String srcLocalTemp;

    private String accompayLocalTemp;

    private String AccoompanyUserPic;

    private String AccoompanyUserId;

    private String AccoompanyUserName;

    public boolean isDownloading = false;

    // 伴奏歌曲的sourcelink地址
    public String getAccompayLocal() {
        // The path is built only while the field is empty. After that the cached string is
        // returned even if getId() later changes. Setting it to null or "" makes the next call
        // rebuild it, e.g. id 123 gives "<dir>/123.dat".
        if (TextUtils.isEmpty(accompayLocal)) {
            accompayLocal = FileUtils.getDirPath(26);
            accompayLocal += File.separator + getId() + ".dat";

        }
        return accompayLocal;
    }

    public String getAccompayLocalTemp() {
        // Same directory and id as getAccompayLocal but with a ".tmp" suffix, so the temp and
        // final files for one track differ only by extension.
        if (TextUtils.isEmpty(accompayLocalTemp)) {
            accompayLocalTemp = FileUtils.getDirPath(26);
            accompayLocalTemp += File.separator + getId() + ".tmp";

        }
        return accompayLocalTemp;
    }

    // 原唱歌曲的sourcelink地址
    public String getSrcLocal() {
        // Passes a different directory argument than the accompaniment getters. The file name, id
        // plus ".dat", is the same as the accompaniment's.
        if (TextUtils.isEmpty(srcLocal)) {
            srcLocal = FileUtils.getDirPath(27);
            srcLocal += File.separator + getId() + ".dat";
        }
        return srcLocal;
    }

    public String getSrcLocalTemp() {
        if (TextUtils.isEmpty(srcLocalTemp)) {
            srcLocalTemp = FileUtils.getDirPath(27);
            srcLocalTemp += File.separator + getId() + ".tmp";
        }
        return srcLocalTemp;
    }

    public String getAccoompanyUserPic() {
        return AccoompanyUserPic;
    }

    public void setAccoompanyUserPic(String accoompanyUserPic) {
        AccoompanyUserPic = accoompanyUserPic;
    }

    public String getAccoompanyUserId() {
        return AccoompanyUserId;
    }

    public void setAccoompanyUserId(String accoompanyUserId) {
        AccoompanyUserId = accoompanyUserId;
    }

    public String getAccoompanyUserName() {
        return AccoompanyUserName;
    }

    public void setAccoompanyUserName(String accoompanyUserName) {
        AccoompanyUserName = accoompanyUserName;
    }

    /**
     * Replaces the cached path; a null or empty value brings back the lazily built default on the
     * next getSrcLocal call.
     */
    public void setSrcLocal(String srcLocal) {
        this.srcLocal = srcLocal;
    }

    public void setAccompayLocal(String accompayLocal) {
        this.accompayLocal = accompayLocal;
    }

}
