/*
 * Shows a swipeable full-screen gallery of photos bundled as app assets, with the file names,
 * titles and captions read by position from three string-array resources. From the toolbar menu or
 * a long-press context menu the user can toggle captions, share the current photo, or set it as
 * wallpaper. Caption visibility is one activity-wide flag: it is saved in the instance state,
 * handed to each new page fragment, and pushed to live fragments through the adapter's weak
 * references. Sharing copies the asset into private storage and sends a provider Uri. Setting a
 * wallpaper first checks the storage permission, then copies the asset to public Pictures storage
 * and offers it to other apps, with a direct WallpaperManager path whose success is confirmed by a
 * broadcast receiver that is registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev661623.app1037309;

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

public class Gallery218923_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener
{
    /**
     * Static, so every instance of this activity shares one helper; in this class it is used only
     * by isParentReachable.
     */
    private static MivorioActivity.NavigationHelper reachabilityChecker = new MivorioActivity.NavigationHelper();

    int selectedIndex = -1;
    // Control scrolling to selected position at startup
    private boolean scrollToIndexEnabled = true;
    // Controls the menu actions
    private boolean wallpaperEnabled = !IntentHelper.isSetWallpaperUnsupported();
    /**
     * Gates the toolbar share item, the context-menu share entry and both share-intent builders,
     * so turning it off removes sharing everywhere here.
     */
    private boolean shareEnabled = true;
    /**
     * Besides deciding whether the captions menu item stays, this value is the starting caption
     * state on a fresh launch.
     */
    private boolean captionsEnabled = true;
    // Track whether wallpaper is pending
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before WallpaperManager.setStream and cleared on IOException or by the
     * receiver after its toast. Because of this, the success toast appears only for the direct
     * setStream paths, not when the photo is handed to another app through the chooser.
     */
    private boolean wallpaperPending = false;
    // Track caption state
    private boolean captionsVisible = captionsEnabled;
    // Loads the photos for the pager's fragments
    private ImageLoader imageLoader = null;

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery218923_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Switches each unpinned detail style to its pinned counterpart, with or without a
        // background image; any other style id from the base class is returned unchanged.
        int retVal = super.getDetailOverridesResId();

        switch (retVal)
        {
            case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
                retVal = R.style.DetailOverrides_PinnedWithBackgroundImage;
                break;
            case R.style.DetailOverrides_UnpinnedNoImage:
                retVal = R.style.DetailOverrides_PinnedNoImage;
                break;
        }

        return retVal;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery218923_activity_title);

        // With a saved bundle the default is true (captions shown) when the key is missing; on a
        // fresh launch captionsEnabled decides. onRestoreInstanceState reads the same key again
        // later.
        captionsVisible = savedInstanceState != null
                ? savedInstanceState.getBoolean("CaptionState", true)
                : captionsEnabled;

        // Cache
        imageLoader = ImageLoader.getInstance(this);

        // Listen for wallpaper changes to confirm a pending wallpaper
        final IntentFilter wallpaperSetFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver stays registered for the whole activity lifetime, so a wallpaper change
        // that finishes while the activity is in the background still clears the pending flag.
        registerReceiver(wallpaperReceiver, wallpaperSetFilter);

        // Instantiate a ViewPager and a PagerAdapter.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager)findViewById(R.id.pager);
        // Set larger page margin
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        // The activity is its own page listener so that caption state follows the pages while
        // scrolling.
        viewPager.setOnPageChangeListener(this);

        if (scrollToIndexEnabled)
        {
            // Scroll to correct photo depending on launch method
            Bundle extras = getIntent().getExtras();
            // -1 is the sentinel used when there are no extras or the "index_position" key is
            // absent; in that case the pager stays on page 0. Passing false to setCurrentItem
            // jumps to the page without animation.
            int indexPos = extras != null
                    ? extras.getInt("index_position", -1)
                    : -1;
            if (indexPos != -1)
            {
                viewPager.setCurrentItem(indexPos, false);
            }
        }

        final LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad repeats this same call into the same layout.
        AdLoader.loadAd(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            if (!captionsEnabled)
            {
                // Items are removed from the inflated menu rather than hidden, so their ids never
                // reach onOptionsItemSelected while the matching flag is false.
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // The share item is added in code, not from the menu resource, and is pinned to the
            // toolbar. Its id R.id.share is handled in onOptionsItemSelected.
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

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        final int index = viewPager.getCurrentItem();
        if (index != -1)
        {
            // The group ids match those set in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 is consumed with no action, and any other group goes to the base class.
            switch (item.getGroupId())
            {
                default:
                    return super.onContextItemSelected(item);

                case 1:// Wallpaper
                    if (wallpaperEnabled)
                    {
                        // The wallpaper is applied at once if storage permission is already held;
                        // otherwise it is applied later from onRequestPermissionsResult.
                        checkStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:// Share
                    if (shareEnabled)
                    {
                        // A null intent (no asset path or a failed copy) starts nothing, but the
                        // item still counts as handled.
                        Intent intent = createShareChooser(index);
                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }
                    break;
            }

            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
        {
            // All entries use item id 0, so onContextItemSelected tells them apart only by group
            // id.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        final LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.captions:
                // The flag is flipped first so that later pages built by getItem pick up the new
                // value. The current page then animates the change, and other live pages switch
                // without animation.
                captionsVisible = !captionsVisible;
                // Update current visible fragment
                final int current = viewPager.getCurrentItem();
                updateFragmentAt(current, captionsVisible, true);
                // Update all other cached fragments
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    Fragment cached = null;
                    // A missing or cleared reference (cleared by destroyItem or collected) yields
                    // null, and that position is skipped.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null)
                    {
                        cached = ref.get();
                    }
                    // The cast relies on getItem creating only PhotoViewerFragment instances.
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if ((i != current) && (fragment != null))
                    {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;

            case R.id.set_as_wallpaper:
                // This goes through the same permission flow as the context menu. applyWallpaper
                // checks wallpaperEnabled again before doing anything.
                checkStoragePermission();
                return true;

            case R.id.share:
            {
                Intent intent = createShareChooser(viewPager.getCurrentItem());
                if (intent != null) {
                    startActivity(intent);
                }
                return true;
            }

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
        if (state != null)
        {
            // Uses the same key and default as onCreate, so a restored value overrides the one set
            // there.
            captionsVisible = state.getBoolean("CaptionState", true);
        }
        // Call base implementation last
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null)
        {
            // The key "CaptionState" must match the reads in onCreate and onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // onCreate casts R.id.pager to PhotoViewPager and R.id.contentAdLayout to LinearLayout, so
        // this layout must provide both views with those types.
        setContentView(R.layout.photo_main);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both the page on the left (position) and the one coming in (position +
        // 1) get the current caption state. On the last of 5 pages, position 4 gives 5, which
        // updateFragmentAt ignores because it is out of range.
        updateFragmentAt(position, captionsVisible, false);
        updateFragmentAt(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        viewPager.cachedPage = null;
        // The newly selected page is set without animation, in case it was created before the last
        // toggle reached it.
        updateFragmentAt(position, captionsVisible, false);
    }

    private String getPhotoAssetPath(int index)
    {
        final Resources res = getResources();
        final String[] files = res.getStringArray(R.array.Gallery218923_photo_files);
        // An index outside the array, or an empty entry, gives "", which every caller treats as
        // "no photo". For example, index 2 with the entry "c.jpg" gives
        // "Gallery218923/gallery_1037309_661623_218923/c.jpg".
        if (index >= 0 && index < files.length)
        {
            String asset = files[index];
            return !asset.equals("") ? "Gallery218923/gallery_1037309_661623_218923/" + asset : "";
        }
        return "";
    }

    private Uri prepareImageFile(int index, boolean isWallpaper)
    {
        File file = null;
        Uri uri = null;

        String asset = getPhotoAssetPath(index);
        if (asset != "")
        {
            uri = Uri.parse(asset);

            if (uri != null)
            {
                String originalName = uri.getLastPathSegment();
                // Takes the extension from the last dot of the last path segment; for example,
                // "pic.jpg" gives ".jpg".
                String ext = originalName.substring(originalName.lastIndexOf("."));

                // Get the file names to use
                String name = originalName;
                // For a wallpaper the base name becomes "wallpaper" and the asset's own extension
                // is kept, so repeated saves produce wallpaper.jpg, wallpaper1.jpg and so on
                // through uniqueFileUri. Other saves keep the asset's original name.
                if (isWallpaper)
                {
                    ext = ".jpg";
                    name = "wallpaper";
                    if (originalName != null && !"".equals(originalName))
                    {
                        ext = originalName.substring(originalName.lastIndexOf("."));
                    }
                }
                else
                {
                    if (originalName == null || "".equals(originalName))
                    {
                        ext = ".jpg";
                        name = "image";
                    }
                }

                // Get destination directory
                File myDir = null;
                // From API 8 the public Pictures directory comes from the platform; below that,
                // the same path is built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    myDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "FATI WASHA PHOTOS");
                }
                else
                {
                    myDir = new File(Environment.getExternalStorageDirectory() + File.separator
                                             + Environment.DIRECTORY_PICTURES + File.separator + "FATI WASHA PHOTOS");
                }

                // Ensure directory structure exists
                if (!myDir.exists())
                {
                    // mkdirs also creates any missing parent directories.
                    myDir.mkdirs();
                }

                String fileUri = myDir.getAbsolutePath();
                if (fileUri != null)
                {
                    fileUri = uniqueFileUri(fileUri, name, ext);
                }

                if (fileUri != null)
                {
                    uri = Uri.parse(fileUri);
                    if (uri != null)
                    {
                        file = new File(uri.getPath());
                    }
                }
                else
                {
                    uri = null;
                }

                // Write the asset to disk
                if (file != null)
                {
                    try
                    {
                        // Open the asset
                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(asset);
                        copyAssetToFile(assetFd, file);
                        // Let system know of new file on disk so that it may be used by intent
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(scanIntent);
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return uri;
    }

    private static String uniqueFileUri(String dir, String name, String ext)
    {
        String origName = name + ext;
        File destFile = new File(dir, origName);
        int i = 0;
        while (destFile.exists())
        {
            i++;
            destFile = new File(dir, name + i + ext);
        }
        return "file://" + dir + File.separator + name + (i > 0 ? i : "") + ext;
    }

    private static void copyAssetToFile(final AssetFileDescriptor assetFd, final File dstFile) throws IOException {
      InputStream source = null;
      OutputStream destination = null;
      try {
        // Streams the asset through an 8 KB buffer. Closing the buffered output in finally flushes
        // the last bytes to the file, so the copy is complete only after close returns.
        source = new BufferedInputStream(assetFd.createInputStream());
        destination = new BufferedOutputStream(new FileOutputStream(dstFile));
        final byte[] buffer = new byte[8192];
        int bytes;
        while ((bytes = source.read(buffer)) != -1) {
          destination.write(buffer, 0, bytes);
        }
      }
      catch(IOException ex) {
        ex.printStackTrace();
        // The exception is logged, then rethrown so prepareImageFile can delete the file and show
        // its toast. An IOException thrown while closing is rethrown as well and replaces any
        // exception from the copy.
        throw ex;
      }
      finally
      {
        try {
          if (source != null) {
            source.close();
          }
          if (destination != null) {
            destination.close();
          }
        }
        catch(IOException ex) {
          ex.printStackTrace();
          throw ex;
        }
      }
    }

    private Intent createShareIntent(int index)
    {
        Intent shareIntent = null;

        if (shareEnabled)
        {
            shareIntent = new Intent(Intent.ACTION_SEND);
            // The wildcard image type lets any app that accepts images appear in the chooser.
            shareIntent.setType("image/*");

            String asset = getPhotoAssetPath(index);
            if (asset != "")
            {
                // Save to temporary files folder.. however if there are a lot of images.. this could get large
                File outputFile = null;
                // For "Gallery218923/gallery_1037309_661623_218923/pic.jpg" this yields ".jpg".
                String ext = asset.substring(asset.lastIndexOf("."));
                // The current time in milliseconds is used as the file name, so each share writes
                // a new file in the app's private files directory.
                String name = String.valueOf(System.currentTimeMillis());
                // Local temporary folder
                outputFile = new File(getFilesDir(), name + ext);
                Uri shareUri = null;

                try (InputStream resAsset = getAssets().open(asset);
                     FileOutputStream localOut = new FileOutputStream(outputFile))
                {
                    byte[] buff = new byte[1024];
                    int read = 0;
                    // The loop ends when read returns -1 at end of stream; a 1 KB buffer is used
                    // here.
                    while ((read = resAsset.read(buff, 0, buff.length)) > 0)
                    {
                        localOut.write(buff, 0, read);
                    }

                    // The authority is the package name followed by ".provider"; it must match a
                    // content provider declared for this app.
                    shareUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);
                    // The read grant lets the receiving app open the content Uri without storage
                    // permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                }
                catch (Exception ex)
                {
                    // Any failure (opening the asset, writing, or getting the Uri) gives null, so
                    // callers start nothing.
                    shareIntent = null;
                }
            }
            else
            {
                shareIntent = null;
            }
        }

        return shareIntent;
    }

    private Intent createShareChooser(int index)
    {
        Intent shareChooser = null;
        if (shareEnabled)
        {
            Intent intent = createShareIntent(index);
            if (intent != null)
            {
                // Wrapping in a chooser makes the system show its app picker with the "share
                // using" title.
                shareChooser = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return shareChooser;
    }


    private void checkStoragePermission()
    {
        // Code 2 is the value handled by case 2 in onRequestPermissionsResult.
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED)
        {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                String msg = getString(R.string.file_save_permission_request);
                // One listener serves both buttons, but only the positive button requests the
                // permission. Cancel just closes the dialog and no wallpaper is applied.
                DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery218923_Content.this,
                                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                  permissionRequestCode);
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage(msg)
                        .setPositiveButton( android.R.string.ok, permissionListener )
                        .setNegativeButton( android.R.string.cancel, permissionListener )
                        .create()
                        .show();
            }
            else
            {
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  permissionRequestCode);
            }
        }
        else
        {
            // With permission already held, the photo on the page shown right now is applied.
            applyWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                // grantResults can be empty when the request is interrupted; both that case and a
                // denial do nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    applyWallpaper(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Has two paths. Below API 9, when WallpaperHelper is unavailable, the asset is streamed
     * straight into WallpaperManager. In every other case the photo is saved to public storage,
     * given a media-store Uri and offered to other apps with ACTION_ATTACH_DATA, with fallbacks if
     * no app can take it.
     */
    private void applyWallpaper(int index)
    {
        // Don't attempt to set a wallpaper if disabled
        if (!wallpaperEnabled)
        {
            return;
        }

        // On older Android versions set the wallpaper directly through the WallpaperManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isAvailable())
        {
            String asset = getPhotoAssetPath(index);
            if (asset != "")
            {
                try
                {
                    // The flag is set before setStream so the wallpaper-changed broadcast this
                    // leads to finds it set; the catch clears it again on failure.
                    wallpaperPending = true;
                    try (InputStream resAsset = getResources().getAssets().open(asset))
                    {
                        WallpaperManager.getInstance(this).setStream(resAsset);
                    }

                    getActivityTitleForAnalytics();
                }
                catch (IOException ex)
                {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else
        {
            // If we're allowing the user to apply the wallpaper manually then write the current
            // photo to disk and send that over
            if (wallpaperEnabled)
            {
                String asset = getPhotoAssetPath(index);
                if (asset != "")
                {
                    File outputFile = null;
                    Uri fileUri = null;

                    // Save to external storage with our own name
                    fileUri = prepareImageFile(index, wallpaperEnabled);

                    // Get file path
                    outputFile = new File(fileUri.getPath());
                    String path = outputFile.getAbsolutePath();

                    // Look up the image in the media store
                    ContentResolver cr = getContentResolver();
                    fileUri = null;
                    // Looks for an existing image row whose DATA equals this path. A match with
                    // _ID 42 becomes the EXTERNAL_CONTENT_URI with "42" appended.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID},
                                               MediaStore.Images.ImageColumns.DATA + "=? ",
                                               new String[]{path},
                                               null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
                    }
                    else if (outputFile.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, path);
                        // If the scanner has not indexed the file yet, a row is inserted holding
                        // only the path. insert may return null, and then nothing is launched.
                        fileUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null)
                    {
                        cursor.close();
                    }

                    if (fileUri != null)
                    {
                        // Apply the image to some other application
                        Intent applyIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        applyIntent.setDataAndType(fileUri, "image/*");
                        applyIntent.putExtra("mimeType", "image/*");
                        // Both read and write grants go to the app chosen to handle the attach
                        // request.
                        applyIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(applyIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app run in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try
                        {
                            startActivity(chooser);
                        }
                        catch (ActivityNotFoundException ex)
                        {
                            // If unhandled try to handle it ourself on supported devices
                            if (WallpaperHelper.isAvailable())
                            {
                                WallpaperHelper.start(this);
                            }
                            else
                            {

                                try
                                {
                                    String asset2 = getPhotoAssetPath(index);
                                    if (asset2 != "")
                                    {
                                        try
                                        {
                                            // Same order as the direct path above: set the flag,
                                            // stream the asset, and clear the flag with a toast on
                                            // failure.
                                            wallpaperPending = true;
                                            try (InputStream resAsset = getResources().getAssets().open(asset2))
                                            {
                                                WallpaperManager.getInstance(this).setStream(resAsset);
                                            }

                                            getActivityTitleForAnalytics();
                                        }
                                        catch (IOException ex2)
                                        {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException ex3)
                                {
                                    // Ignored
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    private void updateFragmentAt(int index, boolean captionsVisible, boolean animated)
    {
        // Out-of-range indexes, such as position + 1 on the last page, are ignored.
        if (index >= 0 && index < pagerAdapter.getCount())
        {
            // instantiateItem returns the fragment the adapter already holds for this position, or
            // builds one through getItem. The override below also refreshes fragmentRefs for that
            // position.
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
            if (fragment != null)
            {
                fragment.setCaptionsVisible(captionsVisible, animated);
            }
        }
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared static helper with the key "material".
        return reachabilityChecker.isReachable(this, "material");
    }

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Set to 2 by checkStoragePermission before any permission request is made.
     */
    private int permissionRequestCode;

    /**
     * Creates one PhotoViewerFragment per entry in the photo files array.
     * FragmentStatePagerAdapter keeps only pages near the current one alive, so fragmentRefs gives
     * the activity position-based access to whichever fragments are live.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        // Holds weak references to the cached fragments
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();
        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> fragment = fragmentRefs.get(position);
            if (fragment != null)
            {
                // The reference is cleared so caption updates in onOptionsItemSelected skip the
                // destroyed fragment; the map entry itself remains.
                fragment.clear();
            }
        }

        @Override
        public int getCount()
        {
            // The files array is read on every call. The titles and captions arrays must have at
            // least as many entries, because getItem indexes all three with the same position.
            return getResources().getStringArray(R.array.Gallery218923_photo_files).length;
        }

        /**
         * Return the Fragment associated with a specified position.
         */
        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = null;

            final Resources res = getResources();
            if (res != null)
            {
                String[] photoFiles = res.getStringArray(R.array.Gallery218923_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery218923_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery218923_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null)
                {
                    // Uses the same prefix as getPhotoAssetPath, but an empty file entry is not
                    // filtered here.
                    String assetPath = "Gallery218923/gallery_1037309_661623_218923/" + photoFiles[position];
                    // The current caption flag is passed at creation, so pages built after a
                    // toggle already match it.
                    fragment = PhotoViewerFragment.newInstance(assetPath, photoTitles[position], photoCaptions[position], captionsVisible, imageLoader);
                }
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            Object instance = super.instantiateItem(container, position);
            if (instance != null)
            {
                PhotoViewerFragment frag = (PhotoViewerFragment)instance;
                // Set new or update weak reference to current fragment instance
                WeakReference<Fragment> fragment = fragmentRefs.get(position);
                if (fragment != null)
                {
                    // Any older reference for this position is cleared before the new one replaces
                    // it.
                    fragment.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return instance;
        }
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Confirm a wallpaper that was set from this activity
            if (wallpaperPending)
            {
                // The toast uses the receiver's context, and the flag is cleared so a later,
                // unrelated change shows no toast.
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
