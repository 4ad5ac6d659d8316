/*
 * Tests the generic proxy behaviour through DrarovexOFAchievementService, with AchievementShadow
 * sending every performSelector call to Engine. The tests cover name-based dispatch in
 * invokeMethod, the typed readers that unpack engine replies, and how argument payloads are
 * encoded. The typed readers return a default value instead of failing when a reply is missing or
 * has the wrong shape.
 */
package com.drarovex.objcproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarovex.Engine;
import com.drarovex.openfeint.DrarovexOFAchievementService;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Engine.AchievementShadow.class)
public class ObjCProxyTest {
    /**
     * Built with object id 42; the shadow ignores the id.
     */
    private final DrarovexOFAchievementService proxy = new DrarovexOFAchievementService(42);

    @Before
    public void resetEngine() {
        Engine.reset();
    }

    @Test
    public void invokeMethodCallsTheNamedMethod() throws Exception {
        // The result must parse as a JSON array, while updateAchievement with null parameters
        // returns null.
        new JSONArray(proxy.invokeMethod("getAchievementsLocal", "{}"));
        assertNull(proxy.invokeMethod("updateAchievement", null));
        try {
            proxy.invokeMethod("noSuchMethod", "{}");
            fail();
        } catch (RuntimeException expected) {
            // An unknown method name comes out as a RuntimeException wrapping
            // NoSuchMethodException.
            assertTrue(expected.getCause() instanceof NoSuchMethodException);
        }
    }

    @Test
    public void repliesAreUnpackedWithFallbacks() {
        // Array and object replies are bare JSON, while string, boolean and number replies are
        // wrapped in a one-element array.
        Engine.replies.put("array", "[1,2]");
        Engine.replies.put("object", "{\"a\":1}");
        Engine.replies.put("string", "[\"text\"]");
        Engine.replies.put("true", "[true]");
        Engine.replies.put("one", "[1]");
        Engine.replies.put("zero", "[0]");
        Engine.replies.put("number", "[7.5]");
        Engine.replies.put("word", "[\"x\"]");
        assertEquals(2, proxy.performArraySelector("array").length());
        assertEquals(1, proxy.performObjectSelector("object").optInt("a"));
        assertEquals("text", proxy.performStringSelector("string"));
        assertTrue(proxy.performBooleanSelector("true"));
        // [1] counts as true and [0] as false.
        assertTrue(proxy.performBooleanSelector("one"));
        assertFalse(proxy.performBooleanSelector("zero"));
        // The int reader truncates, so 7.5 becomes 7.
        assertEquals(7, proxy.performIntSelector("number"));
        assertEquals(7.5, proxy.performDoubleSelector("number"), 0);

        // Fallbacks: a wrong shape or a missing reply gives an empty array or object, "", false, 0
        // or 0.0. A non-numeric "x" gives false and 0.
        assertEquals(0, proxy.performArraySelector("object").length());
        assertEquals(0, proxy.performObjectSelector("array").length());
        assertEquals(0, proxy.performObjectSelector("none").length());
        assertEquals("", proxy.performStringSelector("none"));
        assertFalse(proxy.performBooleanSelector("word"));
        assertEquals(0, proxy.performIntSelector("word"));
        assertEquals(0.0, proxy.performDoubleSelector("word"), 0);
    }

    @Test
    public void payloadTravelsAsJsonArrayAndAsyncSelectorsRunInTheBackground() throws Exception {
        // Arguments travel as a JSON array; here ("a", null, 3) becomes ["a",3], with the null
        // left out. Async selectors run on another thread, so the call is awaited.
        proxy.performSelector("sync:", new CallbackPayload("a", null, 3));
        assertEquals("[\"a\",3]", Engine.calls.get(0)[1]);
        proxy.performAsyncSelector("async:", new CallbackPayload(true), false);
        String[] call = Engine.awaitCall("async:");
        assertEquals("[true]", call[1]);
        assertNotEquals(Thread.currentThread().getName(), call[2]);
    }
}
