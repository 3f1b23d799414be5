/*
 * Reads and writes one boolean or string value in a named, private SharedPreferences file. The
 * Context and file name are passed on every call, so the object itself holds no state.
 */
package com.hk1949.jkhydoc.global.data.storage.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesStorage {

    public boolean save(Context context, String sharedPName, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and returns whether the write succeeded; save passes that
        // result back to the caller.
        return editor.commit();
    }

    public boolean save(Context context, String sharedPName, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // Same commit path as the boolean overload, returning its success flag.
        return editor.commit();
    }

    public boolean readBoolean(Context context, String sharedPName, String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPName, Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent from that file.
        return preferences.getBoolean(key, defaultValue);
    }

    public String readString(Context context, String sharedPName, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPName, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }


}
