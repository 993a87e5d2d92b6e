package com.mob.pushsdk.common.log;

import android.util.Log;

/**
 * Stand-in for the push core's error logger: writes to android.util.Log.
 */
public class PushErrorLogger {
    private static final PushErrorLogger instance = new PushErrorLogger();

    public static PushErrorLogger getInstance() {
        return instance;
    }

    public void log(String msg) {
        Log.e("MobPush", msg);
    }
}
