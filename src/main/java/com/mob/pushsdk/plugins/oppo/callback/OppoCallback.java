/*
 * Handles results that the OPPO push channel reports, and acts only on results of type 1. A zero
 * code with a non-empty message counts as a successful registration: the message becomes the token
 * of a PushMessage on channel OPPO, which PluginDispatcher receives as a token event. Any other
 * type 1 result is logged and reported to PushStatistics, together with the cached device token
 * and the SDK version given to the constructor. Exceptions are caught and logged, so the callback
 * never throws back to its caller.
 */
package com.mob.pushsdk.plugins.oppo.callback;

import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.pushsdk.common.log.PushErrorLogger;
import com.mob.pushsdk.common.log.PushLogger;
import com.mob.pushsdk.statistics.PushStatistics;
import com.mob.pushsdk.oppo.IPushOppoCallback;
import com.mob.pushsdk.plugins.model.PushMessage;
import com.mob.pushsdk.plugins.oppo.PluginDispatcher;
import com.mob.pushsdk.pushcache.PushCache;

import java.util.HashMap;

public class OppoCallback implements IPushOppoCallback {

    /**
     * Used only in failure reports, where it is sent as nxSdkver.
     */
    private String sdkVersion;
    public OppoCallback(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public void oppoCallback(int type, int code, String msg) {
        PushLogger.getInstance().log("Mob OPPO callBack type:"+type+",code:"+code+",msg:"+msg);
        try {
            if (type == 1) {
                // A zero code with an empty message still counts as failure, so code 0 with msg ""
                // goes to the error branch.
                if (code == 0 && !TextUtils.isEmpty(msg)) {
                    PushLogger.getInstance().log("Mob OPPO: receiver regId:" + msg);
                    PushMessage pushMessage = new PushMessage();
                    pushMessage.setChannel("OPPO");
                    pushMessage.setChannelType(7);
                    pushMessage.setToken(msg);
                    PluginDispatcher.getInstance().dispatch(MobSDK.getContext(), PluginDispatcher.TYPE_TOKEN, pushMessage);
                } else {
                    PushErrorLogger.getInstance().log("[OPPO] channel rigister failure:" + code);
                    String errorStr = "Mob OPPO Error code:" + code + ",message:" + msg;
                    PushLogger.getInstance().log(errorStr);
                    HashMap<String, Object> errorInfo = new HashMap<String, Object>();
                    errorInfo.put("channel", "oppo");
                    errorInfo.put("devicetoken", PushCache.getDeviceToken());
                    errorInfo.put("nxSdkver", sdkVersion);
                    PushStatistics.getInstance().report(7, 3, errorStr, -1L, errorInfo);
                }
            }
        } catch (Throwable t) {
            PushLogger.getInstance().logError(t);
        }
    }
}
