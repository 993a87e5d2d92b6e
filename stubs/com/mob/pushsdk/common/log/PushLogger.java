package com.mob.pushsdk.common.log;

import android.util.Log;

/**
 * Stand-in for the push core's logger: writes to android.util.Log.
 */
public class PushLogger {
    private static final PushLogger instance = new PushLogger();

    public static PushLogger getInstance() {
        return instance;
    }

    public void log(String msg, Object... args) {
        Log.i("MobPush", args.length == 0 ? msg : String.format(msg, args));
    }

    public void logError(Throwable t) {
        Log.e("MobPush", "error", t);
    }
}
