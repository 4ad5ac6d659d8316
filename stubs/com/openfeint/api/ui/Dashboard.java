/*
 * Stand-in for OpenFeint's dashboard: opening it tells the game it appeared.
 */
package com.openfeint.api.ui;

import com.openfeint.api.OpenFeint;

public class Dashboard {
    public static void open() {
        appear();
    }

    public static void openLeaderboards() {
        appear();
    }

    public static void openAchievements() {
        appear();
    }

    private static void appear() {
        if (OpenFeint.getDelegate() != null) {
            OpenFeint.getDelegate().onDashboardAppear();
        }
    }
}
