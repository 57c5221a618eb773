/*
 * Reports one fixed setting: isWallpaperDisabled always returns false, so the photo viewer always
 * registers its context menu.
 */
package com.mivorio.dev230101.app315617;

/**
 * The app's feature settings.
 */
public final class FeatureChecker {

    /**
     * This app offers setting a photo as wallpaper.
     */
    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureChecker() {
    }

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
