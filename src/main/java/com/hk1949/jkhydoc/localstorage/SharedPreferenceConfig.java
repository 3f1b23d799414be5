/*
 * Collects the SharedPreferences file name and the key strings in constants, with the keys grouped
 * in the nested Key class.
 */
package com.hk1949.jkhydoc.localstorage;

/**
 * SharedPreference配置文件
 * 
 */
public final class SharedPreferenceConfig {
    /**
     * The private constructor means only the constants are used.
     */
    private SharedPreferenceConfig(){}

    /**
     * SharedPreference文件名
     */
    public static final String FILE_NAME = "sp_doctor";

    /**
     * 键值对
     */
    public static final class Key{
        public static final String IS_GLOBAL_DEBUG = "key_is_global_debug";

        /**
         * 用于标记医生是否签到
         */
        public static final String IS_TODAY_CHECK = "key_is_today_check";
    }
}
