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
    /**
     * All bodies are empty and ignore their arguments, so an event not overridden is dropped and
     * null lists cause no error here.
     */
    @Override public void onCoffeeMusic(boolean success, Music music, String errorMessage) {}
    @Override public void onCoffeeResult(boolean success, String message) {}
    @Override public void onSongsInfo(boolean success, String message, CoffeeSongsInfo info) {}
    @Override public void onSongsOtherInfo(boolean success, String message, CoffeeSongsOtherInfo info) {}
    @Override public void onCoffeeTagged(boolean success, String key, String message) {}
    @Override public void onCommentsLoaded(boolean success, String tab, String errorMessage, List<CoffeeComment> comments) {}
    @Override public void onMvListLoaded(boolean success, String tab, ArrayList<MvInfo> infos) {}
    @Override public void onSongsMoreLoaded(boolean success, String keyCode, List<CoffeeSongsMore> list) {}
    /**
     * onSongsLoaded and onSongsRefreshed are separate methods, so overriding one does not cover
     * the other.
     */
    @Override public void onSongsLoaded(boolean success, ArrayList<CoffeeSongs> songs) {}
    @Override public void onSongUpdated(boolean success, String key, String message) {}
    /**
     * Music list load, more and refresh are three separate methods, and overriding one leaves the
     * other two silent.
     */
    @Override public void onMusicListLoaded(boolean success, ArrayList<Music> musicList) {}
    @Override public void onMusicListMore(boolean success, ArrayList<Music> musicList) {}
    @Override public void onSongsRefreshed(boolean success, ArrayList<CoffeeSongs> songs) {}
    @Override public void onMusicListRefreshed(boolean success, ArrayList<Music> musicList) {}
}
