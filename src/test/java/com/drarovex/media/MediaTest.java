/*
 * Tests the media scanner's handling of paths and the looping and completion reporting of a player
 * item. MediaPlayerItemShadow swaps the item's native completion call for an Engine record of the
 * callback id. Player replaces real playback with a list of the restart calls it receives.
 */
package com.drarovex.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.drarovex.Engine;
import com.drarovex.activity.VerdeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaTest.MediaPlayerItemShadow.class)
public class MediaTest {
    /**
     * The shadow targets the class by name and records the callback id as the payload.
     */
    @Implements(className = "com.drarovex.media.MediaPlayerItem")
    public static class MediaPlayerItemShadow {
        @Implementation
        public void nativeOnComplete(int callback) {
            Engine.answer("nativeOnComplete", Integer.toString(callback));
        }
    }

    /* A player that records how it is restarted */
    private static class Player extends MediaPlayer {
        /**
         * Records seekTo and start in order, so the test can count restarts.
         */
        final List<String> restarts = new ArrayList<String>();

        @Override
        public void seekTo(int msec) {
            restarts.add("seekTo " + msec);
        }

        @Override
        public void start() {
            restarts.add("start");
        }
    }

    @Before
    public void resetEngine() {
        Engine.reset();
    }

    @Test
    public void scanFilesHandsEachPathAndTypeToTheScanner() {
        Robolectric.buildActivity(VerdeActivity.class).setup();
        // The argument maps each path to its MIME type. The asserts expect an empty type to reach
        // the scanner as null.
        new MediaScanner(1).invokeMethod("scanFiles", "{\"/sdcard/goal.png\":\"image/png\",\"/sdcard/replay\":\"\"}");
        assertEquals(2, ShadowMediaScannerConnection.getSavedPaths().size());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/replay"));
        assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("image/png"));
        assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains(null));
    }

    @Test
    public void completionsReachTheEngineAndLoopTheirCount() {
        Player player = new Player();
        // A loop count of 2 with callback 77 gives two restarts (seekTo 0, then start) over three
        // completions. The third completion does not restart, and all three report 77 to the
        // engine.
        MediaPlayerItem item = new MediaPlayerItem(1, player, 2, 77);
        for (int i = 0; i < 3; i++) {
            item.onCompletion(player);
        }
        assertEquals(List.of("seekTo 0", "start", "seekTo 0", "start"), player.restarts);
        assertEquals(3, Engine.calls.size());
        assertEquals("77", Engine.calls.get(0)[1]);

        Engine.calls.clear();
        // With callback 0, a completion reports nothing to the engine.
        new MediaPlayerItem(2, player, 0, 0).onCompletion(player);
        assertTrue(Engine.calls.isEmpty());
    }
}
