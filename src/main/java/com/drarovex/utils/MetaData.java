/*
 * Reads the running application's manifest meta-data bundle through the package manager, logging
 * and returning null if the package lookup fails; the bundle itself is also null when the manifest
 * declares no meta-data.
 */
package com.drarovex.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.drarovex.app.VerdeApplication;

public class MetaData {
    private static final String TAG = "MetaData";

    /* The application's meta-data from the manifest */
    public static Bundle getMetaData() {
        VerdeApplication app = VerdeApplication.getApplication();
        try {
            return app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Could not read the application meta-data", e);
            return null;
        }
    }
}
