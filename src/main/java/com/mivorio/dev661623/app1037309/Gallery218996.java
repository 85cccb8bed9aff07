/*
 * Shows a grid or list of photos bundled as app assets, opens a detail screen when one is tapped,
 * and offers a long-press context menu to set a photo as wallpaper or share it. PhotoAdapter reads
 * a thumbnail name array and binds each cell through ImageLoader, and each cell forwards its
 * position as a click or as the item id of a context menu entry. The wallpaper action first
 * secures storage permission, then copies the asset into the public pictures folder, registers it
 * with MediaStore and opens the system "Set as" chooser, falling back to WallpaperManager. The
 * wallpaperPending flag is shared between the setStream paths and WallpaperReceiver, which is
 * registered in onCreate and unregistered in onDestroy.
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery218996 extends MivorioActivity implements ItemClickListener {
    /**
     * Set once from IntentHelper in the static block; gates both the wallpaper menu entry and
     * setAsWallpaper.
     */
    private static boolean wallpaperEnabled;
    /**
     * Only ever true in this class; gates the share menu entry and whether cells register a
     * context menu listener at all.
     */
    private static boolean shareEnabled = true;
    private static MivorioActivity.NavigationHelper navigationHelper;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a permission request so the rationale dialog asks with the same code that
     * onRequestPermissionsResult handles.
     */
    int pendingRequestCode;
    int themeId = -1;
    private int lastIndex = -1;
    /**
     * True only between a WallpaperManager.setStream call and either its failure or the next
     * wallpaper-changed broadcast; the chooser route never sets it.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Side in pixels of one square thumbnail, computed in onCreate from the display size and the
     * column count.
     */
    private int itemSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;
    /**
     * Holds the long-pressed position across an asynchronous permission request so the result
     * callback can resume with it.
     */
    private int selectedPosition;

    static {
        wallpaperEnabled = !IntentHelper.isSetWallpaperUnsupported();
        navigationHelper = new NavigationHelper();
    }

    PhotoAdapter adapter;

    private Uri prepareImageUri(int index, boolean withWallpaperName) {
        File file = null;
        String path = this.getPhotoPath(index);
        if (path != "") {
            Uri assetUri = Uri.parse(path);
            if (assetUri != null) {
                String name;
                String ext;
                name = assetUri.getLastPathSegment();
                // The extension keeps its dot: for "beach.png" the last dot is at 5, so ext is
                // ".png".
                int extIndex = name.lastIndexOf(".");
                ext = name.substring(extIndex);
                // In wallpaper mode only the extension survives, so "beach.png" is stored as
                // "wallpaper.png", or as a numbered variant if that name is taken.
                if (withWallpaperName) {
                    if (name == null || "".equals(name)) {
                        name = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    }
                } else {
                    if (name == null || "".equals(name)) {
                        name = "image";
                        ext = ".jpg";
                    }
                }

                File env;
                // API 8 and later expose the shared pictures directory directly; older releases
                // build the same location from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    env = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "RINA TALO PHOTOS");
                } else {
                    // Prior to Froyo, use this old strategy to get the path to the external pictures dir
                    env = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "RINA TALO PHOTOS"
                    );
                }
                // Creates the subfolder and any missing parents on first use; the result is not
                // checked, so a failure shows up later as an IOException during the copy.
                if (!env.exists()) {
                    env.mkdirs();
                }
                String uriString = null;
                String dir = env.getAbsolutePath();
                if (dir != null) {
                    uriString = uniqueFileUri(dir, name, ext);
                }
                Uri contentUri = null;
                if (uriString != null) {
                    contentUri = Uri.parse(uriString);
                    if (contentUri != null) {
                        file = new File(contentUri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        // openFd uses the asset-relative path; copyAssetToFile closes the streams
                        // it opens.
                        copyAssetToFile(getResources().getAssets().openFd(path), file);

                        // Make the mediascanner scan the file for changes so it shows up in the gallery
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partial copy so a truncated image is neither scanned nor
                        // reused.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return contentUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String dir, String name, String ext) {
        String fileName = name + ext;
        File file = new File(dir, fileName);

        // Make sure file doesn't exist with name
        int fileNameValue = 0;
        while (file.exists()) {
            ++fileNameValue;
            fileName = name + fileNameValue + ext;
            file = new File(dir, fileName);
        }

        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks. Any IOException is logged and rethrown so
     * prepareImageUri can delete the file, and the finally block closes the input and then the
     * output stream.
     */
    private static void copyAssetToFile(AssetFileDescriptor inputDescriptor, File file)
            throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buf = new byte[8192];
            int len;
            inputStream = new BufferedInputStream(inputDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            // read returns -1 at end of data, and only len bytes are written because the last
            // chunk is usually shorter than the buffer.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Reads the full-size photo array on every call and prefixes the entry with the gallery's
     * asset folders. An empty entry gives "". The index comes from adapter positions over the
     * thumbnail array, so both arrays must keep the same order and length.
     */
    private String getPhotoPath(int index) {
        String path = "";
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery218996_photo_files);
        if (!photoFiles[index].equals("")) {
            path = "Gallery" + "218996" + File.separator
                    + "gallery_1037309_661623_218996" + File.separator + photoFiles[index];
        }
        return path;
    }

    /**
     * Sets the photo at index as wallpaper. On API 9+ or when WallpaperHelper is available, it
     * copies the photo to shared storage, gets a MediaStore content Uri for it and opens a "Set
     * as" chooser. If no activity handles that intent, it starts WallpaperHelper or writes the
     * asset straight to WallpaperManager. On older platforms without the helper, the direct
     * WallpaperManager route is the only one.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAvailable()) {
                if (wallpaperEnabled) {
                    String path = this.getPhotoPath(index);
                    if (path != "") {
                        // Copy the image to the public pictures folder
                        Uri contentUri = prepareImageUri(index, wallpaperEnabled);
                        File file = new File(contentUri.getPath());

                        String filePath = file.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        // Looks for an existing MediaStore row by absolute path. The scan
                        // broadcast sent during the copy is asynchronous, so the row may not exist
                        // yet and is then inserted below.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);
                        Uri uri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            // Builds the row's content Uri by appending its numeric id to the
                            // external images collection.
                            uri = Uri.withAppendedPath(baseUri, "" + id);
                        } else {
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, filePath);
                                // Inserts a row only when the copy produced a file; otherwise uri
                                // stays null and nothing is launched.
                                uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            // ACTION_ATTACH_DATA opens the system "Set as" targets. The grant
                            // flags let the chosen app open the MediaStore Uri, and NEW_TASK is
                            // added to the chooser intent.
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(uri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent intent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.getActivityTitleForAnalytics();
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.isAvailable()) {
                                    WallpaperHelper.start(this);
                                } else {
                                    try {
                                        if (path != "") {
                                            try {
                                                // Raised before setStream so the wallpaper-changed
                                                // broadcast it causes is reported as success by
                                                // WallpaperReceiver.
                                                this.wallpaperPending = true;
                                                try (InputStream inputStream = getResources().getAssets().open(path)) {
                                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                    // setStream decodes and applies the asset stream;
                                                    // try-with-resources closes the stream even when
                                                    // setStream throws.
                                                    wallpaperManager.setStream(inputStream);
                                                }

                                                this.getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                // Cleared on failure so a later, unrelated wallpaper
                                                // change is not announced as this one.
                                                this.wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e1) {}
                                }
                            }
                        }
                    }
                }
            } else {
                // Pre-Gingerbread path without the helper: applies the asset directly, with the
                // same pending-flag handshake as the fallback above.
                String path = this.getPhotoPath(index);
                if (path != "") {
                    try {
                        this.wallpaperPending = true;
                        try (InputStream inputStream = getResources().getAssets().open(path)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(inputStream);
                        }

                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int index) {
        try {
            final Class<?> contentClass = Class.forName("com.mivorio.dev661623.app1037309.Gallery218996_Content");
            Intent photoIntent = new Intent(this, contentClass);
            photoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photoIntent.putExtra("index_position", index);
            Navigator.launch(this, photoIntent);
        } catch (final ClassNotFoundException ignore) {}
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery218996_activity_title);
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
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared NavigationHelper with the "material" key.
        return navigationHelper.isReachable(this, "material");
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
        int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // The context menu sets as wallpaper
                    if (wallpaperEnabled) {
                        // Both values are stored before the permission check because a granted
                        // request resumes in onRequestPermissionsResult, not here.
                        this.pendingRequestCode = 2;
                        selectedPosition = position;

                        // Writing the copy into the shared pictures directory needs
                        // WRITE_EXTERNAL_STORAGE.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String rationale = getString(R.string.file_save_permission_request);

                                // Only the positive button requests permission; cancel dismisses
                                // the dialog and the wallpaper is not set.
                                final DialogInterface.OnClickListener permissionListener
                                        = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(
                                                        Gallery218996.this,
                                                        new String[]
                                                                {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        Gallery218996.this.pendingRequestCode);
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder optionAlertBuilder
                                        = new AlertDialog.Builder(this);
                                optionAlertBuilder.setMessage(rationale);
                                optionAlertBuilder.setPositiveButton(android.R.string.ok, permissionListener);
                                optionAlertBuilder.setNegativeButton(android.R.string.cancel, permissionListener);
                                optionAlertBuilder.create().show();

                                // The menu event is consumed now, and the wallpaper is set later
                                // only if the user grants permission.
                                return true;

                            } else {
                                // Uses the literal code 2, the same value as pendingRequestCode
                                // and the case handled in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                                return true;
                            }
                        }
                        // Permission is already held, so the wallpaper flow runs immediately.
                        this.setAsWallpaper(selectedPosition);
                    }
                    return true;

                case 2:
                    return true;

                case 3:
                    // The context menu shares the image
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String path = this.getPhotoPath(position);
                            if (path != "") {
                                // Shares through a content Uri for the app's asset provider with
                                // the asset path appended, so nothing is copied and no storage
                                // permission is requested.
                                Uri uri = Uri.parse("content://com.mivorio.dev661623.app1037309.provider.FileAssetProvider/" + path);
                                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register for wallpaper changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperReceiver, filter);

        // -1 means not yet computed, so the theme id is looked up only once per instance.
        if (themeId == -1) {
            themeId = AppIdProvider.getThemeId(this);
        }

        this.setToolbarTitle(R.string.Gallery218996_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Compute the size of each grid item
            itemSize = Math.min(display.getWidth() / 3,
                    display.getHeight() / 3
            );
            columnCount = display.getWidth() / itemSize;
            // Rounds the column count up when the width is not an exact multiple. For 1920x1080
            // landscape, itemSize = 360 and 1920/360 = 5.33, so there are 6 columns and cells are
            // redivided to 320.
            if (columnCount < (double) display.getWidth() / itemSize) {
                columnCount++;
            }

            // Redivide the items so the last item fills the screen width
            itemSize = (display.getWidth() / columnCount);

            // The item count comes from a fixed resource array, so content changes never resize
            // the RecyclerView.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager;
            // GridLayoutManager extends LinearLayoutManager, so one variable holds either choice.
            switch (this.layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            this.layoutManager = layoutManager;
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, itemSize, this);

            // Spacing is added only in grid mode, with a value of 4 passed to the decoration.
            if (layoutType == 1) {
                float spacing = 4;
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacing));
            }

            recyclerView.setAdapter(adapter);
        }

        // Fill out the ads
        AdLoader.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        // Reloads the same ad container when the superclass signals a delayed ad load.
        super.onDelayedAdLoad();

        // Fill out the ads
        AdLoader.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver holds a reference to this
        // activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(selectedPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and shows the success toast only when this activity
     * started a setStream, then clears the flag. Wallpaper changes made elsewhere, or through the
     * chooser, show no toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {}

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery218996.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery218996.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Serves one cell per entry of the thumbnail name array. Each cell is sized to thumbSize,
     * loads its image through the shared ImageLoader and hands clicks and context menu positions
     * back to the activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        String[] photoFiles;
        Resources resources;
        int photoArrayId;
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private int thumbSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            // Uses the thumbnail array, separate from the full-size array read by getPhotoPath;
            // positions index both arrays.
            this.photoArrayId = R.array.Gallery218996_photo_index_files;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoArrayId);

            this.thumbSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
                super(itemView);
                this.clickListener = listener;
                itemView.setOnClickListener(this);
                // Registers the long-press menu only when at least one of its two actions can be
                // offered.
                if (wallpaperEnabled
                        || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square layout params of thumbnailSize on each side; this assumes the
                    // thumbnail's parent in index_grid_entry is a LinearLayout.
                    LinearLayout.LayoutParams thumbnailLayoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);

                    thumbnail.setLayoutParams(thumbnailLayoutParams);
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    final int position = this.getAdapterPosition();
                    this.clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the item id. Groups 1 and 3 are the values
                // onContextItemSelected switches on.
                final int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null) {
                ImageView imageView = photoHolder.thumbnail;
                if (imageView != null) {
                    String imageFilename = "Gallery" + "218996" + File.separator + "gallery_1037309_661623_218996" + File.separator + this.photoFiles[position];

                    // Get the image from the cache
                    ImageLoadRequest imageToLoad = new ImageLoadRequest(imageView, imageFilename);

                    // Keep a reference in the view, so we can tell when the view has been recycled
                    imageView.setTag(imageFilename);

                    // Try to get the bitmap immediately.
                    BitmapDrawable imageDrawable = imageLoader.loadDrawable(imageFilename, imageToLoad);
                    // A non-null result is applied now and the tag is cleared. Otherwise the view
                    // keeps the path as its tag, and imageToLoad holds the view and path for the
                    // loader.
                    if (imageDrawable != null) {
                        imageView.setImageDrawable(imageDrawable);
                        imageView.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbSize, this.clickListener);
        }
    }
}
