/* Stand-in for the Google Play billing helper's Base64: standard Base64 with padding, no line breaks. */
package com.jalnovik.studio.iab.utils;

public class Base64 {
	public static String encode(byte[] source) { return java.util.Base64.getEncoder().encodeToString(source); }
}
