/*
 * Enum of four priority levels with codes 1 to 4, where getValue is package-private.
 */
package cn.zenrevik.show.mod.chat.enums;

public enum Priority {
    High(1),
    Normal(2),
    Low(3),
    Lowest(4);
    
    private int value;

    Priority(int v) {
        this.value = v;
    }

    int getValue() {
        return this.value;
    }
}
