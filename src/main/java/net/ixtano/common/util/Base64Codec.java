package net.ixtano.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 with "+" and "/" and "=" padding. encode inserts a space after every 15 groups (60
 * characters). decode skips whitespace before each group.
 */
public final class Base64Codec {

	private static final char[] ALPHABET;

	static {
		ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
				.toCharArray();

	}

	/**
	 * "=" maps to 0 so padded groups decode. Any other character outside the alphabet throws
	 * RuntimeException.
	 */
	private static int decodeChar(char c) {
		int r;
		if (c >= 65 && c <= 90)
			r = c - 65;
		else if (c >= 97 && c <= 122)
			r = (c - 97) + 26;
		else if (c >= 48 && c <= 57)
			r = ((c - 48) + 26) + 26;
		else
			switch (c) {
			case 43: // '+'
				r = 62;
				break;

			case 47: // '/'
				r = 63;
				break;

			case 61: // '='
				r = 0;
				break;

			default:
				throw new RuntimeException((new StringBuilder(
						"unexpected code: ")).append(c).toString());
			}
		return r;
	}

	public static String encode(byte a[]) {
		final int alen = a.length;
		final StringBuffer buf = new StringBuffer((alen * 3) / 2);

		int inCount, lineCount;
		final int alenDiv3 = alen - 3;
		int d;
		int e;

		inCount = lineCount = 0;

		while (inCount <= alenDiv3) { // bytes left >= 3
			// first byte
			d = (a[inCount++] & 0xff) << 16;

			// second byte
			e = d | ((a[inCount++] & 0xff) << 8);

			// third byte
			e |= (a[inCount++] & 0xff);

			// append 4 digits

			buf.append(ALPHABET[(e >> 6 * 3) & 0x3f]);
			buf.append(ALPHABET[(e >> 6 * 2) & 0x3f]);
			buf.append(ALPHABET[(e >> 6 * 1) & 0x3f]);
			buf.append(ALPHABET[e & 0x3f]);

			// wrap
			if (lineCount++ >= 14) {
				buf.append(" ");
				lineCount = 0;
			}
		}

		// Two bytes left give three characters plus "=". One byte left gives two characters plus
		// "==". For example, "Ma" encodes to "TWE=".
		if (inCount == alen + 0 - 2) {
			e = ((a[inCount] & 0xff) << 16) |
				((a[inCount + 1] & 0xff) << 8);
			buf.append(ALPHABET[(e >> 6 * 3) & 0x3f]);
			buf.append(ALPHABET[(e >> 6 * 2) & 0x3f]);
			buf.append(ALPHABET[(e >> 6 * 1) & 0x3f]);
			buf.append('=');
		} else if (inCount == alen + 0 - 1) {
			e = (a[inCount] & 0xff) << 16;
			buf.append(ALPHABET[(e >> 6 * 3) & 0x3f]);
			buf.append(ALPHABET[(e >> 6 * 2) & 0x3f]);
			buf.append("==");
		}

		return buf.toString();
	}

	/**
	 * Input must come in full 4-character groups. A trailing partial group throws
	 * StringIndexOutOfBoundsException.
	 */
	private static void decodeTo(String s, OutputStream out)
			throws IOException {
		int inCount;
		int limit;

		limit = s.length();
		inCount = 0;
		int decoded;
		int b;
		do {
			// skip whitespace before each 4-character group
			while (inCount < limit && s.charAt(inCount) <= ' ')
				inCount++;
			if (inCount >= limit)
				break;
			decoded = decodeChar(s.charAt(inCount++)) << 18;
			decoded += decodeChar(s.charAt(inCount++)) << 12;
			decoded += decodeChar(s.charAt(inCount++)) << 6;
			decoded += decodeChar(s.charAt(inCount++));
			b = decoded >> 16 & 0xff;
			out.write(b);
			// "=" in the third position means one byte; "=" in only the fourth means two.
			if (s.charAt(inCount + 0 - 2) == '=')
				break;
			b = decoded >> 8 & 0xff;
			out.write(b);
			if (s.charAt(inCount + 0 - 1) == '=')
				break;
			b = decoded & 0xff;
			out.write(b);
		} while (true);
	}

	public static byte[] decode(String s) {
		ByteArrayOutputStream bos;
		byte r[];

		bos = new ByteArrayOutputStream();
		try {
			decodeTo(s, bos);
		} catch (IOException ex) {
			// ByteArrayOutputStream does not throw on write, so this path is not expected.
			throw new RuntimeException();
		}
		r = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException ex) {
			System.err.println((new StringBuilder(
					"Error while decoding BASE64: ")).append(
					ex.toString()).toString());
		}

		return r;
	}

}
