package com.android;

import android.content.Context;

/* The app's GL view: the platform's, with the renderer type the engine's Java layer uses. */
public class GLSurfaceView extends android.opengl.GLSurfaceView {
    public interface Renderer extends android.opengl.GLSurfaceView.Renderer {
    }

    public GLSurfaceView(Context context) {
        super(context);
    }
}
