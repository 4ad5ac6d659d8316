/*
 * Stand-in for the Flurry analytics agent: a session start runs FlurryStartTask, which sets
 * the agent up once and then starts the session.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static final FlurryAgent sAgent = new FlurryAgent();

    /* whether the agent has been set up */
    boolean w;
    private String mApiKey;

    public static void onStartSession(Context context, String apiKey) {
        sAgent.mApiKey = apiKey;
        new FlurryStartTask(sAgent, context, false).run();
    }

    static void access$1800(FlurryAgent agent, Context context) {
        agent.w = true;
        Log.i(TAG, "Agent set up for " + context.getPackageName());
    }

    static void access$1900(FlurryAgent agent, Context context, boolean flag) {
        Log.i(TAG, "Session started with key " + agent.mApiKey);
    }
}
