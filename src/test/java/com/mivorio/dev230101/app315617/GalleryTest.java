/*
 * Checks the launcher screen end to end on Robolectric with native graphics, so decoded bitmaps
 * hold real pixels. setUp resets the static app state. One test checks the title, the missing Up
 * arrow, the six decoded thumbnails and the banner. The other checks that tapping a cell starts
 * the viewer once with that index.
 */
package com.mivorio.dev230101.app315617;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void launcherShowsEveryPhotoAsDecodedThumbnail() throws Exception {
        Gallery31195 gallery = AppTestSupport.<Gallery31195>launch().get();
        ActionBar actionBar = gallery.getSupportActionBar();
        assertEquals("Colour Gallery", actionBar.getTitle());
        // The launcher has no parent to go up to, so the Up flag must be off.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        assertEquals(6, recycler.getAdapter().getItemCount());
        // Waits for Glide; without this the drawables read below could still be null.
        assertTrue(AppTestSupport.thumbnailsShown(recycler));
        for (int i = 0; i < 6; i++) {
            ImageView thumbnail = thumbnail(recycler, i);
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            AppTestSupport.assertColour(AppTestSupport.COLOURS[i], bitmap);
            // GlideConfiguration's ARGB_8888, not Glide's default RGB_565 for JPEG.
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
            // The layout width in pixels that each thumbnail view carries.
            assertEquals(80, thumbnail.getLayoutParams().width);
        }
        LinearLayout ads = gallery.findViewById(R.id.contentAdLayout);
        // The network's banner ends up as one view whose text is "Ad".
        assertEquals(1, ads.getChildCount());
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());
    }

    @Test
    public void tapOpensViewerOnThatPhotoOnce() throws Exception {
        Gallery31195 gallery = AppTestSupport.<Gallery31195>launch().get();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery31195_Content.class.getName(), started.getComponent().getClassName());
        // The tapped adapter position travels as the index_position extra; -1 means the extra is
        // missing.
        assertEquals(2, started.getIntExtra("index_position", -1));
        // A second recorded start would mean the action ran twice.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // The grid stays open beneath the viewer.
        assertFalse(gallery.isFinishing());
    }

    private static ImageView thumbnail(RecyclerView recycler, int position) {
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }
}
