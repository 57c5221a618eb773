/*
 * Runs InterstitialHelperBase without Android or an ad network through Helper. Helper is a
 * subclass whose state and readiness are fixed at construction, and it counts calls to load and
 * runs of its action. Each Helper stores itself in AdLoader.interstitialHelper, so a load that
 * AdLoader.onInterstitialFinished triggers is counted too. tearDown clears that field so later
 * tests do not see it.
 */
package com.mivorio.dev230101.app315617;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;

/**
 * The rules by which InterstitialHelperBase.show runs its action in each state, at most once, with
 * AdLoader.onInterstitialFinished loading the next interstitial.
 */
public class InterstitialHelperBaseTest {

    private static final class Helper extends InterstitialHelperBase {
        private final int state;
        private final boolean ready;
        int loads;
        /**
         * Counts runs of action; every test expects it never to pass 1.
         */
        int runs;

        Helper(int state, boolean ready) {
            this.state = state;
            this.ready = ready;
            AdLoader.interstitialHelper = this;
        }

        final Runnable action = new Runnable() {
            @Override
            public void run() {
                runs++;
            }
        };

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean isLoaded() {
            return ready;
        }

        @Override
        protected boolean isClosed() {
            // Fixed at false, so only the ready flag varies between the tests.
            return false;
        }

        @Override
        protected boolean isReady() {
            return ready;
        }

        @Override
        protected void load() {
            loads++;
        }

        @Override
        protected boolean canShow(Activity activity) {
            return ready;
        }
    }

    @After
    public void tearDown() {
        AdLoader.interstitialHelper = null;
    }

    @Test
    public void withoutReadyAdActionRunsAtOnceAndOnlyOnce() {
        int[] states = {AppConstants.RUN_FIRST, AppConstants.RUN_WITHOUT_WAITING,
                AppConstants.RUN_ON_DISMISS, AppConstants.RUN_ON_DISMISS_OR_FAILURE};
        // A fresh Helper per state, so loads and runs start at zero each time.
        for (int state : states) {
            Helper helper = new Helper(state, false);
            // false from show means no interstitial was shown, and the action has already run
            // inside the call.
            assertFalse(helper.show(helper.action));
            assertEquals(1, helper.runs);
            assertTrue(helper.loads > 0);
            // Late callbacks after the action ran must not run it again.
            helper.onDismissed();
            helper.onFailed();
            assertEquals(1, helper.runs);
        }
    }

    @Test
    public void runFirstAndRunWithoutWaitingRunBeforeReadyAd() {
        for (int state : new int[]{AppConstants.RUN_FIRST, AppConstants.RUN_WITHOUT_WAITING}) {
            Helper helper = new Helper(state, true);
            // These two states report the ad shown yet run the action during show, before any
            // dismissal.
            assertTrue(helper.show(helper.action));
            assertEquals(1, helper.runs);
            assertTrue(helper.loads > 0);
            helper.onDismissed();
            assertEquals(1, helper.runs);
        }
    }

    @Test
    public void runOnDismissWaitsForDismissalNotFailure() {
        Helper helper = new Helper(AppConstants.RUN_ON_DISMISS, true);
        assertTrue(helper.show(helper.action));
        assertEquals(0, helper.runs);
        // A failure is not enough in this state: the action waits, and loads stays at 1.
        helper.onFailed();
        assertEquals(0, helper.runs);
        assertEquals(1, helper.loads);
        // Dismissal runs the action and raises loads from 1 to 2 for the next interstitial; a
        // repeated dismissal leaves runs at 1.
        helper.onDismissed();
        assertEquals(1, helper.runs);
        assertEquals(2, helper.loads);
        helper.onDismissed();
        assertEquals(1, helper.runs);
    }

    @Test
    public void runOnDismissOrFailureRunsOnFailure() {
        Helper helper = new Helper(AppConstants.RUN_ON_DISMISS_OR_FAILURE, true);
        assertTrue(helper.show(helper.action));
        assertEquals(0, helper.runs);
        // Here the failure itself runs the action, with loads still at 1, and the later dismissal
        // changes nothing.
        helper.onFailed();
        assertEquals(1, helper.runs);
        assertEquals(1, helper.loads);
        helper.onDismissed();
        assertEquals(1, helper.runs);
    }
}
