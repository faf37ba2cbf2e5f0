package cn.zenrevik.show.base.bean.user;

/**
 * One picture of a user's photo album: the original path, the sized picture url and its id.
 */
public class MyPhotoBean {
    private String path;
    private String pic;
    private int pid;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
