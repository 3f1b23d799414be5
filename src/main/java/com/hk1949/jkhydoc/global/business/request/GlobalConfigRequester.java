/*
 * Holds app-wide settings and the logged-in doctor's state behind accessors that all delegate to
 * the inherited syncBusinessRequester. Flags and the last-run version are kept in the config
 * SharedPreferences, and each read returns a default when its key is absent. The token, the
 * current and main person, and the current location use two levels. Reads try memory first, fall
 * back to persistent storage, and copy any hit back into memory; writes update both levels. Every
 * method is synchronized on the instance, so separate GlobalConfigRequester objects do not lock
 * against each other.
 */
package com.hk1949.jkhydoc.global.business.request;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.data.file.FileStoragePath;
import com.hk1949.jkhydoc.global.data.model.HKLocation;
import com.hk1949.jkhydoc.global.data.sharedpreferences.SPStorageKey;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;

public class GlobalConfigRequester extends BusinessRequester {
    // 调试模式
    public synchronized boolean isDebugMode(Context context) {
        // Defaults to false, so debug mode stays off until setDebugMode(context, true) has been
        // saved.
        return syncBusinessRequester.readBooleanFromSharedPreferences(context,
                SPStorageKey.getConfigSharedPreferencesName(),
                "key_is_global_debug",
                false);
    }

    public synchronized void setDebugMode(Context context, boolean debug) {
        syncBusinessRequester.saveToSharedPreferences(context,
                SPStorageKey.getConfigSharedPreferencesName(),
                "key_is_global_debug",
                debug);
    }

    // 版本信息
    public synchronized String getVersionOfLastRunApp(Context context) {
        // Returns an empty string, not null, when no version has been stored yet.
        return syncBusinessRequester.readStringFromSharedPreferences(context,
                SPStorageKey.getConfigSharedPreferencesName(),
                "key_app_version",
                "");
    }

    public synchronized void setCurrentRunVersion(Context context, String version) {
        syncBusinessRequester.saveToSharedPreferences(context,
                SPStorageKey.getConfigSharedPreferencesName(),
                "key_app_version",
                version);
    }

    public synchronized boolean isFirstInstall(Context context) {

        // Defaults to true, so every read reports a first install until setFirstInstall(context,
        // false) is saved.
        return syncBusinessRequester.readBooleanFromSharedPreferences(context,
                SPStorageKey.getConfigSharedPreferencesName(),
                "key_is_first_install",
                true);
    }

    public synchronized void setFirstInstall(Context context, boolean firstInstall) {
        syncBusinessRequester.saveToSharedPreferences(context,
                SPStorageKey.getConfigSharedPreferencesName(),
                "key_is_first_install",
                firstInstall);
    }

    // 个人或个人相关
    // token: 内存与SharedPreferences各存一份
    public synchronized void setToken(Context context, String token) {
        // The token is written to memory and to the global-data preferences, not the config
        // preferences. The preference copy is what getToken falls back to when the memory copy is
        // missing.
        syncBusinessRequester.saveToMemory("key_token", token);
        syncBusinessRequester.saveToSharedPreferences(context, SPStorageKey.getGlobalDataSharedPreferencesName(), "key_token", token);
    }

    @Nullable
    public synchronized String getToken(Context context) {
        String token = (String) syncBusinessRequester.readFromMemory("key_token");
        Log.w("O_O", "token : memory have : " + (token == null ? "空null" : "value"));
        // On a memory miss, the global-data preferences are read with a null default, so a token
        // that was never stored comes back as null.
        if (null == token) {
            Log.w("O_O", "token : memory not have, read shared preferences");
            token = syncBusinessRequester.readStringFromSharedPreferences(context, SPStorageKey.getGlobalDataSharedPreferencesName(), "key_token", null);
            // Only a token that was found is copied into memory; after a null result, the next
            // call reads preferences again.
            if (null != token) {
                Log.w("O_O", "token : shared preferences have, write to memory");
                syncBusinessRequester.saveToMemory("key_token", token);
            }
        }
        return token;
    }

    // 当前人
    @Nullable
    public synchronized DoctorBean getCurrentPerson() {
        // The current and main person use separate memory keys and files, so each can hold a
        // different DoctorBean.
        return getPerson("key_current_person", FileStoragePath.PATH_CURRENT_PERSON);
    }

    public synchronized void setCurrentPerson(DoctorBean person) {
        setPerson("key_current_person", FileStoragePath.PATH_CURRENT_PERSON, person);
    }

