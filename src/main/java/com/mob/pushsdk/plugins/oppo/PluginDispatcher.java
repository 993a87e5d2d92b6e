package com.mob.pushsdk.plugins.oppo;

import android.content.Context;

import com.mob.pushsdk.plugins.model.PushMessage;
import com.mob.pushsdk.pushcache.PushCache;

/**
 * Hands the plug-in's messages on to the push core.
 */
public class PluginDispatcher {
    /**
     * A message carrying a channel's device token.
     */
    public static final int TYPE_TOKEN = 2;
    private static final PluginDispatcher instance = new PluginDispatcher();

    public static PluginDispatcher getInstance() {
        return instance;
    }

    public void dispatch(Context context, int type, PushMessage message) {
        if (type == TYPE_TOKEN) {
            PushCache.setDeviceToken(message.getToken());
        }
    }
}
