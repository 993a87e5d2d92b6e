/*
 * Stores the logged-in user's mobile number as the saved user name in shared preferences, and
 * reads it back.
 */
package com.norvodex.swb.util;

import com.commonlib.manager.SPManager;
import com.commonlib.manager.UserManager;

/**
 * SP工具
 */

public class SpUtils {

    private static final String userNameKey = "key_user_name";

    public static void saveUserName() {
        SPManager.getInstance().putString(userNameKey, UserManager.getInstance().getUserInfo().getMobile());
    }

    public static String getUserName() {
        // Returns an empty string when no name has been saved yet.
        return SPManager.getInstance().getString(userNameKey, "");
    }
}
