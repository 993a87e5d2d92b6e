/*
 * Keeps the current user in one process-wide singleton, in memory only; getUserInfo returns null
 * until setUserInfo is first called, and each later call replaces the user.
 */
package com.commonlib.manager;

import com.commonlib.entity.UserEntity;

/**
 * Holds the logged-in user's info, set at login.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();
    private UserEntity userInfo;

    public static UserManager getInstance() {
        return instance;
    }

    public UserEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserEntity userInfo) {
        this.userInfo = userInfo;
    }
}
