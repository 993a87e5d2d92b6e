/*
 * Keeps one user's mobile number, given at construction and never changed afterward.
 */
package com.commonlib.entity;

public class UserEntity {
    private String mobile;

    public UserEntity(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }
}
