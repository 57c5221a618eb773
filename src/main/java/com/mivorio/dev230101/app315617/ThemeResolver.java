/*
 * Looks the theme up through the PackageManager; ActivityInfo.getThemeResource already falls back
 * to the application's theme when the activity names none.
 */
package com.mivorio.dev230101.app315617;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Finds the theme resource that the manifest gives an activity, else the application's.
 */
public final class ThemeResolver {

    private ThemeResolver() {
    }

    public static int resolveThemeId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Used only when the component cannot be found; 0 if the manifest sets no theme.
            return activity.getApplicationInfo().theme;
        }
    }
}
