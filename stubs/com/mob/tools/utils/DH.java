package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.mob.MobSDK;

/**
 * Stand-in for the MobSDK device-helper library: reads package info from the PackageManager and
 * answers requests at once, on the caller's thread.
 */
public class DH {

    public static class SyncMtd {
        public static String getPackageName() {
            return MobSDK.getContext().getPackageName();
        }

        public static String getAppVersionName() {
            return ownInfo().versionName;
        }

        public static int getAppVersion() {
            return ownInfo().versionCode;
        }

        private static PackageInfo ownInfo() {
            return packageInfo(MobSDK.getContext(), getPackageName(), 0);
        }
    }

    public static DHRequester requester(Context context) {
        return new DHRequester(context);
    }

    /**
     * Null when the package is not installed.
     */
    private static PackageInfo packageInfo(Context context, String pkg, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static class DHRequester {
        private final Context context;
        private String pkg;
        private int flags;

        DHRequester(Context context) {
            this.context = context;
        }

        public DHRequester getPInfoForce(boolean force, String pkg, int flags) {
            this.pkg = pkg;
            this.flags = flags;
            return this;
        }

        public void request(DHResponder responder) {
            try {
                responder.onResponse(new DHResponse(packageInfo(context, pkg, flags)));
            } catch (Throwable t) {
                Log.e("DH", "responder failed", t);
            }
        }
    }

    public interface DHResponder {
        void onResponse(DHResponse response) throws Throwable;
    }

    public static class DHResponse {
        private final PackageInfo pInfo;

        DHResponse(PackageInfo pInfo) {
            this.pInfo = pInfo;
        }

        public PackageInfo getPInfoForce() {
            return pInfo;
        }
    }
}
