/*
 * Shows a grid of photos bundled as app assets and lets the user open one in a detail screen, set
 * it as wallpaper or share it. PhotoAdapter makes one square thumbnail cell per entry of a string
 * array resource. Each PhotoViewHolder sends taps to onItemClick and long-press menu choices to
 * onContextItemSelected, with the adapter position as the menu item id and the action as the group
 * id. The wallpaper action first makes sure storage write permission is granted, keeping the
 * position in pendingPosition for onRequestPermissionsResult, then exports the asset and offers it
 * to other apps, or writes it through WallpaperManager. WallpaperReceiver, registered in onCreate
 * and unregistered in onDestroy, shows a success toast when a wallpaper change arrives while
 * wallpaperPending is set.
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

public class Gallery218994 extends MivorioActivity implements ItemClickListener {
	/**
	 * Both flags are fixed once when the class loads and decide which context menu items
	 * PhotoViewHolder adds and which actions run.
	 */
	private static boolean shareEnabled;
	private static boolean wallpaperEnabled;
	static {
		shareEnabled = true;
		// When IntentHelper reports wallpapers unsupported, no wallpaper menu item is offered and
		// setAsWallpaper does nothing.
		wallpaperEnabled = !IntentHelper.isSetWallpaperUnsupported();
	}
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	private static MivorioActivity.NavigationHelper helper;
	int themeId;
	/**
	 * Adapter position kept while a permission request is pending, so onRequestPermissionsResult
	 * knows which photo to use.
	 */
	private int pendingPosition;
	/**
	 * Request code passed by the rationale dialog; set to 2 so the result reaches case 2 of
	 * onRequestPermissionsResult.
	 */
	int storagePermissionCode;
	private int selectedIndex;
/**
 * Set just before a direct WallpaperManager write and cleared by WallpaperReceiver or on failure,
 * so the success toast follows this screen's own writes.
 */
private boolean wallpaperPending;
private final BroadcastReceiver wallpaperReceiver;
private int columnWidth;
private int columnCount;
/**
 * 1 selects a grid in onCreate; 0 or any other value gives a single-column list.
 */
private int layoutMode;

static {
	Gallery218994.helper = new MivorioActivity.NavigationHelper();
}

public Gallery218994() {
	super();
	// -1 marks the theme id as not yet loaded. onCreate fills it in.
	this.themeId = -1;
	this.selectedIndex = -1;
	this.wallpaperPending = false;
	this.wallpaperReceiver = new WallpaperReceiver();
	this.columnWidth = 0;
	this.columnCount = 0;
	this.layoutMode = 1;
}

private Uri exportPhotoUri(final int position, final boolean forWallpaper) {
	final String photoPath = this.getPhotoPath(position);
	File file = null;
	if (photoPath != "") {
		final Uri assetUri = Uri.parse(photoPath);
		if (assetUri != null) {
			String fileName = assetUri.getLastPathSegment();
			String extension = fileName.substring(fileName.lastIndexOf("."));
			if (forWallpaper) {
				if (fileName != null && !"".equals(fileName)) {
					extension = fileName.substring(fileName.lastIndexOf("."));
					fileName = "wallpaper";
				}
				else {
					fileName = "wallpaper";
					extension = ".jpg";
				}
			}
			else if (fileName == null || "".equals(fileName)) {
				fileName = "image";
				extension = ".jpg";
			}
			File albumDir;
			// Builds the same folder either way; releases before API 8 lack
			// getExternalStoragePublicDirectory, so the path is joined by hand.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				albumDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "JANE DOE PHOTOS");
			}
			else {
				albumDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "JANE DOE PHOTOS");
			}
			// Creates the folder and any missing parents on the first export.
			if (!albumDir.exists()) {
				albumDir.mkdirs();
			}
			String fileUrl;
			if ((fileUrl = albumDir.getAbsolutePath()) != null) {
				fileUrl = uniqueFileUri(fileUrl, fileName, extension);
			}
			Uri fileUri;
			if (fileUrl != null) {
				fileUri = Uri.parse(fileUrl);
				if (fileUri != null) {
					file = new File(fileUri.getPath());
				}
			}
			else {
				fileUri = null;
			}
			if (file != null) {
				try {
					copyAssetToFile(this.getResources().getAssets().openFd(photoPath), file);
					// The scan broadcast lets MediaStore index the new file, which the query in
					// setAsWallpaper relies on.
					this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
				}
				catch (IOException ex) {
					ex.printStackTrace();
					file.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
			return fileUri;
		}
	}
	return null;
}

