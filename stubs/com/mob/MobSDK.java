package com.mob;

import android.content.Context;

/**
 * Stand-in for the MobSDK core library: keeps the application Context that the app's start gives it.
 */
public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
