/*
 * Shows a swipeable gallery of photos bundled as app assets, with one fragment per page built from
 * parallel string arrays of file names, titles and captions. The pager adapter keeps weak
 * references to the fragments it instantiates, so the activity can push the caption visibility to
 * live pages when the user toggles captions or scrolls. Menu commands share the current photo or
 * set it as wallpaper. Sharing copies the asset to internal storage and hands it out through a
 * FileProvider. Setting the wallpaper first checks the storage permission, then either exports the
 * photo to the public Pictures folder and offers a "set as" chooser, or streams the asset straight
 * to WallpaperManager. A wallpaperPending flag, raised before a direct wallpaper write, is cleared
 * by a wallpaper-changed receiver that lives from onCreate to onDestroy and shows a success toast.
 */
package com.mivorio.dev230101.app315617;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivorio.dev230101.app315617.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery31195_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {

    // Instance fields

    PhotoPagerAdapter photoAdapter;

    /**
     * Custom pager whose currentView is reset on every page selection.
     */
    PhotoViewPager viewPager;
    int lastIndex = -1;
    /**
     * When true, onCreate opens the page whose index arrives in the launching intent's
     * "index_position" extra.
     */
    private boolean restorePosition = true;

    /**
     * Computed once per instance; it gates the context menu entry, the options menu entry and both
     * wallpaper paths.
     */
    private boolean wallpaperEnabled = !FeatureChecker.isWallpaperDisabled();

    /**
     * While false, no share entry is added to either menu, and createShareIntent and
     * createShareChooser return null.
     */
    private boolean shareEnabled = false;

    /**
     * While false, the captions toggle is removed from the options menu; it also seeds
     * captionsVisible on a fresh launch.
     */
    private boolean captionsEnabled = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reports wallpaper changes
     * while this activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Raised just before a direct WallpaperManager write and lowered on IOException or when the
     * receiver has shown its success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Field initializers run in declaration order, so this copies captionsEnabled's value (false);
     * the state is saved and restored under "CaptionState".
     */
    private boolean captionsVisible = captionsEnabled;

    /**
     * Passed into every fragment that getItem creates, so it must be set before the adapter builds
     * its first page.
     */
    private ImageLoader imageLoader = null;

    /**
     * Static, so one checker is shared by all instances of this activity.
     */
    private static ThemeChecker navigationChecker = new ThemeChecker();


    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    protected int getDetailOverridesResId() {
        // Swaps an unpinned detail style for its pinned counterpart and keeps the background-image
        // choice: UnpinnedNoImage becomes PinnedNoImage. Any other style is returned unchanged.
        int retVal = super.getDetailOverridesResId();

        if (retVal == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            retVal = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (retVal == R.style.DetailOverrides_UnpinnedNoImage) {
            retVal = R.style.DetailOverrides_PinnedNoImage;
        }

        return retVal;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationChecker.isReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery31195_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo"; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery31195_activity_title);

        // On recreation the saved caption state wins, with true as the default if the key is
        // missing; on a first launch captionsEnabled is used.
        captionsVisible = savedInstanceState != null
                ? savedInstanceState.getBoolean("CaptionState", true)
                : captionsEnabled;

        // Obtained before the adapter exists because getItem hands it to each new fragment.
        this.imageLoader = ImageLoader.getInstance(this);

        // Listens for system wallpaper changes so WallpaperChangeReceiver can confirm a direct
        // wallpaper write.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperReceiver, filter);

        // Use a ViewPager to display the photos
        this.photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = findViewById(R.id.pager);

        // Converts 16 dp into pixels for the gap between pages; at a density of 2.0 this gives 32
        // px, and the cast truncates any fraction.
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
        this.viewPager.setPageMargin(marginPx);
        this.viewPager.setAdapter(this.photoAdapter);
        // The page listener keeps captions in step as pages scroll into view.
        this.viewPager.setOnPageChangeListener(this);

        // An index of -1 means the extra was absent; false for smooth scrolling opens the page
        // directly, without an animation.
        if (this.restorePosition) {
            int pos = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                pos = extras.getInt("index_position", -1);
            }
            if (pos != -1) {
                this.viewPager.setCurrentItem(pos, false);
            }
        }

        // A second load is also attempted from onDelayedAdLoad.
        AdLoader.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the receiver would outlive
        // the activity.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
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
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Applies the same key and default as onCreate, before the superclass restores the views.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The command is encoded in the group id, 1 for wallpaper and 3 for share, while every
        // item id is 0; onContextItemSelected therefore switches on the group id.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (this.shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group 2 is consumed without any action; groups other than 1–3 fall through to the
        // superclass.
        int pos = this.viewPager.getCurrentItem();
        if (pos != -1) {
            switch (item.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    applyWallpaperWithPermission();
                }
                return true;

            case 2:
                return true;

            case 3:
                // Share the photo
                if (this.shareEnabled) {
                    // createShareChooser returns null if the asset copy failed, so the result is
                    // checked before it is started.
                    Intent share = createShareChooser(pos);
                    if (share != null) {
                        startActivity(share);
                    }
                }
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.set_as_wallpaper:
                // Goes through the permission check; the wallpaper is set at once only if storage
                // permission is already held.
                applyWallpaperWithPermission();
                return true;

            case R.id.share:
                startActivity(createShareChooser(this.viewPager.getCurrentItem()));
                return true;

            case R.id.captions:
                // toggle captions visibility
                captionsVisible = !captionsVisible;
                int pos = viewPager.getCurrentItem();
                updateFragmentState(pos, captionsVisible, true);

                for (int i = 0; i < photoAdapter.getCount(); ++i) {
                    WeakReference<Fragment> ref = this.photoAdapter.fragments.get(i);
                    PhotoViewerFragment pvf = (PhotoViewerFragment) (ref != null
                            ? ref.get()
                            : null);


                    if (i != pos && pvf != null) {
                        pvf.setCaptionVisible(captionsVisible, false);
                    }
                }

                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu is inflated with every item, and disabled features are then removed.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Add option to share if property has been enabled
        if (this.shareEnabled) {
            // Uses the R.id.share id so the share case in onOptionsItemSelected handles it.
            MenuItem shareCommand = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareCommand != null) {
                shareCommand.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareCommand.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WALLPAPER_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaperAt(viewPager.getCurrentItem());
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, both the page on the left (position) and the one entering from the right
        // get the current caption state; an index past the last page is ignored by
        // updateFragmentState.
        updateFragmentState(position, captionsVisible, false);
        updateFragmentState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // nothing to do here
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.currentView = null;
        updateFragmentState(position, captionsVisible, false);
    }

    /**
     * Checks the bounds, then uses instantiateItem, which returns the existing fragment for the
     * index or creates one through getItem and records it in the weak map.
     */
    private void updateFragmentState(int index, boolean captionsVisible, boolean showHide) {

        if (index >= 0 && index < photoAdapter.getCount()) {
            PhotoViewerFragment pvf = (PhotoViewerFragment)photoAdapter.instantiateItem(viewPager, index);

            if (pvf != null)
                pvf.setCaptionVisible(captionsVisible, showHide);
        }
    }


    private void applyWallpaperWithPermission() {
        // Stored so the rationale dialog's callback requests with the same code that
        // onRequestPermissionsResult matches (2).
        storageRequestCode = REQUEST_WALLPAPER_PERMISSION;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, the permission is requested only after the dialog's OK
            // button; Cancel reaches the same listener and does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery31195_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    storageRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WALLPAPER_PERMISSION);
            }
        } else {
            // Permission is already held, so the wallpaper is set for the page on screen.
            setWallpaperAt(this.viewPager.getCurrentItem());
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
        // Both buttons share one listener, which tells them apart by the which argument.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();
    }

    private Uri exportPhotoFile(int pos, boolean isWallpaper) {
        String photoPath = this.getPhotoPath(pos);
        if (!"".equals(photoPath)) {
            Uri fileUri = Uri.parse(photoPath);
            if (fileUri != null) {
                String fileName = fileUri.getLastPathSegment();
                // The extension keeps its dot, so ".png" is produced, not "png".
                String ext = fileName.substring(fileName.lastIndexOf("."));
                String fileBaseName = fileName;
                // Wallpaper exports reuse the base name "wallpaper" with the asset's extension;
                // other exports keep the asset's own file name.
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileBaseName = "wallpaper";
                    }
                    else {
                        fileBaseName = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileBaseName = "image";
                        ext = ".jpg";
                    }
                }

                File root;
                String targetPath;
                // From API 8 the public Pictures directory comes from the platform; older devices
                // build the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    root = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Dreamcatcher Wallpapers");
                else
                    root = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + "Dreamcatcher Wallpapers");

                // The folder is created on the first export.
                if (!root.exists()) {
                    root.mkdirs();
                }
                targetPath = root.getAbsolutePath();
                if (targetPath != null) {
                    targetPath = uniqueFileUrl(targetPath, fileBaseName, ext);
                }

                File targetFile = null;
                Uri targetFileUri = null;
                if (targetPath != null) {
                    targetFileUri = Uri.parse(targetPath);
                    if (targetFileUri != null)
                        targetFile = new File(targetFileUri.getPath());
                }
                if (targetFile != null) {
                    try {
                        AssetManager am = getResources().getAssets();
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which is caught below and makes the
                        // method return null.
                        copyAssetToFile(am.openFd(photoPath), targetFile);
                        // The scan broadcast makes the new file visible to gallery apps and to the
                        // MediaStore query in findOrInsertMediaUri.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetFileUri));
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        targetFileUri = null;
                    }
                }
                return targetFileUri;
            }
        }
        return null;
    }

    /**
     * Looks up the image row whose DATA column equals the file's absolute path and returns its
     * content URI. If no row exists but the file does, it inserts a row holding only the path and
     * returns the new URI. It returns null when the file is missing.
     */
    private static Uri findOrInsertMediaUri(Context ctx, File file) {

            String path = file.getAbsolutePath();

            ContentResolver cr = ctx.getContentResolver();

            Cursor c = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID},
                    MediaStore.Images.ImageColumns.DATA + "=? ",
                    new String[]{path}, null);

            // look for the image and return it's URI if it exists
            if (null != c && c.moveToFirst()) {
                int idColumn = c.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                long id = c.getInt(idColumn);
                c.close();

                return Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            if (c != null) {
                c.close();
            }

            if (file.exists()) {
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.ImageColumns.DATA, path);

                return cr.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            // file does not exist
            return null;
    }

    private static String uniqueFileUrl(String path, String name, String extn) {
        String fileName = name + extn;
        File checkFile = new File(path, fileName);

        int index = 0;
        while (checkFile.exists()) {
            index++;
            fileName = name + index + extn;
            checkFile = new File(path, fileName);
        }

        return "file://" + path + File.separator + fileName;
    }

    /**
     * Copies in 8 KB chunks. Closing the buffered output stream flushes its last chunk, so the
     * file is complete only after the finally block; errors are logged and rethrown to the caller.
     */
    private static void copyAssetToFile (AssetFileDescriptor afd, File targetFile) throws IOException {
        InputStream ins = null;
        BufferedOutputStream outs = null;
        try {
            byte[] buff = new byte[8192];

            ins = new BufferedInputStream(afd.createInputStream());
            outs = new BufferedOutputStream(new FileOutputStream(targetFile));

            int len;
            while ((len = ins.read(buff)) != -1) {
                outs.write(buff, 0, len);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (ins != null) {
                    ins.close();
                }
                if (outs != null) {
                    outs.close();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Copies the page's asset into the app's private files directory under a name made of the
     * current milliseconds plus the asset's extension, such as 12345.jpg. It then wraps the copy
     * in a FileProvider content URI with a read grant. Any exception yields null.
     */
    private Intent createShareIntent(int pos) {
        if (this.shareEnabled) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            String photoPath = this.getPhotoPath(pos);
            if (!"".equals(photoPath)) {
                FileOutputStream fos;
                String ext = photoPath.substring(photoPath.lastIndexOf("."));
                String scratchName = System.currentTimeMillis() + ext;
                File photoFile = new File(getFilesDir(), scratchName);

                try {
                    InputStream is = getAssets().open(photoPath);
                    int size = -1;
                    byte[] buffer = new byte[1024];
                    fos = new FileOutputStream(photoFile);
                    while ((size = is.read(buffer, 0, 1024)) > 0) {
                        fos.write(buffer, 0, size);
                    }
                    fos.close();
                    is.close();

                    // The authority is the package name plus ".provider", so it must match the
                    // provider declared for this app, and that provider's paths must cover
                    // getFilesDir().
                    Uri photoUri = FileProvider.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", photoFile);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, photoUri);

                    return share;
                } catch (Exception ex) {
                    // Ignore the exception

                }
            }
        }

        return null;
    }

    // Create an Intent to share a photo based on the page position given
    private Intent createShareChooser(int pos) {
        // Returns null when sharing is disabled or the asset copy failed.
        if (this.shareEnabled) {
            Intent share = createShareIntent(pos);

            if (share != null) {
                return Intent.createChooser(share, getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Gives the asset-relative path for a page, so an entry "a.jpg" becomes
     * "Gallery31195/gallery_0/a.jpg". An out-of-range index or an empty entry gives "", which
     * every caller treats as no photo.
     */
    private String getPhotoPath(int pageIndex) {
        String result = "";

        String[] photoFiles = getResources().getStringArray(R.array.Gallery31195_photo_files);
        if (pageIndex >= 0 && pageIndex < photoFiles.length && !"".equals(photoFiles[pageIndex])) {
            result = "Gallery31195/gallery_0/" + photoFiles[pageIndex];
        }

        return result;
    }

    private void setWallpaperAt(int pageIndex) {
        if (this.wallpaperEnabled) {
            // On API 9 and later, or when WallpaperHelper asks for it, the chooser flow is used;
            // otherwise the asset is streamed directly to WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                setWallpaperViaIntent(pageIndex);
            } else {
                String photoPath = this.getPhotoPath(pageIndex);
                if (!"".equals(photoPath)) {
                    try {
                        // Raised before the write so the wallpaper-changed broadcast this triggers
                        // can show the success toast.
                        this.wallpaperPending = true;
                        InputStream ims = getResources().getAssets().open(photoPath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);

                        // Set the wallpaper
                        try {
                            manager.setStream(ims);
                        } finally {
                            ims.close();
                        }

                        getActivityTitleForAnalytics();

                    } catch (IOException ex) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    /**
     * Matched in onRequestPermissionsResult to resume the wallpaper flow once permission is
     * granted.
     */
    private static final int REQUEST_WALLPAPER_PERMISSION = 2;

    private int storageRequestCode;

    /**
     * Exports the photo, resolves a MediaStore content URI for it and offers an ACTION_ATTACH_DATA
     * ("set as") chooser with read and write grants. If no activity handles the chooser, it runs
     * WallpaperHelper's fallback when available, or else streams the asset to WallpaperManager.
     */
    private void setWallpaperViaIntent(int pageIndex) {
        if (this.wallpaperEnabled) {
            String photoPath = this.getPhotoPath(pageIndex);

            if (!"".equals(photoPath)) {
                Uri exportedFileUri = exportPhotoFile(pageIndex, wallpaperEnabled);
                // Both the export and the MediaStore lookup can fail, and either failure leaves
                // result null, so nothing is started.
                Uri result = exportedFileUri == null ? null : findOrInsertMediaUri(this, new File(exportedFileUri.getPath()));

                if (result != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(result, "image/*");
                    intent.putExtra("mimeType", "image/*");

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(
                            intent, getString(R.string.set_as_chooser_title));

                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        getActivityTitleForAnalytics();
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // Reached only when no activity can handle the chooser intent.
                        if (WallpaperHelper.canUseFallback()) {
                            WallpaperHelper.runFallback(this);
                        }
                        else {

                            try {
                                if (!"".equals(photoPath)) {
                                    // As in setWallpaperAt, the flag is raised before the write so
                                    // the receiver can confirm success.
                                    this.wallpaperPending = true;
                                    InputStream ims = getResources().getAssets().open(photoPath);
                                    WallpaperManager manager = WallpaperManager.getInstance(
                                            this);

                                    // Set the wallpaper
                                    try {
                                        manager.setStream(ims);
                                    } finally {
                                        ims.close();
                                    }

                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException ex) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                        Toast.LENGTH_LONG).show();

                            } catch (NullPointerException ex) {
                                // ignore
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Fires on any wallpaper change, but shows the toast only while this activity has a direct
     * write pending, and then lowers the flag so the toast appears once.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery31195_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery31195_Content.this.wallpaperPending = false;
            }
        }
    }


    /**
     * Pages come from three parallel resource arrays indexed by page position; the count is taken
     * from the files array, so the titles and captions arrays need at least as many entries.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter  {

        /**
         * Keyed by page position; weak references let destroyed fragments be collected while the
         * caption toggle can still reach live ones.
         */
        public Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int pageIndex) {
            Resources res = getResources();
            Fragment result = null;
            if (res != null) {
                String[] files = res.getStringArray(R.array.Gallery31195_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery31195_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery31195_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // Page 0 with files[0] "a.jpg" gets the asset path
                    // "Gallery31195/gallery_0/a.jpg", its title and caption, and the current
                    // captionsVisible.
                    result = PhotoViewerFragment.newInstance("Gallery31195/gallery_0/" + files[pageIndex], titles[pageIndex], captions[pageIndex], captionsVisible, imageLoader);
                }
            }

            return result;
        }

        @Override
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery31195_photo_files).length;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // The entry stays in the map with a cleared reference, so later lookups for this
            // position get null from get().
            WeakReference<Fragment> ref = fragments.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the existing fragment for the position or creates one through
            // getItem; any older reference for the position is cleared and replaced.
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) result;
                WeakReference<Fragment> ref = fragments.get(position);

                if (ref != null) {
                    ref.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return result;
        }
    }
}
