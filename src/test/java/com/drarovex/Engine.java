package com.drarovex;

import com.drarovex.openfeint.DrarovexOFAchievementService;
import com.drarovex.openfeint.DrarovexOFHighScoreService;
import com.drarovex.openfeint.DrarovexOpenFeint;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/* Plays the native engine for the proxies' performSelector: records each call and gives the reply set for it. */
public class Engine {
    /* selector, payload and thread of each call */
    public static final List<String[]> calls = new CopyOnWriteArrayList<String[]>();
    /**
     * Reply for each selector. A selector with no entry makes performSelector return null.
     */
    public static final Map<String, String> replies = new ConcurrentHashMap<String, String>();

    public static void reset() {
        calls.clear();
        replies.clear();
    }

    public static String answer(String selector, String payload) {
        // The thread name lets tests check which thread made the call.
        calls.add(new String[] { selector, payload, Thread.currentThread().getName() });
        return replies.get(selector);
    }

    /* The last call of that selector, waiting for it a while; null if none came */
    public static String[] awaitCall(String selector) throws InterruptedException {
        return awaitCall(selector, null);
    }

    /* The same, with that payload when it is not null */
    public static String[] awaitCall(String selector, String payload) throws InterruptedException {
        // Polls up to 100 × 50 ms = 5 s. Each pass scans from the newest call, so the latest match
        // wins.
        for (int i = 0; i < 100; i++) {
            for (int j = calls.size() - 1; j >= 0; j--) {
                if (calls.get(j)[0].equals(selector) && (payload == null || calls.get(j)[1].equals(payload))) {
                    return calls.get(j);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * These shadows replace each proxy's performSelector, so no native code runs. The handle and
     * the sync flag are ignored.
     */
    @Implements(DrarovexOpenFeint.class)
    public static class OpenFeintShadow {
        @Implementation
        public String performSelector(long delegate, String selector, String payload, boolean sync) {
            return answer(selector, payload);
        }
    }

    @Implements(DrarovexOFAchievementService.class)
    public static class AchievementShadow {
        @Implementation
        public String performSelector(long objcObject, String selector, String payload, boolean waitUntilDone) {
            return answer(selector, payload);
        }
    }

    @Implements(DrarovexOFHighScoreService.class)
    public static class HighScoreShadow {
        @Implementation
        public String performSelector(long objcObject, String selector, String payload, boolean waitUntilDone) {
            return answer(selector, payload);
        }
    }
}
