/*
 * Stand-in for the OpenFeint game network: an in-memory network for one local player.
 * initialize keeps the settings and the delegate and logs the local player in; achievements
 * and scores need a logged-in player.
 */
package com.openfeint.api;

import android.content.Context;

import com.openfeint.api.resource.CurrentUser;

import java.util.UUID;

public class OpenFeint {
    private static OpenFeintSettings sSettings;
    private static OpenFeintDelegate sDelegate;
    private static CurrentUser sCurrentUser;

    public static void initialize(Context ctx, OpenFeintSettings settings, OpenFeintDelegate delegate) {
        sSettings = settings;
        sDelegate = delegate;
        sCurrentUser = null;
        // The game's own approval flow, when it shows one, leaves the player logged out
        if (!delegate.showCustomApprovalFlow(ctx)) {
            sCurrentUser = new CurrentUser(UUID.randomUUID().toString());
            delegate.userLoggedIn(sCurrentUser);
        }
    }

    /* null until initialize */
    public static OpenFeintSettings getSettings() {
        return sSettings;
    }

    /* null until a player is logged in */
    public static CurrentUser getCurrentUser() {
        return sCurrentUser;
    }

    public static OpenFeintDelegate getDelegate() {
        return sDelegate;
    }
}
