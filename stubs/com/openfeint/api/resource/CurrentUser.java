/*
 * Stand-in for the OpenFeint user logged in on this device.
 */
package com.openfeint.api.resource;

public class CurrentUser extends User {
    public CurrentUser(String userID) {
        super(userID);
    }
}