// Returns a file:// URI for a name not yet taken in the directory.
private static String uniqueFileUri(final String dir, final String name, final String ext) {
	String fileName = name + ext;
	int counter = 0;
	File file;
	for (file = new File(dir, fileName); file.exists(); file = new File(dir, fileName)) {
		++counter;
		fileName = name + counter + ext;
	}
	return "file://" + dir + File.separator + fileName;
}

// Copies the asset's bytes into the given file.
private static void copyAssetToFile(final AssetFileDescriptor descriptor, final File file) throws IOException {
	InputStream input = null;
	OutputStream output = null;
	try {
		// Copies in 8 KB chunks, writing only the bytes read so the last short chunk is not
		// padded.
		final byte[] buffer = new byte[8192];
		input = new BufferedInputStream(descriptor.createInputStream());
		output = new BufferedOutputStream(new FileOutputStream(file));
		int read;
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
		}
	}
	catch (IOException ex) {
		ex.printStackTrace();
		throw ex;
	}
	finally {
		// Closing the buffered output flushes its last bytes, so a close failure is rethrown as
		// well, letting exportPhotoUri delete the incomplete file.
		try {
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
		}
		catch (IOException ex2) {
			ex2.printStackTrace();
			throw ex2;
		}
	}
}

/**
 * Turns a position into an asset path under the gallery folder using the photo_files array, or ""
 * for an empty entry. The adapter draws its thumbnails from a different array, photo_index_files,
 * and the same position selects the full file here.
 */
private String getPhotoPath(final int position) {
	final String[] photoFiles = this.getResources().getStringArray(R.array.Gallery218994_photo_files);
	String path;
	if (!photoFiles[position].equals("")) {
		path = "Gallery218994/gallery_1037309_661623_218994/" + photoFiles[position];
	}
	else {
		path = "";
	}
	return path;
}

/**
 * Sets the photo at position as wallpaper by one of two routes, and only while wallpaper support
 * is enabled.
 */