    // 主用户
    @Nullable
    public synchronized DoctorBean getMainPerson() {
        return getPerson("key_main_person", FileStoragePath.PATH_MAIN_PERSON);
    }

    public synchronized void setMainPerson(DoctorBean person) {
        setPerson("key_main_person", FileStoragePath.PATH_MAIN_PERSON, person);
    }

    /**
     * Uses the same memory-then-file lookup as getToken: a hit in the file is cached under
     * memoryKey, and a miss returns null and leaves memory untouched.
     */
    @Nullable
    private synchronized DoctorBean getPerson(String memoryKey, String filePath) {
        Log.w("O_O", "getPerson , memoryKey : " + memoryKey + " , filePath : " + filePath);
        DoctorBean loginPerson = (DoctorBean) syncBusinessRequester.readFromMemory(memoryKey);
        if (null == loginPerson) {
            Log.w("O_O", "getPerson , memory not have, read file");
            // The cast throws ClassCastException if the file holds an object that is not a
            // DoctorBean.
            loginPerson = (DoctorBean) syncBusinessRequester.readObjectFromFile(filePath);
            if (null != loginPerson) {
                Log.w("O_O", "getPerson : file have, write to memory");
                syncBusinessRequester.saveToMemory(memoryKey, loginPerson);
            }
        }
        return loginPerson;
    }

    /**
     * A null key or path skips that level. The person, even if null, is passed to both stores as
     * given.
     */
    private synchronized void setPerson(String memoryKey, String filePath, DoctorBean person) {
        if (null != memoryKey) {
            syncBusinessRequester.saveToMemory(memoryKey, person);
        }
        if (null != filePath) {
            syncBusinessRequester.saveToFile(filePath, person);
        }
    }

    // 摇一摇反馈的开关
    public synchronized boolean isShakeFeedbackEnable(Context context) {
        // Shake feedback defaults to enabled (true), unlike the operated flag below, which
        // defaults to false.
        return syncBusinessRequester.readBooleanFromSharedPreferences(context,
                SPStorageKey.getConfigSharedPreferencesName(),
                "key_shake_feedback_enable",
                true);
    }

    public synchronized void setShakeFeedbackEnable(Context context, boolean enable) {
        syncBusinessRequester.saveToSharedPreferences(context,
                SPStorageKey.getConfigSharedPreferencesName(),
                "key_shake_feedback_enable",
                enable);
    }

    public synchronized boolean isShakeFeedbackEnableOperated(Context context) {
        return syncBusinessRequester.readBooleanFromSharedPreferences(context,
                SPStorageKey.getConfigSharedPreferencesName(),
                "key_shake_feedback_enable_operated",
                false);
    }

    public synchronized void setShakeFeedbackEnableOperated(Context context, boolean operated) {
        syncBusinessRequester.saveToSharedPreferences(context,
                SPStorageKey.getConfigSharedPreferencesName(),
                "key_shake_feedback_enable_operated",
                operated);
    }

    // 定位
    @Nullable
    public synchronized HKLocation getCurrentLocation() {
        // Location uses the same memory-first, file-fallback pattern as getPerson, with its own
        // memory key and file path.
        HKLocation location = (HKLocation) syncBusinessRequester.readFromMemory("key_current_location");
        if (null == location) {
            location = (HKLocation) syncBusinessRequester.readObjectFromFile(FileStoragePath.PATH_CURRENT_LOCATION);
            if (null != location) {
                syncBusinessRequester.saveToMemory("key_current_location", location);
            }
        }
        return location;
    }

    /**
     * Writes memory first and then the file, so getCurrentLocation can find the value at either
     * level.
     */
    public synchronized void setCurrentLocation(HKLocation location) {
        if (null != "key_current_location") {
            syncBusinessRequester.saveToMemory("key_current_location", location);
        }
        if (null != FileStoragePath.PATH_CURRENT_LOCATION) {
            syncBusinessRequester.saveToFile(FileStoragePath.PATH_CURRENT_LOCATION, location);
        }

    }

    public synchronized boolean isLocationManualChanged(Context context) {
        // Defaults to false until setLocationManualChanged stores a value.
        return syncBusinessRequester.readBooleanFromSharedPreferences(context,
                SPStorageKey.getConfigSharedPreferencesName(),
                "key_location_manual_changed",
                false);
    }

    public synchronized void setLocationManualChanged(Context context, boolean manualChanged) {
        syncBusinessRequester.saveToSharedPreferences(context,
                SPStorageKey.getConfigSharedPreferencesName(),
                "key_location_manual_changed",
                manualChanged);
    }

}
