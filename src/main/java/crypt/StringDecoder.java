/*
 * Builds a String from the given bytes as UTF-8; decode and c return the same text for the same
 * bytes.
 */
package crypt;

import java.nio.charset.StandardCharsets;

public final class StringDecoder {
	private StringDecoder() {
	}

	public static String decode(byte[] data, String key) {
		return new String(data, StandardCharsets.UTF_8);
	}

	public static String c(byte[] data, String key) {
		return new String(data, StandardCharsets.UTF_8);
	}
}