private void setAsWallpaper(final int position) {
	if (Gallery218994.wallpaperEnabled) {
		// On releases before Gingerbread with no WallpaperHelper, the asset stream is written
		// straight into WallpaperManager.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isAvailable()) {
			final String photoPath = this.getPhotoPath(position);
			if (photoPath != "") {
				try {
					// The flag is raised before setStream so the change broadcast finds it, and
					// lowered again if the write fails.
					this.wallpaperPending = true;
					try (final InputStream stream = this.getResources().getAssets().open(photoPath)) {
						WallpaperManager.getInstance(this).setStream(stream);
					}
					this.getActivityTitleForAnalytics();
				}
				catch (IOException ex) {
					this.wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		else if (Gallery218994.wallpaperEnabled) {
			final String assetPath = this.getPhotoPath(position);
			if (assetPath != "") {
				// Other apps cannot read this app's assets, so a real file is exported first; the
				// wallpaper flag is true in this branch, giving the "wallpaper" file name.
				final Uri exportedUri = this.exportPhotoUri(position, Gallery218994.wallpaperEnabled);
				Uri uri = null;
				final File file = new File(exportedUri.getPath());
				final String absolutePath = file.getAbsolutePath();
				final Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
				if (cursor != null && cursor.moveToFirst()) {
					uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
				}
				else if (file.exists()) {
					final ContentValues contentValues = new ContentValues();
					contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
					uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
				}
				if (cursor != null) {
					cursor.close();
				}
				if (uri != null) {
					final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The grants let the receiving app open the image.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chosen app start in its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.getActivityTitleForAnalytics();
					try {
						// Returning here skips the fallback, which runs only when no app can
						// handle the attach request.
						this.startActivity(chooser);
						return;
					}
					catch (ActivityNotFoundException ex2) {
						// Without WallpaperHelper the asset is written directly as on older
						// releases; otherwise WallpaperHelper takes over.
						if (!WallpaperHelper.isAvailable()) {
							try {
								if (assetPath != "") {
									try {
										this.wallpaperPending = true;
										try (final InputStream stream = this.getResources().getAssets().open(assetPath)) {
											WallpaperManager.getInstance(this).setStream(stream);
										}
										this.getActivityTitleForAnalytics();
									}
									catch (IOException ex3) {
										this.wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException ex4) {}
						}
						else {
							WallpaperHelper.start(this);
						}
					}
				}
			}
		}
	}
}

@Override
public final void onItemClick(final int position) {
	try {
		final Class<?> contentClass = Class.forName("com.mivorio.dev661623.app1037309.Gallery218994_Content");
		final Intent intent = new Intent(this, contentClass);
		// CLEAR_TOP reuses an existing detail screen above this one instead of stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("index_position", position);
		Navigator.launch(this, intent);
	}
	catch (ClassNotFoundException ex) {
		// no detail screen to open
	}
}

@Override
protected String getActivityTitleForAnalytics() {
	return this.getString(R.string.Gallery218994_activity_title);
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
	// Delegates to the shared static helper, passing "material".
	return Gallery218994.helper.isReachable(this, "material");
}

@Override
protected boolean isToolbarEnabled() {
	return true;
}

public void onBackPressed() {
	super.onBackPressed();
}

/**
 * The group id picks the action (1 wallpaper, 3 share, 2 nothing) and the item id carries the
 * adapter position; an item id of -1 or any other group goes to the superclass.
 */
public boolean onContextItemSelected(final MenuItem item) {
	final int itemId = item.getItemId();
	boolean handled = true;
	if (itemId != -1) {
		switch (item.getGroupId()) {
			case 1:
				if (Gallery218994.wallpaperEnabled) {
					this.storagePermissionCode = 2;
					this.pendingPosition = itemId;
					// Without the grant the export to shared storage cannot be written yet.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// The rationale dialog appears only when the system says an explanation is
						// due; otherwise the request goes out at once with code 2.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							final String rationale = this.getString(R.string.file_save_permission_request);
							final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(final DialogInterface dialog, final int which) {
									switch (which) {
										// The same listener is attached to both buttons, but only
										// the positive one asks for the permission.
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery218994.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery218994.this.storagePermissionCode);
									}
								}
							};
							new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
						}
						else {
							ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
						}
					}
					else {
						// Permission is already held, so the wallpaper is set without waiting.
						this.setAsWallpaper(this.pendingPosition);
					}
					break;
				}
				break;
			case 3:
				if (Gallery218994.shareEnabled) {
					Intent chooser = null;
					if (Gallery218994.shareEnabled) {
						final Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						final String photoPath = this.getPhotoPath(itemId);
						if (photoPath != "") {
							// Assets are not files, so the share goes through a content Uri naming
							// FileAssetProvider plus the asset path, typed image/jpeg whatever the
							// extension.
							intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev661623.app1037309.provider.FileAssetProvider/" + photoPath));
							chooser = Intent.createChooser(intent, this.getString(R.string.share_using));
						}
					}
					if (chooser != null) {
						this.startActivity(chooser);
						break;
					}
					break;
				}
				break;
			case 2:
				break;
			default:
				handled = super.onContextItemSelected(item);
		}
	}
	else {
		handled = super.onContextItemSelected(item);
	}
	return handled;
}

/**
 * Column width starts as a third of the shorter screen side, and the count is rounded up to fill
 * the width. At 1920x1080 the width starts at min(640, 360) = 360, the count is 1920/360 = 5,
 * raised to 6 because 5 < 5.33, and the width becomes 1920/6 = 320.
 */
public void onCreate(final Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
	// activity.
	this.registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
	// The constructor sets -1, so the theme id is loaded on the first onCreate.
	if (this.themeId == -1) {
		this.themeId = AppIdProvider.getThemeId(this);
	}
	this.setToolbarTitle(R.string.Gallery218994_activity_title);
	this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
	if (this.recyclerView != null) {
		final Display defaultDisplay = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		this.columnWidth = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
		this.columnCount = defaultDisplay.getWidth() / this.columnWidth;
		if (this.columnCount < (double)defaultDisplay.getWidth() / this.columnWidth) {
			++this.columnCount;
		}
		this.columnWidth = defaultDisplay.getWidth() / this.columnCount;
		this.recyclerView.setHasFixedSize(true);
		switch (this.layoutMode) {
			default:
				this.layoutManager = new LinearLayoutManager(this);
				break;
			case 0:
				this.layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				this.layoutManager = new GridLayoutManager(this, this.columnCount);
				break;
		}
		this.recyclerView.setLayoutManager(this.layoutManager);
		this.adapter = new PhotoAdapter(this, this.columnWidth, this);
		// Spacing between cells is added only in grid mode.
		if (this.layoutMode == 1) {
			this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
		}
		this.recyclerView.setAdapter(this.adapter);
	}
	// Fills the ad area; onDelayedAdLoad repeats the same call later.
	AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
}

