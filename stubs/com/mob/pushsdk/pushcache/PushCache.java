package com.mob.pushsdk.pushcache;

import android.content.Context;

import com.mob.MobSDK;

/**
 * Stand-in for the push core's cache: keeps the device token in SharedPreferences.
 */
public class PushCache {
    private static final String SP_NAME = "mobpush_cache";

    public static String getDeviceToken() {
        return MobSDK.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("deviceToken", null);
    }

    public static void setDeviceToken(String token) {
        MobSDK.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("deviceToken", token).apply();
    }
}
