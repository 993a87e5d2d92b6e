/*
 * Stores the Xiaomi channel's settings as strings in the private SharedPreferences file
 * mobpush_xiaomi. Each access opens the file through MobSDK.getContext, so MobSDK.init must have
 * run first or the call throws a NullPointerException. Getters return null for a key never
 * written; regId and appVersionName have no setter here. The device id is the one value this class
 * creates itself.
 */
package com.mob.pushsdk.xiaomi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.UUID;

/**
 * The plug-in's settings, kept in SharedPreferences.
 */
public class PushConfig {
    private static final String SP_NAME = "mobpush_xiaomi";

    /**
     * Looked up on every call rather than kept in a field; Android hands back the same instance
     * for the same name within a process.
     */
    private static SharedPreferences sp() {
        return MobSDK.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return sp().getString(key, null);
    }

    private static void set(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getAppId() {
        return get("appId");
    }

    public static void setAppId(String appId) {
        set("appId", appId);
    }

    public static String getAppKey() {
        return get("appKey");
    }

    public static void setAppKey(String appKey) {
        set("appKey", appKey);
    }

    public static String getRegId() {
        return get("regId");
    }

    public static String getAppVersionName() {
        return get("appVersionName");
    }

    public static String getAcceptTime() {
        return get("acceptTime");
    }

    public static void setAcceptTime(String acceptTime) {
        set("acceptTime", acceptTime);
    }

    /**
     * Made on first use, then kept.
     */
    public static synchronized String getDeviceId() {
        // The method is synchronized so two first callers cannot both see null and store two
        // different UUIDs; after the first write every call returns the stored id.
        String deviceId = get("deviceId");
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            set("deviceId", deviceId);
        }
        return deviceId;
    }
}
