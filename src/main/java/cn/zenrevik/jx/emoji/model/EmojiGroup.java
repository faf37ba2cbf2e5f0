/*
 * Mutable holder for a list of emoji items plus an id, a name, a label and an enabled flag.
 */
package cn.zenrevik.jx.emoji.model;

import java.util.List;

public class EmojiGroup {

    private List<EmojiItem> items;

    private int id;

    private String name;

    private String label;

    /**
     * A group starts disabled. The no-arg and two-argument constructors leave it false.
     */
    private boolean enabled = false;

    public EmojiGroup() {
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show through
     * getItems. The no-arg constructor leaves the list null.
     */
    public EmojiGroup(int id, List<EmojiItem> items) {
        this.id = id;
        this.items = items;
    }

    public EmojiGroup(int id, List<EmojiItem> items, boolean enabled) {
        this.id = id;
        this.items = items;
        this.enabled = enabled;
    }

    public List<EmojiItem> getItems() {
        return items;
    }

    public void setItems(List<EmojiItem> items) {
        this.items = items;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
