/*
 * Wraps one SharedPreferences file named "settings" behind a lazily created singleton, so every
 * caller shares the same preferences and the same Editor. Each addToStorage overload puts one
 * value and commits at once, and the getters return a fixed default when the key is absent.
 */
package com.ralretix.manaus.service;

import android.content.Context;
import android.content.SharedPreferences;

public class Storage {

    private static final String SETTINGS = "settings";
    public static final String FIRST_TIME_DATA = "firstTimeData";
    public static final String HIDE_TUTORIAL = "hideTutorial";
    public static final String GOING_RETURNING_MAP_IS_SHOWING = "goingReturningMapIsShowing";

    private static Storage localStorage;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    private Storage(Context context) {
        settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    /**
     * The first call's context is the one kept; contexts passed in later calls are ignored.
     */
    public static Storage getInstance(Context context) {
        if (localStorage == null)
            localStorage = new Storage(context);
        return localStorage;
    }

    public void addToStorage(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void addToStorage(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void addToStorage(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String getStringFromStorage(String key) {
        return getStringFromStorage(key, null);
    }

    public String getStringFromStorage(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    /**
     * Returns 0 both for a stored 0 and for a missing key; use hasKey to tell them apart.
     */
    public int getIntFromStorage(String key) {
        return settings.getInt(key, 0);
    }

    public boolean getBooleanFromStorage(String key) {
        return getBooleanFromStorage(key, false);
    }

    public boolean getBooleanFromStorage(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    public boolean hasKey(String key) {
        return settings.contains(key);
    }

    public void addToStorage(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Only stages the removal in the shared editor; it is written when the next addToStorage
     * commits.
     */
    public void removeKey(String key) {
        editor.remove(key);
    }

    /**
     * Missing keys read as 0, as in getIntFromStorage.
     */
    public long getLongFromStorage(String key) {
        return settings.getLong(key, 0);
    }
}
