package com.hk1949.jkhydoc.utils;

import java.security.MessageDigest;

public class MD5 {

    /**
     * 32 位小写十六进制 MD5
     */
    public static String encodeByMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
