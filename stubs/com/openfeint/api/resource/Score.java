/*
 * Stand-in for an OpenFeint score: the best score of each leaderboard is kept in memory.
 */
package com.openfeint.api.resource;

import com.openfeint.api.Notification;
import com.openfeint.api.OpenFeint;

import java.util.HashMap;
import java.util.Map;

public class Score {
    public static abstract class SubmitToCB {
        public abstract void onSuccess(boolean newHighScore);

        public abstract void onFailure(String exceptionMessage);
    }

    private static final Map<String, Long> sBestScores = new HashMap<String, Long>();

    public final long score;
    public String displayText;
    public String customData;

    public Score(long score) {
        this.score = score;
    }

    /**
     * Keeps only an in-memory best for each leaderboard id and calls back before returning, where
     * OpenFeint submits the score to its server.
     */
    public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
        if (OpenFeint.getCurrentUser() == null) {
            cb.onFailure("No player is logged in");
            return;
        }
        boolean newHighScore;
        synchronized (sBestScores) {
            Long best = sBestScores.get(leaderboard.resourceID());
            newHighScore = best == null || score > best;
            if (newHighScore) {
                sBestScores.put(leaderboard.resourceID(), score);
            }
        }
        cb.onSuccess(newHighScore);
        if (newHighScore) {
            String text = displayText != null ? displayText : Long.toString(score);
            new Notification("HighScore", "Success", "New high score: " + text, null).show();
        }
    }
}
