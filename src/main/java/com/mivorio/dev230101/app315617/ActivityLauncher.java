/*
 * Runs the start inside a Runnable handed to the interstitial helper, so the new screen opens only
 * when the helper's rules let its action run.
 */
package com.mivorio.dev230101.app315617;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity around the app's interstitial.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(final Activity activity, final Intent intent) {
        AdLoader.getInterstitialHelper().show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
