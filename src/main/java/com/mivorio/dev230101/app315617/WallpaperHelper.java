/*
 * Reports fixed wallpaper settings: useChooser always returns true and canUseFallback always
 * false.
 */
package com.mivorio.dev230101.app315617;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's wallpaper settings. The photo is offered to other apps through the "set as" chooser;
 * the app bundles no wallpaper setter of its own, so when no app takes the chooser the screens set
 * the wallpaper directly instead of running the fallback.
 */
public final class WallpaperHelper {

    private static final boolean USE_CHOOSER = true;

    private static final boolean HAS_FALLBACK = false;

    private WallpaperHelper() {
    }

    public static boolean useChooser() {
        return USE_CHOOSER;
    }

    public static boolean canUseFallback() {
        return HAS_FALLBACK;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void runFallback(Activity activity) {
        // With no activity able to handle ACTION_SET_WALLPAPER, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
