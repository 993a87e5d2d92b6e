/*
 * Receives MobLink's scene-restore callbacks, picks the Activity to launch for an incoming scene
 * by its path, and logs the not-found and completed outcomes.
 */
package com.norvodex.swb.util.moblink;

import android.app.Activity;
import android.util.Log;

import com.mob.moblink.RestoreSceneListener;
import com.mob.moblink.Scene;
import com.norvodex.swb.manager.MoblinkManager;

public class SceneListener implements RestoreSceneListener {

    /**
     * 返回要拉起的Activity
     */
    @Override
    public Class<? extends Activity> willRestoreScene(Scene scene) {
        // The scene path is the only input to the lookup, so scenes with the same path open the
        // same Activity.
        return MoblinkManager.getRestoreActivity(scene.getPath());
    }

    /**
     * 未找到目标场景复原页时回调
     */
    @Override
    public void notFoundScene(Scene scene) {
        // Only logs; nothing is launched in this case.
        Log.e("moblinkLog", "SceneListener 未找到");
    }

    /**
     * 完成页面复原
     */
    @Override
    public void completeRestore(Scene scene) {
        Log.e("moblinkLog", "SceneListener 拉起");
    }
}
