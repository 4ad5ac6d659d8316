/*
 * Stand-in for the Crittercism crash-reporting agent: it keeps what it is given.
 */
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public class Crittercism {
    public static String appId;
    public static JSONObject metadata;
    public static String username;
    public static boolean optOut;

    /**
     * Only records the id and resets opt-out; the real agent begins crash reporting.
     */
    public static void init(Context context, String appId) {
        Crittercism.appId = appId;
        optOut = false;
    }

    public static void setMetadata(JSONObject metadata) {
        Crittercism.metadata = metadata;
    }

    public static void setUsername(String username) {
        Crittercism.username = username;
    }

    public static void setOptOutStatus(boolean optOut) {
        Crittercism.optOut = optOut;
    }
}
