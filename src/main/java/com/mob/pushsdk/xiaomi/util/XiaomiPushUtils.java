package com.mob.pushsdk.xiaomi.util;

import android.content.pm.PackageInfo;

public class XiaomiPushUtils {

    /**
     * Package info is valid when the package is installed and its application is enabled.
     */
    public static boolean isValid(PackageInfo pInfo) {
        return pInfo != null && pInfo.applicationInfo != null && pInfo.applicationInfo.enabled;
    }
}
