package com.norvodex.swb.manager;

import android.app.Activity;

import com.norvodex.swb.MainActivity;

public class MoblinkManager {
    public static final String SCENE_MAIN = "/main";

    /**
     * The Activity that a scene path opens, or null for an unknown path.
     */
    public static Class<? extends Activity> getRestoreActivity(String path) {
        if (SCENE_MAIN.equals(path)) {
            return MainActivity.class;
        }
        return null;
    }
}
