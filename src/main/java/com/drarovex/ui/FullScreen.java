/*
 * Applies an integer, parsed from a string argument, as the system UI visibility flags of the
 * current activity's content view. invokeMethod ignores the method name, posts the change to the
 * UI thread and returns null at once, without waiting for it to run. If anything fails inside the
 * runner, the failure is logged and dropped.
 */
package com.drarovex.ui;

import android.util.Log;

import com.drarovex.activity.VerdeActivity;
import com.drarovex.objcproxy.ObjCProxy;

import java.lang.reflect.Method;

public class FullScreen implements ObjCProxy {

    private static String TAG = "FullScreen";

    /**
     * The peer handle is not kept, so getObjcObject returns 0.
     */
    public FullScreen(long peer) {
    }

    private class FullScreenRunner implements Runnable {
        private int value;

        public FullScreenRunner(int value) {
            this.value = value;
        }

        public void run() {
            try {
                android.view.Window win = VerdeActivity.getActivity().getWindow();
                android.view.View view = win.getDecorView().findViewById(android.R.id.content);
                // Looked up reflectively so devices without this method fall into the catch below
                Class<?> clazz = android.view.View.class;
                Class<?> paramTypes[] = new Class<?>[]{int.class};
                Method method = clazz.getDeclaredMethod("setSystemUiVisibility", paramTypes);
                method.invoke(view, value);
                Log.v(TAG, "Set full screen to " + value);
            } catch (Exception e) {
                Log.v(TAG, "Device does not support full screen");
            }
        }
    }

    public String invokeMethod(String name, String arg) {
        // Integer.parseInt throws on a non-integer arg before anything is posted.
        FullScreenRunner runner = new FullScreenRunner(Integer.parseInt(arg));
        VerdeActivity.getActivity().runOnUiThread(runner);
        return null;
    }

    public native String performSelector(long peer, String selector, String arg, boolean waitUntilDone);

    public long getObjcObject() {
        return 0;
    }
}
