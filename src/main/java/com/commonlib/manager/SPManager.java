/*
 * Gives the whole process one eager singleton over the app's private SharedPreferences file
 * swb_sp. init must run before putString or getString, since sp stays null until then and either
 * call would throw a NullPointerException.
 */
package com.commonlib.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences; the app's start gives it its Context.
 */
public class SPManager {
    private static final String SP_NAME = "swb_sp";
    private static final SPManager instance = new SPManager();
    private SharedPreferences sp;

    public static SPManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getString right after already sees the value.
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
