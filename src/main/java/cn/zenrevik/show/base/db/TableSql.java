/*
 * Builds the CREATE TABLE statements for the music, audio and audio-download tables. Column names
 * come from string resources through LiveSdk's application context, so the SQL depends on those
 * resource texts and needs that context to be available. DbHelper runs createMusicTable on a fresh
 * database and the two audio builders when upgrading from version 1. Each table gets an integer
 * primary key and a non-null music id column.
 */
package cn.zenrevik.show.base.db;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.LiveSdk;

public class TableSql {

    public static final String MUSIC_TABLE = "music";//音乐数据表
    public static final String AUDIO_MUSIC_TABLE = "audio_music";//试听表
    public static final String AUDIO_DOWNLOAD_MUSIC_TABLE = "audio_download_music";//音频下载表

    /**
     * 创建音乐表
     */
    public static String createMusicTable() {
        // Unlike the two audio tables, this one has the srclocal and accompaylocal columns and no
        // msduration column.
        return "CREATE TABLE  " + MUSIC_TABLE + " ( " + getString(R.string.id) + " integer PRIMARY KEY, " +
                getString(R.string.kwjx_music_id) + " nvarchar(50) not null , " + getString(R.string.kwjx_music_name) + " nvarchar(50) , " +
                getString(R.string.kwjx_music_artist) + " nvarchar(50) , " +
                getString(R.string.kwjx_music_duration) + " integer , " + getString(R.string.kwjx_music_picpath) + " nvarchar(50) , " +
                getString(R.string.kwjx_music_localpath) + " nvarchar(50) , " + getString(R.string.kwjx_music_srclocal) + " nvarchar(50) , " +
                getString(R.string.kwjx_music_accompaylocal) + " nvarchar(50) )";
    }

    /**
     * 创建 音频表
     */
    public static String createAudioMusicTable() {
        // The columns match the download table exactly, with only the table name differing, so
        // keeping them aligned means editing both builders.
        return "CREATE TABLE  " + AUDIO_MUSIC_TABLE + " ( " + getString(R.string.id) + " integer PRIMARY KEY, " +
                getString(R.string.kwjx_music_id) + " nvarchar(50) not null , " + getString(R.string.kwjx_music_name) + " nvarchar(50) , " +
                getString(R.string.kwjx_music_artist) + " nvarchar(50) , " +
                getString(R.string.kwjx_music_duration) +" integer , " + getString(R.string.kwjx_music_msduration)+ " integer , "  +
                getString(R.string.kwjx_music_picpath) + " nvarchar(50) , " +
                getString(R.string.kwjx_music_localpath) + " nvarchar(50) )";
    }

    /**
     * 创建 音频下载表
     */
    public static String createAudioDownloadMusicTable() {
        return "CREATE TABLE  " + AUDIO_DOWNLOAD_MUSIC_TABLE + " ( " + getString(R.string.id) + " integer PRIMARY KEY, " +
                getString(R.string.kwjx_music_id) + " nvarchar(50) not null , " + getString(R.string.kwjx_music_name) + " nvarchar(50) , " +
                getString(R.string.kwjx_music_artist) + " nvarchar(50) , " + getString(R.string.kwjx_music_duration) + " integer , " + getString(R.string.kwjx_music_msduration)+ " integer , " +
                getString(R.string.kwjx_music_picpath) + " nvarchar(50) , " +
                getString(R.string.kwjx_music_localpath) + " nvarchar(50) )";
    }
    /**
     * Resolves the resource each time a statement is built, and the text is used verbatim as the
     * column name.
     */
    private static String getString(int res) {
        return LiveSdk.getAppContext().getString(res);
    }

}
