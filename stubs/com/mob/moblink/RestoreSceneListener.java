package com.mob.moblink;

import android.app.Activity;

/**
 * Stand-in for the MobLink library's scene-restore callback.
 */
public interface RestoreSceneListener {
    Class<? extends Activity> willRestoreScene(Scene scene);

    void notFoundScene(Scene scene);

    void completeRestore(Scene scene);
}
