/*
 * Re-reads text by encoding a string to bytes in one charset and decoding those bytes as another.
 * Each per-charset shortcut in the nested Change class goes through changeCharset; the String form
 * gets bytes and hands them to the byte[] form, which builds the result. Blank input or blank
 * target charset yields null, and an unsupported charset name throws UnsupportedEncodingException.
 */
package net.youmi.android.libs.utils;

import java.io.UnsupportedEncodingException;

/**
 * 字符编码的工具类
 * 
 */
public class CharsetsUtil {

	public static final String UTF_8 = "UTF-8";

	public static final String UTF_16 = "UTF-16";

	public static final String ISO_8859_1 = "ISO-8859-1";

	public static final String US_ASCII = "US-ASCII";

	public static final String UTF_16BE = "UTF-16BE";

	public static final String UTF_16LE = "UTF-16LE";

	public static final String GBK = "GBK";

	public static class Change {

		public static String toUTF_8(String s) throws UnsupportedEncodingException {
			return changeCharset(s, UTF_8);
		}

		public static String toUTF_8(byte[] s) throws UnsupportedEncodingException {
			return changeCharset(s, UTF_8);
		}

		public static String toUTF_16(String s) throws UnsupportedEncodingException {
			return changeCharset(s, UTF_16);
		}

		public static String toUTF_16(byte[] s) throws UnsupportedEncodingException {
			return changeCharset(s, UTF_16);
		}

		public static String toISO_8859_1(String s) throws UnsupportedEncodingException {
			return changeCharset(s, ISO_8859_1);
		}

		public static String toISO_8859_1(byte[] s) throws UnsupportedEncodingException {
			return changeCharset(s, ISO_8859_1);
		}

		public static String toASCII(String s) throws UnsupportedEncodingException {
			return changeCharset(s, US_ASCII);
		}

		public static String toASCII(byte[] s) throws UnsupportedEncodingException {
			return changeCharset(s, US_ASCII);
		}

		public static String toUTF_16BE(String s) throws UnsupportedEncodingException {
			return changeCharset(s, UTF_16BE);
		}

		public static String toUTF_16BE(byte[] s) throws UnsupportedEncodingException {
			return changeCharset(s, UTF_16BE);
		}

		public static String toUTF_16LE(String s) throws UnsupportedEncodingException {
			return changeCharset(s, UTF_16LE);
		}

		public static String toUTF_16LE(byte[] s) throws UnsupportedEncodingException {
			return changeCharset(s, UTF_16LE);
		}

		public static String toGBK(String s) throws UnsupportedEncodingException {
			return changeCharset(s, GBK);
		}

		public static String toGBK(byte[] s) throws UnsupportedEncodingException {
			return changeCharset(s, GBK);
		}

		/**
		 * With no source charset given, the three-argument form encodes with the platform default
		 * charset.
		 */
		public static String changeCharset(String str, String newCharset) throws UnsupportedEncodingException {
			return changeCharset(str, null, newCharset);
		}

		public static String changeCharset(String str, String oldCharset, String newCharset) throws UnsupportedEncodingException {
			// If StringUtil.isNullOrEmpty accepts str, the method skips to return null, not to an
			// empty string.
			if (!StringUtil.isNullOrEmpty(str)) {
				if (StringUtil.isNullOrEmpty(newCharset)) {
					return null;
				}
				// Example: "é" encoded as UTF-8 is the two bytes 0xC3 0xA9, and decoding them with
				// ISO-8859-1 gives the two characters "Ã©".
				if (!StringUtil.isNullOrEmpty(oldCharset)) {
					// 按旧编码取得字节，再以新编码构造字符串
					return changeCharset(str.getBytes(oldCharset), newCharset);
				} else {
					// String.getBytes() with no argument uses the platform default charset, so the
					// result can differ between devices.
					return changeCharset(str.getBytes(), newCharset);
				}
			}
			return null;
		}

		public static String changeCharset(byte[] bytes, String newCharset) throws UnsupportedEncodingException {
			// An empty array is not caught here and decodes to an empty string.
			if (null == bytes) {
				return null;
			}
			if (StringUtil.isNullOrEmpty(newCharset)) {
				return null;
			}
			// Bytes that are invalid in newCharset become replacement characters rather than
			// raising an error.
			return new String(bytes, newCharset);
		}

	}

}
