package cn.zenrevik.live.modules;

import cn.zenrevik.show.core.module.AccompanyDownloader;

/**
 * Remembers the last keyword of the accompaniment search for this run, so that the search page
 * shows it again when reopened.
 */
public class SearchModule implements AccompanyDownloader {

    private String lastKeyword;

    public synchronized String getLastKeyword() {
        return lastKeyword;
    }

    public synchronized void setLastKeyword(String keyword) {
        lastKeyword = keyword;
    }
}
