package cn.zenrevik.show.base.bean.coffee;

/**
 * Details of one coffee song, read by parseJson from the "data" object of the song-info answer,
 * with the keys of the coffee-song list.
 */
public class CoffeeSongsInfo extends CoffeeSongs {
}
