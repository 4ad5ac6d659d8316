/*
 * Stand-in for an OpenFeint achievement: progress is kept in memory per achievement id.
 */
package com.openfeint.api.resource;

import com.openfeint.api.Notification;
import com.openfeint.api.OpenFeint;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Achievement {
    public static abstract class UpdateProgressionCB {
        public abstract void onSuccess(boolean completedNow);

        public abstract void onFailure(String exceptionMessage);
    }

    public static abstract class ListCB {
        public abstract void onSuccess(List<Achievement> achievements);

        public abstract void onFailure(String exceptionMessage);
    }

    private static final Map<String, Achievement> sAchievements = new LinkedHashMap<String, Achievement>();

    private final String mResourceID;
    public String title;
    public String description;
    public String iconUrl;
    public String startVersion;
    public String endVersion;
    public int gamerscore;
    public int position;
    public boolean isSecret;
    public boolean isUnlocked;
    public float percentComplete;
    public Date unlockDate;

    public Achievement(String resourceID) {
        mResourceID = resourceID;
        title = resourceID;
    }

    public String resourceID() {
        return mResourceID;
    }

    /**
     * Progress is kept only in memory and the callback runs before this returns, where OpenFeint
     * sends progression to its server.
     */
    public void updateProgression(float percent, UpdateProgressionCB cb) {
        if (OpenFeint.getCurrentUser() == null) {
            cb.onFailure("No player is logged in");
            return;
        }
        boolean completedNow;
        synchronized (sAchievements) {
            Achievement kept = sAchievements.get(mResourceID);
            if (kept == null) {
                kept = this;
                kept.position = sAchievements.size();
                sAchievements.put(mResourceID, kept);
            }
            kept.percentComplete = Math.min(100f, Math.max(kept.percentComplete, percent));
            completedNow = !kept.isUnlocked && kept.percentComplete >= 100f;
            if (completedNow) {
                kept.isUnlocked = true;
                kept.unlockDate = new Date();
            }
            percentComplete = kept.percentComplete;
            isUnlocked = kept.isUnlocked;
            unlockDate = kept.unlockDate;
        }
        cb.onSuccess(completedNow);
        if (completedNow) {
            new Notification("Achievement", "Success", "Unlocked " + title, null).show();
        }
    }

    /**
     * Gives only the achievements whose progression was updated in this process, in first-update
     * order, unlike OpenFeint, which fetches the game's achievements from its server.
     */
    public static void list(ListCB cb) {
        synchronized (sAchievements) {
            cb.onSuccess(new ArrayList<Achievement>(sAchievements.values()));
        }
    }
}
