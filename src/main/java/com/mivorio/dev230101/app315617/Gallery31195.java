package com.mivorio.dev230101.app315617;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev230101.app315617.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery31195 extends MivorioActivity implements PositionListener {

    /**
     * Read-only value tracking whether the functionality for setting a photo as a wallpaper is enabled.
     */
    private static boolean wallpaperEnabled = !FeatureChecker.isWallpaperDisabled();

    /**
     * Read-only value tracking whether the functionality for sharing a photo is enabled.
     */
    private static boolean shareEnabled = false;
    private static ThemeChecker parentChecker = new ThemeChecker();
    /**
     * The ID of the theme to be used by the application UI.
     */
    int themeId = -1;
    /**
     * LayoutManager for the recyclerView.
     */
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * The requestCode value to pass when requesting a runtime permission.
     */
    int permissionRequestCode;
    /**
     * The recyclerView displaying the gallery items.
     */
    protected RecyclerView recyclerView;
    /**
     * The adapter providing the data to the recyclerView.
     */
    GalleryAdapter adapter;
    /**
     * Holds the ID of the menu item requesting a permission.
     */
    private int pendingItemId;
    /**
     * An index position in the photo list; initialised to -1 and not otherwise used.
     */
    private int selectedIndex = -1;

    /**
     * Set to true while the wallpaper is being set directly, so that a success message can be shown once it has changed.
     */
    private boolean wallpaperPending = false;
    /**
     * Receiver for detecting when a wallpaper has changed.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * The width of a grid column.
     */
    private int columnWidth = 0;
    /**
     * The number of columns to use to display the gallery.
     */
    private int columnCount = 0;
    /**
     * The layout mode used for displaying the gallery: 0 for a list, 1 for a grid.
     */
    private int layoutMode = 1;

    /**
     * Helper method for copying a specific item from app assets to the public pictures folder on external storage.
     * Returns the file URL of the copy, or null if the item has no file or the copy fails.
     */
    private Uri saveImageToPictures(int assetId, boolean isWallpaper) {
        String photoPath = getPhotoPath(assetId);
        File destinationFile = null;

        /**
         * Ignore any invalid file URLs.
         */
        if (!"".equals(photoPath)) {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                /**
                 * Work out the name and extension of the copy.
                 */
                String filename = uri.getLastPathSegment();
                // The extension keeps its dot: "sunset.png" gives ".png".
                String extension = filename.substring(filename.lastIndexOf("."));
                // Wallpaper copies are renamed "wallpaper" and keep the asset's extension, so
                // repeated sets produce wallpaper.png, wallpaper1.png and so on. Other copies keep
                // their asset name.
                if (isWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }
                File appFolder;
                // Below API 8 there is no call for the public Pictures directory, so the same
                // folder is built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    File externalStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    appFolder = new File(externalStorage, File.separator + "Dreamcatcher Wallpapers");
                } else {
                    File externalStorage = Environment.getExternalStorageDirectory();
                    appFolder = new File(externalStorage + File.separator + "Pictures" + File.separator + "Dreamcatcher Wallpapers");
                }
                if (!appFolder.exists()) {
                    appFolder.mkdirs();
                }
                String baseDirectory = appFolder.getAbsolutePath();
                if (baseDirectory != null) {
                    // Pick a name not yet taken in the folder, so that an earlier copy is not
                    // replaced.
                    baseDirectory = uniqueFileUrl(baseDirectory, filename, extension);
                }
                /**
                 * Parse the unique file URL to get the destination file.
                 */
                Uri destinationUri = null;
                if (baseDirectory != null) {
                    destinationUri = Uri.parse(baseDirectory);
                    if (destinationUri != null) {
                        destinationFile = new File(destinationUri.getPath());
                    }
                }
                if (destinationFile != null) {
                    try {
                        AssetManager assetManager = getResources().getAssets();
                        AssetFileDescriptor assetDescriptor = assetManager.openFd(photoPath);
                        copyStream(assetDescriptor, destinationFile);
                        /**
                         * Notify the media scanner that it should scan the new file.
                         */
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        destinationUri
                        );
                        sendBroadcast(intent);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        destinationUri = null;
                    }
                }
                return destinationUri;
            }
        }
        return null;
    }

    /**
     * Finds the media content Uri for a picture file, adding the file to the media content provider if it is not
     * there yet. Returns null if the file does not exist.
     */
    private static Uri findMediaUri(Context context, File pictureFile) {
        String absolutePath = pictureFile.getAbsolutePath();
        // Rows are matched on the _data column, which holds the absolute file path. The first
        // match gives the row ID that is appended to the content URI.
        Cursor c = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        "_data=? ",
                        new String[]{absolutePath}, null);
        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (c != null) {
                c.close();
            }
            // no media. create it
            if (pictureFile.exists()) {
                // The file is registered by its path alone, and the URI of the new row is
                // returned.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absolutePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Returns a file URL in the given folder whose name is not taken yet, appending a counter to the name if needed.
     */
    private static String uniqueFileUrl(String prefix, String filename, String ext) {
        String baseName = filename + ext;
        File file = new File(prefix, baseName);
        int counter = 0;
        // The counter goes between the name and the extension, and the first free name wins. If
        // wallpaper.jpg exists, wallpaper1.jpg is tried, then wallpaper2.jpg, and so on. Existing
        // files are never overwritten.
        while (file.exists()) {
            counter += 1;
            baseName = filename + counter + ext;
            file = new File(prefix, baseName);
        }
        return "file://" + prefix + File.separator + baseName;
    }

    /**
     * Copies the content of an asset to the destination file.
     */
    private static void copyStream(AssetFileDescriptor asset, File destination) throws IOException {
        OutputStream out = null;
        InputStream in = null;
        try {
            // Copies in 8 KB chunks until read returns -1. The exception is printed and rethrown
            // so the caller still sees the failure. Both streams are closed in finally.
            byte dataBuf[] = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            int count;
            while ((count = in.read(dataBuf)) != -1) {
                out.write(dataBuf, 0, count);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Returns a relative file URL corresponding to a photo's asset ID.
     */
    private String getPhotoPath(int assetId) {
        // assetId is an index into the photo file array and must be within its bounds. The adapter
        // positions passed in here come from the thumbnail array, so both arrays must list the
        // photos in the same order.
        String[] photos = getResources().getStringArray(R.array.Gallery31195_photo_files);
        if (!"".equals(photos[assetId])) {
            return "Gallery31195/gallery_0/" + photos[assetId];
        }
        return "";
    }

    /**
     * Attempts to set the selected photo as the device wallpaper. Below API 9, unless the chooser is to be used, the
     * photo is set directly through the WallpaperManager; otherwise the "set as" chooser is shown instead.
     */
    private void setAsWallpaper(int assetId) {
        if (!wallpaperEnabled) {
            return;
        }
        // From API 9 on, or whenever WallpaperHelper asks for the chooser, the photo is first
        // copied to external storage. This is why the context menu asks for WRITE_EXTERNAL_STORAGE
        // before calling this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
            applyWallpaperWithChooser(assetId);
        } else {
            String photoPath = getPhotoPath(assetId);
            if (!"".equals(photoPath)) {
                try {
                    /**
                     * wallpaperPending is set so that a message can be displayed to the user when the wallpaper
                     * changes, indicating that the wallpaper was successfully set.
                     */
                    wallpaperPending = true;
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    AssetManager assetManager = getResources().getAssets();
                    InputStream ims = assetManager.open(photoPath);
                    try {
                        wallpaperManager.setStream(ims);
                    } finally {
                        ims.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Clearing the flag on failure stops a later wallpaper change made elsewhere
                    // from showing a success message.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Attempts to set the selected photo as the device wallpaper. Invokes the wallpaper chooser as necessary.
     */
    private void applyWallpaperWithChooser(int assetId) {
        if (!wallpaperEnabled) {
            return;
        }
        String photoPath = getPhotoPath(assetId);
        if (!"".equals(photoPath)) {
            // wallpaperEnabled is always true at this point because of the early return, so the
            // copy is named "wallpaper" plus the asset's extension.
            Uri photoUri = saveImageToPictures(assetId, wallpaperEnabled);
            // The chooser is given a MediaStore content URI rather than the file URL. findMediaUri
            // looks up the copy, or registers it if it is not listed yet.
            Uri contentUri = photoUri == null ? null : findMediaUri(this, new File(photoUri.getPath()));
            if (contentUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(contentUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The grant flags let the app picked in the chooser open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    // When no app handles ATTACH_DATA, WallpaperHelper's fallback runs if it is
                    // allowed. Otherwise the photo is streamed from assets into the
                    // WallpaperManager, as in setAsWallpaper.
                    if (WallpaperHelper.canUseFallback()) {
                        WallpaperHelper.runFallback(this);
                    } else {
                        try {
                            if (!"".equals(photoPath)) {
                                try {
                                    wallpaperPending = true;
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    AssetManager assetManager = getResources().getAssets();
                                    InputStream ims = assetManager.open(photoPath);
                                    try {
                                        wallpaperManager.setStream(ims);
                                    } finally {
                                        ims.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e1) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ignored) {
                            /**
                             * Ignore
                             */
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the content view for a selected photo.
     */
    @Override
    public final void onPositionChanged(int position) {
        try {
            // The content screen is looked up by name. If the class cannot be found, the click
            // does nothing.
            Class<?> clazz = Class.forName("com.mivorio.dev230101.app315617.Gallery31195_Content");

            Intent contentIntent = new Intent(this, clazz);
            // CLEAR_TOP brings an existing Gallery31195_Content instance to the top and closes the
            // activities above it, instead of stacking another one.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", position);
            ActivityLauncher.start(this, contentIntent);
        } catch (ClassNotFoundException ignored) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery31195_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();
        // Item IDs are adapter positions set in onCreateContextMenu. RecyclerView reports -1 when
        // a holder has no position.
        if (index != -1) {
            // The groups match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // A handled group returns true even when its feature is off, so the item is still
            // consumed.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        /**
                         * In order to support runtime permissions introduced in Android M, record the selected item in pendingItemId.
                         */
                        permissionRequestCode = 2;
                        pendingItemId = index;
                        // If the permission is already granted, the wallpaper is set at once.
                        // Otherwise the result arrives in onRequestPermissionsResult, which reads
                        // pendingItemId.
                        if (ContextCompat.checkSelfPermission(this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        /**
                                         * If - even after reading the rationale - the user decides to grant permission, request it again.
                                         */
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery31195.this,
                                                            new String[]{
                                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                            },
                                                            permissionRequestCode
                                            );
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                                .setMessage(message)
                                                .setPositiveButton(android.R.string.ok, listener)
                                                .setNegativeButton(android.R.string.cancel, listener)
                                                .create()
                                                .show();
                            } else {
                                // Request code 2 must match the case in
                                // onRequestPermissionsResult, or the grant is never acted on.
                                ActivityCompat.requestPermissions(this, new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, 2);
                            }
                        } else {
                            setAsWallpaper(pendingItemId);
                            return true;
                        }
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(index);
                        if (!"".equals(photoPath)) {
                            // Another app cannot read files inside this app's assets, so the
                            // shared stream is a content URI that names the asset path through
                            // the app's FileAssetProvider.
                            Uri photoUri = Uri.parse("content://com.mivorio.dev230101.app315617.provider.FileAssetProvider/"
                                            + photoPath);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
            return super.onContextItemSelected(item);
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter wallpaperChanged = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered here and unregistered in onDestroy. These two calls must stay
        // paired: unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(wallpaperReceiver, wallpaperChanged);
        /**
         * Resolve the theme ID for the current activity if it is not set yet.
         */
        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }
        setToolbarTitle(R.string.Gallery31195_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            /**
             * Get the width of the grid columns for the current display.
             */
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The column width starts as a third of the shorter screen side, so a thumbnail never
            // exceeds that. On a 1920x1080 display this gives min(640, 360) = 360, and 1920 / 360
            // gives 5 whole columns.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            /**
             * Calculate how many columns should actually be displayed.
             */
            if (columnCount < (double) display.getWidth() / (double) columnWidth) {
                columnCount++;
            }
            // Spread the full width over the final count so the cells fill the row. In the example
            // this is 1920 / 6 = 320. The result is also the thumbnail size handed to the adapter.
            columnWidth = display.getWidth() / columnCount;
            /**
             * The RecyclerView can be a bit more efficient if we tell it the content is always the same size.
             */
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    /**
                     * Create a LinearLayout.
                     */
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    /**
                     * Create a GridLayout.
                     */
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            /**
             * Set the adapter.
             */
            adapter = new GalleryAdapter(this, columnWidth, this);
            /**
             * Add the margin padding if using a grid layout.
             */
            if (layoutMode == 1) {
                // Spacing is added only in grid mode. The list layout has no decoration.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBannerAd(this, adLayout, AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        /**
         * Load the ad into the content layout again.
         */
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBannerAd(this, adLayout, AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Callback invoked when a runtime permission request is completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                /**
                 * If request is cancelled, the result arrays are empty, so don't proceed.
                 */
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // pendingItemId was stored before the request was made, so this uses the photo
                    // that was long-pressed.
                    setAsWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Receives updates about wallpaper changes, so that the correct notification can be shown to the user.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a change started by this activity shows the message. The flag is cleared so
            // each request produces at most one message.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * An Adapter class that provides the photo thumbnails to the recyclerView.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        /**
         * The resources holding the photo file names.
         */
        Resources resources;
        /**
         * An array of file names - one per photo.
         */
        String photoFiles[];
        /**
         * The onClick listener to route clicks to.
         */
        private PositionListener clickListener;
        /**
         * Provides images to the recyclerView.
         */
        private ImageLoader imageLoader = null;
        /**
         * The size of the square-shaped layout for a thumbnail.
         */
        private int thumbnailSize;
        /**
         * Provides an inflater for the itemView.
         */
        private final LayoutInflater inflater;
        /**
         * The resource ID of the array that contains the thumbnail names.
         */
        int photoArrayResId = R.array.Gallery31195_photo_index_files;

        public GalleryAdapter(Context context, int thumbnailSize, PositionListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayResId);
            this.thumbnailSize = thumbnailSize;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                String assetPath = "Gallery31195/gallery_0/" + photoFiles[position];
                ImageLoadTarget target = new ImageLoadTarget(holder.thumbnail, assetPath);
                // The tag records the path this view was last bound to. It is cleared when the
                // loader returns the drawable at once and the image is set directly.
                holder.thumbnail.setTag(assetPath);
                BitmapDrawable thumbnail = imageLoader.loadDrawable(assetPath, target);
                if (thumbnail != null) {
                    holder.thumbnail.setImageDrawable(thumbnail);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            /**
             * Inflate a grid entry and wrap it in a ThumbnailHolder.
             */
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbnailSize, clickListener);
        }

        /**
         * A ViewHolder implementation that provides a reference to a single cell in the recyclerView.
         * Routes the onClick events to the listener.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                        View.OnCreateContextMenuListener {

            /**
             * The ImageView showing the thumbnail.
             */
            ImageView thumbnail = null;
            /**
             * The onClick listener to route clicks to.
             */
            private PositionListener clickListener;


            public ThumbnailHolder(View view, int thumbnailSize, PositionListener listener) {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its items can be
                // offered.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each cell is a square of thumbnailSize, which is the column width worked out
                    // in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // This can be -1 if the holder has lost its position. The value is passed on
                    // unchanged.
                    int pos = getAdapterPosition();
                    clickListener.onPositionChanged(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(
                            ContextMenu contextMenu,
                            View view,
                            ContextMenu.ContextMenuInfo contextMenuInfo
            ) {
                // The adapter position becomes the menu item ID. onContextItemSelected reads it
                // back as the asset index.
                int id = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, id, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
