/*
 * Checks under Robolectric that FullScreen.invokeMethod, given setFullScreen and the string "6",
 * sets 6 as the system UI visibility of the content view of the activity built first.
 */
package com.drarovex.ui;

import static org.junit.Assert.assertEquals;

import com.drarovex.activity.VerdeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {
    @Test
    public void invokeMethodSetsSystemUiVisibilityOnTheContentView() {
        VerdeActivity activity = Robolectric.buildActivity(VerdeActivity.class).setup().get();
        new FullScreen(1).invokeMethod("setFullScreen", "6");
        assertEquals(6, activity.findViewById(android.R.id.content).getSystemUiVisibility());
    }
}
