/*
 * Declares results for coffee song lists, MV lists, music lists and details, comments, song info
 * and coffee operations. Each method leads with a boolean success flag, and most follow it with a
 * message String before any payload.
 */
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
    void onCoffeeResult(boolean isSuccess, String message);

    /**
     * Some lists here must be ArrayList while onMoreCoffeeSongs and onCoffeeComments accept any List.
     */
    void onMvList(boolean isSuccess, String message, ArrayList<MvInfo> mvslist);

    /**
     * onCoffeeSongs and onMusicList skip the message and go straight from the flag to the list.
     */
    void onCoffeeSongs(boolean isSuccess, ArrayList<CoffeeSongs> songslist);

    void onMoreCoffeeSongs(boolean isSuccess, String message, List<CoffeeSongsMore> songsmorelist);

    void onMusicList(boolean isSuccess, ArrayList<Music> musiclist);

    /**
     * A sort String follows the message, ahead of the comment list; onCoffeeOperation passes the
     * same flag, message and sort trio without a list.
     */
    void onCoffeeComments(boolean isSuccess, String message, String sort, List<CoffeeComment> commentlist);

    /**
     * Both message and errmsg are Strings, so the receiver can tell them apart only by position.
     */
    void onCoffeeAction(boolean isSuccess, String message, String errmsg);

    /**
     * onCoffeeSongsOtherInfo and onCoffeeSongsInfo differ only in the detail bean type they carry.
     */
    void onCoffeeSongsOtherInfo(boolean isSuccess, String message, CoffeeSongsOtherInfo coffeesOtherInfo);

    void onCoffeeSongsInfo(boolean isSuccess, String message, CoffeeSongsInfo coffeesInfo);

    void onCoffeeOperation(boolean isSuccess, String message, String sort);

    /**
     * The only method here that delivers a single Music, with a delGids String after it.
     */
    void onMusicDetail(boolean isSuccess, Music music, String delGids);

    /**
     * onCoffeeSongsByKeyword repeats onCoffeeSongs's signature, and onMusicListOther and
     * onSearchMusic repeat onMusicList's. Dispatch depends only on the method name.
     */
    void onCoffeeSongsByKeyword(boolean isSuccess, ArrayList<CoffeeSongs> coffeeSongs);

    void onMusicListOther(boolean isSuccess, ArrayList<Music> musicList);

    void onSearchMusic(boolean isSuccess, ArrayList<Music> musicList);
}
