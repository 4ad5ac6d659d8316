/*
 * Bridges achievement requests from the native side to the OpenFeint achievement API.
 * updateAchievement reads an ID and a percentage from JSON and submits the progression. It reports
 * the outcome later through the achievementUpdateProgressionOnSuccess: or
 * achievementUpdateProgressionOnFailure: selector. getAchievementsLocal blocks its caller until a
 * background list request answers, then returns the achievements as a JSON array string. Both
 * methods take a single JSONObject, which matches the signature the helper's reflective
 * invokeMethod looks up.
 */
package com.drarovex.openfeint;

import android.util.Log;

import com.drarovex.objcproxy.AbstractObjCProxy;
import com.drarovex.objcproxy.CallbackPayload;
import com.openfeint.api.resource.Achievement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrarovexOFAchievementService extends AbstractObjCProxy {

  private static final String TAG = "DrarovexOFAchievementService";
  
  public DrarovexOFAchievementService(long objcDelegate) {
    super(objcDelegate);
  }

  @Override
  public native String performSelector(long objcObject, String selector, String payload, boolean waitUntilDone);

  /**
   * Always returns null, because the result arrives asynchronously through the selectors. A
   * missing key makes getString or getDouble throw JSONException to the caller.
   */
  public String updateAchievement(final JSONObject params) throws JSONException {
    Log.v(TAG, "called updateAchievement");
    if (params == null) {
      Log.e(TAG, "updateAchievement needs a non-null parameter");
    } else {
      String achievement_id = params.getString("achievementId");
      final double percentComplete = params.getDouble("percentComplete");
      if (achievement_id == null) {
        Log.e(TAG, "updateAchievement needs a non-null achievement ID");
      } else if (percentComplete==0) {
        Log.v(TAG, "updateAchievement does not post 0 as a percentComplete");
      } else {
        Log.v(TAG, "updating achievement " + achievement_id + " to percent complete " + percentComplete);
        final Achievement achievement = new Achievement(achievement_id);
        // The percentage is narrowed from double to float for the API call.
        achievement.updateProgression((float)percentComplete, new Achievement.UpdateProgressionCB() {
            public void onSuccess(boolean completedNow) {
              Log.v(TAG, "Achievement progression updated. Achievement unlocked? " + completedNow);
              try {
                JSONObject params = new JSONObject();
                params.put("resourceId", achievement.resourceID());
                params.put("percentComplete", achievement.percentComplete);
                params.put("unlocked", completedNow);
                // The payload goes out as a one-element JSON array, for example
                // [{"resourceId":…,"percentComplete":…,"unlocked":true}].
                performSelector("achievementUpdateProgressionOnSuccess:", new CallbackPayload(params));
              } catch (JSONException ex) {
                Log.e(TAG, "Exception while marshaling callback parameters in achievement.upDateProgression onSuccess: ", ex);
                // A marshaling error is routed into onFailure, so the native side still receives a
                // failure callback.
                onFailure(ex.getMessage());
              }
            }
            public void onFailure(String exceptionMessage) {
              Log.v(TAG, "Error (" + exceptionMessage + ") updating achievement progress.");
              try {
                JSONObject params = new JSONObject();
                params.put("resourceId", achievement.resourceID());
                params.put("percentComplete", achievement.percentComplete);
                params.put("exceptionMessage", exceptionMessage);
                performSelector("achievementUpdateProgressionOnFailure:", new CallbackPayload(params));
              } catch (JSONException ex) {
                Log.e(TAG, "Exception while marshaling callback parameters in achievement.updateProgression onFailure: ", ex);
                // Last resort: an empty object still delivers the failure selector, with payload
                // [{}].
                performSelector("achievementUpdateProgressionOnFailure:", new CallbackPayload(new JSONObject()));
              }
            }
        });
        Log.v(TAG, "call to updateAchievement complete");
      }
    }
    return null;
  }

  /**
   * Blocks the calling thread until a list callback fires. On failure the list is empty, so the
   * result is "[]".
   */
  public String getAchievementsLocal(final JSONObject params) throws InterruptedException {
    final ArrayBlockingQueue<List<Achievement>> blockingQueue;
    // Capacity one is enough, since the queue only carries the single answer from the callback to
    // the waiting caller.
    blockingQueue = new ArrayBlockingQueue<List<Achievement>>(1);
    Thread t = new Thread() {
        public void run() {
          Achievement.list (new Achievement.ListCB() {
              public void onSuccess (List<Achievement> achievements) {
                blockingQueue.add(achievements);
              }
              public void onFailure (String exceptionMessage) {
                blockingQueue.add(new ArrayList<Achievement>());
              }
          });
        }
    };
    t.start();
    // take() waits without a timeout until a callback has added a list, and it can throw
    // InterruptedException.
    List<Achievement> achievements = blockingQueue.take();
    try {
      JSONArray returnArray = new JSONArray();
      for (Achievement achievement : achievements) {
        JSONObject achievementJSON = new JSONObject();
        achievementJSON.put("achievementId", achievement.resourceID());
        achievementJSON.put("description", achievement.description);
        achievementJSON.put("endVersion", achievement.endVersion);
        achievementJSON.put("gamerscore", achievement.gamerscore);
        achievementJSON.put("iconUrl", achievement.iconUrl);
        achievementJSON.put("isSecret", achievement.isSecret);
        achievementJSON.put("isUnlocked", achievement.isUnlocked);
        achievementJSON.put("percentComplete", achievement.percentComplete);
        achievementJSON.put("position", achievement.position);
        achievementJSON.put("startVersion", achievement.startVersion);
        achievementJSON.put("title", achievement.title);
        if (achievement.unlockDate != null) {
          // Converts milliseconds to whole seconds, for example 1500000000123 becomes 1500000000.
          // The key is omitted when there is no unlock date.
          achievementJSON.put("unlockDate", achievement.unlockDate.getTime() / 1000);
        }
        returnArray.put(achievementJSON);
      }
      return returnArray.toString();
    } catch (JSONException e) {
      Log.e(TAG, "Exception caught parsing achievements to JSON: ", e);
      // On a JSON error, the partly built array is discarded and "[]" is returned.
      return new JSONArray().toString();
    }
  }
}
