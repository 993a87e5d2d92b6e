/*
 * At process start, hands MobSDK and SPManager the application context and registers the link
 * restore listener, so later calls into those singletons find their state set.
 */
package com.norvodex.swb;

import android.app.Application;

import com.commonlib.manager.SPManager;
import com.mob.MobSDK;
import com.mob.moblink.MobLink;
import com.norvodex.swb.util.moblink.SceneListener;

/**
 * The app's start.
 */
public class SwbApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MobSDK.init(this);
        SPManager.getInstance().init(this);
        MobLink.setRestoreSceneListener(new SceneListener());
    }
}
