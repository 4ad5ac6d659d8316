/*
 * Keeps the newest Application instance in a static field for global lookup and sets up crash
 * tracking when the process starts.
 */
package com.drarovex.app;

import android.app.Application;

import com.drarovex.CrashReporter;

public class VerdeApplication extends Application {
    private static VerdeApplication sApplication;

    public static VerdeApplication getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        CrashReporter.setupTracking();
    }
}
