/*
 * Runs each of the four photo grid screens under Robolectric, launched through the fromHome
 * intent, and checks them end to end. The checks cover thumbnail loading and sizing, the image
 * cache, taps into the viewer, and the long-press menu. They also cover sharing through the asset
 * provider and the "Set as wallpaper" path: the storage permission, the MediaStore copy, the
 * chooser, the direct wallpaper set and the picker fallback. startFromHome runs before every test
 * and registers LegacyMediaStore under the MediaStore authority, so tests can read back the paths
 * it records.
 */
package com.mivorio.dev661623.app1037309;

import static com.mivorio.dev661623.app1037309.Screens.awaitDrawable;
import static com.mivorio.dev661623.app1037309.Screens.choose;
import static com.mivorio.dev661623.app1037309.Screens.click;
import static com.mivorio.dev661623.app1037309.Screens.fromHome;
import static com.mivorio.dev661623.app1037309.Screens.grantStorage;
import static com.mivorio.dev661623.app1037309.Screens.idle;
import static com.mivorio.dev661623.app1037309.Screens.longPress;
import static com.mivorio.dev661623.app1037309.Screens.readAsset;
import static com.mivorio.dev661623.app1037309.Screens.startedChooser;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The four photo grids, each as the home screen starts it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GridTest {

  /**
   * Each string is both the grid name shown for its run and the asset folder that asset() builds
   * paths under.
   */
  @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
  public static List<Object[]> grids() {
    return Arrays.asList(new Object[][] {{"Gallery218903"}, {"Gallery218923"}, {"Gallery218994"}, {"Gallery218996"}});
  }

  private final String grid;
  private ActivityController<MivorioActivity> controller;
  private MivorioActivity activity;
  private RecyclerView recycler;
  private LegacyMediaStore mediaStore;

  public GridTest(String grid) {
    this.grid = grid;
  }

  private String asset(String file) {
    // For example, Gallery218994 gives id 218994, so photo_1.jpg becomes
    // Gallery218994/gallery_1037309_661623_218994/photo_1.jpg, the same layout that
    // FileAssetProviderTest uses.
    String id = grid.substring("Gallery".length());
    return grid + "/gallery_1037309_661623_" + id + "/" + file;
  }

  @SuppressWarnings("unchecked")
  @Before
  public void startFromHome() throws Exception {
    Screens.newProcess();
    mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    Intent intent = fromHome(grid);
    // The class is taken from the intent's component, so whichever screen fromHome targets gets
    // built; the cast is unchecked because that class is known only at run time.
    controller = Robolectric.buildActivity((Class<MivorioActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    activity = controller.get();
    recycler = activity.findViewById(R.id.recycler);
    idle();
  }

  private View cell(int position) {
    // findViewHolderForAdapterPosition returns null for a position that is not laid out, so each
    // position used here must be on screen.
    return recycler.findViewHolderForAdapterPosition(position).itemView;
  }

  private ContextMenu longPressCell(int position) {
    return longPress(activity, cell(position));
  }

  @Test
  public void cellsShowSquareThumbnailsThroughGlideInArgb8888() throws Exception {
    ImageView thumbnail = cell(1).findViewById(R.id.thumbnail);
    // While a thumbnail waits for its decode, its tag is the requested asset path; position 1 maps
    // to thumb_2.jpg because file numbers start at 1.
    assertEquals(asset("thumb_2.jpg"), thumbnail.getTag());
    awaitDrawable(thumbnail);
    Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
    assertEquals(96, bitmap.getWidth());
    // ARGB_8888 confirms that the decode format set for Glide is applied to the thumbnails.
    assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());

    int width = activity.getWindowManager().getDefaultDisplay().getWidth();
    assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
    assertEquals(width / ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount(), thumbnail.getLayoutParams().width);
    Rect offsets = new Rect();
    recycler.getLayoutManager().calculateItemDecorationsForChild(cell(1), offsets);
    // The decoration gets 4 dp: at density 2 that is 8 px, halfSpacing is 4 px, and left plus
    // right adds back up to 8.
    int spacing = Math.round(4 * activity.getResources().getDisplayMetrics().density);
    assertEquals(spacing, offsets.left + offsets.right);
  }

  @Test
  public void cachedThumbnailShowsAtOnce() throws Exception {
    awaitDrawable(cell(0).findViewById(R.id.thumbnail));
    // The second screen shares the ImageLoader singleton, so the thumbnail decoded for the first
    // screen is already cached.
    MivorioActivity again = Robolectric.buildActivity(activity.getClass(), fromHome(grid)).setup().get();
    idle();
    RecyclerView recycler = again.findViewById(R.id.recycler);
    ImageView thumbnail = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail);
    assertNotNull(thumbnail.getDrawable());
    // Alongside the drawable, a null tag is expected: a cache hit shows at once without the
    // pending-path tag.
    assertNull(thumbnail.getTag());
  }

  @Test
  public void decodedPhotoSkipsAViewThatNowWaitsForAnother() throws Exception {
    ImageView view = new ImageView(activity);
    String path = asset("photo_3.jpg");
    view.setTag("another photo");
    // The first call misses the cache and starts the decode, so it returns null.
    assertNull(ImageLoader.getInstance(activity).loadDrawable(path, new ImageLoadRequest(view, path)));
    // Polls up to 200 times, 25 ms apart (about 5 seconds), until the decoded drawable is in the
    // cache.
    for (int i = 0; i < 200 && ImageLoader.getInstance(activity).loadDrawable(path, new ImageLoadRequest(view, path)) == null; i++) {
      Thread.sleep(25);
      idle();
    }
    assertNotNull(ImageLoader.getInstance(activity).loadDrawable(path, new ImageLoadRequest(view, path)));
    // The decoded photo reached the cache but not the view, because the view's tag names another
    // photo.
    assertNull(view.getDrawable());
  }

  @Test
  public void tapOpensTheViewerAtThatIndex() {
    cell(2).performClick();
    Intent viewer = shadowOf(activity).getNextStartedActivity();
    // The viewer's class is the grid's class name plus _Content, and index_position carries the
    // tapped position.
    assertEquals(activity.getClass().getName() + "_Content", viewer.getComponent().getClassName());
    assertEquals(2, viewer.getIntExtra("index_position", -1));
  }

  @Test
  public void longPressMenuHasItsTitleThenWallpaperAndShare() {
    ContextMenuBuilder menu = (ContextMenuBuilder) longPressCell(0);
    assertEquals("Photo", menu.getHeaderTitle().toString());
    assertEquals(2, menu.size());
    assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
    assertEquals("Share", menu.getItem(1).getTitle().toString());
  }

  @Test
  public void shareOffersTheProvidersUriThatTheReceiverCanReadAndQuery() throws Exception {
    choose(activity, longPressCell(1), "Share");
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The stream Uri is the provider authority followed by the asset path, so cell 1 shares
    // photo_2.jpg.
    assertEquals("content://com.mivorio.dev661623.app1037309.provider.FileAssetProvider/" + asset("photo_2.jpg"), uri.toString());

    // Reading back through the resolver checks the bytes, the type and the OpenableColumns that a
    // receiving app would see.
    ContentResolver receiver = RuntimeEnvironment.getApplication().getContentResolver();
    byte[] expected = readAsset(asset("photo_2.jpg"));
    try (InputStream in = receiver.openInputStream(uri)) {
      assertArrayEquals(expected, in.readAllBytes());
    }
    assertEquals("image/jpeg", receiver.getType(uri));
    try (Cursor cursor = receiver.query(uri, null, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
      assertEquals(expected.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
      assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
    }
  }

  /** The file that the last MediaStore row names. */
  private File lastMediaStoreFile() {
    // paths keeps rows in insertion order, so its last entry is the latest copy.
    return new File(mediaStore.paths.get(mediaStore.paths.size() - 1));
  }

  @Test
  public void setAsWallpaperCopiesToPicturesAndOffersSetAs() throws Exception {
    grantStorage();
    choose(activity, longPressCell(0), "Set as wallpaper");
    File copy = lastMediaStoreFile();
    assertEquals("wallpaper.jpg", copy.getName());
    // The copy sits exactly one folder below the public Pictures directory.
    assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), copy.getParentFile().getParentFile());
    assertArrayEquals(readAsset(asset("photo_1.jpg")), Files.readAllBytes(copy.toPath()));

    Intent chooser = startedChooser(activity);
    Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
    assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
    // Only these two bits are compared, since other flags may also be set on the intent.
    assertEquals(grants, setAs.getFlags() & grants);

    choose(activity, longPressCell(1), "Set as wallpaper");
    // A second copy with the same base name becomes wallpaper1.jpg instead of overwriting
    // wallpaper.jpg.
    assertEquals("wallpaper1.jpg", lastMediaStoreFile().getName());
    assertArrayEquals(readAsset(asset("photo_2.jpg")), Files.readAllBytes(lastMediaStoreFile().toPath()));
  }

  @Test
  public void withoutStorageThePermissionIsAskedAndAGrantCarriesOn() throws Exception {
    choose(activity, longPressCell(2), "Set as wallpaper");
    assertNull(startedChooser(activity));
    // Without the storage grant, nothing is offered; the request uses code 2, and that same code
    // must come back to onRequestPermissionsResult.
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

    grantStorage();
    // The result is delivered by hand after granting, and the pending photo from cell 2,
    // photo_3.jpg, is then copied and offered.
    activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
    assertNotNull(startedChooser(activity));
    assertArrayEquals(readAsset(asset("photo_3.jpg")), Files.readAllBytes(lastMediaStoreFile().toPath()));
  }

  @Test
  public void deniedOrEmptyResultSetsNothing() {
    choose(activity, longPressCell(2), "Set as wallpaper");
    String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    activity.onRequestPermissionsResult(2, storage, new int[] {PackageManager.PERMISSION_DENIED});
    // An empty result array, as sent for an interrupted request, must be treated like a denial.
    activity.onRequestPermissionsResult(2, storage, new int[0]);
    assertNull(startedChooser(activity));
    assertTrue(mediaStore.paths.isEmpty());
  }

  @Test
  public void rationaleDialogComesFirstWhenDue() {
    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
    choose(activity, longPressCell(0), "Set as wallpaper");
    // While the rationale dialog is showing, no permission request has gone out; only its positive
    // button sends one.
    assertNull(shadowOf(activity).getLastRequestedPermission());
    click(DialogInterface.BUTTON_POSITIVE);
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
  }

  @Test
  @Config(shadows = DeviceWallpaper.class)
  public void directlySetWallpaperShowsTheToastForThatChangeOnly() throws Exception {
    grantStorage();
    // With activity checking on and no app to take the Set as intent, the chooser cannot start,
    // and the bytes are expected to reach DeviceWallpaper instead.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    choose(activity, longPressCell(0), "Set as wallpaper");
    idle();
    assertArrayEquals(readAsset(asset("photo_1.jpg")), DeviceWallpaper.current);
    assertEquals("Wallpaper set successfully.", ShadowToast.getTextOfLatestToast());

    // A later change that this screen did not make must not show a second toast.
    activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    idle();
    assertEquals(1, ShadowToast.shownToastCount());
  }

  @Test
  public void whenNoAppTakesSetAsTheWallpaperPickerOpens() {
    grantStorage();
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    ComponentName picker = new ComponentName("wallpapers", "wallpapers.Picker");
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(picker);
    IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
    // CATEGORY_DEFAULT is required because WallpaperHelper.isAvailable resolves with
    // MATCH_DEFAULT_ONLY; without it, the picker would not be found.
    setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
    choose(activity, longPressCell(0), "Set as wallpaper");
    assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void gridLetsGoOfItsAdapterWhenTheScreenGoes() {
    assertTrue(recycler instanceof DetachingRecyclerView);
    assertNotNull(recycler.getAdapter());
    // Running the lifecycle through destroy must leave the DetachingRecyclerView without its
    // adapter.
    controller.pause().stop().destroy();
    assertNull(recycler.getAdapter());
  }
}
