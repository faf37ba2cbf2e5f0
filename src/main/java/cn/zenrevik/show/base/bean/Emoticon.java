package cn.zenrevik.show.base.bean;

/**
 * A built-in emoticon of the chat input: its name and the drawable that shows it.
 */
public class Emoticon {
    public final String name;
    public final int resId;

    public Emoticon(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }
}
