/*
 * Mutable holder for one game entry's settings, with a plain getter and setter per field and no
 * checks or defaults beyond Java's zero and null.
 */
package cn.zenrevik.show.base.bean.user;

/**
 * Configuration of the in-room game entry.
 */
public class GameConfigInfo {
    private long id;
    private String title;
    private String pic;
    private String url;
    /**
     * screen, sort and status are int codes whose values this class does not define or check.
     */
    private int screen;
    private String showdesc;
    /** 1 when the entry is also shown to the singer. */
    private int singershow;
    /** Minimum rich level needed to open the game. */
    private int richlvl;
    /**
     * sort is only stored, and this class does not order entries by it.
     */
    private int sort;
    private int status;
    /**
     * updatetm is a long; the class does not state its time unit.
     */
    private long updatetm;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public String getShowdesc() {
        return showdesc;
    }

    public void setShowdesc(String showdesc) {
        this.showdesc = showdesc;
    }

    public int getSingershow() {
        return singershow;
    }

    public void setSingershow(int singershow) {
        this.singershow = singershow;
    }

    /**
     * Returns the stored level as it is, and no comparison with a user's level happens in this
     * class.
     */
    public int getRichlvl() {
        return richlvl;
    }

    public void setRichlvl(int richlvl) {
        this.richlvl = richlvl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdatetm() {
        return updatetm;
    }

    public void setUpdatetm(long updatetm) {
        this.updatetm = updatetm;
    }
}
