package cn.zenrevik.show.base.bean.banner;

/**
 * A banner of the hall or the room. jumptype tells what a click opens: 1 the web page jumpurl
 * (a game page when isGame is 1), 2 the live room whose id is jumpurl, 3 the family page.
 * location, level, singershow and loginshow decide where and to whom the banner is shown.
 */
public class Banner {
    public String uid;
    public String title;
    public String picurl;
    public String jumpurl;
    public int jumptype;
    public int plat;
    /** Minimum rich level of the viewer; 0 shows the banner to everyone. */
    public int level;
    public int singershow;
    public int location;
    public int loginshow;
    public int isGame;
}
