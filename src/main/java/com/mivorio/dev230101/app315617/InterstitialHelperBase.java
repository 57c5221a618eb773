/*
 * Base for interstitial ad helpers. Subclasses report readiness and a run policy through getState,
 * and show() uses that policy to decide when the caller's pending action runs relative to the ad:
 * at once, after dismissal, or after dismissal or failure. Each path that runs the action also
 * calls AdLoader.onInterstitialFinished. The class also holds static audio state, which its nested
 * receiver updates.
 */
package com.mivorio.dev230101.app315617;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {

    protected abstract int getState();

    public String getDefaultMessage() {
        return "developer_forgot_about_this_one";
    }

    boolean enabled = true;

    protected abstract boolean isLoaded();

    protected abstract boolean isClosed();

    protected abstract boolean isReady();

    protected abstract void load();

    static boolean resumeNeeded;

    /**
     * Set by show and run at most once, because runPendingAction clears it after running it.
     */
    private Runnable pendingAction;
    
    private void runPendingAction() {
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    protected final void onDismissed() {
        // A dismissal runs the action under both RUN_ON_DISMISS and RUN_ON_DISMISS_OR_FAILURE.
        if (getState() == AppConstants.RUN_ON_DISMISS || getState() == AppConstants.RUN_ON_DISMISS_OR_FAILURE) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    protected final void onFailed() {
        // Only RUN_ON_DISMISS_OR_FAILURE runs the action on failure; under RUN_ON_DISMISS a
        // failure leaves it unrun.
        if (getState() == AppConstants.RUN_ON_DISMISS_OR_FAILURE) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    /**
     * Under RUN_FIRST the action runs before anything else and the result is just isReady().
     * Otherwise the action runs at once when no ad is ready or the policy is RUN_WITHOUT_WAITING.
     * For example, a ready ad under RUN_ON_DISMISS returns true and leaves the action for
     * onDismissed.
     */
    public final boolean show(Runnable pendingAction) {
        this.pendingAction = pendingAction;

        if (getState() == AppConstants.RUN_FIRST) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
            return isReady();
        }
        boolean ready = isReady();
        if (!ready || getState() == AppConstants.RUN_WITHOUT_WAITING) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }

        return ready;
    }

    protected abstract boolean canShow(Activity activity);

    static AudioItem currentAudio;

    static LocalBroadcastManager localBroadcastManager;

    static AudioServiceReceiver audioReceiver;
    static Context appContext;

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String statusValue = intent.getStringExtra("");
                AudioPlayer.State state = AudioPlayer.State.valueOf(statusValue);

                switch (state) {
                    case Paused:
                        // On a pause, if a resume was requested, the intent's parcelable extra is
                        // stored as currentAudio and the flag is cleared, so this happens once per
                        // request.
                        if (InterstitialHelperBase.resumeNeeded) {
                            InterstitialHelperBase.currentAudio = intent.getParcelableExtra("");
                            InterstitialHelperBase.resumeNeeded = false;
                        }
                        break;
                }
            }
        }
    }
}
