package cn.zenrevik.show.base.bean.coffee;

/**
 * One song of a "more songs" page (by artist or by type), read by parseJson with the keys of the
 * coffee-song list. isNewAndMore is 1 for songs loaded by artist.
 */
public class CoffeeSongsMore extends CoffeeSongs {
    private int isNewAndMore;

    public int getIsNewAndMore() {
        return isNewAndMore;
    }

    public void setIsNewAndMore(int isNewAndMore) {
        this.isNewAndMore = isNewAndMore;
    }
}
