/*
 * Runs the same viewer checks against each of the four grid screens, opening each viewer the way a
 * person would: the home screen's row, then a grid cell, then the viewer class named after the
 * grid with a _Content suffix. Before each test the shared static state is reset and
 * LegacyMediaStore is installed under the MediaStore authority, so the tests can read wallpaper
 * copies through its paths list. A page is found by the asset path stored as its photo view's tag.
 * Expected titles, captions and file names come from string arrays whose names start with the
 * grid's name. Share tests read back the FileProvider URI and the copy in the files directory, and
 * wallpaper tests drive the storage permission flow.
 */
package com.mivorio.dev661623.app1037309;

import static com.mivorio.dev661623.app1037309.Screens.awaitDrawable;
import static com.mivorio.dev661623.app1037309.Screens.choose;
import static com.mivorio.dev661623.app1037309.Screens.fromHome;
import static com.mivorio.dev661623.app1037309.Screens.grantStorage;
import static com.mivorio.dev661623.app1037309.Screens.idle;
import static com.mivorio.dev661623.app1037309.Screens.longPress;
import static com.mivorio.dev661623.app1037309.Screens.readAsset;
import static com.mivorio.dev661623.app1037309.Screens.startedChooser;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The four photo viewers, each opened from its grid as a tap opens it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ViewerTest {

  /**
   * The name pattern labels each run with its grid's class name.
   */
  @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
  public static List<Object[]> grids() {
    // Each entry is a grid class name; viewerClass appends _Content to it, and asset strips the
    // Gallery prefix to get the folder id.
    return Arrays.asList(new Object[][] {{"Gallery218903"}, {"Gallery218923"}, {"Gallery218994"}, {"Gallery218996"}});
  }

  private final String grid;
  /**
   * Kept so that a test can save instance state and rebuild; open and attach replace it together
   * with viewer.
   */
  private ActivityController<MivorioActivity> controller;
  private MivorioActivity viewer;
  private ViewPager pager;
  /**
   * Installed in setUp before any activity starts, so the viewer's MediaStore inserts reach this
   * provider and its paths list records each file written.
   */
  private LegacyMediaStore mediaStore;

  public ViewerTest(String grid) {
    this.grid = grid;
  }

  @Before
  public void setUp() {
    // Must run before any activity is built, so each parameterized run starts without loaders or
    // FileProvider roots left by the previous one.
    Screens.newProcess();
    mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
  }

  /** Opens the viewer by tapping that cell of the grid. */
  private void openFromGrid(int position) throws Exception {
    open(tapCell(position));
  }

  @SuppressWarnings("unchecked")
  private Intent tapCell(int position) throws Exception {
    // fromHome finds the grid's row by class name in the home screen's list, so the grid starts
    // from the same intent the home screen builds.
    Intent gridIntent = fromHome(grid);
    MivorioActivity gridActivity = Robolectric.buildActivity((Class<MivorioActivity>) Class.forName(gridIntent.getComponent().getClassName()), gridIntent).setup().get();
    // Drains the main looper before the cell lookup, because findViewHolderForAdapterPosition
    // returns null for a position that has no view holder.
    idle();
    RecyclerView recycler = gridActivity.findViewById(R.id.recycler);
    recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    // The click's intent is returned without being started, so callers can change its extras
    // before open builds the viewer from it.
    return shadowOf(gridActivity).getNextStartedActivity();
  }

  @SuppressWarnings("unchecked")
  private Class<MivorioActivity> viewerClass() throws ClassNotFoundException {
    // For grid Gallery218903 this loads com.mivorio.dev661623.app1037309.Gallery218903_Content.
    return (Class<MivorioActivity>) Class.forName(getClass().getPackage().getName() + "." + grid + "_Content");
  }

  private void open(Intent intent) throws Exception {
    // Fails early if the tap started some activity other than the grid's own viewer.
    assertEquals(viewerClass().getName(), intent.getComponent().getClassName());
    controller = Robolectric.buildActivity(viewerClass(), intent).setup();
    attach();
  }

  private void attach() {
    viewer = controller.get();
    pager = viewer.findViewById(R.id.pager);
    // Runs pending main-thread work before the tests look for the pager's page views.
    idle();
  }

  private String[] array(String name) {
    // For grid Gallery218903 and name photo_titles this resolves the array
    // Gallery218903_photo_titles, so each grid reads its own arrays.
    return viewer.getResources().getStringArray(viewer.getResources().getIdentifier(grid + "_" + name, "array", viewer.getPackageName()));
  }

  private String asset(int index) {
    String id = grid.substring("Gallery".length());
    // For grid Gallery218903 and index 0 this gives Gallery218903/gallery_1037309_661623_218903/
    // followed by the first photo_files entry, the same string page() compares with the photo
    // view's tag.
    return grid + "/gallery_1037309_661623_" + id + "/" + array("photo_files")[index];
  }

  /** The page's view, while the pager holds it. */
  private View page(int index) {
    for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
      // Only fragments that currently have a view are compared. Matching by tag rather than by
      // fragment order lets a test reach a neighbouring page that the pager has kept.
      if (fragment.getView() != null && asset(index).equals(fragment.getView().findViewById(R.id.photo).getTag())) {
        return fragment.getView();
      }
    }
    // Null when no held fragment shows that photo; captions() then fails on the null view.
    return null;
  }

  private int captions(int index) {
    return page(index).findViewById(R.id.captions).getVisibility();
  }

  private MenuItem menuItem(int id) {
    return viewer.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(id);
  }

  @Test
  public void opensAtTheTappedPhotoWithItsTitleCaptionAndPinnedStyle() throws Exception {
    openFromGrid(1);
    // The cell position that the grid passed becomes the pager's current item.
    assertEquals(1, pager.getCurrentItem());
    View page = page(1);
    assertEquals(array("photo_titles")[1], ((TextView) page.findViewById(R.id.title)).getText().toString());
    assertEquals(array("photo_captions")[1], ((TextView) page.findViewById(R.id.caption)).getText().toString());
    ImageView photo = page.findViewById(R.id.photo);
    awaitDrawable(photo);
    assertNotNull(photo.getDrawable());

    TypedValue background = new TypedValue();
    viewer.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
    // windowBackground is resolved with reference resolution on, so data holds the final colour
    // value, which is compared with detail_pinned.
    assertEquals(viewer.getResources().getColor(R.color.detail_pinned), background.data);
  }

  @Test
  public void withoutAnIndexOpensOnTheFirstPage() throws Exception {
    Intent intent = tapCell(2);
    // With the index extra removed, the viewer must fall back to page 0.
    intent.removeExtra("index_position");
    open(intent);
    assertEquals(0, pager.getCurrentItem());
  }

  @Test
  public void captionsToggleAnimatesTheCurrentPageAndSwitchesTheOthersAtOnce() throws Exception {
    openFromGrid(1);
    // After one toggle the neighbouring pages switch to INVISIBLE at once, while the current page
    // stays VISIBLE until its animation runs.
    viewer.onOptionsItemSelected(menuItem(R.id.captions));
    assertEquals(View.INVISIBLE, captions(0));
    assertEquals(View.INVISIBLE, captions(2));
    assertEquals(View.VISIBLE, captions(1));
    // Advancing the main looper by one second lets the current page's animation finish.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(View.INVISIBLE, captions(1));

    // A page reached after the toggle must already show the hidden state.
    pager.setCurrentItem(2);
    idle();
    assertEquals(View.INVISIBLE, captions(2));

    // Toggling back must restore captions on the current page and on the page left behind.
    viewer.onOptionsItemSelected(menuItem(R.id.captions));
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(View.VISIBLE, captions(2));
    assertEquals(View.VISIBLE, captions(1));
  }

  @Test
  public void captionStateSurvivesRecreation() throws Exception {
    openFromGrid(0);
    viewer.onOptionsItemSelected(menuItem(R.id.captions));
    Bundle state = new Bundle();
    controller.saveInstanceState(state);
    // The caption flag must be saved under CaptionState, so the rebuilt activity can read it from
    // the bundle passed to setup.
    assertTrue(state.containsKey("CaptionState"));
    // Rebuilt from the same intent, so it reopens at the same page.
    controller = Robolectric.buildActivity(viewerClass(), viewer.getIntent()).setup(state);
    attach();
    assertEquals(View.INVISIBLE, captions(0));
  }

  @Test
  public void captionUpdateForAPagePastTheLastIsSkipped() throws Exception {
    openFromGrid(2);
    ((ViewPager.OnPageChangeListener) viewer).onPageScrolled(2, 0f, 0);
    // The scroll callback above, sent to the viewer as its own page listener, must leave page 2's
    // captions visible.
    assertEquals(View.VISIBLE, captions(2));
  }

  private void assertSharedCopyOf(int index) throws Exception {
    // startedChooser passes over other started intents, such as a permission screen, and returns
    // the chooser that wraps the send.
    Intent chooser = startedChooser(viewer);
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    // Holds only when FLAG_GRANT_READ_URI_PERMISSION is among the flags, so the receiving app may
    // read the stream.
    assertTrue(send.getFlags() == (send.getFlags() | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The authority is the package name plus .provider, so the URI resolves through the app's
    // FileProvider.
    assertEquals(viewer.getPackageName() + ".provider", uri.getAuthority());
    try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
      assertArrayEquals(readAsset(asset(index)), in.readAllBytes());
    }
    // The URI's last segment names the copy in the files directory; both the stream and that file
    // must equal the asset bytes.
    File copy = new File(viewer.getFilesDir(), uri.getLastPathSegment());
    assertArrayEquals(readAsset(asset(index)), Files.readAllBytes(copy.toPath()));
  }

  @Test
  public void shareFromTheMenuOffersACopyThroughFileProvider() throws Exception {
    openFromGrid(2);
    viewer.onOptionsItemSelected(menuItem(R.id.share));
    assertSharedCopyOf(2);
  }

  @Test
  public void shareFromTheLongPressMenuOffersACopyOfThePhoto() throws Exception {
    openFromGrid(1);
    choose(viewer, longPress(viewer, page(1).findViewById(R.id.photo)), "Share");
    assertSharedCopyOf(1);
  }

  @Test
  public void shareThatCannotCopyOffersNothing() throws Exception {
    openFromGrid(0);
    File files = viewer.getFilesDir();
    // Replacing the files directory with a plain file leaves the viewer nowhere to write its copy.
    for (File f : files.listFiles()) {
      f.delete();
    }
    assertTrue(files.delete());
    assertTrue(files.createNewFile());
    choose(viewer, longPress(viewer, page(0).findViewById(R.id.photo)), "Share");
    // When the copy cannot be made, neither share path may start a chooser.
    assertNull(startedChooser(viewer));
    viewer.onOptionsItemSelected(menuItem(R.id.share));
    assertNull(startedChooser(viewer));
  }

  @Test
  public void setAsWallpaperFromTheMenuCopiesTheCurrentPhotoAndOffersSetAs() throws Exception {
    // Storage is granted first, so the menu action writes at once instead of asking.
    grantStorage();
    openFromGrid(2);
    viewer.onOptionsItemSelected(menuItem(R.id.set_as_wallpaper));
    // The first path LegacyMediaStore recorded is the file the viewer wrote and inserted.
    File copy = new File(mediaStore.paths.get(0));
    assertEquals("wallpaper.jpg", copy.getName());
    assertArrayEquals(readAsset(asset(2)), Files.readAllBytes(copy.toPath()));
    Intent setAs = startedChooser(viewer).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
    // LegacyMediaStore returns paths.size() as the row id on insert, so the first insert yields id
    // 1 and the set-as data URI ends in /1.
    assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), setAs.getData());
  }

  @Test
  public void setAsWallpaperFromTheLongPressAsksForStorageAndAGrantCarriesOn() throws Exception {
    openFromGrid(1);
    choose(viewer, longPress(viewer, page(1).findViewById(R.id.photo)), "Set as wallpaper");
    // Without the grant, the viewer asks for storage with request code 2 and writes nothing yet.
    assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    assertTrue(mediaStore.paths.isEmpty());

    grantStorage();
    // A granted result for the same request code must carry on with the photo that was
    // long-pressed.
    viewer.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
    assertArrayEquals(readAsset(asset(1)), Files.readAllBytes(new File(mediaStore.paths.get(0)).toPath()));
    assertNotNull(startedChooser(viewer));
  }

  @Test
  public void deniedStorageSetsNothing() throws Exception {
    openFromGrid(1);
    viewer.onOptionsItemSelected(menuItem(R.id.set_as_wallpaper));
    String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // Neither a denial nor an empty result array, as Android sends for an interrupted request, may
    // write a file or start a chooser.
    viewer.onRequestPermissionsResult(2, storage, new int[] {PackageManager.PERMISSION_DENIED});
    viewer.onRequestPermissionsResult(2, storage, new int[0]);
    assertTrue(mediaStore.paths.isEmpty());
    assertNull(startedChooser(viewer));
  }
}
