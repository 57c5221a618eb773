/*
 * Provides shared test steps on Robolectric, and reset must run before each test to drop the
 * static state the app keeps. launch builds the activity from the manifest's launcher intent, and
 * openViewerFromGrid builds the viewer from the intent the grid fires. thumbnailsShown and
 * idleUntil alternate running the main looper with real sleeps. Glide decodes on background
 * threads and posts its result to the main thread. assertColour checks a decoded photo against
 * COLOURS.
 */
package com.mivorio.dev230101.app315617;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * Starts the app as its launcher does and lets the main looper run until Glide has delivered.
 */
final class AppTestSupport {

    /** The colours of the app's photos, in the order of its photo arrays. */
    static final int[] COLOURS = {0xD32F2F, 0x388E3C, 0x1976D2, 0xFBC02D, 0x7B1FA2, 0xF57C00};

    private AppTestSupport() {
    }

    /** Clears what outlives a test: Glide's singleton, the image loader and the ad network. */
    static void reset() throws Exception {
        // Called through reflection with access forced, so the method's visibility does not
        // matter; it drops Glide's singleton so each test builds Glide afresh.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // Nulling these package-private statics gives the next test an empty photo cache, a new ad
        // network and a new interstitial helper.
        ImageLoader.instance = null;
        AdLoader.network = null;
        AdLoader.interstitialHelper = null;
    }

    /** The launcher activity that the app's manifest names, started and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class comes from the launch intent's component, so the test follows
        // whatever the manifest names.
        Class<T> type = (Class<T>) Class.forName(launcher.getComponent().getClassName());
        // setup() runs create, start, post-create and resume and makes the window visible, with
        // the launch intent delivered to the activity.
        return Robolectric.buildActivity(type, launcher).setup();
    }

    /** The viewer as the grid opens it: the thumbnail at the position tapped. */
    static ActivityController<Gallery31195_Content> openViewerFromGrid(int position) throws Exception {
        Gallery31195 gallery = AppTestSupport.<Gallery31195>launch().get();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Robolectric records a started intent without launching it, so the viewer is built here
        // from exactly the intent the grid sent.
        return Robolectric.buildActivity(Gallery31195_Content.class, shadowOf(gallery).getNextStartedActivity()).setup();
    }

    /** Runs the main looper until every thumbnail in the grid shows its photo; false after ten seconds. */
    static boolean thumbnailsShown(final RecyclerView grid) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only attached children are checked, so a grid with no child views passes at
                // once.
                for (int i = 0; i < grid.getChildCount(); i++) {
                    if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** The bitmap's middle pixel is the colour, give or take JPEG's rounding. */
    static void assertColour(int colour, Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Shifts 0, 8 and 16 compare blue, green and red, and alpha is ignored. A channel expected
        // as 0xD2 (210) passes at 0xC4 (196, off by 14) and fails at 0xC2 (194, off by 16).
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(pixel), Math.abs((pixel >> shift & 0xFF) - (colour >> shift & 0xFF)) < 16);
        }
    }

    /** Runs the main looper, with short sleeps, until the condition holds or ten seconds pass. */
    static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        // 200 rounds with 50 ms sleeps give the ten seconds. The condition is checked right after
        // each idle, so a result already posted needs no sleep.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
