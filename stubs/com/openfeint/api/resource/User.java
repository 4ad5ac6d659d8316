/*
 * Stand-in for an OpenFeint user.
 */
package com.openfeint.api.resource;

public class User {
    private final String mUserID;

    public User(String userID) {
        mUserID = userID;
    }

    public String userID() {
        return mUserID;
    }
}
