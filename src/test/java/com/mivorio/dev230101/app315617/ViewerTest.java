/*
 * Checks the photo viewer opened from the grid: it shows the tapped photo, moves to the next page
 * on a drag, offers Up back to the grid, and keeps its caption state across recreation. Pages are
 * found through the adapter's map of weak fragment references. Every photo check waits on the main
 * looper for Glide, as the grid tests do.
 */
package com.mivorio.dev230101.app315617;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    private static View page(Gallery31195_Content viewer, int position) {
        // Assumes the pager has built that page and the fragment is still held; otherwise the
        // lookup fails with a null pointer.
        WeakReference<Fragment> ref = viewer.photoAdapter.fragments.get(position);
        return ref.get().getView();
    }

    private static void assertPageShows(final Gallery31195_Content viewer, final int position, String title) throws Exception {
        // Waits for the photo first, then checks its colour against COLOURS at the same position
        // and the page's title.
        assertTrue(AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) page(viewer, position).findViewById(R.id.photo)).getDrawable() != null;
            }
        }));
        View page = page(viewer, position);
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) page.findViewById(R.id.photo)).getDrawable();
        AppTestSupport.assertColour(AppTestSupport.COLOURS[position], photo.getBitmap());
        assertEquals(title, ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
    }

    @Test
    public void browsesFromTappedPhotoAndGoesUpToGrid() throws Exception {
        Gallery31195_Content viewer = AppTestSupport.openViewerFromGrid(2).get();
        assertEquals(2, viewer.viewPager.getCurrentItem());
        assertPageShows(viewer, 2, "Blue");
        ActionBar actionBar = viewer.getSupportActionBar();
        // Unlike the launcher, the viewer has a reachable parent, so the Up flag is set.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        LinearLayout ads = viewer.findViewById(R.id.contentAdLayout);
        assertEquals(1, ads.getChildCount());
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());

        viewer.viewPager.beginFakeDrag();
        // A leftward drag of half the page width moves the pager forward from 2 to 3.
        viewer.viewPager.fakeDragBy(-viewer.viewPager.getWidth() / 2f);
        viewer.viewPager.endFakeDrag();
        // Two seconds of looper time let the settle animation finish before the current item is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, viewer.viewPager.getCurrentItem());
        assertPageShows(viewer, 3, "Yellow");

        // Up goes through MivorioActivity.onOptionsItemSelected: a CLEAR_TOP intent to the grid
        // and the viewer finishing.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery31195.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void recreatedViewerKeepsCaptionState() throws Exception {
        ActivityController<Gallery31195_Content> controller = AppTestSupport.openViewerFromGrid(2);
        // recreate saves state, destroys and rebuilds the activity, so pages come back from saved
        // state without newInstance.
        controller.recreate();
        Gallery31195_Content viewer = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, viewer.viewPager.getCurrentItem());
        int pages = 0;
        for (WeakReference<Fragment> ref : viewer.photoAdapter.fragments.values()) {
            if (ref.get() != null && ref.get().getView() != null) {
                // Every page still built after recreation must show the caption panel as GONE,
                // read from its restored arguments.
                assertEquals(View.GONE, ref.get().getView().findViewById(R.id.photo_caption_panel).getVisibility());
                pages++;
            }
        }
        // Guards against passing with no page checked at all.
        assertTrue(pages > 0);
    }
}
