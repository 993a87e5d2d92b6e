/*
 * Checks that the logged-in user's mobile number is saved and read back through SpUtils, and that
 * restoring a MobLink scene opens the Activity MoblinkManager maps or, for an unknown path, starts
 * nothing and logs a not-found message.
 */
package com.norvodex.swb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.commonlib.entity.UserEntity;
import com.commonlib.manager.UserManager;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.norvodex.swb.manager.MoblinkManager;
import com.norvodex.swb.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void savesLoggedInUsersMobile() {
        // Before any save, getUserName gives an empty string, not null.
        assertEquals("", SpUtils.getUserName());
        UserManager.getInstance().setUserInfo(new UserEntity("13800000000"));
        // saveUserName takes the mobile from UserManager's current user, so the user is set first.
        SpUtils.saveUserName();
        assertEquals("13800000000", SpUtils.getUserName());
    }

    @Test
    public void linkSceneOpensMappedActivityOrEndsInNotFound() {
        Application app = RuntimeEnvironment.getApplication();
        MobLink.restoreScene(new Scene(MoblinkManager.SCENE_MAIN));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The listener logs under moblinkLog; entry 0 is its success message and entry 1, below,
        // its not-found message.
        assertEquals("SceneListener 拉起", ShadowLog.getLogsForTag("moblinkLog").get(0).msg);

        MobLink.restoreScene(new Scene("/unknown"));
        // The unknown path maps to no Activity, so the restore calls notFoundScene and starts
        // nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("SceneListener 未找到", ShadowLog.getLogsForTag("moblinkLog").get(1).msg);
    }
}
