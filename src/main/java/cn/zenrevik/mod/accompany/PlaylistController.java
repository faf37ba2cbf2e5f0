/*
 * Declares control of a song playlist with source and accompaniment paths, skipping forward and
 * backward, and a check for a next entry.
 */
package cn.zenrevik.mod.accompany;

import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.core.module.AccompanyDownloader;

import java.util.List;

public interface PlaylistController extends AccompanyDownloader {
    void setPaths(String srcPath, String accompanyPath);

    void stop();

    void setPlaylist(List<Music> playlist, String remark);

    void clear();

    boolean hasNext();

    void skipNext();

    void skipPrevious();
}
