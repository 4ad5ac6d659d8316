/*
 * Posts a score to an OpenFeint leaderboard for the native side and relays the result back
 * asynchronously. Success sends scoreSubmitToOnSuccess: with the new-high-score flag. Failure
 * sends scoreSubmitToOnFailure: with the error message.
 */
package com.drarovex.openfeint;

import android.util.Log;

import com.drarovex.objcproxy.AbstractObjCProxy;
import com.drarovex.objcproxy.CallbackPayload;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import org.json.JSONException;
import org.json.JSONObject;

public class DrarovexOFHighScoreService extends AbstractObjCProxy {

  private static final String TAG = "DrarovexOFHighScoreService";

  public DrarovexOFHighScoreService(long objcDelegate) {
    super(objcDelegate);
  }

  @Override
  public native String performSelector(long objcObject, String selector, String payload, boolean waitUntilDone);

  /**
   * Returns null in every case; a null params only logs an error and submits nothing.
   */
  public String postScoreToLeaderboard(JSONObject params) {
    if (params == null) {
      Log.e(TAG, "Cannot use null parameter with postScoreToLeaderboard");
    } else {
      try {
        long scoreValue = params.getLong("score");
        String leaderboardId = params.getString("leaderboardId");
        Score score = new Score(scoreValue);
        Leaderboard leaderboard = new Leaderboard(leaderboardId);
        // displayText and customData are optional, and when a key is absent that Score field is
        // left untouched.
        if (params.has("displayText")) {
          score.displayText = params.getString("displayText");
        }
        if (params.has("customData")) {
          score.customData = params.getString("customData");
        }
        score.submitTo(leaderboard, new Score.SubmitToCB() {
            public void onSuccess(boolean newHighScore) {
              Log.v(TAG, "Score posted.  New high score? " + newHighScore);
              // The payload is a one-element JSON array, for example [true].
              performSelector("scoreSubmitToOnSuccess:", new CallbackPayload(newHighScore));
            }
            public void onFailure(String exceptionMessage) {
              Log.v(TAG, "Error (" + exceptionMessage + ") posting score.");
              performSelector("scoreSubmitToOnFailure:", new CallbackPayload(exceptionMessage));
            }
        });
      } catch (JSONException e) {
        // A missing score or leaderboardId is rethrown unchecked, so no submission is attempted.
        throw new IllegalArgumentException(e);
      }
    }
    return null;
  }
}
