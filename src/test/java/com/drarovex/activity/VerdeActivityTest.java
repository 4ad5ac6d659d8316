/*
 * Drives one VerdeActivity through create, start, resume and pause. The test checks that the
 * activity registers itself, shows its GL view as the only content, passes the display size to the
 * renderer and opens drawing only while resumed. It also checks that launching produced the
 * install and launch tracking events and a Flurry session using the manifest key.
 */
package com.drarovex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.drarovex.CrashReporter;
import com.drarovex.gl.VerdeRenderer;
import com.mixpanel.android.mpmetrics.Global;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VerdeActivityTest {

    /**
     * Collects the messages logged under one tag, in logging order.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startJoinsRendererTrackingAndFlurry() {
        ActivityController<VerdeActivity> controller =
                Robolectric.buildActivity(VerdeActivity.class).create().start().resume();
        VerdeActivity activity = controller.get();
        assertSame(activity, VerdeActivity.getActivity());

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.getGLView(), content.getChildAt(0));
        // GLSurfaceView holds its renderer in a private field, so the field is read by reflection.
        VerdeRenderer renderer = ReflectionHelpers.getField(activity.getGLView(), "mRenderer");
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, VerdeRenderer.screenWidth);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, VerdeRenderer.screenHeight);
        assertTrue(VerdeRenderer.screenWidth > 0);
        assertTrue(renderer.mCanDispatchDraw.get());

        // With DEBUG off, the "MPMetrics" log holds bare event names, so contains("install") can
        // match.
        Global.DEBUG = false;
        CrashReporter.flushMetrics();
        List<String> events = logs("MPMetrics");
        assertTrue(events.toString(), events.contains("install") && events.contains("launch"));
        assertTrue(logs("FlurryAgent").contains("Session started with key flurry-key-placeholder"));

        // pause is checked on its own before stop and destroy, so the flag reflects onPause alone.
        controller.pause();
        assertFalse(renderer.mCanDispatchDraw.get());
        controller.stop().destroy();
    }
}
