/*
 * Binds InterstitialHelperBase's hooks to the ad network: loading, readiness and the closed state
 * all come from the network's interstitial, and getState picks RUN_ON_DISMISS_OR_FAILURE.
 */
package com.mivorio.dev230101.app315617;

import android.app.Activity;

import adnetwork.AdNetwork;

/**
 * The app's interstitial helper over the ad network: the action runs once the interstitial is
 * dismissed or has failed, or at once when none is ready.
 */
public class InterstitialHelper extends InterstitialHelperBase {

    private final AdNetwork network;

    public InterstitialHelper(AdNetwork network) {
        this.network = network;
    }

    @Override
    protected int getState() {
        return AppConstants.RUN_ON_DISMISS_OR_FAILURE;
    }

    @Override
    protected boolean isLoaded() {
        return network.isInterstitialLoaded();
    }

    @Override
    protected boolean isClosed() {
        // Closed is the exact opposite of isLoaded.
        return !isLoaded();
    }

    @Override
    protected boolean isReady() {
        // enabled is the base's flag; both it and a loaded interstitial are needed.
        return enabled && isLoaded();
    }

    @Override
    protected void load() {
        network.loadInterstitial();
    }

    @Override
    protected boolean canShow(Activity activity) {
        // A finishing activity gets no interstitial even when one is ready.
        return isReady() && !activity.isFinishing();
    }
}
