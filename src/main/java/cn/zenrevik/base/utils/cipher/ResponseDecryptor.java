package cn.zenrevik.base.utils.cipher;

import android.text.TextUtils;

import java.nio.charset.Charset;

/**
 * Reads a server answer that comes either as plain JSON or enciphered by ByteCipher.
 */
public final class ResponseDecryptor {

    private ResponseDecryptor() {
    }

    /**
     * A body starting with "{" is returned as it is. Any other is Base64-decoded, XORed with the
     * bytes of key (KeyedCipher.key when key is empty) and read as UTF-8. Throws
     * IllegalArgumentException for a body that is not Base64.
     */
    public static String decrypt(String body, String key) {
        if (body.startsWith("{")) {
            return body;
        }
        byte[] keyBytes = TextUtils.isEmpty(key) ? KeyedCipher.key : key.getBytes();
        byte[] data = ByteCipher.decode(body);
        return new String(KeyedCipher.encrypt(data, data.length, keyBytes), Charset.forName("UTF-8"));
    }
}
