package cn.zenrevik.base.utils.cipher;

/**
 * The app's request cipher: each byte XORed with the key byte at the same position modulo the key
 * length. It is its own inverse.
 */
public final class KeyedCipher {
    public static final byte[] key = "zenrevik".getBytes();
    public static final int keyLength = 8;

    private KeyedCipher() {
    }

    /**
     * Returns the first len bytes of data, each XORed with key[i % key.length].
     */
    public static byte[] encrypt(byte[] data, int len, byte[] key) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
