package cn.zenrevik.base.utils.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay replies' reader: plain JSON passes as it is, a sealed body is opened with the default or a given key. */
@RunWith(RobolectricTestRunner.class)
public class ResponseDecryptorTest {
	private static String seal(String text, String key) {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			b[i] ^= key.getBytes()[i % key.length()];
		}
		return Base64.getEncoder().encodeToString(b);
	}

	@Test
	public void plainPassesSealedOpensAndOtherTextIsRefused() {
		String json = "{\"result\":\"1\",\"failReason\":\"金额\"}";
		assertEquals(json, ResponseDecryptor.decrypt(json, "other"));
		assertEquals(json, ResponseDecryptor.decrypt(seal(json, "zenrevik"), ""));
		assertEquals(json, ResponseDecryptor.decrypt(seal(json, "k3y"), "k3y"));
		assertThrows(IllegalArgumentException.class, () -> ResponseDecryptor.decrypt("<html>出错</html>", ""));
	}
}
