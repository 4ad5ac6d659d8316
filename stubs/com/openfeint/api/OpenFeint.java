/*
 * Stand-in for the OpenFeint game network: an in-memory network for one local player.
 * initialize keeps the settings and the delegate and logs the local player in.
 */
package com.openfeint.api;

import android.content.Context;

import com.openfeint.api.resource.CurrentUser;

import java.util.UUID;

public class OpenFeint {
    private static OpenFeintSettings sSettings;
    private static OpenFeintDelegate sDelegate;

    public static void initialize(Context ctx, OpenFeintSettings settings, OpenFeintDelegate delegate) {
        sSettings = settings;
        sDelegate = delegate;
        if (!delegate.showCustomApprovalFlow(ctx)) {
            delegate.userLoggedIn(new CurrentUser(UUID.randomUUID().toString()));
        }
    }

    /* null until initialize */
    public static OpenFeintSettings getSettings() {
        return sSettings;
    }

    public static OpenFeintDelegate getDelegate() {
        return sDelegate;
    }
}
