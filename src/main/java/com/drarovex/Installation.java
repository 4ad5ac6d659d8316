/*
 * Gives a random UUID string that identifies this install of the app. The id is created on first
 * use in a file in the app's files directory and read back on later calls. The id, and whether the
 * file had to be created, are cached in static fields for one context object, and a call with a
 * different context reads the file again. isNewInstall calls id first, so its flag comes from the
 * same lookup.
 */
package com.drarovex;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/* A random id for this installation, kept in a file under the app's files dir. */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    private static Context sContext;
    private static String sID;
    private static boolean sNewInstall;

    public synchronized static String id(Context context) {
        // One answer for each run of the app: a new run brings a new application context
        if (sID == null || sContext != context) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                // Checked before writing, so this is true only on the lookup that creates the
                // file; a later lookup with another context finds the file and sets it back to
                // false.
                sNewInstall = !installation.exists();
                if (sNewInstall) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
                sContext = context;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    public synchronized static boolean isNewInstall(Context context) {
        id(context);
        return sNewInstall;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(UUID.randomUUID().toString().getBytes());
        out.close();
    }
}