public boolean onCreateOptionsMenu(final Menu menu) {
	return super.onCreateOptionsMenu(menu);
}

@Override
public void onDelayedAdLoad() {
	super.onDelayedAdLoad();
	AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
}

public void onDestroy() {
	super.onDestroy();
	// Pairs with the registration in onCreate; skipping it would leak the receiver.
	this.unregisterReceiver(this.wallpaperReceiver);
}

public boolean onOptionsItemSelected(final MenuItem item) {
	return super.onOptionsItemSelected(item);
}

protected void onPause() {
	super.onPause();
}

public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
	switch (requestCode) {
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		case 2:
			// Proceeds only when the first result is granted. A denied or cancelled request
			// leaves the wallpaper unset.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				this.setAsWallpaper(this.pendingPosition);
			}
			break;
	}
}

protected void onResume() {
	super.onResume();
}

protected void onStart() {
	super.onStart();
}

protected void onStop() {
	super.onStop();
}

@Override
protected void setContentView() {
	this.setContentView(R.layout.photo_index_main);
}

/**
 * Feeds the grid one square cell per entry of photo_index_files, each thumbSize pixels wide, with
 * clicks sent to the given listener.
 */
public static final class PhotoAdapter extends RecyclerView.Adapter
{
	private ImageLoader imageLoader;
	private final LayoutInflater inflater;
	private int thumbSize;
	Resources resources;
	private ItemClickListener clickListener;
	int photoFilesArrayId;
	String[] photoFiles;

	public PhotoAdapter(final Context context, final int thumbSize, final ItemClickListener clickListener) {
		super();
		this.imageLoader = null;
		this.photoFilesArrayId = R.array.Gallery218994_photo_index_files;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance(context);
		this.resources = context.getResources();
		this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
		this.thumbSize = thumbSize;
		this.clickListener = clickListener;
	}

	public final int getItemCount() {
		return this.photoFiles.length;
	}

	/**
	 * A drawable the loader returns at once is shown and the view's tag cleared; otherwise the
	 * view keeps the asset path as its tag, and the request holding the view is left with the
	 * loader.
	 */
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		final PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
		if (photoHolder != null && photoHolder.thumbnail != null) {
			final String assetPath = "Gallery218994/gallery_1037309_661623_218994/" + this.photoFiles[position];
			final ImageLoadRequest request = new ImageLoadRequest(photoHolder.thumbnail, assetPath);
			photoHolder.thumbnail.setTag(assetPath);
			final BitmapDrawable drawable = this.imageLoader.loadDrawable(assetPath, request);
			if (drawable != null) {
				photoHolder.thumbnail.setImageDrawable(drawable);
				photoHolder.thumbnail.setTag(null);
			}
		}
	}

	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		// Inflated with attachToRoot false, because RecyclerView attaches cells itself.
		return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false), this.thumbSize, this.clickListener);
	}

	/**
	 * Binds one grid cell and routes its tap and long-press menu to the activity.
	 */
	public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
	{
		private ItemClickListener clickListener;
		ImageView thumbnail;

		public PhotoViewHolder(final View view, final int size, final ItemClickListener clickListener) {
			super(view);
			this.thumbnail = null;
			this.clickListener = clickListener;
			view.setOnClickListener(this);
			// The context menu listener is attached only when some action is enabled, so with both
			// off a long press opens no menu.
			if (wallpaperEnabled || shareEnabled) {
				view.setOnCreateContextMenuListener(this);
			}
			this.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
			if (this.thumbnail != null) {
				// Makes the thumbnail a square of the column width computed in onCreate.
				this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			}
		}

		public final void onClick(final View view) {
			if (this.clickListener != null) {
				// getAdapterPosition can be -1 while the list is changing, and that value is
				// passed on unchanged.
				this.clickListener.onItemClick(this.getAdapterPosition());
			}
		}

		public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
			// The position becomes the menu item id, and groups 1 and 3 match the cases in
			// onContextItemSelected.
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
}

/**
 * An inner class, so it reads and clears the activity's wallpaperPending flag directly.
 */
private final class WallpaperReceiver extends BroadcastReceiver
{
	public final void onReceive(final Context context, final Intent intent) {
		if (wallpaperPending) {
			Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
			wallpaperPending = false;
		}
	}
}
}
