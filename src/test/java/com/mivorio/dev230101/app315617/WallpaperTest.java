/*
 * Robolectric tests for the "set as wallpaper" flow, reached by long-pressing a photo in the grid
 * or the viewer, or through the viewer's menu item. The flow asks for storage permission with
 * request code 2 and copies the photo's asset bytes into a wallpaper folder under Pictures. It
 * then broadcasts a media scan and starts an ACTION_ATTACH_DATA chooser, or sets the wallpaper
 * itself when no activity takes that chooser. The helpers drive the context menu and the
 * permission answer, and they read back the copied file, the started intents and the broadcasts.
 */
package com.mivorio.dev230101.app315617;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * The only permission the flow requests; answerPermission fails unless the last request names
     * exactly this one.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Only builds the expected destination path and creates nothing, so exists() tells whether the
     * app wrote the copy.
     */
    private static File copy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Dreamcatcher Wallpapers/" + name);
    }

    /**
     * Assumes available() gives the whole asset length; the assertion fails the test if one read
     * returns fewer bytes than that.
     */
    private byte[] asset(String name) throws Exception {
        InputStream in = app.getAssets().open("Gallery31195/gallery_0/" + name);
        byte[] bytes = new byte[in.available()];
        assertEquals(bytes.length, in.read(bytes));
        in.close();
        return bytes;
    }

    /** Long-presses the view and picks "set as wallpaper" in the context menu that opens. */
    private static void setAsWallpaperByLongPress(View view) {
        // performLongClick returns false when no listener consumes the press, so this fails early
        // if the view has no context menu.
        assertTrue(view.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the menu list is taken to be the "set as wallpaper" entry; idling then runs
        // the work posted by the click.
        menu.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Gallery31195 longPressGreenInGrid() throws Exception {
        Gallery31195 gallery = AppTestSupport.<Gallery31195>launch().get();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Adapter position 1 is the green photo, matching green.jpg and COLOURS[1] in the tests
        // below; the holder is null, and this throws, if that row is not laid out.
        setAsWallpaperByLongPress(recycler.findViewHolderForAdapterPosition(1).itemView);
        return gallery;
    }

    private static void answerPermission(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // Stands in for the system's answer; the result passed is not tied to the shadow's granted
        // state, so callers grant the permission first when they answer with GRANTED.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{result});
    }

    /** The next "set as" chooser that the activity started, past the permission request, or null. */
    private static Intent nextChooser(Activity activity) {
        Intent started;
        // Each call consumes intents from the shadow's queue, so a second call only sees
        // activities started after the first chooser; it returns null once the queue is empty.
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (started != null && !Intent.ACTION_CHOOSER.equals(started.getAction()));
        return started;
    }

    private void assertChooserFor(Activity activity, String name) {
        Intent chooser = nextChooser(activity);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The last scan broadcast must name the copy's path, which ties the chooser to the file
        // written for this request.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals(copy(name).getPath(), lastBroadcast(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).getData().getPath());
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        // Keeps the last match, so after a second copy the wallpaper1.jpg broadcast replaces the
        // earlier one.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void gridContextMenuCopiesPhotoAndOffersItOnceGranted() throws Exception {
        Gallery31195 gallery = longPressGreenInGrid();
        // Nothing is copied while the permission request is still waiting for its answer.
        assertFalse(copy("wallpaper.jpg").exists());

        shadowOf(app).grantPermissions(STORAGE);
        answerPermission(gallery, PackageManager.PERMISSION_GRANTED);

        assertArrayEquals(asset("green.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        assertChooserFor(gallery, "wallpaper.jpg");
    }

    @Test
    public void viewerSetsCurrentPhotoWithoutOverwritingEarlierCopy() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // Opening the viewer at position 2 shows the blue photo.
        Gallery31195_Content viewer = AppTestSupport.openViewerFromGrid(2).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(asset("blue.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        assertChooserFor(viewer, "wallpaper.jpg");

        // Idling lets the page at position 3 create its fragment and view before it is looked up.
        viewer.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        setAsWallpaperByLongPress(viewer.photoAdapter.fragments.get(3).get().getView().findViewById(R.id.photo));
        // The name wallpaper.jpg is already taken, so the second copy goes to wallpaper1.jpg and
        // the first file keeps the blue bytes.
        assertArrayEquals(asset("yellow.jpg"), Files.readAllBytes(copy("wallpaper1.jpg").toPath()));
        assertArrayEquals(asset("blue.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        assertChooserFor(viewer, "wallpaper1.jpg");
    }

    @Test
    public void setsWallpaperDirectlyWhenNoAppTakesChooser() throws Exception {
        // With checkActivities on, startActivity throws when no activity resolves the intent, so
        // the app falls back to WallpaperManager.
        shadowOf(app).checkActivities(true);
        shadowOf(app).grantPermissions(STORAGE);
        longPressGreenInGrid();

        AppTestSupport.assertColour(AppTestSupport.COLOURS[1],
                shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The toast waits for the wallpaper-changed broadcast; the two broadcasts below still give
        // only one toast.
        assertEquals(0, ShadowToast.shownToastCount());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionCopiesNothing() throws Exception {
        Gallery31195 gallery = longPressGreenInGrid();
        answerPermission(gallery, PackageManager.PERMISSION_DENIED);

        assertFalse(copy("wallpaper.jpg").exists());
        assertNull(nextChooser(gallery));
    }

    @Test
    public void rationaleDialogPositiveButtonRequestsPermission() throws Exception {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery31195 gallery = longPressGreenInGrid();
        // With rationale enabled, the rationale dialog comes first and no permission request is
        // made yet.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        // Unlike the platform AlertDialog used for the context menu, the rationale is a
        // support-library AlertDialog.
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }
}
