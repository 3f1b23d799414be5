/*
 * Names the string keys for the current patient, the account holder's main record, the current
 * location and the token, all kept in memory.
 */
package com.hk1949.jkhydoc.global.data.memory;

public class MemoryStorageKey {
    /**
     * 当前所选的就诊人（区别于アカウント持有者）
     */
    public static final String KEY_CURRENT_PERSON = "key_current_person";

    /**
     * 主档案（アカウント持有者档案）
     */
    public static final String KEY_MAIN_PERSON = "key_main_person";

    /**
     * 当前地区
     */
    public static final String KEY_CURRENT_LOCATION = "key_current_location";

    public static final String KEY_TOKEN = "key_token";
}
