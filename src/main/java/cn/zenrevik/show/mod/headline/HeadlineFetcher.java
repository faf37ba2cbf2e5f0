/*
 * Contract to start a headline fetch; its lifecycle hooks come from AccompanyDownloader.
 */
package cn.zenrevik.show.mod.headline;

import cn.zenrevik.show.core.module.AccompanyDownloader;

public interface HeadlineFetcher extends AccompanyDownloader {

    void fetch();
}
