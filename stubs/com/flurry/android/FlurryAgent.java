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

    boolean initialized;
    private String mApiKey;

    public static void onStartSession(Context context, String apiKey) {
        sAgent.mApiKey = apiKey;
        new FlurryStartTask(sAgent, context, false).run();
    }

    static void initialize(FlurryAgent agent, Context context) {
        agent.initialized = true;
        Log.i(TAG, "Agent set up for " + context.getPackageName());
    }

    static void startSession(FlurryAgent agent, Context context, boolean flag) {
        Log.i(TAG, "Session started with key " + agent.mApiKey);
    }
}
