/*
 * Drops the first nine characters, the length of weblogin_, so weblogin_ab12 gives ab12.
 */
package com.hk1949.jkhydoc.scancode.business.valuegetter;

public class WebLoginValueGetter {

    /**
     * 从扫码结果字符串解析出web登录ID
     * @param scanResult 扫码结果字符串
     * @return
     */
    public static String getWebLoginId(String scanResult){
        return scanResult.substring(9);
    }
}
