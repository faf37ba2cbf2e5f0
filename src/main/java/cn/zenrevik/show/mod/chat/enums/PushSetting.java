/*
 * Enum of three receive and notify options carrying long codes 0 to 2 through getValue.
 */
package cn.zenrevik.show.mod.chat.enums;

public enum PushSetting {
    ReceiveAndNotify(0),
    NotReceive(1),
    ReceiveNotNotify(2);
    
    private long value;

    PushSetting(long v) {
        this.value = v;
    }

    public long getValue() {
        return this.value;
    }
}
