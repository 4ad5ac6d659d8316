package com.drarovex.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    public static boolean runningOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /* Runs now when on the UI thread, else posts to it */
    public static void runOnUiThread(Runnable r) {
        if (runningOnUiThread()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
