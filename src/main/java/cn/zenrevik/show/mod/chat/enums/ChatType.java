/*
 * Enum giving each chat type a fixed int code, 0 to 3, read through getValue.
 */
package cn.zenrevik.show.mod.chat.enums;

public enum ChatType {
    Invalid(0),
    C2C(1),
    Group(2),
    System(3);
    
    private int value = 0;

    ChatType(int type) {
        this.value = type;
    }

    public int getValue() {
        return this.value;
    }
}
