/*
 * Decodes Base64 text into bytes. A static initializer fills the lookup tables, removeWhitespace
 * compacts the input, and decode checks each char through isBase64Char. Input must hold a whole
 * number of four-character groups, with '=' padding accepted only in the last group. Any broken
 * rule yields null rather than an exception.
 */
package com.peltemex.hbgj.utility.alipay;

/**
 * Class which provides base 64 decoding.
 */
public final class Base64 {
	private static final byte[] decodeTable;
	private static final char[] encodeTable;

	static {
		// Every ASCII code starts at -1, which isBase64Char reads as outside the alphabet; the
		// loops then map 'A'–'Z' to 0–25, 'a'–'z' to 26–51 and '0'–'9' to 52–61.
		decodeTable = new byte[128];
		for (int i = 0; i < 128; i++)
			decodeTable[i] = -1;
		for (int i = 90; i >= 65; i--)
			decodeTable[i] = (byte) (i - 65);
		for (int i = 122; i >= 97; i--)
			decodeTable[i] = (byte) ((i - 97) + 26);
		for (int i = 57; i >= 48; i--)
			decodeTable[i] = (byte) ((i - 48) + 52);
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
		// Inverse of decodeTable: index 0–63 gives the alphabet character.
		encodeTable = new char[64];
		for (int i = 0; i <= 25; i++)
			encodeTable[i] = (char) (65 + i);

		for (int i = 26, j = 0; i <= 51; i++, j++)
			encodeTable[i] = (char) (97 + j);

		for (int i = 52, j = 0; i <= 61; i++, j++)
			encodeTable[i] = (char) (48 + j);

		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	/** Removes whitespace from the char array. */
	private static int removeWhitespace(char[] data) {
		if (data == null)
			return 0;
		// Moves non-whitespace chars to the front of data in place and returns their count; slots
		// past that count hold stale chars and must be ignored.
		int newSize = 0;
		int len = data.length;
		for (int i = 0; i < len; i++)
			if (!isWhitespace(data[i]))
				data[newSize++] = data[i];

		return newSize;
	}

	/** Determines if the char is whitespace. */
	private static boolean isWhitespace(char c) {
		return c == ' ' || c == '\r' || c == '\n' || c == '\t';
	}

	/** Checks if is base 64 char. */
	private static boolean isBase64Char(char c) {
		// The c < 128 test keeps the decodeTable lookup in bounds for non-ASCII chars.
		return c < '\200' && decodeTable[c] != -1;
	}

	private static boolean isPadding(char c) {
		return c == '=';
	}

	/**
	 * Decodes a String into a byte array.
	 */
	public static byte[] decode(String s) {
		if (s == null)
			return null;
		char[] rawData = s.toCharArray();
		int rawSize = removeWhitespace(rawData);
		// Example: "TW E=" loses its space and leaves 4 chars, one group; 5 chars would return
		// null.
		if (rawSize % 4 != 0)
			return null;
		int nSegments = rawSize / 4;
		if (nSegments == 0)
			return new byte[0];
		byte[] decoded = new byte[nSegments * 3];
		int w = 0;
		int x = 0;
		// Every group but the last must be four alphabet chars, so an '=' there gives null; each
		// group packs 4 × 6 bits into 3 bytes.
		for (int y = 0; y < nSegments - 1; y++) {
			int curr = x++;
			if (!isBase64Char(rawData[curr]))
				return null;
			curr = x++;
			if (!isBase64Char(rawData[curr]))
				return null;
			curr = x++;
			if (!isBase64Char(rawData[curr]))
				return null;
			curr = x++;
			if (!isBase64Char(rawData[curr]))
				return null;
			byte data0 = decodeTable[rawData[x - 4]];
			byte data1 = decodeTable[rawData[x - 3]];
			byte data2 = decodeTable[rawData[x - 2]];
			byte data3 = decodeTable[rawData[x - 1]];
			decoded[w++] = (byte) ((data0 << 2) | (data1 >> 4));
			decoded[w++] = (byte) (((data1 & 15) << 4) | (data2 >> 2 & 15));
			decoded[w++] = (byte) (data2 << 6 | data3);
		}

		byte tail[] = null;
		int tailIndex = x++;
		if (!isBase64Char(rawData[tailIndex])) {
			return tail;
		}
		tailIndex = x++;
		if (!isBase64Char(rawData[tailIndex])) {
			return tail;
		}
		byte data0 = decodeTable[rawData[x - 2]];
		byte data1 = decodeTable[rawData[x - 1]];
		int tailPadIndex1 = x++;
		int tailPadIndex2 = x++;

		// Trace for "TWE=": T=19, W=22, E=4; the letter-then-'=' case passes because 4 & 3 is 0,
		// and yields the two bytes 77 and 97. Nonzero leftover bits in data1 or data2 make a
		// padded ending invalid, and so does '=' followed by a non-'=' char, which falls through
		// to null.
		if (!isBase64Char(rawData[tailPadIndex1]) || !isBase64Char(rawData[tailPadIndex2])) {
			if (isPadding(rawData[tailPadIndex1]) && isPadding(rawData[tailPadIndex2])) {
				if ((data1 & 0xf) != 0) {
					return tail;
				}

				tail = new byte[(nSegments - 1) * 3 + 1];
				System.arraycopy(decoded, 0, tail, 0, (nSegments - 1) * 3);
				tail[w++] = (byte) ((data0 << 2) | (data1 >> 4));
				return tail;
			}
			if (!isPadding(rawData[tailPadIndex1]) && isPadding(rawData[tailPadIndex2])) {
				byte data2 = decodeTable[rawData[tailPadIndex1]];
				if ((data2 & 3) != 0) {
					return tail;
				}
				tail = new byte[(nSegments - 1) * 3 + 2];
				System.arraycopy(decoded, 0, tail, 0, (nSegments - 1) * 3);
				tail[w++] = (byte) ((data0 << 2) | (data1 >> 4));
				tail[w++] = (byte) ((data1 & 15) << 4 | (data2 >> 2) & 15);
				return tail;
			}
		} else {
			byte data2 = decodeTable[rawData[tailPadIndex1]];
			byte data3 = decodeTable[rawData[tailPadIndex2]];
			decoded[w++] = (byte) ((data0 << 2) | (data1 >> 4));
			decoded[w++] = (byte) ((data1 & 15) << 4 | (data2 >> 2) & 15);
			decoded[w++] = (byte) (data2 << 6 | data3);
			return decoded;
		}

		return tail;
	}

}
