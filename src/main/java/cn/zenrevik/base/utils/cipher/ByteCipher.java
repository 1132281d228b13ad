package cn.zenrevik.base.utils.cipher;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 (standard alphabet, padded, no line breaks), alone or over KeyedCipher.
 */
public final class ByteCipher {

    private ByteCipher() {
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The Base64 of the first len bytes of data.
     */
    public static char[] encode(byte[] data, int len) {
        return Base64.encodeToString(data, 0, len, Base64.NO_WRAP).toCharArray();
    }

    /**
     * The Base64 of the first len bytes of data, XORed with the bytes of key.
     */
    public static char[] encrypt(byte[] data, int len, String key) {
        byte[] buf = KeyedCipher.encrypt(data, len, key.getBytes());
        return encode(buf, buf.length);
    }

    /**
     * The Base64 of the text's bytes in charset, XORed with KeyedCipher.key.
     */
    public static String encrypt(String text, String charset) {
        byte[] bytes;
        try {
            bytes = text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        return encodeToString(KeyedCipher.encrypt(bytes, bytes.length, KeyedCipher.key));
    }

    /**
     * Throws IllegalArgumentException for text that is not Base64.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
