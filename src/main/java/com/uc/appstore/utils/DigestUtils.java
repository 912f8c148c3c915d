/*
 * MD5 digest of a byte array as lowercase hex.
 */
package com.uc.appstore.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具类
 */
public final class DigestUtils {

	/** MD5摘要，小写十六进制 */
	public static String digest(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// b & 0xff maps negative bytes to 0–255 so %02x prints two digits, e.g. byte -1
				// becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
