/*
 * Holds the four state codes that an interstitial helper's getState returns to pick when its
 * action runs.
 */
package com.mivorio.dev230101.app315617;

/**
 * When an interstitial helper runs its action (see InterstitialHelperBase).
 */
public final class AppConstants {

    public static final int RUN_FIRST = 0;
    public static final int RUN_WITHOUT_WAITING = 1;
    public static final int RUN_ON_DISMISS = 2;
    public static final int RUN_ON_DISMISS_OR_FAILURE = 3;

    private AppConstants() {
    }
}
