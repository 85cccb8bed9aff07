/*
 * Shows a swipeable pager of photos bundled as app assets, with actions to toggle captions, share
 * a photo and set it as wallpaper. Photo file names, titles and captions come from parallel string
 * arrays, and the pager adapter builds one PhotoViewerFragment per page while keeping weak
 * references so a caption toggle can reach pages that are not on screen. Sharing copies the asset
 * into the app's files directory and sends it through a file-provider URI. Setting a wallpaper
 * first passes a write-storage permission gate, then copies the asset into a public pictures
 * folder, resolves a MediaStore URI and offers an attach-data chooser, falling back to
 * WallpaperHelper or WallpaperManager. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast when a wallpaper change arrives while a direct set is pending.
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

public class Gallery218994_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by every instance of this activity; here it is consulted only by isParentReachable.
     */
    private static NavigationHelper activityHelper = new NavigationHelper();

    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int selectedPosition = -1;
    /**
     * Set to 2 by ensureStoragePermission before the rationale dialog reads it;
     * onRequestPermissionsResult and the direct request use the literal 2, so all three values
     * must stay equal.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate moves the pager to the page given by the "index_position" intent extra.
     */
    private boolean restorePositionFromIntent = true;
    /**
     * Wallpaper actions are offered only when IntentHelper.isSetWallpaperUnsupported() is false. The flag hides
     * the menu entries and also guards setPhotoAsWallpaper.
     */
    private boolean wallpaperEnabled = !IntentHelper.isSetWallpaperUnsupported();
    /**
     * Sharing and captions are switched on here and nothing in this class turns them off;
     * captionsVisible is the live caption state that the options menu toggles and that is saved
     * under "CaptionState".
     */
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private boolean captionsVisible = captionsEnabled;
    /**
     * Final so the very instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true only just before a direct WallpaperManager.setStream call and cleared by the
     * receiver or by a failed set, so wallpaper changes made elsewhere do not raise the success
     * toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Stays null until onCreate; onCreate assigns it before calling setAdapter, so every fragment
     * built by getItem receives a loader.
     */
    private ImageLoader imageLoader = null;

    /**
     * Supplies the parent activity class names from the activity_000_classes resource array.
     */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    /**
     * Asks the shared NavigationHelper whether the parent can be reached, passing the key
     * "material".
     */
    protected boolean isParentReachable() {
        return activityHelper.isReachable(this,
                "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Maps each unpinned detail style onto its pinned counterpart, so UnpinnedNoImage becomes
     * PinnedNoImage and UnpinnedWithBackgroundImage becomes PinnedWithBackgroundImage; any other
     * style passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int themeResId = super.getDetailOverridesResId();
        if (themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (themeResId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return themeResId;
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and confirms a wallpaper set that this activity started
     * directly.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag ties the broadcast to this activity's own setStream call; it is cleared
            // after one toast so a second change stays silent.
            if (wallpaperPending) {
                Toast t = Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG);
                t.show();
                wallpaperPending = false;
            }
        }

    }

    private Uri saveImageToPictures(int position, boolean isWallpaper) {
        final String photoAssetPath = getPhotoAssetPath(position);
        if (photoAssetPath == "") {
            return null;
        }
        Uri src = Uri.parse(photoAssetPath);
        if (src == null) {
            return null;
        }

        String imageFileName = "image";
        String assetFileName = src.getLastPathSegment();
        // The extension keeps its dot, so an asset named "sunset.jpg" gives ".jpg".
        String imageExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
        // A wallpaper copy always uses the base name "wallpaper", so repeated sets produce
        // wallpaper.jpg, wallpaper1.jpg and so on.
        if (isWallpaper) {
            if (assetFileName == null || "".equals(assetFileName)) {
                imageExtension = ".jpg";
            }
            else {
                imageExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
            }
            imageFileName = "wallpaper";
        }
        else {
            if (assetFileName == null || "".equals(assetFileName)) {
                imageFileName = "image";
                imageExtension = ".jpg";
            }
            else {
                imageFileName = assetFileName;
            }
        }

        File saveDir = null;

        // FROYO and later ask the platform for the public pictures directory; older builds
        // assemble the same "Pictures" path under the external storage root by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            saveDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES),
                    File.separator + "JANE DOE PHOTOS");

        }
        else {
            saveDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                    "Pictures" + File.separator + "JANE DOE PHOTOS");
        }
        // The subfolder is created on the first save so the copy below has a target directory.
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        String imageUriString = null;
        File imageFile = null;
        final String dirString = saveDir.getAbsolutePath();
        if (dirString != null) {
            // uniqueFileUri probes existing files so an earlier save is never overwritten.
            imageUriString = uniqueFileUri(dirString, imageFileName, imageExtension);
        }

        Uri imageUri = null;
        if (imageUriString != null) {
            imageUri = Uri.parse(imageUriString);
            if (imageUri != null) {
                imageFile = new File(imageUri.getPath());
            }
        }

        if (imageFile != null) {
            try {
                // The scan broadcast follows the copy so MediaStore indexes the finished file.
                copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), imageFile);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
            }
            catch (IOException e) {
                e.printStackTrace();
                imageFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return imageUri;
    }

    private static String uniqueFileUri(String saveDirBase, String imageFileName, String imageExtension) {
        String imageFileNameComponent = imageFileName + imageExtension;
        File imageFile = new File(saveDirBase, imageFileNameComponent);
        int counter = 0;
        while (imageFile.exists()) {
            ++counter;
            imageFileNameComponent = imageFileName + counter + imageExtension;
            imageFile = new File(saveDirBase, imageFileNameComponent);
        }

        return  "file://" + saveDirBase + File.separator + imageFileNameComponent;
    }

    /**
     * Permission gate for the wallpaper action: if storage write is already granted it sets the
     * current page as wallpaper at once, otherwise it shows a rationale dialog or requests
     * directly, and the flow continues in onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;

        final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        int permissionState = ContextCompat.checkSelfPermission(this,
                permission);
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            setPhotoAsWallpaper(pager.getCurrentItem());
        }
        else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                String rationale = getString(R.string.file_save_permission_request);
                // One listener serves both dialog buttons; only OK issues the request, and Cancel
                // leaves the wallpaper action abandoned.
                final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery218994_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(rationale)
                        .setPositiveButton(android.R.string.ok, okListener)
                        .setNegativeButton(android.R.string.cancel, okListener)
                        .create().show();
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
    }

    /**
     * Pushes a caption state into the fragment at index i; indices outside the adapter range are
     * ignored, which covers onPageScrolled asking for position + 1 on the last page.
     */
    private void updatePageFragment(int i, boolean captionsState, boolean animate) {
        if (i >= 0 && i < adapter.getCount()) {
            // instantiateItem returns the fragment the adapter already holds for this page or
            // builds one, and also refreshes the adapter's weak-reference entry.
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, i);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsState, animate);
            }
        }
    }

    /**
     * Streams an asset into a file in 8 KB chunks and closes both streams in the finally block;
     * any IOException is logged and rethrown so saveImageToPictures can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File out) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(assetFile.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(out));
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Page count is the length of the photo files array; the titles and captions arrays are
     * indexed by the same position, so they must be at least that long.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps page position to a weak reference of its fragment; instantiateItem fills it,
         * destroyItem clears the reference, and the caption toggle walks it to reach pages other
         * than the current one without keeping destroyed fragments alive.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public int getCount() {
            return getResources().getStringArray(R.array.Gallery218994_photo_files).length;
        }

        public Fragment getItem(int position) {
            Resources res = getResources();
            if (res != null) {
                String[] fileNames = res.getStringArray(R.array.Gallery218994_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery218994_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery218994_photo_captions);

                if (fileNames != null && titles != null && captions != null) {
                    // Uses the same asset folder prefix as getPhotoAssetPath, and passes the
                    // current captionsVisible so pages built after a toggle start in the right
                    // state.
                    return PhotoViewerFragment.newInstance("Gallery218994/gallery_1037309_661623_218994/" + fileNames[position],
                            titles[position],
                            captions[position],
                            captionsVisible,
                            imageLoader);
                }
            }
            // Reached only when resources or one of the arrays is unavailable.
            return null;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;

                // Any older reference for the same position is cleared before the new one replaces
                // it.
                WeakReference<Fragment> ref = fragments.get(position);
                if (ref != null) {
                    ref.clear();
                }

                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry is left in place but cleared, so get() returns null and the caption
            // loop skips that page.
            WeakReference<Fragment> ref = fragments.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Caption state is restored and imageLoader is set before the adapter is attached, so the
     * first fragments are built with both.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery218994_activity_title);

        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsVisible = captionsEnabled;
        }

        imageLoader = ImageLoader.getInstance(this);

        // The receiver stays registered until onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);

        // Converts a 16 dp page gap to pixels; at a density of 2.0 this gives 32 px.
        int marginPixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(marginPixels);

        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        int pagerIndex = -1;

        if (restorePositionFromIntent) {
            // A missing extra or missing key yields -1, which leaves the pager on its first page;
            // otherwise the jump is made without animation.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                pagerIndex = extras.getInt("index_position", -1);
            }

            if (pagerIndex != -1) {
                pager.setCurrentItem(pagerIndex, false);
            }
        }

        // The content ad goes into contentAdLayout; onDelayedAdLoad repeats this same load.
        final LinearLayout contentAd = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAd, AdConfig.Placement.CONTENT);

    }

    /**
     * Items are told apart by group id, 1 for wallpaper and 3 for share, and onContextItemSelected
     * switches on those same ids.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Acts on the page currently shown rather than the view that opened the menu; group 2 is
        // consumed with no action.
        int position = pager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent intent = createShareChooser(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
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
     * The inflated menu is pruned by the caption and wallpaper flags, and the share item is added
     * at runtime with id R.id.share so onOptionsItemSelected can handle it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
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
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Wraps the share intent in a chooser titled share_using; returns null when sharing is off or
     * the copy failed, and every caller skips startActivity on null.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Builds an ACTION_SEND intent for one page by copying the asset into getFilesDir under a name
     * made of the current time in milliseconds plus the asset extension, then exposing it through
     * a FileProvider URI whose authority is the package name plus ".provider".
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            final String photoAssetPath = getPhotoAssetPath(position);
            if (photoAssetPath == "") {
                return null;
            }
            // Takes the extension from the asset path with its dot, so a timestamp of 12345 and an
            // asset a.png give 12345.png.
            String imageExtension = photoAssetPath.substring(photoAssetPath.lastIndexOf("."));
            String imageFileName = System.currentTimeMillis() + imageExtension;
            File imageFile = new File(getFilesDir(), imageFileName);

            // Copy the photo asset to the file created in the app's file directory so
            // that it can be shared with external activities.
            AssetManager assetManager = getAssets();
            try (InputStream is = assetManager.open(photoAssetPath);
                 FileOutputStream os = new FileOutputStream(imageFile)) {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = is.read(buffer, 0, 1024)) > 0) {
                    os.write(buffer, 0, count);
                }

                // Any exception from opening, copying or building the URI returns null, so no
                // half-built intent reaches the chooser.
                Uri imageFileUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                        getPackageName() + ".provider", imageFile);
                // The read grant lets the receiving app open the content URI without holding a
                // permission of its own.
                intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
                intent.putExtra(Intent.EXTRA_STREAM, imageFileUri);

                return intent;
            }
            catch (Exception ignored) {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Returns the asset path for a page, or an empty string when the position is out of range or
     * its file entry is empty; for position 0 holding "a.jpg" it returns the gallery folder path
     * followed by "/a.jpg".
     */
    private String getPhotoAssetPath(int position) {
        String photoAssetPath = "";
        String[] fileNames = getResources().getStringArray(R.array.Gallery218994_photo_files);
        if (position >= 0 && position < fileNames.length &&
            !fileNames[position].equals("")) {
                photoAssetPath =
                        "Gallery218994/gallery_1037309_661623_218994/" +
                                fileNames[position];
        }
        return photoAssetPath;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Flips the shared caption state, animates the change on the current page and applies
            // it without animation to every other live page; pages destroyed meanwhile get the new
            // state from getItem when rebuilt.
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int i = pager.getCurrentItem();
                updatePageFragment(i, captionsVisible, true);
                // Walks the adapter's weak references; the current page index is skipped because
                // it was already updated with animation.
                for (int k = 0; k < adapter.getCount(); ++k) {
                    Fragment pageFragment = null;
                    WeakReference<Fragment> reference = adapter.fragments.get(k);
                    if (reference != null) {
                        pageFragment = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) pageFragment;
                    if (k != i && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // Goes through the permission gate, which calls setPhotoAsWallpaper once storage
                // write is granted.
                ensureStoragePermission();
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

    /**
     * On GINGERBREAD and later, or when WallpaperHelper is available, saves a copy to the pictures
     * folder, resolves its MediaStore URI and launches an attach-data chooser, falling back to
     * WallpaperHelper or a direct setStream when no activity handles it; on older builds without
     * the helper it streams the asset straight into WallpaperManager.
     */
    private void setPhotoAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                WallpaperHelper.isAvailable()) {
                String photoAssetPath = getPhotoAssetPath(position);
                if (photoAssetPath == "") {
                    return;
                }
                if (wallpaperEnabled) {
                    Uri uri = saveImageToPictures(position, wallpaperEnabled);
                    String fileName = uri.getPath();
                    File file = new File(fileName);
                    String filePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the saved
                    // file's absolute path; a match with _ID 42 gives the images URI with "/42"
                    // appended.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);

                    Uri imageFileUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        imageFileUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                    } else {
                        // When the scanner has not indexed the file yet a row is inserted by hand,
                        // but only if the copy exists on disk.
                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            imageFileUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (imageFileUri != null) {
                        // The chooser offers every app that accepts ACTION_ATTACH_DATA for images;
                        // the "mimeType" extra repeats the type and the read and write grants let
                        // the chosen app use the MediaStore URI.
                        Intent attachData = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachData.setDataAndType(imageFileUri, "image/*");
                        attachData.putExtra("mimeType", "image/*");
                        attachData.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(attachData, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // Reached when no app accepts the attach-data intent.
                            if (WallpaperHelper.isAvailable()) {
                                WallpaperHelper.start(this);
                                }
                                else {
                                try {
                                    if (photoAssetPath != "") {
                                        // The pending flag is raised before setStream so the
                                        // wallpaper-changed broadcast that follows is recognised
                                        // by the receiver.
                                        wallpaperPending = true;
                                        try (InputStream inputStream = getResources().getAssets().open(photoAssetPath)) {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                } catch (IOException ignored) {
                                    // A failed set clears the flag so a later unrelated wallpaper
                                    // change raises no success toast.
                                    wallpaperPending = false;
                                    Toast t = Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG);
                                    t.show();
                                } catch (NullPointerException ignored) {
                                }
                            }
                        }
                    }
                }
            }
            else {
                String photoAssetPath = getPhotoAssetPath(position);
                if (photoAssetPath != "") {
                    try {
                        // Same direct path as the fallback above, used when neither the platform
                        // version nor WallpaperHelper allows the chooser route.
                        wallpaperPending = true;
                        try (InputStream inputStream = getResources()
                                .getAssets().open(photoAssetPath)) {
                            WallpaperManager wallpaperManager = WallpaperManager
                                    .getInstance(this);
                            wallpaperManager.setStream(inputStream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ignored) {
                        wallpaperPending = false;
                        Toast t = Toast.makeText(this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG);
                        t.show();
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at position and the one to its right can both be on screen, so
        // both are synced to the caption state without animation.
        updatePageFragment(position, captionsVisible, false);
        updatePageFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.cachedPage = null;
        // The newly selected page is synced to the current caption state without animation.
        updatePageFragment(position, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Request code 2 comes from ensureStoragePermission; when the first result is a grant the
     * current page is set as wallpaper, while a denial or an empty result array does nothing, and
     * other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setPhotoAsWallpaper(pager.getCurrentItem());
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * The photo_main layout must contain the pager view and contentAdLayout that onCreate and
     * onDelayedAdLoad look up.
     */
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Saves captionsVisible under "CaptionState", the key read back by onCreate and
     * onRestoreInstanceState with a default of true.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and reads the same key again, so captionsVisible already holds the
        // saved value before the superclass restores view state.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Reloads the content ad into the same layout used by onCreate.
     */
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        final LinearLayout contentAd = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAd, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the single registration in onCreate.
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * The same title string is used for the toolbar in onCreate and for analytics.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery218994_activity_title);
    }

    }
