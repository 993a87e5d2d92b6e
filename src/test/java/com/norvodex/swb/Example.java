/*
 * Runs each of the app's jobs once in a Robolectric process and prints what each gives back, for
 * reading rather than asserting. The Xiaomi calls run in order, getToken without and then with a
 * stored regId, restartPush and stopPush, so each sees the state the previous one left. The OPPO
 * callback results, the user save and two scene restores follow.
 */
package com.norvodex.swb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.commonlib.entity.UserEntity;
import com.commonlib.manager.UserManager;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.pushsdk.plugins.oppo.callback.OppoCallback;
import com.mob.pushsdk.pushcache.PushCache;
import com.mob.pushsdk.xiaomi.PushXiaomi;
import com.norvodex.swb.manager.MoblinkManager;
import com.norvodex.swb.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the hosts that are not here (push core, OPPO channel library, the device's push service,
 * login, link library) and prints what each job gives back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private Application app;

    @Test
    public void run() {
        // Sends all Log output to standard out, so the loggers' lines appear next to the printed
        // results.
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        // Installs com.xiaomi.xmsf with version code 106 so getToken targets the newer push
        // service component.
        PackageInfo pushService = new PackageInfo();
        pushService.packageName = "com.xiaomi.xmsf";
        pushService.versionCode = 106;
        pushService.applicationInfo = new ApplicationInfo();
        pushService.applicationInfo.packageName = pushService.packageName;
        shadowOf(app.getPackageManager()).installPackage(pushService);

        PushXiaomi.getToken("2882303761517000000", "5171700000000");
        // Printing also drains the queue, so each later print shows only Intents started after it.
        printServices("getToken");
        // The push service's register result, as the channel's receiver would keep it.
        app.getSharedPreferences("mobpush_xiaomi", 0).edit().putString("regId", "xiaomiRegId").commit();
        PushXiaomi.getToken("2882303761517000000", "5171700000000");
        // With a cached regId, getToken broadcasts a register result to the app and sends the
        // client info update.
        System.out.println("getToken with regId -> broadcast " + shadowOf(app).getBroadcastIntents());
        printServices("getToken with regId");
        PushXiaomi.restartPush();
        printServices("restartPush");
        PushXiaomi.stopPush();
        printServices("stopPush");
        System.out.println("getVersion: " + PushXiaomi.getVersion());

        // Type 1 with code 0: the regid becomes the push core's device token.
        new OppoCallback("3.1.0").oppoCallback(1, 0, "OPPO_CN_regid");
        System.out.println("OPPO success, device token: " + PushCache.getDeviceToken());
        // Code -2 only logs a statistics report and leaves the token as it was.
        new OppoCallback("3.1.0").oppoCallback(1, -2, "network error");

        UserManager.getInstance().setUserInfo(new UserEntity("13800000000"));
        SpUtils.saveUserName();
        System.out.println("getUserName: " + SpUtils.getUserName());

        // /main opens MainActivity; /unknown starts nothing, so null is printed.
        for (String path : new String[]{MoblinkManager.SCENE_MAIN, "/unknown"}) {
            MobLink.restoreScene(new Scene(path));
            System.out.println("scene " + path + " started: " + shadowOf(app).getNextStartedActivity());
        }
    }

    /**
     * Drains every service Intent started since the last call and prints its action, component and
     * each extra, with byte arrays such as mipush_payload shown as hex.
     */
    private void printServices(String call) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            System.out.println(call + " -> " + intent.getAction() + " " + intent.getComponent().getClassName());
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                if (value instanceof byte[]) {
                    StringBuilder hex = new StringBuilder();
                    for (byte b : (byte[]) value) {
                        // %02x gives two lowercase digits per byte; for a Byte a negative value is
                        // shown unsigned, so (byte) 0xC3 prints c3.
                        hex.append(String.format("%02x", b));
                    }
                    value = hex;
                }
                System.out.println("  " + key + " = " + value);
            }
        }
    }
}
