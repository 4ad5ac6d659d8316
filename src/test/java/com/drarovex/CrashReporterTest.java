/*
 * Robolectric tests of CrashReporter's tracking and crash-report upload. The tests read tracking
 * events back from the "MPMetrics" log, keeping only those of this installation, and send crash
 * reports to a local CrashReportServer. Opt-outs are persisted in the app's files directory, which
 * all tests share. For that reason every test ends by turning tracking and crash dumps back on,
 * and startAgain builds a second application over the same files to act as a relaunch.
 */
package com.drarovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.crittercism.app.Crittercism;
import com.drarovex.app.VerdeApplication;
import com.mixpanel.android.mpmetrics.Global;

import crashserver.CrashReportServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    private final VerdeApplication app = VerdeApplication.getApplication();
    /**
     * flushed() keeps only events whose distinct_id equals this id.
     */
    private final String installation = Installation.id(app);

    @Before
    public void verboseMetrics() {
        // With DEBUG on, each "MPMetrics" log message is parsed as a whole event JSON.
        // VerdeActivityTest turns it off and matches bare event names instead.
        Global.DEBUG = true;
    }

    @After
    public void optBackIn() {
        // Both switches are restored after each test, since an opt-out would otherwise carry over
        // to later tests through the files directory.
        CrashReporter.setTrackingEnabled(true);
        CrashReporter.setCrashDumpsEnabled(true);
    }

    /* The events of this installation that tracking has handed on so far */
    private List<JSONObject> flushed() throws Exception {
        // Reads the log without flushing first; names() flushes before reading.
        List<JSONObject> events = new ArrayList<JSONObject>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MPMetrics")) {
            JSONObject event = new JSONObject(item.msg);
            if (installation.equals(event.getJSONObject("properties").getString("distinct_id"))) {
                events.add(event);
            }
        }
        return events;
    }

    private List<String> names() throws Exception {
        // The flush comes first, so that events queued by trackEvent have reached the log.
        CrashReporter.flushMetrics();
        List<String> names = new ArrayList<String>();
        for (JSONObject event : flushed()) {
            names.add(event.getString("event"));
        }
        return names;
    }

    /* Starts the app again over the same files, as a new run of it would */
    private void startAgain() {
        new File(app.getFilesDir(), "crash_reports").delete(); // none waiting: no sending thread
        // Application.attach is not public, so it is called by reflection. Attaching to the same
        // base context gives the new application the same files directory, opt-out file included.
        VerdeApplication again = new VerdeApplication();
        ReflectionHelpers.callInstanceMethod(Application.class, again, "attach",
                ClassParameter.from(Context.class, app.getBaseContext()));
        again.onCreate();
    }

    private File crashReport() throws Exception {
        // The crash_reports directory must already exist, or the FileOutputStream throws. The
        // known content "minidump" lets the upload test check the decoded body.
        File report = new File(new File(app.getFilesDir(), "crash_reports"), "1234.dmp");
        FileOutputStream out = new FileOutputStream(report);
        out.write("minidump".getBytes());
        out.close();
        return report;
    }

    private static void waitUntilGone(File file) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 seconds, and returns quietly on timeout,
        // leaving the caller's assert to fail.
        for (int i = 0; i < 200 && file.exists(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void tracksInstallLaunchAndEventsWithSuperProperties() throws Exception {
        // Expects exactly three events in order: install, launch, then goal. The goal event
        // carries its own "level" property alongside properties taken from the manifest and the
        // device.
        CrashReporter.onStart();
        Bundle properties = new Bundle();
        properties.putString("level", "3");
        CrashReporter.trackEvent("goal", properties);
        CrashReporter.onDestroy();

        List<JSONObject> events = flushed();
        assertEquals(3, events.size());
        assertEquals("install", events.get(0).getString("event"));
        assertEquals("launch", events.get(1).getString("event"));
        JSONObject goal = events.get(2).getJSONObject("properties");
        assertEquals("goal", events.get(2).getString("event"));
        assertEquals("3", goal.getString("level"));
        assertEquals("mixpanel-token-placeholder", goal.getString("token"));
        assertEquals("Pro Zombie Soccer Demo", goal.getString("app_name"));
        assertEquals("com.beltavik.prozombiesoccer.demo", goal.getString("package_name"));
        assertEquals("1", goal.getString("app_version_code"));
        assertEquals("1.0", goal.getString("app_version_name"));
        assertEquals(Build.MODEL, goal.getString("model"));
        assertFalse(goal.getBoolean("humblebundle"));
        assertTrue(events.get(0).getJSONObject("properties").getString("mp_note").endsWith("installed Pro Zombie Soccer Demo"));

        assertEquals("crittercism-app-placeholder", Crittercism.appId);
        // The username uses the first 8 characters of the installation id. For an id starting
        // "abcdef12" on model M, it reads "User abcdef12 (M)".
        assertEquals("User " + installation.substring(0, 8) + " (" + Build.MODEL + ")", Crittercism.username);
        assertEquals(installation, Crittercism.metadata.getString("installation"));
    }

    @Test
    public void installIsTrackedOnTheFirstRunOnly() throws Exception {
        // The first run already tracked install, so a relaunch over the same files must not add a
        // second one.
        startAgain();
        assertEquals(1, Collections.frequency(names(), "install"));
    }

    @Test
    public void optingOutStopsTrackingUntilOptingIn() throws Exception {
        // Opting out is stored as this file and also sets Crittercism.optOut.
        File optOut = new File(app.getFilesDir(), "OPT_OUT_TRACKING");
        CrashReporter.setTrackingEnabled(false);
        assertTrue(optOut.exists());
        assertTrue(Crittercism.optOut);
        CrashReporter.trackEvent("while_out", new Bundle());

        CrashReporter.setTrackingEnabled(true);
        assertFalse(optOut.exists());
        CrashReporter.trackEvent("after", new Bundle());
        // Events tracked while opted out are dropped, not held for later.
        List<String> names = names();
        assertTrue(names.contains("after"));
        assertFalse(names.contains("while_out"));

        // Creating the file directly and then relaunching checks that the opt-out is read at
        // startup, so that even launch is not tracked.
        optOut.createNewFile();
        startAgain();
        CrashReporter.onStart();
        CrashReporter.trackEvent("opted_out_at_start", new Bundle());
        names = names();
        assertFalse(names.contains("launch") || names.contains("opted_out_at_start"));
    }

    @Test
    public void waitingCrashReportIsSentSignedAndDeleted() throws Exception {
        CrashReportServer server = new CrashReportServer("crash-app-placeholder", "crash-secret-placeholder");
        try {
            File report = crashReport();
            // Sending runs off the test thread, so the test waits for the file to disappear.
            CrashReporter.sendCrashReports();
            waitUntilGone(report);
            assertFalse(report.exists());
            assertEquals(1, server.reports.size());
            JSONObject body = new JSONObject(server.reports.get(0));
            assertEquals(installation, body.getString("installation"));
            assertEquals("minidump", new String(android.util.Base64.decode(body.getString("crashdump"), 0)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void crashReportsAreNotSentWithoutSecretOrWhenDisabled() throws Exception {
        CrashReportServer server = new CrashReportServer("crash-app-placeholder", "crash-secret-placeholder");
        try {
            File report = crashReport();
            // With dumps disabled there is nothing to wait for, so a fixed 500 ms pause shows that
            // the report stays.
            CrashReporter.setCrashDumpsEnabled(false);
            CrashReporter.sendCrashReports();
            Thread.sleep(500);
            assertTrue(report.exists());

            CrashReporter.setCrashDumpsEnabled(true);
            // With an empty secret in the manifest metadata, the report is still deleted but
            // nothing reaches the server.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("drarovex.crashdump.secret", "");
            CrashReporter.sendCrashReports();
            waitUntilGone(report);
            assertFalse(report.exists());
            assertTrue(server.reports.isEmpty());
        } finally {
            server.stop();
        }
    }
}
