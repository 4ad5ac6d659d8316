/*
 * Gathers device and app details into a JSON object that serves both as analytics super properties
 * and as the body of signed crash uploads. setupTracking is the entry point: it reads opt-out
 * marker files in the app files directory, starts the metrics client and the crash SDK when
 * tracking is on, and then calls sendCrashReports. The static flags sTrackingEnabled and
 * sCrashdumpsEnabled gate later calls, and a null sMPMetrics makes every metrics call skip its
 * work. Each file in the crash_reports directory is read on a background thread and embedded in
 * base64. It is then signed with SHA-1 over the credentials, version, installation id, crash id
 * and body, POSTed, and deleted once the request returns.
 */
package com.drarovex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.drarovex.app.VerdeApplication;
import com.drarovex.utils.MetaData;
import com.crittercism.app.Crittercism;
import com.mixpanel.android.mpmetrics.MPMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter {
    private static final String TAG = "CrashReporter";
    /**
     * Cleared by setupTracking when an OPT_OUT_CRASHDUMP file exists, or by setCrashDumpsEnabled;
     * read only at the start of sendCrashReports.
     */
    private static boolean sCrashdumpsEnabled = true;
    /**
     * Mirrored on disk by the OPT_OUT_TRACKING file so the choice carries over to the next
     * setupTracking; gates trackEvent, flushMetrics, onStart and onDestroy.
     */
    private static boolean sTrackingEnabled = true;

    /**
     * Stays null until initTracking finds a metrics API key in the metadata, and is set back to
     * null on opt-out.
     */
    private static MPMetrics sMPMetrics;
    /**
     * Filled by getTrackingProperties, so it is null until that method has run at least once.
     */
    private static String sNameTag; 
    /**
     * Set only after the crash SDK has been initialized, so opt-out sends its opt-out call only
     * when the SDK was started.
     */
    private static boolean sCrittercismRunning = false;
    
    /**
     * Builds a fresh object on each call; if a JSON put or the package lookup throws, the error is
     * logged and the properties added before the failure are returned, so callers may get a
     * partial object.
     */
    private static JSONObject getTrackingProperties() 
    {
        VerdeApplication app = VerdeApplication.getApplication();
        JSONObject superProperties = new JSONObject();
        Bundle data;
        String app_name;
        String distinctId;
        PackageManager pm;
        PackageInfo pi;
        DisplayMetrics displaymetrics;
        WindowManager wm;
        
        String packageName;
        packageName = app.getPackageName();
        distinctId = Installation.id(app);
        boolean isNewInstall = Installation.isNewInstall(app);
        if (isNewInstall) {
            Log.d(TAG, "New install");
        }
        else {
            Log.d(TAG, "Existing install");
        }
        // Needs an installation id of at least eight characters, and this runs outside the try;
        // e.g. id "a1b2c3d4e5" on model "X1" gives "User a1b2c3d4 (X1)".
        sNameTag = "User " + distinctId.substring(0, 8) + " (" + android.os.Build.MODEL + ")";
    
        try {
            data = MetaData.getMetaData();
            app_name = data.getString("drarovex.app_name");
            pm = app.getPackageManager();
            pi = pm.getPackageInfo(packageName, 0);
            
            displaymetrics = new DisplayMetrics();
            wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            superProperties.put("distinct_id", distinctId);
            superProperties.put("installation", distinctId);
            superProperties.put("installer", pm.getInstallerPackageName(app.getPackageName()));
            superProperties.put("mp_name_tag", sNameTag);
            superProperties.put("package_name", packageName);
            superProperties.put("app_name", app_name);
            superProperties.put("app_version_code", Integer.toString(pi.versionCode));
            superProperties.put("app_version_name", pi.versionName);
            superProperties.put("hardware", Build.HARDWARE);
            superProperties.put("cpu_abi", Build.CPU_ABI);
            superProperties.put("cpu_abi2", Build.CPU_ABI2);
            superProperties.put("manufacturer", Build.MANUFACTURER);
            superProperties.put("product", Build.PRODUCT);
            superProperties.put("model", Build.MODEL);
            superProperties.put("carrier", android.os.Build.BRAND);
            superProperties.put("android_version", Build.VERSION.RELEASE);
            superProperties.put("locale", Locale.getDefault().getISO3Language());
            // A missing key yields false, so the property is always present as a boolean.
            if (data.containsKey("drarovex.humbleBundle") && data.getBoolean("drarovex.humbleBundle")) {
                Log.d(TAG, "Thanks for buying the Humble Bundle!");
                superProperties.put("humblebundle", true);
            }
            else {
                superProperties.put("humblebundle", false); 
            }
            
            wm.getDefaultDisplay().getMetrics(displaymetrics);
            superProperties.put("screen_resolution",
                                displaymetrics.widthPixels + "x" + displaymetrics.heightPixels);
            
            // The mask keeps only the size bits of screenLayout; any value other than the four
            // known sizes leaves "unknown".
            int screenSize =
                    app.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;
            String screenLayout = "unknown";
            switch (screenSize) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                  screenLayout = "small";
                  break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                  screenLayout = "normal";
                  break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                  screenLayout = "large";
                  break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                  screenLayout = "xlarge";
                  break;
            }
            superProperties.put("screen_layout", screenLayout);

            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            superProperties.put("memory_class",
                                am.getMemoryClass());
            // reqGlEsVersion holds the major version in the upper 16 bits, so 0x20000 is 2.0 and
            // 0x30000 (3.0) also counts as true.
            superProperties.put("gles2",
                                am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000);
            
        }
        catch (JSONException e) {
            Log.e(TAG, "Could not create super properties", e);
        } catch (NameNotFoundException e) {
            Log.e(TAG, "Could not find the package info", e);
        }
        return superProperties;
    }
    
    /**
     * Registering the properties attaches them to every later track call; with no API key in the
     * metadata, sMPMetrics keeps its previous value.
     */
    public static void initTracking() {
        VerdeApplication app = VerdeApplication.getApplication();
        boolean isNewInstall = Installation.isNewInstall(app);
        if (isNewInstall) {
            Log.d(TAG, "New install");
        }
        else {
            Log.d(TAG, "Existing install");
        }
        
        // Construct the tracking properties
        JSONObject superProperties = getTrackingProperties();
        
        Bundle data = MetaData.getMetaData();
        if (data.containsKey("drarovex.mpmetrics.api_key")) {
            sMPMetrics = MPMetrics.getInstance(app,
                                               data.getString("drarovex.mpmetrics.api_key"));
            sMPMetrics.registerSuperProperties(superProperties);
        }
    }
    
    /**
     * If the directory is missing it is created and nothing is sent this time; otherwise uploads
     * run on a new thread so the caller never waits on the network.
     */
    public static void sendCrashReports() {
        
        if (!sCrashdumpsEnabled) {
            /* Don't send! */
            Log.e(TAG, "Not reporting crash due to user setting.");
            return;
        }
        
        VerdeApplication app = VerdeApplication.getApplication();
        final File crashReportDir = new File(app.getFilesDir(), "crash_reports");
        if (!crashReportDir.exists()) {
            crashReportDir.mkdir();
            return;
        }
        
        // Metadata and credentials are read once per run and shared by the loop over all report
        // files.
        new Thread(new Runnable() { public void run() {
            
        Bundle data = MetaData.getMetaData();
        String app_id = data.getString("drarovex.crashdump.app_id");
        String app_secret = data.getString("drarovex.crashdump.secret");
        for (File crashReport : crashReportDir.listFiles()) {
            Log.d(TAG, "Found a crash report");

            // Without both credentials a report cannot be signed, so each one is deleted rather
            // than left to pile up.
            if (app_id == null || app_secret == null || app_id.equals("") || app_secret.equals("")) {
                Log.d(TAG, "Deleting crash report without sending it");
                crashReport.delete();
                continue;
            }
            
            try {
                VerdeApplication app = VerdeApplication.getApplication();
                PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                String version_code = Integer.toString(pi.versionCode);
                String distinctId = Installation.id(app);
                
                
                Log.e(TAG, "Attempting to read crash report");
                FileInputStream stream = new FileInputStream(crashReport);
                // The buffer is sized from the file length cast to int.
                byte[] contents = new byte[(int) crashReport.length()];
                stream.read(contents);
                // The crash id is the file name up to its first dot; e.g. "abc123.dmp" gives
                // "abc123".
                String crash_id = crashReport.getName().split("\\.")[0];
                
                // Compute the signature using a SHA1 digest
                JSONObject properties = CrashReporter.getTrackingProperties();
                // The dump travels inside the property object, so the body and the signature cover
                // device details and dump together.
                properties.put("crashdump", Base64.encodeToString(contents, Base64.DEFAULT));
    
                byte[] req_body = properties.toString().getBytes();

                // A checker must hash the same fields in this same order to get a matching digest;
                // the secret is only mixed into the hash and never placed in the URL or body.
                MessageDigest md = MessageDigest.getInstance("sha-1");
                md.update(app_id.getBytes("UTF8"));
                md.update(version_code.getBytes("UTF8"));
                md.update(app_secret.getBytes("UTF8"));
                md.update(distinctId.getBytes("UTF8"));
                md.update(crash_id.getBytes("UTF8"));
                md.update(req_body);
                // URL-safe, unwrapped and unpadded so the signature can go straight into the query
                // string without escaping.
                String sig_string = Base64.encodeToString(md.digest(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                
                // Report the crash
                HttpPost reporter = new HttpPost("https://crash-reports.example:8000/v2/reportcrash.json?app_id="+app_id+
                                                 "&version="+version_code+"&sig="+sig_string+"&installation="+
                                                 distinctId+"&crash_id="+crash_id);
                
                // Sends exactly the bytes that were hashed; serializing the JSON again here could
                // give a different string and a signature that no longer matches.
                reporter.setEntity(new ByteArrayEntity(req_body));
                DefaultHttpClient client = new DefaultHttpClient();
                // The file is deleted only if execute returns without throwing; any failure leaves
                // it for the next run.
                client.execute(reporter);
                // Delete crash report
                crashReport.delete();
            }
            catch (Exception e) {
                // Errors are caught per file, so one bad report does not stop the loop over the
                // rest.
                e.printStackTrace();
            }

        }}}).start();
    }
    
    /**
     * Opt-out files are read once here; when a file is absent its flag keeps its current value,
     * which is true by default.
     */
    public static void setupTracking() {
        VerdeApplication app = VerdeApplication.getApplication();
        
        /* Look for opt-out file */
        File trackOptOutFile = new File(app.getFilesDir(), "OPT_OUT_TRACKING");
        if (trackOptOutFile.exists()) {
            sTrackingEnabled = false;
        }
        
        File crashdumpOptOutFile = new File(app.getFilesDir(), "OPT_OUT_CRASHDUMP");
        if (crashdumpOptOutFile.exists()) {
            sCrashdumpsEnabled = false;
        }

        if (sTrackingEnabled) {
            initTracking();

            // Built after initTracking so the crash SDK receives the same metadata as the metrics
            // client.
            JSONObject superProperties = CrashReporter.getTrackingProperties();

            Bundle data = MetaData.getMetaData();

            boolean isNewInstall = Installation.isNewInstall(app); 
            // On a JSON failure the install event is still tracked, with whatever properties were
            // set.
            if (sMPMetrics != null && isNewInstall) {
                JSONObject properties = new JSONObject();
                try {
                    String app_name = data.getString("drarovex.app_name");
                    properties.put("mp_note", sNameTag+" installed " + app_name);
                } catch (JSONException e) {
                    Log.e(TAG, "Could not send metrics", e);
                }
                sMPMetrics.track("install", properties);
            }
            
            if (data.containsKey("drarovex.crittercism.app_id")) {
                Crittercism.init(app,
                                 data.getString("drarovex.crittercism.app_id"));
                Crittercism.setMetadata(superProperties);
                Crittercism.setUsername(sNameTag);
                sCrittercismRunning = true;
            }
        }
        
        // Runs even when tracking is off, since crash uploading has its own flag.
        CrashReporter.sendCrashReports();
    }
    
    /**
     * Going from off to on calls initTracking at once; if the opt-out file also still exists, it
     * is deleted and initTracking runs a second time.
     */
    public static void setTrackingEnabled(boolean enabled)
    {
        if (sTrackingEnabled == false && enabled == true) {
            initTracking();
        }
        
        sTrackingEnabled = enabled;
        
        try {
            VerdeApplication app = VerdeApplication.getApplication();
            /* Look for opt-out file */
            File trackOptOutFile = new File(app.getFilesDir(), "OPT_OUT_TRACKING");
            
            
            if (sTrackingEnabled) {
                /* remove optout file */
                if(trackOptOutFile.exists()) {
                    boolean result = trackOptOutFile.delete();
                    if (result == false) {
                        Log.e(TAG, "Could not delete statistics OptOut file");
                    }
                    
                    initTracking();
                }
            }
            else {
                // Create OPT_OUT_TRACKING file.
                if (trackOptOutFile.exists() == false) {
                    Log.e(TAG, "setTrackingEnabled: optout does not exists, create");
                    // The marker file makes the opt-out stick for the next setupTracking.
                    trackOptOutFile.createNewFile();
                    
                    if(sMPMetrics != null) {
                        // With the client gone, every metrics method skips its work until
                        // initTracking creates a new one.
                        sMPMetrics = null;
                    }
                    
                    if (sCrittercismRunning) {
                        try { 
                            // Any error from the SDK is ignored so the opt-out still finishes and
                            // the flag is cleared.
                            Crittercism.setOptOutStatus(true);
                        } catch (Exception e) {
                        }
                        sCrittercismRunning = false;
                    }
                }
            }
        } catch (Exception f) {
            Log.d(TAG, "setTrackingEnabled exception:" + f);
        }
    }
    
    /**
     * Changes only the in-memory flag and writes no OPT_OUT_CRASHDUMP file, so it lasts only until
     * setupTracking next finds no such file.
     */
    public static void setCrashDumpsEnabled(boolean enabled) {
        sCrashdumpsEnabled = enabled;
    }
    
    /**
     * Copies each Bundle entry into JSON unchanged; a null bundle or a value JSON rejects is
     * caught, and the event is dropped.
     */
    public static void trackEvent(String event, Bundle properties) {
        try {
            if (sMPMetrics != null && sTrackingEnabled == true) {
                JSONObject jProperties = new JSONObject();
                Set<String> keys = properties.keySet();
                Iterator<String> itr = keys.iterator();
                while (itr.hasNext()) {
                    String key = itr.next();
                    Object propertyValue = properties.get(key);
                    jProperties.put(key, propertyValue);
                }

                sMPMetrics.track(event, jProperties);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Could not track event", ex);
        }

    }
    
    
    /**
     * Pushes any queued events now instead of waiting for the client's own schedule.
     */
    public static void flushMetrics() {
        if (sTrackingEnabled == true && sMPMetrics != null) {
            sMPMetrics.flush();
        }
    }

    /**
     * Sends a "launch" event tagged with the user name tag; errors are logged and do not reach the
     * caller.
     */
    public static void onStart()
    {
        if (sMPMetrics != null && sTrackingEnabled == true) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("mp_note", sNameTag+" launched app.");
                sMPMetrics.track("launch", properties);
            } catch (Exception e) {
                Log.e(TAG, "Could not send metrics", e);
            }
        }
    }

    public static void onDestroy()
    {
        if (sMPMetrics != null && sTrackingEnabled == true) {
            sMPMetrics.flush();
        }
    }
}
