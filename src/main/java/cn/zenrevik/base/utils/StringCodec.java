/*
 * Static helpers: URL encoding and decoding through URLEncoder and URLDecoder, emptiness and digit
 * tests, and comma joining, with a private constructor so no instance is made.
 */
package cn.zenrevik.base.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * URL encoding and small string tests.
 */
public final class StringCodec {

	private StringCodec() {
	}

	/**
	 * Throws UnsupportedEncodingException when the platform has no such charset; URLEncoder turns
	 * a space into "+".
	 */
	public static String encode(String text, String charset) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, charset);
	}

	public static String decode(String text, String charset) throws UnsupportedEncodingException {
		return URLDecoder.decode(text, charset);
	}

	public static boolean isNotEmpty(String text) {
		return !TextUtils.isEmpty(text);
	}

	/**
	 * True for a non-empty string of the digits 0-9 only.
	 */
	public static boolean isDigits(String text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only ASCII digits pass, so a sign or point fails: "-1" and "1.5" give false.
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	public static boolean isNumeric(String text) {
		// Same test as isDigits, so negative and decimal numbers count as not numeric here.
		return isDigits(text);
	}

	/**
	 * The items joined with ",".
	 */
	public static String join(List<String> items) {
		return TextUtils.join(",", items);
	}
}
