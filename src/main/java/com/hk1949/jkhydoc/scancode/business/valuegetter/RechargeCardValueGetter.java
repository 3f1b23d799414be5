/*
 * Returns everything before the first question mark, so abc?x=1 gives abc. Input without one
 * throws StringIndexOutOfBoundsException, because indexOf returns -1.
 */
package com.hk1949.jkhydoc.scancode.business.valuegetter;

public class RechargeCardValueGetter {

    /**
     * 获取短链接值
     * @param scanResult
     * @return
     */
    public static String getShortUrl(String scanResult){
        return scanResult.substring(0, scanResult.indexOf("?"));
    }
}
