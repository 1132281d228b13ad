/*
 * Turns bytes into a String by choosing a charset. A leading byte-order mark selects UTF-8 or
 * UTF-16 and is stripped. Otherwise a UTF-8 structure check decides, and otherwise the given
 * charset or the platform default is used. The charset chosen from the data is kept in
 * detectedCharset.
 */
package cn.zenrevik.base.utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class TextDecoder {
	private String detectedCharset;
	private static final byte[] utf8Mark = new byte[] { -17, -69, -65 };
	private static final byte[] utf16BeMark = new byte[] { -2, -1 };
	private static final byte[] utf16LeMark = new byte[] { -1, -2 };
	protected static Map charsetMarks;
	private boolean flag = false;

	static {
		TextDecoder.charsetMarks = new HashMap();
		TextDecoder.charsetMarks.put("UTF-8", TextDecoder.utf8Mark);
		TextDecoder.charsetMarks.put("UTF8", TextDecoder.utf8Mark);
		TextDecoder.charsetMarks.put("UTF-16BE", TextDecoder.utf16BeMark);
		TextDecoder.charsetMarks.put("UTF-16LE", TextDecoder.utf16LeMark);
	}

	/**
	 * True when the data starts with the UTF-8 mark, or when at least one lead byte (top two bits
	 * set) is found and every lead byte has its full run of continuation bytes. Pure ASCII gives
	 * false.
	 */
	private static boolean isUtf8(byte[] buf, int count) {
		if (startsWith(buf, TextDecoder.utf8Mark)) {
			return true;
		}
		boolean isUtf8 = false;
		for (int pos = 0; pos < count; ++pos) {
			if ((buf[pos] & 0xC0) == 0xC0) {
				// count the leading one bits to get the sequence length
				int bitNum;
				for (bitNum = 2; bitNum < 8
						&& ((1 << (7 - bitNum)) & buf[pos]) != 0; ++bitNum)
					;
				// Example: lead byte 0xE4 stops bitNum at 3, so the next two bytes must have 10 as
				// their top bits. A run cut off by the end of the data fails.
				for (int i = 1; i < bitNum; ++i) {
					if (pos + i >= count || (buf[pos + i] & 0xC0) != 0x80) {
						return false;
					}
				}
				isUtf8 = true;
			}
		}
		return isUtf8;
	}

	/**
	 * True when buf has at least prefix.length bytes and they match prefix; a shorter buffer gives
	 * false.
	 */
	private static boolean startsWith(byte[] buf, byte[] prefix) {
		int offset = 0;
		boolean result = false;
		int length = offset + 0;
		int i = 0;
		while (i < prefix.length) {
			if (i + offset == buf.length
					|| buf[length + i] != prefix[i]) {
				return result;
			}
			++i;
		}
		return !result;
	}

	/**
	 * A null charset falls back to the file.encoding property. detectedCharset is cleared on each
	 * call.
	 */
	public final String decode(byte[] buf, String charset)
			throws UnsupportedEncodingException {
		final int lengthInBytes = buf.length;
		if (charset == null) {
			charset = System.getProperty("file.encoding");
		}
		this.detectedCharset = null;
		// UTF-8 and UTF8 share one mark, so which name is recorded depends on HashMap iteration
		// order.
		for (final Map.Entry entry : (Set<Map.Entry>) TextDecoder.charsetMarks.entrySet()) {
			final byte[] markBdata = (byte[]) entry.getValue();
			if (startsWith(buf, markBdata)) {
				this.detectedCharset = (String) entry.getKey();
				return new String(buf, 0 + markBdata.length, lengthInBytes
						- markBdata.length, this.detectedCharset);
			}
		}
		if (isUtf8(buf, lengthInBytes)) {
			return new String(buf, 0, lengthInBytes,
					this.detectedCharset = "UTF-8");
		}
		// An empty buffer reaches this line and yields an empty string.
		return new String(buf, 0, lengthInBytes, charset);
	}
}
