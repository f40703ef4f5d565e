/*
 * Reads the app's own PackageInfo and returns its version code or version name, with fallbacks
 * when the package cannot be looked up.
 */
package com.go1233.lib.help;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version code and version name.
 */
public class ApplicationHelper {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException leads to the fallback values below instead of an exception.
            return null;
        }
    }

    public static int getCurrentVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The version code falls back to 0 when the package info is unavailable.
        return info == null ? 0 : info.versionCode;
    }

    public static String getCurrentVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The version name falls back to "" when the package info or its versionName is null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
