/*
 * Activity that shows a grid of square thumbnails for photos bundled as assets under
 * Gallery218903/gallery_1037309_661623_218903, with file names taken from string-array resources.
 * onCreate sizes the thumbnails from the display, builds the grid and its PhotoAdapter, and
 * registers a wallpaper-change receiver that onDestroy unregisters. Tapping a cell opens a detail
 * activity for that position. Long-press menus offer wallpaper and share. Wallpaper first checks
 * external-storage write permission, copies the asset to public Pictures, finds or adds a
 * MediaStore row and offers an ACTION_ATTACH_DATA chooser. pendingPosition carries the chosen item
 * across the permission request.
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

public class Gallery218903 extends MivorioActivity implements ItemClickListener {

  /**
   * Static flags read by both the view holder and the context-menu handler; share starts on, and
   * wallpaper depends on IntentHelper.
   */
  private static boolean shareEnabled = true;
  private static boolean wallpaperEnabled = !IntentHelper.isSetWallpaperUnsupported();
  /**
   * Shared by all instances and used only by isParentReachable.
   */
  private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

  private final class WallpaperReceiver extends BroadcastReceiver {

    /**
     * Fires on every system wallpaper change, but shows the toast only when the direct
     * WallpaperManager path in setWallpaper set wallpaperSetPending. It then clears the flag, so
     * later changes made elsewhere stay silent.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {

      if (wallpaperSetPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }
  }

  public static final class PhotoAdapter extends RecyclerView.Adapter {

    /**
     * One grid cell: a tap reports the adapter position to the listener, and the context menu
     * lists only the actions whose static flag is on.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

      private ItemClickListener listener;
      ImageView thumbnail = null;

      public PhotoViewHolder(View view, int size, ItemClickListener listener) {

        super(view);
        this.listener = listener;
        view.setOnClickListener(this);
        // With neither action enabled no menu is attached, so a long-press does nothing.
        if (wallpaperEnabled || shareEnabled) {
          view.setOnCreateContextMenuListener(this);
        }
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // LinearLayout params make the thumbnail a size-by-size square; this params type needs a
          // LinearLayout as the thumbnail's parent in index_grid_entry.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        }
      }

      @Override
      public final void onClick(View view) {

        if (listener != null) {
          // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter updates; the
          // value is passed on unchanged.
          int position = getAdapterPosition();
          listener.onItemClick(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {

        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          // The item id carries the position and the group id the action (1 wallpaper, 3 share);
          // onContextItemSelected decodes both.
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
    Resources resources;
    private int thumbSize;
    /**
     * Thumbnail names from photo_index_files; its length is the item count.
     */
    String[] photoFiles;
    private ImageLoader imageLoader = null;
    int photoFilesArrayId = R.array.Gallery218903_photo_index_files;
    private final LayoutInflater inflater;
    private ItemClickListener listener;

    public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {

      inflater = LayoutInflater.from(context);
      imageLoader = ImageLoader.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoFilesArrayId);
      this.thumbSize = thumbSize;
      this.listener = listener;
    }

    @Override
    public final int getItemCount() {

      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

      PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
      if (holder != null && holder.thumbnail != null) {
        // Asset path is the gallery folder prefix plus this position's name.
        String assetName = "Gallery218903/gallery_1037309_661623_218903/" + photoFiles[position];
        ImageLoadRequest request = new ImageLoadRequest(holder.thumbnail, assetName);
        // The tag marks which asset this possibly recycled view waits for. When loadDrawable
        // returns a drawable at once, it is shown and the tag cleared. A null result leaves the
        // tag set, with the request handed to the loader.
        holder.thumbnail.setTag(assetName);
        BitmapDrawable drawable = imageLoader.loadDrawable(assetName, request);
        if (drawable != null) {
          holder.thumbnail.setImageDrawable(drawable);
          holder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(view, thumbSize, listener);
    }
  }

  /**
   * -1 means not yet resolved; onCreate fills it from AppIdProvider.
   */
  int themeId = -1;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  PhotoAdapter adapter;
  private int lastPosition = -1;
  /**
   * Set to 2 before each permission request, so the rationale dialog's request matches the case in
   * onRequestPermissionsResult.
   */
  int permissionRequestCode;
  /**
   * Position waiting for the wallpaper flow once permission is granted.
   */
  private int pendingPosition;
  /**
   * True only between a direct WallpaperManager.setStream call and either the next
   * wallpaper-changed broadcast or a failure.
   */
  private boolean wallpaperSetPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

  private int thumbSize = 0;
  private int columns = 0;
  /**
   * 1 selects the grid; 0 or any other value gives a vertical list.
   */
  private int layoutMode = 1;

  @SuppressWarnings({"ResultOfMethodCallIgnored", "ResultOfCallIsIgnored"})
  private Uri copyPhotoToPictures(int position, boolean forWallpaper) {

    Uri internalPath = null;
    Uri externalPath = null;
    final String assetPath = getPhotoPath(position);
    if (assetPath != "") {
      internalPath = Uri.parse(assetPath);
    }
    if (internalPath != null) {
      String defaultFilename = internalPath.getLastPathSegment();
      String defaultFileExt = defaultFilename.substring(defaultFilename.lastIndexOf("."));
      String filename;
      String fileExt;
      if (forWallpaper) {
        if (defaultFilename != null && !"".equals(defaultFilename)) {
          filename = "wallpaper";
          fileExt = defaultFilename.substring(defaultFilename.lastIndexOf("."));
        }
        else {
          filename = "wallpaper";
          fileExt = ".jpg";
        }
      }
      else {
        if (defaultFilename != null && !"".equals(defaultFilename)) {
          filename = defaultFilename;
          fileExt = defaultFileExt;
        }
        else {
          filename = "image";
          fileExt = ".jpg";
        }
      }
      File picDir;

      // Froyo and later use the platform's public Pictures directory; older releases build the
      // same path by hand under the storage root.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        picDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            File.separator + "FATI WASHA PHOTOS");
      }
      else {
        picDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
            + File.separator + "FATI WASHA PHOTOS");
      }
      if (!picDir.exists()) {
        picDir.mkdirs();
      }
      String fileUrl = null;
      if (picDir.getAbsolutePath() != null) {
        fileUrl = uniqueFileUri(picDir.getAbsolutePath(), filename, fileExt);
      }
      if (fileUrl != null) {
        externalPath = Uri.parse(fileUrl);
      }
      File externalFile = null;
      if (externalPath != null) {
        externalFile = new File(externalPath.getPath());
      }
      if (externalFile != null) {
        try {
          AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
          copyStream(afd, externalFile);
          // Asks the media scanner to index the new file so it appears in the MediaStore and in
          // gallery apps.
          sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, externalPath));
        }
        catch (IOException e) {
          e.printStackTrace();
          externalFile.delete();
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
    return externalPath;  // return a file accessible to other applications.
  }

  private static String uniqueFileUri(String dirStr, String filename, String fileExt) {

    File dir = new File(dirStr);
    String fileUrl;
    String suffix = "";
    int i = 0;
    while (new File(dir, filename + suffix + fileExt).exists()) {
      i++;
      suffix = String.valueOf(i);
    }
    fileUrl = "file://" + dirStr + File.separator + filename + suffix + fileExt;
    return fileUrl;
  }

  /**
   * Streams the asset into the file in 8 KB chunks, replacing any earlier contents. Errors are
   * printed and rethrown, so copyPhotoToPictures can delete the partial file and show its failure
   * toast.
   */
  private static void copyStream(AssetFileDescriptor afd, File output) throws IOException {

    InputStream in = null;
    OutputStream out = null;
    try {
      byte[] buf = new byte[8192];
      in = new BufferedInputStream(afd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(output));
      int len;
      while ((len = in.read(buf)) != -1){
        out.write(buf, 0, len);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Returns the folder-prefixed asset path for a position, or the literal empty string when the
   * name there is empty. Positions come from the grid, which counts photo_index_files, so this
   * array needs the same order and at least as many entries.
   */
  private String getPhotoPath(int position) {

    String[] photoFiles = getResources().getStringArray(R.array.Gallery218903_photo_files);
    String assetPath = "";
    if (!photoFiles[position].equals("")) {
      assetPath = "Gallery218903/gallery_1037309_661623_218903/" + photoFiles[position];
    }
    return assetPath;
  }

  /**
   * On Gingerbread and later, or when WallpaperHelper is available, the photo is copied to public
   * storage, given a MediaStore content URI and offered to other apps through an
   * ACTION_ATTACH_DATA chooser. If no activity handles the chooser, WallpaperHelper or a direct
   * WallpaperManager.setStream from the asset takes over. Older devices without the helper go
   * straight to setStream.
   */
  private void setWallpaper(int position) {

    if (wallpaperEnabled) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAvailable()) {
        if (wallpaperEnabled) {
          String assetPath = getPhotoPath(position);
          if (assetPath != "") {
            Uri externalPath;
            // wallpaperEnabled is true on this path, so the copy is named wallpaper with the
            // asset's extension.
            externalPath = copyPhotoToPictures(position, wallpaperEnabled);
            Uri contentUri = null;
            File imageFile = new File(externalPath.getPath());
            String filePath = imageFile.getAbsolutePath();
            // Looks for an existing MediaStore row whose DATA equals the copy's absolute path. If
            // there is none but the file exists, the else branch inserts a row for it.
            Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
              int idx = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
              // Gives a URI of the form EXTERNAL_CONTENT_URI/<id>.
              contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(idx));
            } else if (imageFile.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, filePath);
              contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
              cursor.close();
            }
            if (contentUri != null) {
              Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
              wallpaperIntent.setDataAndType(contentUri, "image/*");
              wallpaperIntent.putExtra("mimeType", "image/*");
              // Grants the chosen app access to the content URI so it can read the image.
              wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
              chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              getActivityTitleForAnalytics();
              try {
                startActivity(chooser);
              }
              catch (ActivityNotFoundException e) {
                if (WallpaperHelper.isAvailable()) {
                  WallpaperHelper.start(this);
                }
                else {
                  try {
                    if( assetPath != "" )
                    {
                      try
                      {
                        // Set before setStream, so the wallpaper-changed broadcast that follows
                        // finds it; cleared again if the stream fails.
                        wallpaperSetPending = true;
                        try (InputStream stream = getResources().getAssets().open( assetPath )) {
                          WallpaperManager.getInstance(this).setStream(stream);
                        }
                        getActivityTitleForAnalytics();
                      }
                      catch (IOException e2)
                      {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                    }
                  }
                  catch (NullPointerException e2) {
                  }
                }
              }
            }
          }
        }
      }
      else
      {
        String assetPath = getPhotoPath(position);
        if( assetPath != "" )
        {
          try
          {
            // Same direct path as the chooser fallback: the flag lets WallpaperReceiver toast once
            // the change arrives.
            wallpaperSetPending = true;
            try (InputStream stream = getResources().getAssets().open( assetPath )) {
              WallpaperManager.getInstance(this).setStream(stream);
            }
            getActivityTitleForAnalytics();
          }
          catch (IOException e2)
          {
            wallpaperSetPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  /**
   * Opens Gallery218903_Content, looked up by name at run time, passing the clicked position as
   * index_position. If that class can't be loaded, the tap does nothing.
   */
  @Override
  public final void onItemClick(int position) {

    try {
      Class<?> targetClass = Class.forName( "com.mivorio.dev661623.app1037309.Gallery218903_Content" );
      final Intent intent = new Intent(this, targetClass);
      // Clear all activities above the first one.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // Pass the index of the selected item.
      intent.putExtra("index_position", position);
      Navigator.launch(this, intent);
    }
    catch (ClassNotFoundException ignore) {
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {

    return getString(R.string.Gallery218903_activity_title);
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

    // Parent activity class names come from a resource array.
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {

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

    // The view holder stored the position as the item id. An id of -1 (no adapter position) goes
    // to the superclass. Groups 1 to 3 return true even when nothing was done, and any other group
    // is passed up.
    int position = item.getItemId();
    if (position != -1) {
      Intent shareIntent = null;
      switch (item.getGroupId()) {
        case 1:
          if (wallpaperEnabled) {
            // Code and position are stored first, so the dialog's deferred request and the result
            // callback both find them.
            permissionRequestCode = 2;
            pendingPosition = position;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

              // Should we show an explanation?
              if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {

                    switch (which) {
                      case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery218903.this,
                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                            permissionRequestCode);
                        break;
                      case DialogInterface.BUTTON_NEGATIVE:
                        break;
                      default:
                        break;
                    }
                  }
                };
                new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.file_save_permission_request))
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .create()
                    .show();
              }
              else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
              }

            }
            else {
              // Permission is already held, so the wallpaper flow runs at once.
              setWallpaper(pendingPosition);
            }
          }
          break;
        case 2:
          break;
        case 3:
          if (shareEnabled) {
            if (shareEnabled) {
              String assetPath = null;
              shareIntent = new Intent(Intent.ACTION_SEND);
              shareIntent.setType("image/jpeg");
              assetPath = getPhotoPath(position);
              if (assetPath != "") {
                Uri internalUri = Uri.parse( "content://com.mivorio.dev661623.app1037309.provider.FileAssetProvider/" + assetPath );
                shareIntent.putExtra(Intent.EXTRA_STREAM, internalUri);
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
              }
              else {
                shareIntent = null;
              }
            }
            if (shareIntent != null) {
              startActivity(shareIntent);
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

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered for the whole activity lifetime; onDestroy releases it.
    registerReceiver(wallpaperReceiver, intentFilter);
    if (themeId == -1) {
      themeId = AppIdProvider.getThemeId(this);
    }
    setToolbarTitle(R.string.Gallery218903_activity_title);

    /* Initialize recyclerview */
    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    if (recyclerView != null) {
      Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
      // The side is a third of the shorter screen dimension. The column count is the width divided
      // by that side, rounded up, and the side is then recomputed so the columns fill the width
      // exactly. Example at 1920x1080: min(640, 360) = 360, 1920/360 = 5 with a remainder, so 6
      // columns and a side of 1920/6 = 320.
      thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columns = display.getWidth() / thumbSize;
      if ((columns < ((double) display.getWidth() / thumbSize))){
        columns = columns + 1;
      }
      thumbSize = display.getWidth() / columns;
      recyclerView.setHasFixedSize(true); // do not query for size at insert/remove.
      switch (layoutMode) {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          // Bind adapter to grid.
          layoutManager = new GridLayoutManager(this, columns);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }
      recyclerView.setLayoutManager(layoutManager);
      adapter = new PhotoAdapter(this, thumbSize, this);
      if (layoutMode == 1) {
        // Spacing is added only in grid mode.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }
      recyclerView.setAdapter(adapter);
    }
    // The ad is loaded here and again from onDelayedAdLoad.
    AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {

    super.onDelayedAdLoad();
    AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onDestroy() {

    super.onDestroy();
    // Pairs with the registerReceiver call in onCreate.
    unregisterReceiver(wallpaperReceiver);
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

    // Only code 2, the wallpaper request, is handled here, using the position saved before the
    // request. A denied or cancelled request just returns.
    switch (requestCode) {
      case 2: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

          // permission was granted, set the pending wallpaper.
          setWallpaper(pendingPosition);

        }
        return;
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

    // Supplies the layout holding R.id.recycler and R.id.contentAdLayout, which onCreate looks up
    // after super.onCreate.
    setContentView(R.layout.photo_index_main);
  }
}
