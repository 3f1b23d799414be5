/*
 * Names the shared preferences file and the key under which the global debug flag is stored.
 */
package com.hk1949.config.sharedpreferences;

public final class SharedPreferenceConfig {

	private SharedPreferenceConfig() {
	}

	public static final String FILE_NAME_CONFIG = "sp_anycare_config";
	
	public static final class Key {
		public static final String IS_GLOBAL_DEBUG = "key_is_global_debug";
	}
}
