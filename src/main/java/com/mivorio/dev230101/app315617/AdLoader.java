/*
 * Owns the ad network, started lazily on first use, and the interstitial helper built on it.
 * Banner requests made before the network reports ready are parked as weak references to their
 * screens. The network's start callback later asks each screen that is still alive and is a
 * MivorioActivity to load again through onDelayedAdLoad. The interstitial helper is created and
 * loaded on first request, and is reloaded after each show through onInterstitialFinished.
 */
package com.mivorio.dev230101.app315617;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev230101.app315617.ads.AdPlacement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import adnetwork.AdNetwork;

/**
 * Starts the ad network, fills the screens' banner layouts and keeps the app's interstitial helper.
 */
public final class AdLoader {

    /**
     * Package-private: AppTestSupport.reset sets it and interstitialHelper to null between tests,
     * so the next call starts a fresh network.
     */
    static AdNetwork network;

    static InterstitialHelperBase interstitialHelper;

    /**
     * Screens that asked for a banner before the network was ready.
     */
    private static final List<WeakReference<Activity>> waiting = new ArrayList<WeakReference<Activity>>();

    private AdLoader() {
    }

    /**
     * While the network is not ready, a call only parks the screen and ignores adLayout. Each such
     * call adds one entry, so a screen that asks twice is called back twice. Once the network is
     * ready, a null adLayout does nothing; otherwise the old banner is replaced by a new one.
     */
    public static void loadBannerAd(Activity activity, LinearLayout adLayout, AdPlacement placement) {
        if (!network().isReady()) {
            waiting.add(new WeakReference<Activity>(activity));
        } else if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.addView(network.createBanner(activity));
        }
    }

    /**
     * The ad network, started on first use. Once it is ready, the screens that waited load their banner.
     */
    private static AdNetwork network() {
        if (network == null) {
            network = new AdNetwork();
            network.start(new Runnable() {
                @Override
                public void run() {
                    for (WeakReference<Activity> ref : waiting) {
                        Activity waitingActivity = ref.get();
                        // Screens already collected or finishing are skipped; the weak reference
                        // keeps a closed screen from being held here.
                        if (waitingActivity instanceof MivorioActivity && !waitingActivity.isFinishing()) {
                            ((MivorioActivity) waitingActivity).onDelayedAdLoad();
                        }
                    }
                    waiting.clear();
                }
            });
        }
        return network;
    }

    static InterstitialHelperBase getInterstitialHelper() {
        if (interstitialHelper == null) {
            // network() starts the ad network first if nothing has yet.
            interstitialHelper = new InterstitialHelper(network());
            interstitialHelper.load();
        }
        return interstitialHelper;
    }

    /**
     * Called when an interstitial has been shown or has failed: the next one is loaded.
     */
    static void onInterstitialFinished() {
        if (interstitialHelper != null) {
            interstitialHelper.load();
        }
    }
}
