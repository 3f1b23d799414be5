/*
 * Wraps Android SharedPreferences with typed save, read and delete methods, each addressed by a
 * file name and a key. Every call looks the preferences file up again from the stored context in
 * private mode, so one instance can serve any number of files. Every write is committed
 * synchronously, and the method returns whether it reached storage.
 */
package com.hk1949.jkhydoc.localstorage.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesStorage {
    /**
     * This context is used for every lookup and is held for as long as this object lives.
     */
    private Context mContext;

    public SharedPreferencesStorage(Context context) {
        this.mContext = context;
    }

    /**
     * Writes one key and then calls commit, which blocks until the write finishes and returns
     * false if it failed. The overloads below do the same for int, boolean, float and long values.
     */
    public boolean save(String sharedPName, String key, String value) {
        SharedPreferences share = mContext.getSharedPreferences(sharedPName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public boolean save(String sharedPName, String key, int value) {
        SharedPreferences share = mContext.getSharedPreferences(sharedPName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public boolean save(String sharedPName, String key, boolean value) {
        SharedPreferences share = mContext.getSharedPreferences(sharedPName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean save(String sharedPName, String key, float value) {
        SharedPreferences share = mContext.getSharedPreferences(sharedPName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public boolean save(String sharedPName, String key, long value) {
        SharedPreferences share = mContext.getSharedPreferences(sharedPName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * Returns defaultValue when the key is absent. SharedPreferences throws ClassCastException
     * when the key holds another type, for example an int stored by save(..., int) and then read
     * with readString.
     */
    public String readString(String sharedPName, String key, String defaultValue) {
        SharedPreferences share = mContext.getSharedPreferences(sharedPName, Context.MODE_PRIVATE);
        return share.getString(key, defaultValue);
    }

    public int readInt(String sharedPName, String key, int defaultValue) {
        SharedPreferences share = mContext.getSharedPreferences(sharedPName, Context.MODE_PRIVATE);
        return share.getInt(key, defaultValue);
    }

    public boolean readBoolean(String sharedPName, String key, boolean defaultValue) {
        SharedPreferences share = mContext.getSharedPreferences(sharedPName, Context.MODE_PRIVATE);
        return share.getBoolean(key, defaultValue);
    }

    public float readFloat(String sharedPName, String key, float defaultValue) {
        SharedPreferences share = mContext.getSharedPreferences(sharedPName, Context.MODE_PRIVATE);
        return share.getFloat(key, defaultValue);
    }

    public long readLong(String sharedPName, String key, long defaultValue) {
        SharedPreferences share = mContext.getSharedPreferences(sharedPName, Context.MODE_PRIVATE);
        return share.getLong(key, defaultValue);
    }

    /**
     * The removal is committed the same way as a save, even when the key is not present.
     */
    public boolean delete(String sharedPName, String key){
        SharedPreferences share = mContext.getSharedPreferences(sharedPName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.remove(key);
        return editor.commit();
    }
}
