/*
 * Exposes OpenFeint SDK setup and its dashboard screens to a native caller through an
 * AbstractObjCProxy subclass, and sends SDK events back to that caller as named selectors.
 * initializeWithProductKey merges credentials from its JSON argument with manifest metadata,
 * builds an options map, and posts SDK initialization to the UI thread. The notification and
 * OpenFeint delegates registered there turn each event into a CallbackPayload and hand it to the
 * superclass's selector helpers. The dashboard methods open SDK screens and return null, as does
 * initializeWithProductKey, so the native side gets no result string from them.
 */
package com.drarovex.openfeint;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.drarovex.activity.VerdeActivity;
import com.drarovex.objcproxy.AbstractObjCProxy;
import com.drarovex.objcproxy.CallbackPayload;
import com.drarovex.utils.MetaData;
import com.openfeint.api.Notification;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.User;
import com.openfeint.api.ui.Dashboard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DrarovexOpenFeint extends AbstractObjCProxy  {
    private static String TAG = "DrarovexOpenFeint";

    public static void initOnCreate(Context context, Bundle savedInstanceState) {
        return;
    }
    
    /**
     * The delegate handle goes to the superclass; it is the first argument of the native
     * performSelector declared below.
     */
    public DrarovexOpenFeint(long delegate) {
        super(delegate);
    }
    
    /**
     * A key present in the param wins over manifest metadata, and metadata is only read for keys
     * the param left out. The return is null because the real work is posted to the UI thread, so
     * the SDK is not yet initialized when this returns.
     */
    public String initializeWithProductKey(JSONObject param) throws JSONException {
        String tempProductKey = null;
        String tempSecret = null;
        String tempDisplayName = null;
        if (param.has("productKey")) {
            tempProductKey = param.getString("productKey");
        }
        if (param.has("secret")) {
            tempSecret = param.getString("secret");
        }
        if (param.has("displayName")) {
            tempDisplayName = param.getString("displayName");
        }
        // getJSONObject throws JSONException when "settings" is missing or not an object, so
        // callers must always send it, even as an empty object.
        JSONObject settings = param.getJSONObject("settings");
        
        // Default id used when the manifest metadata does not provide one
        String tempOpenFeintID = "000000";
        Bundle metaData = MetaData.getMetaData();
        if (metaData != null) {
            if (metaData.containsKey("drarovex.openfeint.id")) {
                // Bundle values come back as Object, so toString covers ids stored as numbers: an
                // integer 12345 in the manifest becomes "12345".
                tempOpenFeintID = metaData.get("drarovex.openfeint.id").toString();
            } else {
                Log.v(TAG, "drarovex.openfeint.id not found");
            }
            
            // If neither the param nor the metadata supplies the key, it stays null and is passed
            // as null into OpenFeintSettings.
            if (tempProductKey == null) {
                if (metaData.containsKey("drarovex.openfeint.productKey")) {
                    tempProductKey = metaData.get("drarovex.openfeint.productKey").toString();
                } else {
                    Log.v(TAG, "WARNING: no Openfeint productKey found!");     
                }
            }
            
            if (tempSecret == null) {
                if (metaData.containsKey("drarovex.openfeint.secret")) {
                    tempSecret = metaData.get("drarovex.openfeint.secret").toString();
                } else {
                    Log.v(TAG, "WARNING: no Openfeint secret found!");
                }
            }
            
            if (tempDisplayName == null) {
                if (metaData.containsKey("drarovex.openfeint.displayName")) {
                    tempDisplayName = metaData.get("drarovex.openfeint.displayName").toString();
                } else {
                    Log.v(TAG, "WARNING: no Openfeint displayName found!");     
                }
            }
        } else {
            Log.v(TAG, "metadata not found");
        }
        
        // Copied into final locals because the anonymous Runnable below captures them.
        final String openFeintID = tempOpenFeintID;
        final String productKey = tempProductKey;
        final String secret = tempSecret;
        final String displayName = tempDisplayName;
        
        Iterator<String> iter = settings.keys();
        final Map<String, Object> options = new HashMap<String, Object>();
        
        // Default compression strategy; entries from "settings" may override it
        options.put("SettingCloudStorageCompressionStrategy", "CloudStorageCompressionStrategyDefault");
        
        // Values are copied as returned by settings.get, so nested JSON objects or arrays stay as
        // org.json types; a "settings" entry named SettingCloudStorageCompressionStrategy replaces
        // the default put above.
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = settings.get(key);
            options.put(key, value);
        }
        
        VerdeActivity activity = VerdeActivity.getActivity();
        // Both the settings object and the SDK initialization are built on the UI thread, so this
        // method returns before either exists.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                OpenFeintSettings settings = new OpenFeintSettings(displayName, productKey, secret, openFeintID, options);
                
                // Registered before OpenFeint.initialize in the same Runnable, so the delegate is
                // in place by the time initialization runs.
                Notification.setDelegate(new Notification.Delegate() {
                    public boolean canShowNotification(Notification notification) {
                        try {
                            Log.v(TAG, "canShowNotification");
                            // The native answer decides whether the SDK shows the notification.
                            return performBooleanSelector("canShowNotification:", marshalNotification(notification));
                        } catch (JSONException ex) {
                          Log.e(TAG, "Could not marshal Notification into a JSON object: ", ex);
                        }
                        // Only reached when marshalling fails; the notification is then allowed to
                        // show.
                        return true;
                    }
                    
                    public void displayNotification(Notification notification) {
                        try {
                            Log.v(TAG, "displayNotification");
                            performSelector("displayNotification:", marshalNotification(notification));
                        } catch (JSONException ex) {
                            Log.e(TAG, "Could not marshal Notification into a JSON object: ", ex);
                        }
                    }
                    
                    public void notificationWillShow(Notification notification) {
                        try {
                            Log.v(TAG, "notificationWillShow");
                            performSelector("notificationWillShow:", marshalNotification(notification));
                        } catch (JSONException ex) {
                            Log.e(TAG, "Could not marshal Notification into a JSON object: ", ex);
                        }
                    }
                    
                    // category, type and text are always set; userData is added only when the
                    // notification carries some, wrapped in a JSONObject.
                    private CallbackPayload marshalNotification(Notification notification) throws JSONException {
                        JSONObject notificationJson = new JSONObject();
                        notificationJson.put("category", notification.getCategory());
                        notificationJson.put("type", notification.getType());
                        notificationJson.put("text", notification.getText());
                        if (notification.getUserData() != null) {
                            JSONObject userData = new JSONObject(notification.getUserData());
                            notificationJson.put("userData", userData);
                        }
                        return new CallbackPayload(notificationJson);
                    }
                });
                
                // Each SDK lifecycle callback is forwarded to the native side under its own
                // selector name.
                OpenFeint.initialize(VerdeActivity.getActivity(), settings, new OpenFeintDelegate() {
                    public void onDashboardAppear() {
                        Log.v(TAG, "onDashboardAppear");
                        performAsyncSelector("onDashboardAppear");
                        Log.v(TAG, "...and we're back!");
                    }
                
                    public void onDashboardDisappear() {
                        Log.v(TAG, "onDashboardDisappear");
                        performAsyncSelector("onDashboardDisappear");
                    }
                
                    public boolean showCustomApprovalFlow(Context ctx) {
                        Log.v(TAG, "showCustomApprovalFlow");
                        // The boolean from the native side is returned to the SDK unchanged.
                        return performBooleanSelector("showCustomApprovalFlow");
                    }
                
                    public void userLoggedIn(CurrentUser user) {
                        Log.v(TAG, "userLoggedIn");
                        // Only the user id string crosses to the native side, not the user object.
                        String userId = user.userID();
                        performAsyncSelector("userLoggedIn:", new CallbackPayload(userId), false);
                    }
                
                    public void userLoggedOut(User user) {
                        Log.v(TAG, "userLoggedOut");
                        String userId = user.userID();
                        performAsyncSelector("offlineUserLoggedIn:", new CallbackPayload(userId), false);
                    }
                });
            }
        });
        
        return null;
    }
    
    /**
     * The param is ignored; the dashboard is opened on the UI thread and null is returned at once.
     */
    public String launchDashboard(JSONObject param) {
        
        VerdeActivity activity = VerdeActivity.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Dashboard.open();
            }
        });
        
        return null;
    }
    
    /**
     * Same pattern as launchDashboard, opening the leaderboards page instead.
     */
    public String openLeaderboards(JSONObject param) {
        VerdeActivity activity = VerdeActivity.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Dashboard.openLeaderboards();
            }
        });
        
        return null;
    }
    
    /**
     * The param is ignored and null is returned once Dashboard.openAchievements has been called.
     */
    public String openAchievements(JSONObject param) {
        Dashboard.openAchievements();
        
        return null;
    }
    
    /**
     * Implemented in a native library through JNI; it receives the delegate handle, the selector
     * name, the payload as a string and a sync flag.
     */
    @Override
    public native String performSelector(long delegate, String selector, String payload, boolean sync);
}
