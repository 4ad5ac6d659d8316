/*
 * Bridges GLSurfaceView's render-thread callbacks and UI events to native code. When the surface
 * is created, it clears to black and passes the static screen size to nativeInit, so those fields
 * must be set beforehand. Each frame calls nativeRender with the current animation interval only
 * while mCanDispatchDraw is true; the other handlers forward straight to their native calls.
 */
package com.drarovex.gl;

import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VerdeRenderer implements GLSurfaceView.Renderer
{
    private static String TAG = "VerdeRenderer";
    private static final long NANOSECONDSPERSECOND = 1000000000;
    private static final long NANOSECONDSPERMILLISECOND = 1000000;
    // Roughly 60 frames per second, in nanoseconds
    private static long animationInterval = 16666666L;
    private GLSurfaceView mView;
    
    /**
     * Read in onSurfaceCreated, so they must be set before the surface exists or native code gets
     * zero.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    private long last;
  	/**
  	 * Starts false, so frames skip native rendering until another thread sets it; atomic because
  	 * the GL thread reads it.
  	 */
  	public final AtomicBoolean mCanDispatchDraw = new AtomicBoolean(false);
    
    public VerdeRenderer(GLSurfaceView view)
    {
        mView = view;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0, 0, 0, 1);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);        
        Log.v(TAG, "Pre-nativeInit()");
        // Uses the static fields, not the surface size, which arrives later in onSurfaceChanged.
        nativeInit(VerdeRenderer.screenWidth, VerdeRenderer.screenHeight);
        Log.v(TAG, "Post-nativeInit()");
        /* Record the last time we entered the main loop */
        last = System.nanoTime();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
      nativeOnSurfaceChanged();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    	if (mCanDispatchDraw.get()) {
    		nativeRender(animationInterval);
    	}
    }
    
    private static native void nativeOnResume();
    private static native void nativeOnPause();
    private static native void nativeOnWindowFocusChanged(boolean hasFocus);
    private static native void nativeOnSurfaceChanged();
    private static native void nativeInit(int pixelWidth, int pixelHeight);
    private static native void nativeRender(long timeCycle);
    private static native void nativeInsertText(String input);
    private static native void nativeDeleteBackward();
    private static native String nativeGetContentText();
    
    public void handleOnPause() {
        nativeOnPause();
    }
    
    public void handleOnResume() {
        nativeOnResume();
    }
    
    public void handleOnWindowFocusChanged(boolean hasFocus) {
      nativeOnWindowFocusChanged(hasFocus);
    }
       
    public static void setAnimationInterval(double interval) {
        // The cast truncates: e.g. 0.016666 s times 1000000000 gives 16666000 ns.
        animationInterval = (long)(interval * NANOSECONDSPERSECOND);
    }

    public void handleInsertText(String text) {
      nativeInsertText(text);
    }
    
    public void handleDeleteBackward() {
      nativeDeleteBackward();
    }
    
    public String getContentText() {
      return nativeGetContentText();
    }
    
}
