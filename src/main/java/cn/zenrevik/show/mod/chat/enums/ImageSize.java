/*
 * Enum mapping three image sizes to int codes 0, 1 and 2 via getValue.
 */
package cn.zenrevik.show.mod.chat.enums;

public enum ImageSize {
    Original(0),
    Thumb(1),
    Large(2);
    
    private int value = 0;

    ImageSize(int type) {
        this.value = type;
    }

    public int getValue() {
        return this.value;
    }
}
