package cn.zenrevik.show.base.socket;

/**
 * One chunk of received bytes.
 */
public final class SocketData {
    private final byte[] bytes;

    SocketData(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
