/*
 * Shows a swipeable pager of photos bundled as assets, built from three parallel string arrays of
 * file names, titles and captions, and lets the user toggle captions, share the current photo or
 * set it as wallpaper. The pager adapter creates one viewer fragment per page and keeps weak
 * references by position, so the caption toggle can reach pages that are already built. A
 * wallpaper request first passes the storage permission check, then copies the asset into a public
 * pictures folder, finds or adds its media store row and offers it to a "set as" chooser, with
 * direct WallpaperManager calls as fallbacks. Sharing copies the asset into private storage and
 * exposes it through a file provider Uri. A wallpaper-changed receiver is registered in onCreate
 * and unregistered in onDestroy, and it shows its toast only while wallpaperPending is set.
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
import android.view.MenuInflater;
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

public class Gallery218903_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares it; isParentReachable is its only user
     * here.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
    /**
     * Runs for every wallpaper change broadcast, including changes made by other apps, so the
     * wallpaperPending flag limits the success toast to requests from this screen. Clearing the
     * flag gives one toast per request.
     */
    final private class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    /**
     * Copies the asset for the given page into a new, uniquely named file in a fixed folder under
     * the public Pictures directory and returns its file Uri. It returns null when the index has
     * no asset path. When the copy fails, the partly written file is deleted and a failure toast
     * is shown. In wallpaper mode the copy is named after "wallpaper" with the asset's extension,
     * so "rose.png" becomes wallpaper.png, then wallpaper1.png on the next export.
     */
    private Uri exportPhoto(int index, boolean isWallpaper){
        String filePath = photoPath(index);
        String extension;
        String fileTitle;
        int dot;
        Uri fileUri = null;
        File exportFile = null;

        if (filePath != "") {
            // The asset path is parsed as a Uri only to take its last segment:
            // "Gallery218903/.../rose.png" yields "rose.png".
            fileUri = Uri.parse(filePath);
            if (fileUri != null) {
                fileTitle = fileUri.getLastPathSegment();
                dot = fileTitle.lastIndexOf(".");
                // The extension keeps its dot; for "rose.png" it is ".png".
                extension = fileTitle.substring(dot);

                // Only the extension of the asset is kept for wallpaper copies, and ".jpg" is used
                // when there is no file name.
                if (isWallpaper) {
                    if ((null == fileTitle) || ("".equals(fileTitle))) {
                        extension = ".jpg";
                    } else {
                        dot = fileTitle.lastIndexOf(".");
                        extension = fileTitle.substring(dot);
                    }
                    fileTitle = "wallpaper";
                } else {
                    if ((null == fileTitle) || ("".equals(fileTitle))) {
                        fileTitle = "image";
                        extension = ".jpg";
                    }
                }

                File externalDir;

                // From API 8 on, the public Pictures directory comes from the platform; older
                // devices build the same Pictures path by hand under the external storage root, so
                // both branches end in the same app folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "FATI WASHA PHOTOS");
                } else {
                    externalDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "FATI WASHA PHOTOS");
                }

                // mkdirs also creates missing parents. Its result is not checked, so a failure
                // shows up only as an IOException when the copy opens the target file, which the
                // catch below handles.
                if (!externalDir.exists()) {
                    externalDir.mkdirs();
                }

                String path = externalDir.getAbsolutePath();

                if (null != path) {
                    path = buildUniqueFileUri(path, fileTitle, extension);
                }

                if (path != null) {
                    fileUri = Uri.parse(path);

                    if (fileUri != null) {
                        exportFile = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }

                if( exportFile != null )
                {
                    try {
                        // openFd works only for assets stored uncompressed in the package.
                        // Otherwise it throws, and the catch below logs and reports it and deletes the file.
                        copyAsset(getResources().getAssets().openFd(filePath), exportFile);

                        // Asks the media scanner to index the new file, so that gallery apps can
                        // see it and so that setPhotoAsWallpaper can look it up in the media
                        // store.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(scanFileIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partial copy so that a failed export leaves no broken image
                        // in the public folder.
                        exportFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }
        return fileUri;
    }

    private static String buildUniqueFileUri(String path, String fileTitle, String fileType) {
        int n = 0;
        String fn = fileTitle + fileType;
        File f = new File(path, fn);
        while (f.exists()) {
            n++;
            fn = fileTitle + n + fileType;
            f = new File(path, fn);
        }
        return "file://" + path + File.separator + fn;
    }

    /**
     * Always set to 2, the same value as the literal request code used below and the case handled
     * in onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    /**
     * When write-storage permission is already granted, sets the current page as wallpaper at
     * once. Otherwise it requests the permission, first showing a rationale dialog when Android
     * says one should be shown. After a grant, onRequestPermissionsResult continues with whatever
     * page is current at that moment.
     */
    private void checkPermissionAndSetWallpaper() {
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Android returns true here after an earlier denial that did not ask it to stop
            // prompting, so the dialog explains the request before the system prompt appears
            // again.
            if( ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String rationale = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery218903_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            // Cancel only closes the dialog: no permission request is made and no
                            // wallpaper is set.
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }};

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(rationale)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener);
                AlertDialog dialog = builder.create();
                dialog.show();
            }else{
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
            }
        }else{
            setPhotoAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps their saved state. The
     * weak map lets the activity reach the fragments that are still alive without keeping them in
     * memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position. References are cleared but never removed, so an entry can hold
         * an empty reference for a page that no longer exists.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds the fragment for page i from entry i of each of the three arrays, so the title
         * and caption arrays need at least as many entries as the photo file array that sets
         * getCount. Returns null if resources are unavailable.
         */
        @Override
        public Fragment getItem(int i) {
            PhotoViewerFragment fragment = null;

            Resources res = getResources();
            if( res != null ) {
                String[] photos = res.getStringArray(R.array.Gallery218903_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery218903_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery218903_photo_captions);

                if( photos != null && titles != null && captions != null) {
                    // Same asset folder prefix as photoPath, so pages, sharing and wallpaper all
                    // read the same files.
                    String photoPath = "Gallery218903/gallery_1037309_661623_218903/" + photos[i];
                    String photoTitle = titles[i];
                    String photoCaption = captions[i];

                    fragment = PhotoViewerFragment.newInstance(photoPath, photoTitle, photoCaption, captionsVisible, imageLoader);
                }
            }

            return fragment;
        }

        /**
         * The page count is the length of the photo file array, read again from resources on each
         * call.
         */
        @Override
        public int getCount() {
            String[] photos = getResources().getStringArray(R.array.Gallery218903_photo_files);
            return photos.length;
        }

        /**
         * The superclass returns the fragment already added for this position or makes a new one
         * through getItem. Each call refreshes the weak reference, so fragments restored after
         * recreation are tracked as well. updateFragmentCaptions also calls this to fetch a page's
         * fragment.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = null;
            Fragment frag = (Fragment) super.instantiateItem(container, position);
            if(frag != null) {
                PhotoViewerFragment f = (PhotoViewerFragment) frag;

                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if(ref != null) {
                    // Clears the previous reference to this position before replacing it, so
                    // holders of the old one see it as gone.
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<>(f));

                obj = f;
            }
            return obj;
        }

        /**
         * Clearing the reference here makes the caption loop in onOptionsItemSelected skip pages
         * whose fragments were destroyed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if(ref != null) {
                ref.clear();
            }
        }

    }

    /**
     * Shows or hides the captions of one page. Indexes outside 0 to count-1 are ignored, which
     * lets callers pass position + 1 on the last page. The fragment is fetched through
     * instantiateItem, which may create it.
     */
    private void updateFragmentCaptions(int index, boolean show, boolean animate) {
        if(index >= 0 && index < adapter.getCount()) {
            PhotoViewerFragment pv = (PhotoViewerFragment) adapter.instantiateItem(pager, index);
            if (pv != null) {
                pv.setCaptionsVisible(show, animate);
            }
        }
    }

    /**
     * Streams the asset into the target file in 8 KB chunks. An IOException is logged and thrown
     * again, so exportPhoto can delete the file and report the failure.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File exportFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            int bytesRead = 0;
            input = new BufferedInputStream(assetFd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(exportFile));
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch(IOException e){
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Copies the photo's asset into the app's private files directory, under a name made of the
     * current time in milliseconds plus the asset's extension, then wraps it in a send intent with
     * a file provider Uri. Returns null when sharing is off, when the index has no asset path, or
     * when any exception occurs during the copy or Uri lookup. Each share writes a new file.
     */
    private Intent buildShareIntent(int index) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            /* Create a temporary file to pass into the sharing apps */
            shareIntent.setType("image/*");

            String photoPath = photoPath(index);
            String ext = "";
            int dot = 0;

            if (photoPath != "") {
                dot = photoPath.lastIndexOf(".");
                ext = photoPath.substring(dot);

                String fileName = System.currentTimeMillis() + ext;
                File f = new File(getFilesDir(), fileName);

                try (InputStream is = getAssets().open(photoPath);
                     FileOutputStream outStream = new FileOutputStream(f)) {
                    int size = 1024;
                    byte[] buffer = new byte[size];
                    int read = 0;
                    // A read of 0 or -1 ends the copy.
                    while ((read = is.read(buffer, 0, buffer.length)) > 0) {
                        outStream.write(buffer, 0, read);
                    }

                    // The authority is the package name plus ".provider"; a file in getFilesDir
                    // can only be handed out through a content Uri, not a file path.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", f);
                    // Lets the receiving app open the content Uri without holding its own
                    // permission for it.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return shareIntent;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the send intent in a chooser with a titled list of apps. A null result tells callers
     * to skip startActivity.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent shareIntent = buildShareIntent(index);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a page index to its asset path, for example photos[0] = "a.jpg" gives
     * "Gallery218903/gallery_1037309_661623_218903/a.jpg". It returns "" for an index outside the
     * array or for an empty entry, and callers test for "" to skip work.
     */
    private String photoPath(int index) {
        String filePath = "";
        String[] photos = getResources().getStringArray(R.array.Gallery218903_photo_files);
        if( index >= 0 && index < photos.length ) {
            if( !photos[index].equals("") ) {
                filePath = "Gallery218903/gallery_1037309_661623_218903/" + photos[index];
            }
        }
        return filePath;
    }

    /**
     * Takes one of two routes. Below API 9 with no helper available, it streams the asset straight
     * into WallpaperManager. Otherwise it exports a copy, finds or adds its media store row and
     * opens a "set as" chooser. When no app handles that chooser, it falls back to the helper or
     * to the direct stream.
     */
    private void setPhotoAsWallpaper(int index) {
        if(wallpaperEnabled) {
            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isAvailable()) {
                String filePath = photoPath(index);
                if (filePath != "") {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast this causes
                        // produces the success toast; it is reset when the stream fails.
                        wallpaperPending = true;
                        try (InputStream is = getResources().getAssets().open(filePath)) {
                            WallpaperManager manager = WallpaperManager.getInstance(Gallery218903_Content.this);
                            manager.setStream(is);
                        }
                        getActivityTitleForAnalytics();
                    } catch(IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery218903_Content.this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                    }
                }
            }else if(wallpaperEnabled) {
                String filePath = photoPath(index);
                if (filePath != "") {

                    // wallpaperEnabled is true in this branch, so the copy is exported under the
                    // "wallpaper" name.
                    Uri fileUri = exportPhoto(index, wallpaperEnabled); // Get a File from the asset, so it can be set as wallpaper

                    Uri uri = null;
                    File currentFile = new File(fileUri.getPath());
                    String path = currentFile.getAbsolutePath();
                    String[] projection = {MediaStore.Images.Media._ID};
                    String selection = MediaStore.Images.Media.DATA + "=? ";
                    String[] selectionArgs = {path};
                    // Looks up the media store row whose DATA column equals the exported file's
                    // absolute path, to obtain a content Uri for the chooser.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        int mediaID = cursor.getInt(columnIndex);
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaID));

                    } else if (currentFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, path);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    /* proceed only if a valid wallpaper uri is available */
                    if (uri != null) {
                        // ACTION_ATTACH_DATA with an image type lists apps that can use the image,
                        // such as wallpaper pickers. The "mimeType" extra repeats the type for
                        // receivers that read it from the extras.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        String title = getString(R.string.set_as_chooser_title);
                        Intent chooser = Intent.createChooser(intent, title);
                        // The chooser is started as a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {

                            // Reached only when no activity can handle the chooser; the helper is
                            // tried before setting the wallpaper directly.
                            if( WallpaperHelper.isAvailable() ){
                                WallpaperHelper.start(Gallery218903_Content.this);
                            } else {
                                // Fall back to setting the wallpaper directly
                                try {
                                    if (filePath != "") {
                                        try {
                                            wallpaperPending = true;
                                            try (InputStream is = getResources().getAssets().open(filePath)) {
                                                WallpaperManager manager = WallpaperManager.getInstance(Gallery218903_Content.this);
                                                manager.setStream(is);
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch(IOException ioe) {
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery218903_Content.this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery218903_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Turns the two unpinned detail styles into their pinned forms; any other style id is returned
     * unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if( resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage ) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if( resId == R.style.DetailOverrides_UnpinnedNoImage ) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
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
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared navigation helper about the "material" parent for this activity.
        return navigationHelper.isReachable(Gallery218903_Content.this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares
     * the current page. Group 2 is consumed without an action, and any other group goes to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int pos = pager.getCurrentItem();
        if(pos == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if(wallpaperEnabled) {
                    checkPermissionAndSetWallpaper();
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareChooser = createShareChooser(pos);
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery218903_activity_title);

        // A saved caption state wins and defaults to true when missing; a fresh start uses
        // captionsDefault.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
        imageLoader = ImageLoader.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(wallpaperReceiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels; at a density of 2.0 that is 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        // The "index_position" extra picks the first page shown, and -1 means none was passed.
        // ViewPager clamps the value into the valid page range, and passing false skips the scroll
        // animation.
        if (shouldSelectInitialPage) {
            Bundle extras = getIntent().getExtras();
            int initialIndex = extras != null ? extras.getInt("index_position", -1) : -1;
            if (initialIndex != -1) {
                pager.setCurrentItem(initialIndex, false);
            }
        }

        // The same ad placement is loaded again in onDelayedAdLoad.
        LinearLayout contentAd = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAd, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if(wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // The inflated menu loses the captions item when captionsDefault is false and the
        // wallpaper item when wallpaper is unsupported; share is added in code as an
        // always-visible icon.
        if(menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu( menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout contentAd = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAd, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The current page animates its change, and every other tracked page is updated
            // without animation through the adapter's weak references. Pages with no reference, or
            // whose reference was cleared or collected, are skipped and pick up the new state when
            // created, since getItem passes captionsVisible.
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                updateFragmentCaptions(currentIndex, captionsVisible, true);
                for(int i = 0; i<adapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment pv = (PhotoViewerFragment) fragment;
                    if(i != currentIndex) {
                        if( pv != null) {
                            pv.setCaptionsVisible(captionsVisible, false);
                        }
                    }
                }
                return true;

            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                return true;

            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.cachedPage = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the caption state before calling the superclass, so it is set before any restored
        // fragments are shown.
        if(savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Saved under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // This layout has to provide the pager and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int currentPosition = -1; // no current position yet
    private boolean shouldSelectInitialPage = true;
    /**
     * Evaluated once when the activity is constructed; menus, context items and
     * setPhotoAsWallpaper all read this value.
     */
    private boolean wallpaperEnabled = !IntentHelper.isSetWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * True only between a wallpaper request from this screen and the next wallpaper change
     * broadcast, or until that request fails.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in declaration order, so captionsDefault is already true when this is
     * set; onCreate overwrites it.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Set in onCreate before the adapter exists, so every fragment created by getItem gets the
     * shared loader.
     */
    private ImageLoader imageLoader = null;
}
