package cn.zenrevik.base.net;

/**
 * One chunk of bytes as it was read from a connection; frames may be split across chunks.
 */
public final class DataBuffer {
    private final byte[] bytes;

    DataBuffer(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
