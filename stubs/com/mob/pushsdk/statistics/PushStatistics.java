package com.mob.pushsdk.statistics;

import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the push core's statistics server: writes the whole report to android.util.Log.
 */
public class PushStatistics {
    private static final PushStatistics instance = new PushStatistics();

    public static PushStatistics getInstance() {
        return instance;
    }

    public void report(int channelType, int type, String msg, long time, HashMap<String, Object> info) {
        Log.i("MobPushStatistics", "channelType:" + channelType + ",type:" + type + ",msg:" + msg
                + ",time:" + time + ",info:" + info);
    }
}
