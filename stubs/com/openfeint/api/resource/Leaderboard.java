/*
 * Stand-in for an OpenFeint leaderboard, known by its id.
 */
package com.openfeint.api.resource;

public class Leaderboard {
    private final String mResourceID;

    public Leaderboard(String resourceID) {
        mResourceID = resourceID;
    }

    public String resourceID() {
        return mResourceID;
    }
}
