/*
 * Stand-in for the Mixpanel analytics client: events are queued with the super properties
 * and the token, and flush() hands them on to the log.
 */
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MPMetrics {
    private static final String LOGTAG = "MPMetrics";
    private static final Map<String, MPMetrics> sInstances = new HashMap<String, MPMetrics>();

    private final String mToken;
    private final JSONObject mSuperProperties = new JSONObject();
    private final List<JSONObject> mEvents = new ArrayList<JSONObject>();

    private MPMetrics(String token) {
        mToken = token;
    }

    public static synchronized MPMetrics getInstance(Context context, String token) {
        MPMetrics instance = sInstances.get(token);
        if (instance == null) {
            instance = new MPMetrics(token);
            sInstances.put(token, instance);
        }
        return instance;
    }

    public synchronized void registerSuperProperties(JSONObject superProperties) {
        copy(superProperties, mSuperProperties);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("token", mToken);
            copy(mSuperProperties, eventProperties);
            copy(properties, eventProperties);
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("properties", eventProperties);
            mEvents.add(event);
        } catch (JSONException e) {
            Log.e(LOGTAG, "Could not queue event " + eventName, e);
        }
    }

    /**
     * This stub only writes each queued event to the log and then drops it, where the Mixpanel
     * library sends queued events to its servers.
     */
    public synchronized void flush() {
        for (JSONObject event : mEvents) {
            Log.i(LOGTAG, Global.DEBUG ? event.toString() : event.optString("event"));
        }
        mEvents.clear();
    }

    private static void copy(JSONObject from, JSONObject to) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.get(key));
            } catch (JSONException e) {
                Log.e(LOGTAG, "Could not copy property " + key, e);
            }
        }
    }
}
