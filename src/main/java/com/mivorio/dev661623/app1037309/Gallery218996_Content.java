/*
 * Shows the photos listed in a string-array resource as swipeable pages, each a
 * PhotoViewerFragment built from an asset path, title and caption taken from parallel arrays. A
 * single captionState flag, toggled from the options menu and kept across instance-state saves, is
 * pushed to the current page and to any neighbouring fragments the adapter still holds through
 * weak references. Sharing copies the current asset into private storage and sends it as a content
 * Uri. Setting a wallpaper first checks storage write permission, then copies the asset into a
 * public Pictures album, finds or inserts its MediaStore row and offers an attach-data chooser,
 * with WallpaperHelper or WallpaperManager as fallbacks. A receiver registered in onCreate and
 * unregistered in onDestroy shows a toast when a wallpaper change arrives while wallpaperPending
 * is set.
 */
package com.mivorio.dev661623.app1037309;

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
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnPageChangeListener so the pager reports scrolls and selections back here, which is
 * how captionState reaches pages as they come into view.
 */
public class Gallery218996_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;

    /**
     * Static, so one helper is shared by every instance of this activity; only isParentReachable
     * uses it.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    /**
     * Registered for ACTION_WALLPAPER_CHANGED. It toasts only while wallpaperPending is set, then
     * clears the flag so a later wallpaper change does not toast again.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery218996_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery218996_Content.this.wallpaperPending = false;
            }
        }
    }

    int selectedIndex = -1;
    /**
     * Set to 2 by ensureStoragePermission and used by the rationale dialog's request;
     * onRequestPermissionsResult matches the literal 2.
     */
    private int permissionRequestCode;
    /**
     * Set true just before WallpaperManager.setStream, and cleared on IOException or by
     * WallpaperReceiver.
     */
    private boolean wallpaperPending = false;
    /**
     * When true, onCreate opens on the page given by the "index_position" extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Evaluated once, when the instance is constructed. It hides the wallpaper menu and context
     * items and gates setAsWallpaper.
     */
    private boolean wallpaperSupported = !IntentHelper.isSetWallpaperUnsupported();
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Gates the share menu item, the share context item and both share-intent builders.
     */
    private boolean shareEnabled = true;
    private boolean captionsEnabledByDefault = true;
    /**
     * Starts at the default, then onCreate and onRestoreInstanceState overwrite it from saved
     * state.
     */
    private boolean captionState = this.captionsEnabledByDefault;
    /**
     * Obtained in onCreate before the adapter exists, so every fragment getItem creates receives a
     * non-null loader.
     */
    private ImageLoader imageLoader = null;

    private Uri savePhotoToGallery(int index, boolean isWallpaper) {
        String photoPath = getPhotoPath(index);
        File file = null;
        String extension;
        if (photoPath == "") {
            return null;
        }
        Uri assetUri = Uri.parse(photoPath);
        if (assetUri == null) {
            return null;
        }
        String fileName = assetUri.getLastPathSegment();
        // Takes the text from the last dot onward, so "beach.png" gives ".png".
        extension = fileName.substring(fileName.lastIndexOf("."));
        if (isWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                extension = ".jpg";
            } else {
                extension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            extension = ".jpg";
        }
        String fileUrl;
        // On API 8 and above this uses the platform's public Pictures directory. Older releases
        // build the same path by hand under the external storage root.
        File albumDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "SAMPLE ALBUM") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "SAMPLE ALBUM");
        if (!albumDir.exists()) {
            albumDir.mkdirs();
        }
        fileUrl = albumDir.getAbsolutePath();
        if (fileUrl != null) {
            fileUrl = uniqueFileUri(fileUrl, fileName, extension);
        }
        Uri fileUri;
        if (fileUrl != null) {
            fileUri = Uri.parse(fileUrl);
            if (fileUri != null) {
                file = new File(fileUri.getPath());
            }
        } else {
            fileUri = null;
        }
        // A failed copy is deleted and reported, and the Uri is still returned; setAsWallpaper checks
        // that the file exists before inserting it into MediaStore.
        if (file != null) {
            try {
                copyAsset(getResources().getAssets().openFd(photoPath), file);
                // The scan broadcast makes the new file visible to gallery apps and gives it a
                // MediaStore row, which setAsWallpaper then looks up.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return fileUri;
    }

    private static String uniqueFileUri(String dir, String name, String ext) {
        String fileName = name + ext;
        File file = new File(dir, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = name + i + ext;
            file = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, this goes straight to setAsWallpaper for the
     * page now shown. Otherwise it requests the permission, showing a rationale dialog first when
     * the platform asks for one. The wallpaper flow then resumes only from
     * onRequestPermissionsResult under code 2.
     */
    private void ensureStoragePermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String rationale = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Any button but the positive one closes the dialog without requesting
                        // the permission.
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        ActivityCompat.requestPermissions(Gallery218996_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery218996_Content.this.permissionRequestCode);
                    }
                };
                // Both buttons share one listener, and its onClick filters out everything but the
                // positive button.
                new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        setAsWallpaper(this.pager.getCurrentItem());
    }

    /**
     * The range check lets callers pass index + 1 past the last page. instantiateItem returns the
     * page's existing fragment or creates one, and records it in fragmentRefs.
     */
    private void applyCaptionState(int index, boolean visible, boolean animate) {
        if (index >= 0 && index < this.adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.adapter.instantiateItem(this.pager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Streams the asset into the file in 8 KB chunks. On any failure it closes whichever streams
     * were opened and rethrows the original; if a close fails during that cleanup, the close's
     * IOException is thrown instead. Rethrowing the caught Throwable compiles under the
     * IOException clause because the try block throws only IOException and unchecked types.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (Throwable failure) {
            if (failure instanceof IOException) {
                failure.printStackTrace();
            }
            // Close whatever was opened before passing the failure on
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
            throw failure;
        }
        // Closing the output flushes the BufferedOutputStream's last partial buffer, so a failure
        // here can leave the copy incomplete, and the exception reaches the caller, which deletes
        // the file.
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Copies the asset into the app's private files directory as "<current millis><extension>" and
     * shares it through FileProviderWrapper. Returns null when sharing is off, page index has no
     * photo, or any step throws.
     */
    private Intent buildShareIntent(int index) {
        if (this.shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                // For "beach.png" the extension is ".png", and the copy is named "<current
                // millis>.png".
                String extension = photoPath.substring(photoPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), fileName);
                try (InputStream input = getAssets().open(photoPath);
                     OutputStream output = new FileOutputStream(file)) {
                    // Copies in 1 KB reads. A read that returns 0 or -1 ends the loop and builds
                    // the intent.
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = input.read(buffer, 0, 1024);
                        if (read > 0) {
                            output.write(buffer, 0, read);
                        } else {
                            // The content Uri's authority is the package name followed by
                            // ".provider".
                            Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                            // The read grant lets the receiving app open the content Uri.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            return intent;
                        }
                    }
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using. It returns null when sharing is off
     * or the share intent could not be built, and both callers then start nothing.
     */
    private Intent buildShareChooser(int index) {
        Intent intent = null;
        if (this.shareEnabled) {
            Intent shareIntent = buildShareIntent(index);
            if (shareIntent != null) {
                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            } else {
                intent = shareIntent;
            }
        }
        return intent;
    }

    /**
     * Maps a page index to its asset path under the gallery folder. An out-of-range index or a
     * blank array entry gives "", which callers treat as "no photo". The array is re-read from
     * resources on each call.
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery218996_photo_files);
        return (index < 0 || index >= photoFiles.length || photoFiles[index].equals("")) ? "" : "Gallery218996/gallery_1037309_661623_218996/" + photoFiles[index];
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery218996_activity_title);
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * These parent class names come from a shared resource array, not from this gallery's arrays.
     */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    /**
     * captionState and imageLoader are set before the adapter is created, so the first fragments
     * are built with the restored caption state and a loader. The wallpaper receiver is registered
     * here and unregistered in onDestroy.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery218996_activity_title);
        // A saved bundle without the "CaptionState" key gives true.
        this.captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsEnabledByDefault;
        this.imageLoader = ImageLoader.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, intentFilter);
        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16 dp becomes 32 px at density 2.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.adapter);
        // Page changes now reach onPageScrolled and onPageSelected, which reapply captionState.
        this.pager.setOnPageChangeListener(this);
        Bundle extras;
        int initialIndex;
        if (this.useIntentIndex) {
            extras = getIntent().getExtras();
            if (extras != null) {
                initialIndex = extras.getInt("index_position", -1);
            } else {
                initialIndex = -1;
            }
            // -1 means no index extra was given. Passing false makes the pager jump to the page
            // without animation.
            if (initialIndex != -1) {
                this.pager.setCurrentItem(initialIndex, false);
            }
        }
        // onDelayedAdLoad makes the same call into the same container.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads the same "CaptionState" key that onSaveInstanceState writes, before super restores the
     * view hierarchy.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", this.captionState);
        }
    }

    /**
     * Only request code 2 is handled here. An empty result array, as for a cancelled request, does
     * nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Once granted, the wallpaper flow continues for whichever page is current when the
            // result arrives.
            setAsWallpaper(this.pager.getCurrentItem());
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // The inflated menu is trimmed to match the flags: captions are dropped when
        // captionsEnabledByDefault is false, and the wallpaper item when wallpaperSupported is
        // false.
        if (menu != null) {
            if (!this.captionsEnabledByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Share is added in code rather than inflated.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Captions flips captionState and applies it to every live page. Share starts the chooser for
     * the current page. Set-as-wallpaper goes through the permission check. Any other item goes to
     * super.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.captions) {
            this.captionState = !this.captionState;
            int currentItem = this.pager.getCurrentItem();
            // The current page is updated with animation; the loop below updates the other pages
            // without it.
            applyCaptionState(currentItem, this.captionState, true);
            // Walks every position. A position with no entry, or whose weak reference was cleared
            // by destroyItem or by the collector, yields null and is skipped, so only live
            // fragments are updated.
            for (int i = 0; i < this.adapter.getCount(); i++) {
                Fragment fragment = null;
                WeakReference<Fragment> ref = this.adapter.fragmentRefs.get(i);
                if (ref != null) {
                    fragment = ref.get();
                }
                PhotoViewerFragment pageFragment = (PhotoViewerFragment) fragment;
                if (!(i == currentItem || pageFragment == null)) {
                    pageFragment.setCaptionsVisible(this.captionState, false);
                }
            }
            return true;
        } else if (itemId == R.id.share) {
            Intent shareChooser = buildShareChooser(this.pager.getCurrentItem());
            if (shareChooser != null) {
                startActivity(shareChooser);
            }
            return true;
        } else if (itemId != R.id.set_as_wallpaper) {
            return super.onOptionsItemSelected(item);
        } else {
            ensureStoragePermission();
            return true;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Every item has id 0, so onContextItemSelected tells them apart by group: 1 is wallpaper and
     * 3 is share.
     */
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperSupported) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = this.pager.getCurrentItem();
        // Group 2 is consumed with no action, and groups 1 and 3 recheck their flags. Unknown
        // groups, or a current item of -1, go to super.
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperSupported) {
                        ensureStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.shareEnabled) {
                        Intent shareChooser = buildShareChooser(currentItem);
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                        break;
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Has two paths. Before Gingerbread, when WallpaperHelper is unavailable, the asset is
     * streamed straight into WallpaperManager and wallpaperPending is set so the receiver
     * confirms. Otherwise the asset is saved to the gallery, its MediaStore content Uri is
     * resolved, and an ACTION_ATTACH_DATA chooser lets another app set it.
     */
    private void setAsWallpaper(int index) {
        if (this.wallpaperSupported) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isAvailable()) {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        this.wallpaperPending = true;
                        try (InputStream input = getResources().getAssets().open(photoPath)) {
                            WallpaperManager.getInstance(this).setStream(input);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.wallpaperSupported) {
                String photoPath2 = getPhotoPath(index);
                if (photoPath2 != "") {
                    // wallpaperSupported is true on this branch, so the saved file is named
                    // "wallpaper" plus the asset's extension.
                    Uri uri = savePhotoToGallery(index, this.wallpaperSupported);
                    File file = new File(uri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks up an existing MediaStore row whose DATA column equals the saved
                    // file's absolute path.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        // With no row, a new one is inserted only if the copy left a file. If the
                        // file is missing, uri becomes null and no chooser is started.
                        if (file.exists()) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        } else {
                            uri = null;
                        }
                    } else {
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        // An _ID of 42 gives the external images content Uri with "/42" appended.
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants both read and write Uri permission to the chosen app.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app run in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.isAvailable()) {
                                WallpaperHelper.start(this);
                            } else {
                                try {
                                    if (photoPath2 != "") {
                                        try {
                                            this.wallpaperPending = true;
                                            try (InputStream input = getResources().getAssets().open(photoPath2)) {
                                                WallpaperManager.getInstance(this).setStream(input);
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ignored) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty, because OnPageChangeListener requires it and scroll state is not used here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Applies captionState to page position and the page after it, so a neighbouring page shows the same
     * state.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        applyCaptionState(position, this.captionState, false);
        applyCaptionState(position + 1, this.captionState, false);
    }

    /**
     * Applies captionState to page position with the second flag false.
     */
    @Override
    public void onPageSelected(int position) {
        this.pager.cachedPage = null;
        applyCaptionState(position, this.captionState, false);
    }

    /**
     * Swaps the two Unpinned detail styles for their Pinned counterparts and leaves any other
     * style id unchanged.
     */
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesResId;
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state.
     * fragmentRefs lets the activity reach the fragments that are still alive without keeping them
     * from being collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        // Weak references let pages dropped by the adapter still be collected
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but the map entry stays; instantiateItem replaces it when
            // the position comes back.
            WeakReference<Fragment> ref = this.fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // Re-reads the files array on each call, so the page count always equals that array's
            // length.
            return Gallery218996_Content.this.getResources().getStringArray(R.array.Gallery218996_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery218996_Content.this.getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery218996_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery218996_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery218996_photo_captions);
                // getItem indexes titles and captions with the same position, so those arrays need
                // at least as many entries as the files array.
                if (files != null && titles != null && captions != null) {
                    // Uses the same folder prefix as getPhotoPath and passes the caption state as
                    // it stands when the fragment is created.
                    return PhotoViewerFragment.newInstance("Gallery218996/gallery_1037309_661623_218996/" + files[position], titles[position], captions[position], Gallery218996_Content.this.captionState, Gallery218996_Content.this.imageLoader);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment it already holds for the position, or calls getItem to
            // create one.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> ref = this.fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }
}
