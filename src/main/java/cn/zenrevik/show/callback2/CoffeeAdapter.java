/*
 * Supplies a no-op body for each CoffeeCallback method, so a listener subclass can react only to
 * the coffee song, comment, MV or music events it cares about, and all other results are dropped.
 * Nothing is stored between calls, so overriding one method never changes how another behaves.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.bean.coffee.CoffeeComment;
import cn.zenrevik.show.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.show.base.bean.coffee.CoffeeSongsInfo;
import cn.zenrevik.show.base.bean.coffee.CoffeeSongsMore;
import cn.zenrevik.show.base.bean.coffee.CoffeeSongsOtherInfo;
import cn.zenrevik.show.base.bean.mv.MvInfo;
import cn.zenrevik.show.callback.CoffeeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * CoffeeCallback/咖啡歌曲相关回调接口空实现适配器
 *
 * 所有方法为空实现，实现者只需覆盖关心的方法。
 */
public class CoffeeAdapter implements CoffeeCallback {
    @Override public void onMusicDetail(boolean success, Music music, String errorMessage) {}
    @Override public void onCoffeeResult(boolean success, String message) {}
    @Override public void onCoffeeSongsInfo(boolean success, String message, CoffeeSongsInfo info) {}
    @Override public void onCoffeeSongsOtherInfo(boolean success, String message, CoffeeSongsOtherInfo info) {}
    @Override public void onCoffeeAction(boolean success, String key, String message) {}
    @Override public void onCoffeeComments(boolean success, String tab, String errorMessage, List<CoffeeComment> comments) {}
    @Override public void onMvList(boolean success, String tab, ArrayList<MvInfo> infos) {}
    @Override public void onMoreCoffeeSongs(boolean success, String keyCode, List<CoffeeSongsMore> list) {}
    /**
     * onCoffeeSongs and onCoffeeSongsByKeyword are separate methods, so overriding one does not cover
     * the other.
     */
    @Override public void onCoffeeSongs(boolean success, ArrayList<CoffeeSongs> songs) {}
    @Override public void onCoffeeOperation(boolean success, String key, String message) {}
    /**
     * onMusicList, onMusicListOther and onSearchMusic share the same parameter shape but are
     * distinct methods, so each must be overridden separately.
     */
    @Override public void onMusicList(boolean success, ArrayList<Music> musicList) {}
    @Override public void onMusicListOther(boolean success, ArrayList<Music> musicList) {}
    @Override public void onCoffeeSongsByKeyword(boolean success, ArrayList<CoffeeSongs> songs) {}
    @Override public void onSearchMusic(boolean success, ArrayList<Music> musicList) {}
}
