package com.mob.moblink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mob.MobSDK;

/**
 * Stand-in for the MobLink library: holds the app's listener, and restoreScene does the library's
 * part when a link opens the app.
 */
public class MobLink {
    private static RestoreSceneListener listener;

    public static void setRestoreSceneListener(RestoreSceneListener restoreSceneListener) {
        listener = restoreSceneListener;
    }

    public static void restoreScene(Scene scene) {
        Class<? extends Activity> target = listener.willRestoreScene(scene);
        if (target == null) {
            listener.notFoundScene(scene);
            return;
        }
        Context context = MobSDK.getContext();
        context.startActivity(new Intent(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        listener.completeRestore(scene);
    }
}
