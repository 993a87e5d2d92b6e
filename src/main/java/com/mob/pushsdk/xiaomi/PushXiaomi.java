/*
 * Static entry points over the XiaomiPushManager singleton: getToken starts registration,
 * restartPush and stopPush set the accept window to the whole day or to an empty one, and
 * getVersion returns the constant.
 */
package com.mob.pushsdk.xiaomi;

public class PushXiaomi {
    public static final String PUSH_SDK_VERSION = "1.0.0-6.0.1";

    /**
     * 获取token
     */
    public static void getToken(String appId, String appKey) {
        XiaomiPushManager.getInstance().register(appId, appKey);
    }

    /**
     * 恢复接收推送（接收时段设为全天）
     */
    public static void restartPush() {
        XiaomiPushManager.getInstance().setAcceptTime(true);
    }

    /**
     * 停止接收推送（接收时段设为空）
     */
    public static void stopPush() {
        XiaomiPushManager.getInstance().setAcceptTime(false);
    }

    /**
     * 获取版本号
     */
    public static String getVersion() {
        return PUSH_SDK_VERSION;
    }
}
