/*
 * Converts strings to UTF-8 bytes and converts bytes to lowercase hexadecimal text.
 */
package com.hk1949.jkhydoc.utils;

import java.io.UnsupportedEncodingException;

public class SdkUtils {
	
	private static final String TAG = "SdkUtils";

	/**
	 * String转成byte数组（UTF-8编码）
	 */
	public static byte[] StringToByte_UTF_8(String stringToByte) {

		byte[] b = null;
		try {
			// A null string throws NullPointerException here.
			b = stringToByte.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * byte数组根据十六进制转成字符串
	 */
	public static String byteArrayToHexString(byte[] b) {
        if (b != null) {
            StringBuilder builder = new StringBuilder(b.length * 2);
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255. The zero padding
                // keeps two digits per byte, so {10, -1} gives "0aff".
                if ((b[i] & 0xFF) < 16) {// 补零操作
                    builder.append('0');
                }
                builder.append(Integer.toHexString(b[i] & 0xFF));
            }
            return builder.toString();
        } else {
            return null;
        }
    }
}
