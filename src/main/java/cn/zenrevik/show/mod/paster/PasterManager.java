/*
 * Declares the paster operations (catalogue lookup, current paster per singer, select, save,
 * remove, clear and font loading) on top of AccompanyDownloader.
 */
package cn.zenrevik.show.mod.paster;

import cn.zenrevik.show.base.bean.QTPaster;
import cn.zenrevik.show.core.module.AccompanyDownloader;

import java.util.ArrayList;
import java.util.Map;

public interface PasterManager extends AccompanyDownloader{

    QTPaster getPaster(String singerUid);

    Map<String, ArrayList<QTPaster>> getPasterGroups();

    void setPaster(QTPaster paster);

    void savePaster(QTPaster paster);

    void loadFonts();

    void removePaster();

    void clear();
}
