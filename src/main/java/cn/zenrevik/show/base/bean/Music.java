/*
 * Represents one song: its id, name, artist and album text, duration, picture, local file paths,
 * and UI flags for selection, deletion and list membership. Three parsers read different JSON
 * shapes. parseJson reads songId/songName/singerName with album and picture fallbacks,
 * parseJsonSinger reads id/name/artist, and getChooseSongFromJs reads a duration given as text.
 * parseJson and parseJsonSinger also set localPath through DataFilePaths, while the temporary
 * download path is built lazily from the id. nameComparator orders lists by song name.
 */
package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.base.util.NameComparators;
import cn.zenrevik.show.ui.utils.DataFilePaths;

import java.io.File;
import java.util.Comparator;

import org.json.JSONObject;

public class Music {

    /**
     * Suffix for the temporary file path built in getLocalPathTemp.
     */
    protected static final String MUSIC_TEMP = ".tmp";
    protected static final String MUSIC_EXT = ".dat";

    /**
     * Null entries sort before non-null ones. Non-null entries are ordered by name through
     * NameComparators.
     */
    public static final Comparator<Music> nameComparator = new Comparator<Music>() {
        @Override
        public int compare(Music lhs, Music rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            }

            if (lhs == null) {
                return -1;
            }

            if (rhs == null) {
                return 1;
            }

            return NameComparators.getInstance().compare(lhs.name, rhs.name);
        }
    };

    private String pic100;
    private String bgUrl;
    private String osUrl;
    private String status;

    private String localPathTemp;
    private String id = "";
    private String name = "";
    private String artist = "";
    private String album = "";
    private long duration;
    /**
     * Each parser that sets duration sets this to duration times 1000, so 215 becomes 215000.
     * setDuration and setMsDuration each change only their own field.
     */
    private long msDuration;
    private String format = "";
    private String localPath = "";
    private String picPath = "";
    public int downLoadProgress;
    private boolean isAudioSelect = false;
    private boolean isInAudioMusicList = false;
    private boolean isDel = false;
    private boolean isCoffeeMsuicClick = true;

    public boolean isAudioSelect() {
        return isAudioSelect;
    }

    public void setIsAudioSelect(boolean isAudioSelect) {
        this.isAudioSelect = isAudioSelect;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setIsDel(boolean isDel) {
        this.isDel = isDel;
    }

    public boolean isInAudioMusicList() {
        return isInAudioMusicList;
    }

    public void setIsInAudioMusicList(boolean isInAudioMusicList) {
        this.isInAudioMusicList = isInAudioMusicList;
    }

    public boolean isCoffeeMsuicClick() {
        return isCoffeeMsuicClick;
    }

    public void setCoffeeMsuicClick(boolean isCoffeeMsuicClick) {
        this.isCoffeeMsuicClick = isCoffeeMsuicClick;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getId() {
        return id;
    }

    /**
     * Strips a leading "MUSIC_" up to the first underscore, so "MUSIC_123" becomes "123" and
     * "MUSIC_a_b" becomes "a_b". The id must not be null, because startsWith is called on it.
     */
    public void setId(String id) {
        if (id.startsWith("MUSIC_")) {
            this.id = id.substring(id.indexOf("_") + 1);
        } else {
            this.id = id;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getDuration() {
        return duration;
    }

    public void setMsDuration(long msDuration) {
        this.msDuration = msDuration;
    }

    public long getMsDuration() {
        return this.msDuration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Built on the first call from FileUtils.getDirPath(24), the id and the .tmp suffix, then
     * cached. A later id change does not alter the cached path.
     */
    public String getLocalPathTemp() {
        if (TextUtils.isEmpty(localPathTemp)) {
            localPathTemp = FileUtils.getDirPath(24) + File.separator + getId()
                    + Music.MUSIC_TEMP;
        }
        return localPathTemp;
    }

    public String getPic100() {
        return pic100;
    }

    public void setPic100(String pic100) {
        this.pic100 = pic100;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getOsUrl() {
        return osUrl;
    }

    public void setOsUrl(String osUrl) {
        this.osUrl = osUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Assigns id straight from "songId", so any MUSIC_ prefix stays, unlike with setId.
     */
    public void parseJson(JSONObject jsonobj) {
        id = jsonobj.optString("songId");
        name = StringUtils.decode(jsonobj.optString("songName"));
        artist = StringUtils.decode(jsonobj.optString("singerName"));

        // A missing or empty album falls back to a fixed default album label.
        if (jsonobj.optString("album").isEmpty()) {
            album = "歌单:酷我热门歌曲合辑";
        } else {
            album = StringUtils.decode(jsonobj.optString("album"));
        }

        duration = jsonobj.optLong("duration");
        msDuration = duration * 1000;
        format = jsonobj.optString("");

        // pic100 is preferred; artistPic is used only when pic100 is missing or empty.
        if (jsonobj.optString("pic100").isEmpty()) {
            picPath = StringUtils.decode(jsonobj.optString("artistPic"));
        } else {
            picPath = StringUtils.decode(jsonobj.optString("pic100"));
        }

        localPath = DataFilePaths.getDataFilePath(id);
        setCoffeeMsuicClick(true);
    }

    /**
     * Leaves album, picPath and format untouched, so they keep whatever values the object already
     * held.
     */
    public void parseJsonSinger(JSONObject jsonobj) {
        id = jsonobj.optString("id");
        name = StringUtils.decode(jsonobj.optString("name"));
        artist = StringUtils.decode(jsonobj.optString("artist"));

        duration = jsonobj.optLong("duration");
        msDuration = duration * 1000;

        localPath = DataFilePaths.getDataFilePath(jsonobj.optString("id"));
    }

    /**
     * Unlike the other parsers, this one sets neither localPath nor any picture, album or format
     * field.
     */
    public void getChooseSongFromJs(JSONObject jsobj) {
        id = jsobj.optString("id");
        artist = StringUtils.decode(jsobj.optString("artist", ""));
        name = StringUtils.decode(jsobj.optString("name", ""));

        // Duration arrives as text. A numeric 215 reads as "215" and parses, while a missing or
        // non-numeric value throws and leaves duration and msDuration at their previous values.
        try {
            duration = Long.parseLong(jsobj.optString("duration"));
            msDuration = duration * 1000;
        } catch (Throwable e) {
        }
    }
}
