/*
 * One process-wide logger that writes info messages, and errors with their stack traces, to
 * android.util.Log under the tag MobPush-XIAOMI.
 */
package com.mob.pushsdk.xiaomi.util;

import android.util.Log;

public class XiaomiLogger {
    private static final String TAG = "MobPush-XIAOMI";
    private static final XiaomiLogger instance = new XiaomiLogger();

    public static XiaomiLogger getInstance() {
        return instance;
    }

    public void log(String msg) {
        Log.i(TAG, msg);
    }

    public void logError(Throwable t) {
        Log.e(TAG, "error", t);
    }
}
