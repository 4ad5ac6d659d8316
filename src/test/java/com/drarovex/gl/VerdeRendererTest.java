/*
 * Tests how VerdeRenderer passes surface setup, frames, text input and lifecycle events to the
 * engine. RendererShadow replaces each static native method with an Engine.answer call, so each
 * call is recorded with its selector, a payload string and the name of the calling thread. Each
 * test starts from a fully set-up activity whose renderer is read out of the GL view. Calls
 * recorded during setup are cleared, so each test sees only its own calls.
 */
package com.drarovex.gl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.drarovex.Engine;
import com.drarovex.activity.VerdeActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VerdeRendererTest.RendererShadow.class)
public class VerdeRendererTest {
    @Implements(VerdeRenderer.class)
    public static class RendererShadow {
        @Implementation
        protected static void nativeInit(int pixelWidth, int pixelHeight) {
            // The payload is "WxH", for example "1080x1920".
            Engine.answer("nativeInit", pixelWidth + "x" + pixelHeight);
        }

        @Implementation
        protected static void nativeRender(long timeCycle) {
            Engine.answer("nativeRender", Long.toString(timeCycle));
        }

        @Implementation
        protected static void nativeInsertText(String input) {
            Engine.answer("nativeInsertText", input);
        }

        @Implementation
        protected static void nativeDeleteBackward() {
            Engine.answer("nativeDeleteBackward", "");
        }

        @Implementation
        protected static void nativeOnPause() {
            Engine.answer("nativeOnPause", "");
        }

        @Implementation
        protected static void nativeOnResume() {
            Engine.answer("nativeOnResume", "");
        }

        @Implementation
        protected static void nativeOnWindowFocusChanged(boolean hasFocus) {
            Engine.answer("nativeOnWindowFocusChanged", Boolean.toString(hasFocus));
        }
    }

    private ActivityController<VerdeActivity> controller;
    private VerdeRenderer renderer;

    @Before
    public void start() {
        // reset before setup also clears any replies left over from an earlier test.
        Engine.reset();
        controller = Robolectric.buildActivity(VerdeActivity.class).setup();
        renderer = ReflectionHelpers.getField(controller.get().getGLView(), "mRenderer");
        // Lifecycle calls made during setup, such as nativeOnResume, would otherwise appear in the
        // lifecycle test's list.
        Engine.calls.clear();
    }

    @Test
    public void typedCharactersAndDeleteReachTheRendererOnTheGlThread() throws Exception {
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_G));
        // Queued events run asynchronously, so awaitCall polls for the call. GLSurfaceView names
        // its render thread "GLThread ...", which the thread check relies on.
        String[] typed = Engine.awaitCall("nativeInsertText");
        assertNotNull(typed);
        assertEquals("g", typed[1]);
        assertTrue(typed[2], typed[2].startsWith("GLThread"));

        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(Engine.awaitCall("nativeDeleteBackward")[2].startsWith("GLThread"));
    }

    @Test
    public void surfaceAndFramesReachTheEngine() throws Exception {
        final List<String> gl = new ArrayList<String>();
        // The proxy only records method names and returns null; onSurfaceCreated is expected to
        // call glClearColor and then glClear, and nothing more.
        GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    gl.add(method.getName());
                    return null;
                });
        renderer.onSurfaceCreated(gl10, null);
        assertEquals(List.of("glClearColor", "glClear"), gl);
        assertEquals(VerdeRenderer.screenWidth + "x" + VerdeRenderer.screenHeight, Engine.awaitCall("nativeInit")[1]);

        renderer.onDrawFrame(gl10);
        // The default interval of 1/60 s reaches nativeRender in nanoseconds: 1,000,000,000 / 60 =
        // 16,666,666.67, truncated to 16666666.
        assertEquals("16666666", Engine.awaitCall("nativeRender")[1]);
        VerdeRenderer.setAnimationInterval(0.5);
        renderer.onDrawFrame(gl10);
        // The static interval is restored before the assert, so a failure cannot leave 0.5 s in
        // place for later tests; 0.5 s gives 500000000.
        VerdeRenderer.setAnimationInterval(1 / 60.0);
        assertEquals("500000000", Engine.awaitCall("nativeRender")[1]);

        // After pause, mCanDispatchDraw is false, so onDrawFrame makes no native call.
        controller.pause();
        Engine.calls.clear();
        renderer.onDrawFrame(gl10);
        assertTrue(Engine.calls.isEmpty());
    }

    @Test
    public void lifecycleReachesTheEngine() throws Exception {
        // Expects exactly one pause, one resume and one focus change, in that order; pause and
        // resume have empty payloads.
        controller.pause().resume().windowFocusChanged(false);
        List<String> selectors = new ArrayList<String>();
        for (String[] call : Engine.calls) {
            selectors.add(call[0] + ":" + call[1]);
        }
        assertArrayEquals(new String[] { "nativeOnPause:", "nativeOnResume:", "nativeOnWindowFocusChanged:false" },
                          selectors.toArray());
    }
}
