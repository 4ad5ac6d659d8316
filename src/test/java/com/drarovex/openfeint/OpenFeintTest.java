/*
 * Tests the OpenFeint bridge against shadows that route all three proxies' performSelector calls
 * to Engine. Before each test the engine is reset and a VerdeActivity is set up, whose onCreate
 * starts the bridge. initialize then calls initializeWithProductKey with JSON parameters, after
 * which updating achievements, posting scores and opening the dashboard should produce callback
 * selectors to the engine. Engine replies set before a call steer the branch taken: whether the
 * engine shows notifications itself, and whether the custom approval flow leaves no player logged
 * in. lastPayload reads the first object of the most recent matching call.
 */
package com.drarovex.openfeint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarovex.Engine;
import com.drarovex.activity.VerdeActivity;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Engine.OpenFeintShadow.class, Engine.AchievementShadow.class, Engine.HighScoreShadow.class })
public class OpenFeintTest {
    // Each proxy gets its own object id: 1, 2 and 3.
    private final DrarovexOpenFeint openFeint = new DrarovexOpenFeint(1);
    private final DrarovexOFAchievementService achievements = new DrarovexOFAchievementService(2);
    private final DrarovexOFHighScoreService scores = new DrarovexOFHighScoreService(3);

    @Before
    public void startGame() {
        Engine.reset();
        Robolectric.buildActivity(VerdeActivity.class).setup();
    }

    private void initialize(String params) throws Exception {
        // Takes productKey, secret, displayName and settings; the next two tests show what happens
        // when any of them is missing.
        openFeint.invokeMethod("initializeWithProductKey", params);
    }

    private JSONObject lastPayload(String selector) throws Exception {
        String[] call = Engine.awaitCall(selector);
        assertNotNull(selector + " did not reach the engine", call);
        // Callback payloads are JSON arrays whose first element is the object.
        return new JSONArray(call[1]).getJSONObject(0);
    }

    @Test
    public void initializeUsesTheCallsKeysAndLogsThePlayerIn() throws Exception {
        initialize("{\"productKey\":\"key\",\"secret\":\"secret\",\"displayName\":\"Game\",\"settings\":{}}");
        OpenFeintSettings settings = OpenFeint.getSettings();
        assertEquals("key", settings.key);
        assertEquals("secret", settings.secret);
        assertEquals("Game", settings.name);
        // The id is taken from the manifest, never from the parameters.
        assertEquals("openfeint-id-placeholder", settings.id);
        assertEquals("CloudStorageCompressionStrategyDefault",
                     settings.settings.get("SettingCloudStorageCompressionStrategy"));
        // After login the engine receives userLoggedIn: with the current user's ID as the first
        // element.
        String[] login = Engine.awaitCall("userLoggedIn:");
        assertEquals(new JSONArray(login[1]).getString(0), OpenFeint.getCurrentUser().userID());
    }

    @Test
    public void initializeTakesMissingKeysFromTheManifestAndSettingsOverride() throws Exception {
        // Given settings replace the default compression strategy, and unknown keys pass through
        // with their JSON type, so "Other" stays the number 1.
        initialize("{\"settings\":{\"SettingCloudStorageCompressionStrategy\":\"None\",\"Other\":1}}");
        OpenFeintSettings settings = OpenFeint.getSettings();
        assertEquals("openfeint-key-placeholder", settings.key);
        assertEquals("openfeint-secret-placeholder", settings.secret);
        assertEquals("Pro Zombie Soccer Demo", settings.name);
        assertEquals("None", settings.settings.get("SettingCloudStorageCompressionStrategy"));
        assertEquals(1, settings.settings.get("Other"));
    }

    @Test
    public void notificationsReachTheEngine() throws Exception {
        initialize("{\"settings\":{}}");
        // With canShowNotification: answering true, the engine shows the notification itself, so
        // notificationWillShow: receives the same payload as the question did.
        Engine.replies.put("canShowNotification:", "[true]");
        achievements.invokeMethod("updateAchievement", "{\"achievementId\":\"shown\",\"percentComplete\":100}");
        JSONObject shown = lastPayload("notificationWillShow:");
        assertEquals("Achievement", shown.getString("category"));
        assertEquals("Unlocked shown", shown.getString("text"));
        assertEquals(shown.toString(), lastPayload("canShowNotification:").toString());

        // A reply of [0] counts as false, so the bridge calls displayNotification: instead. The
        // text is built from the score's displayText, as in "New high score: 5 goals".
        Engine.replies.put("canShowNotification:", "[0]");
        scores.invokeMethod("postScoreToLeaderboard", "{\"score\":5,\"leaderboardId\":\"notified\",\"displayText\":\"5 goals\"}");
        JSONObject displayed = lastPayload("displayNotification:");
        assertEquals("HighScore", displayed.getString("category"));
        assertEquals("Success", displayed.getString("type"));
        assertEquals("New high score: 5 goals", displayed.getString("text"));
    }

