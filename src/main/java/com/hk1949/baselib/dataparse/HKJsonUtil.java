package com.hk1949.baselib.dataparse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HKJsonUtil {

    /**
     * 数据按 charset 解码后是否为 JSON 对象或数组
     */
    public static boolean isValidateJsonData(byte[] data, String charset) {
        if (data == null) {
            return false;
        }
        try {
            String text = new String(data, charset).trim();
            if (text.startsWith("{")) {
                new JSONObject(text);
            } else {
                new JSONArray(text);
            }
            return true;
        } catch (JSONException e) {
            return false;
        } catch (java.io.UnsupportedEncodingException e) {
            return false;
        }
    }
}
