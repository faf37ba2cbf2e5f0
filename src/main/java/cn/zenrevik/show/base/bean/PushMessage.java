package cn.zenrevik.show.base.bean;

/**
 * A push notification as parsed from the push channel: cmd, title and text, the type that decides
 * where a click leads, the link for that type, a picture and the notification id. A field not
 * set is "", as PushParser gives for a missing one, so the vendor receivers' untyped message opens
 * the app plainly.
 */
public class PushMessage {
    private String cmd = "";
    private String ntitle = "";
    private String text = "";
    private String type = "";
    private String link = "";
    private String pic = "";
    private int id;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getNtitle() {
        return ntitle;
    }

    public void setNtitle(String ntitle) {
        this.ntitle = ntitle;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