    @Test
    public void dashboardOpensAndTheEngineHearsIt() throws Exception {
        initialize("{\"settings\":{}}");
        for (String method : new String[] { "launchDashboard", "openLeaderboards", "openAchievements" }) {
            // Clearing before each method ensures the awaited onDashboardAppear comes from this
            // method.
            Engine.calls.clear();
            assertNull(openFeint.invokeMethod(method, null));
            assertNotNull(method, Engine.awaitCall("onDashboardAppear"));
        }
    }

    @Test
    public void achievementProgressAndUnlockReachTheEngine() throws Exception {
        initialize("{\"settings\":{}}");
        // 50% leaves the achievement locked. The first 100% update unlocks it, and a second 100%
        // update reports unlocked as false because it was already unlocked.
        achievements.invokeMethod("updateAchievement", "{\"achievementId\":\"scorer\",\"percentComplete\":50}");
        JSONObject progress = lastPayload("achievementUpdateProgressionOnSuccess:");
        assertEquals("scorer", progress.getString("resourceId"));
        assertEquals(50, progress.getDouble("percentComplete"), 0);
        assertFalse(progress.getBoolean("unlocked"));

        achievements.invokeMethod("updateAchievement", "{\"achievementId\":\"scorer\",\"percentComplete\":100}");
        assertTrue(lastPayload("achievementUpdateProgressionOnSuccess:").getBoolean("unlocked"));
        achievements.invokeMethod("updateAchievement", "{\"achievementId\":\"scorer\",\"percentComplete\":100}");
        assertFalse(lastPayload("achievementUpdateProgressionOnSuccess:").getBoolean("unlocked"));

        // The local list must then show scorer unlocked at 100%, with an unlock date.
        JSONArray local = new JSONArray(achievements.invokeMethod("getAchievementsLocal", null));
        for (int i = 0; i < local.length(); i++) {
            JSONObject achievement = local.getJSONObject(i);
            if (achievement.getString("achievementId").equals("scorer")) {
                assertTrue(achievement.getBoolean("isUnlocked"));
                assertEquals(100, achievement.getDouble("percentComplete"), 0);
                assertTrue(achievement.has("unlockDate"));
                return;
            }
        }
        fail("scorer is not among the local achievements: " + local);
    }

    @Test
    public void achievementUpdatesThatPostNothingOrFail() throws Exception {
        initialize("{\"settings\":{}}");
        // Waiting for the login first keeps its callback from arriving after the clear.
        Engine.awaitCall("userLoggedIn:");
        Engine.calls.clear();
        // Neither a 0% update nor null parameters should send anything to the engine.
        achievements.invokeMethod("updateAchievement", "{\"achievementId\":\"none\",\"percentComplete\":0}");
        achievements.invokeMethod("updateAchievement", null);
        assertTrue(Engine.calls.toString(), Engine.calls.isEmpty());

        // A reply of [1] to showCustomApprovalFlow makes the next initialize leave no player
        // logged in, so the update reports a failure with that message.
        Engine.replies.put("showCustomApprovalFlow", "[1]");
        initialize("{\"settings\":{}}");
        achievements.invokeMethod("updateAchievement", "{\"achievementId\":\"offline\",\"percentComplete\":10}");
        JSONObject failure = lastPayload("achievementUpdateProgressionOnFailure:");
        assertEquals("offline", failure.getString("resourceId"));
        assertEquals("No player is logged in", failure.getString("exceptionMessage"));
    }

    @Test
    public void scoresReportNewHighScores() throws Exception {
        initialize("{\"settings\":{}}");
        String post = "{\"score\":%d,\"leaderboardId\":\"goals\",\"displayText\":\"goals\",\"customData\":\"data\"}";
        // Posting 10 and then 3 to the same leaderboard: 10 is a new high score ([true]), while 3
        // is not ([false]).
        scores.invokeMethod("postScoreToLeaderboard", String.format(post, 10));
        assertEquals("[true]", Engine.awaitCall("scoreSubmitToOnSuccess:")[1]);
        scores.invokeMethod("postScoreToLeaderboard", String.format(post, 3));
        assertEquals("[false]", Engine.awaitCall("scoreSubmitToOnSuccess:")[1]);
    }

    @Test
    public void malformedOrOfflineScoresAreRefused() throws Exception {
        try {
            // A score without leaderboardId is refused with IllegalArgumentException, and null
            // parameters return null.
            scores.postScoreToLeaderboard(new JSONObject("{\"score\":1}"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertNull(scores.postScoreToLeaderboard(null));

        // Here [true] triggers the approval flow, just as [1] does above, so the score fails with
        // the logged-out message as a bare string.
        Engine.replies.put("showCustomApprovalFlow", "[true]");
        initialize("{\"settings\":{}}");
        scores.invokeMethod("postScoreToLeaderboard", "{\"score\":1,\"leaderboardId\":\"goals\"}");
        assertEquals("[\"No player is logged in\"]", Engine.awaitCall("scoreSubmitToOnFailure:")[1]);
    }
}
