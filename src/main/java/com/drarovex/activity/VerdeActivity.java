/*
 * Hosts the native engine in one full-screen GL view and forwards lifecycle, focus and key input
 * to it. onCreate stores the activity statically, loads the "verde" library, puts the display size
 * into the renderer's static fields and sets up a GLSurfaceView with a VerdeRenderer as the
 * content. It then starts the OpenFeint bridge and, only when the manifest metadata has a key, a
 * Flurry session. Key handlers pass their work to the GL thread instead of calling the renderer
 * directly.
 */
package com.drarovex.activity;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.drarovex.CrashReporter;
import com.drarovex.gl.VerdeRenderer;
import com.drarovex.openfeint.DrarovexOpenFeint;
import com.drarovex.utils.MetaData;
import com.flurry.android.FlurryAgent;

public class VerdeActivity extends Activity {
    /**
     * Set in onCreate to the newest instance; getActivity returns null until the first onCreate.
     */
    private static VerdeActivity sActivity;

    private GLSurfaceView mGLView;
    private VerdeRenderer mRenderer;

    public static VerdeActivity getActivity() {
        return sActivity;
    }

    public GLSurfaceView getGLView() {
        return mGLView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        // Loaded before the renderer is built, so the renderer's native methods can bind when they
        // are first called.
        System.loadLibrary("verde");

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Static fields, so they are set before any renderer exists; VerdeRendererTest expects
        // nativeInit to receive this size as "WxH".
        VerdeRenderer.screenWidth = metrics.widthPixels;
        VerdeRenderer.screenHeight = metrics.heightPixels;

        mGLView = new GLSurfaceView(this);
        mRenderer = new VerdeRenderer(mGLView);
        // setRenderer starts the GL thread and may be called only once per view.
        mGLView.setRenderer(mRenderer);
        setContentView(mGLView);

        DrarovexOpenFeint.initOnCreate(this, savedInstanceState);

        Bundle data = MetaData.getMetaData();
        // Without this metadata key, no Flurry session is started.
        if (data.containsKey("drarovex.flurry.api_key")) {
            FlurryAgent.onStartSession(this, data.getString("drarovex.flurry.api_key"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        CrashReporter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drawing is allowed only after the view and the renderer have resumed. onPause undoes
        // these steps in reverse, clearing the flag first.
        mGLView.onResume();
        mRenderer.handleOnResume();
        mRenderer.mCanDispatchDraw.set(true);
    }

    @Override
    protected void onPause() {
        mRenderer.mCanDispatchDraw.set(false);
        mRenderer.handleOnPause();
        mGLView.onPause();
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mRenderer.handleOnWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        CrashReporter.onDestroy();
        super.onDestroy();
    }

    /* Typed characters and delete go to the engine on the GL thread */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete is checked before the character is read, so it always reaches
        // handleDeleteBackward and never handleInsertText.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // queueEvent runs the call on the GL thread, the same thread that draws frames.
            mGLView.queueEvent(new Runnable() {
                public void run() {
                    mRenderer.handleDeleteBackward();
                }
            });
            return true;
        }
        // getUnicodeChar is 0 for keys that produce no character, such as arrows. KEYCODE_G gives
        // 'g', which is sent as a one-character string.
        final int unicodeChar = event.getUnicodeChar();
        if (unicodeChar != 0) {
            mGLView.queueEvent(new Runnable() {
                public void run() {
                    mRenderer.handleInsertText(String.valueOf((char) unicodeChar));
                }
            });
            return true;
        }
        // Keys that are not handled above keep their default behaviour.
        return super.onKeyDown(keyCode, event);
    }
}
