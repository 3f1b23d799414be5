/*
 * Names the two SharedPreferences files, one for configuration and one for global data, and the
 * keys used in them. The key values are plain strings; TOKEN is "key_token", the same string as
 * MemoryStorageKey.KEY_TOKEN.
 */
package com.hk1949.jkhydoc.global.data.sharedpreferences;

/**
 * description: SharedPreferences存储键值对
 */
public class SPStorageKey {
    private static final String SP_NAME_CONFIG = "sp_config";
    private static final String SP_NAME_GLOBAL_DATA = "sp_global_data";

    public static String getConfigSharedPreferencesName() {
        return SP_NAME_CONFIG;
    }

    public static String getGlobalDataSharedPreferencesName() {
        return SP_NAME_GLOBAL_DATA;
    }

    /**
     * These keys do not say which of the two files they belong in; the caller decides that.
     */
    public static final class Key {
        /**
         * 是否第一次安装
         */
        public static final String IS_FIRST_INSTALL = "key_is_first_install";

        public static final String SHAKE_FEEDBACK_ENABLE = "key_shake_feedback_enable";

        public static final String SHAKE_FEEDBACK_ENABLE_OPERATED = "key_shake_feedback_enable_operated";

        public static final String LOCATION_MANUAL_CHANGED = "key_location_manual_changed";

        /**
         * 应用当前版本号
         */
        public static final String APP_VERSION = "key_app_version";

        public static final String IS_GLOBAL_DEBUG = "key_is_global_debug";

        /**
         * token
         */
        public static final String TOKEN = "key_token";
    }
}
