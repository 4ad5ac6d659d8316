/*
 * Stand-in for OpenFeint's notifications: an unlock or a new high score is shown through the
 * delegate set with setDelegate.
 */
package com.openfeint.api;

import java.util.Map;

public class Notification {
    public static abstract class Delegate {
        public boolean canShowNotification(Notification notification) {
            return true;
        }

        public void displayNotification(Notification notification) {
        }

        public void notificationWillShow(Notification notification) {
        }
    }

    private static Delegate sDelegate;

    private final String mCategory;
    private final String mType;
    private final String mText;
    private final Map<String, Object> mUserData;

    public Notification(String category, String type, String text, Map<String, Object> userData) {
        mCategory = category;
        mType = type;
        mText = text;
        mUserData = userData;
    }

    public static void setDelegate(Delegate delegate) {
        sDelegate = delegate;
    }

    /* Shown by OpenFeint when the delegate lets it, else handed to the delegate to display */
    public void show() {
        if (sDelegate == null) {
            return;
        }
        if (sDelegate.canShowNotification(this)) {
            sDelegate.notificationWillShow(this);
        } else {
            sDelegate.displayNotification(this);
        }
    }

    public String getCategory() {
        return mCategory;
    }

    public String getType() {
        return mType;
    }

    public String getText() {
        return mText;
    }

    public Map<String, Object> getUserData() {
        return mUserData;
    }
}
