package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.bean.coffee.CoffeeComment;
import cn.zenrevik.show.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.show.base.bean.coffee.CoffeeSongsInfo;
import cn.zenrevik.show.base.bean.coffee.CoffeeSongsMore;
import cn.zenrevik.show.base.bean.coffee.CoffeeSongsOtherInfo;
import cn.zenrevik.show.base.bean.mv.MvInfo;
import cn.zenrevik.show.event.EventObserver;

import java.util.ArrayList;
import java.util.List;

public interface CoffeeCallback extends EventObserver {
    void onMessage(boolean isSuccess, String message);

    /**
     * Some lists here must be ArrayList while onSongsMoreList and onCommentList accept any List.
     */
    void onMvList(boolean isSuccess, String message, ArrayList<MvInfo> mvslist);

    void onSongsList(boolean isSuccess, ArrayList<CoffeeSongs> songslist);

    void onSongsMoreList(boolean isSuccess, String message, List<CoffeeSongsMore> songsmorelist);

    void onMusicList(boolean isSuccess, ArrayList<Music> musiclist);

    /**
     * message and sort are both Strings, so only their position distinguishes them.
     */
    void onCommentList(boolean isSuccess, String message, String sort, List<CoffeeComment> commentlist);

    void onCoffeeResult(boolean isSuccess, String message, String errmsg);

    void onSongsOtherInfo(boolean isSuccess, String message, CoffeeSongsOtherInfo coffeesOtherInfo);

    void onSongsInfo(boolean isSuccess, String message, CoffeeSongsInfo coffeesInfo);

    void onStringResult(boolean isSuccess, String message, String sort);

    void onMusicResult(boolean isSuccess, Music music, String delGids);

    /**
     * onSongsListSecond repeats onSongsList's signature, and onMusicListSecond and
     * onMusicListThird repeat onMusicList's. Dispatch depends only on the method name.
     */
    void onSongsListSecond(boolean isSuccess, ArrayList<CoffeeSongs> coffeeSongs);

    void onMusicListSecond(boolean isSuccess, ArrayList<Music> musicList);

    void onMusicListThird(boolean isSuccess, ArrayList<Music> musicList);
}
