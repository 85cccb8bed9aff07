package com.mivorio.dev661623.app1037309;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;

/**
 * What the tests do as a person would: open a screen from the home, long-press, tap a dialog's
 * button, wait for a photo.
 */
final class Screens {

  private Screens() {
  }

  /**
   * Robolectric gives every test a new application but keeps the classes' static state. The
   * shared ImageLoader and Glide, whose loads in flight an earlier test's end cut off, and
   * FileProvider's roots in an earlier test's folders are let go, as a new process would start
   * without them.
   */
  static void newProcess() {
    ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
    ReflectionHelpers.setStaticField(Glide.class, "glide", null);
    ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
  }

  /** The intent with which the home screen opens one of its screens. */
  static Intent fromHome(String screen) {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    int row = java.util.Arrays.asList(home.getParentClassNamesArray()).indexOf(HomeActivity.class.getPackage().getName() + "." + screen);
    home.<ListView>findViewById(R.id.list).performItemClick(null, row, 0);
    return shadowOf(home).getNextStartedActivity();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The context menu that a long press on the view builds. */
  static ContextMenu longPress(Activity activity, View view) {
    ContextMenuBuilder menu = new ContextMenuBuilder(activity);
    view.createContextMenu(menu);
    return menu;
  }

  /** Picks the context menu's item with that title. */
  static void choose(Activity activity, ContextMenu menu, String title) {
    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      if (title.contentEquals(item.getTitle())) {
        activity.onContextItemSelected(item);
        return;
      }
    }
    throw new AssertionError("No menu item " + title);
  }

  static AlertDialog latestDialog() {
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  static void click(int button) {
    latestDialog().getButton(button).performClick();
    idle();
  }

  /** Waits until the image view shows a drawable, which Glide decodes off the main thread. */
  static void awaitDrawable(ImageView view) throws InterruptedException {
    for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
      Thread.sleep(25);
      idle();
    }
  }

  static void grantStorage() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  static byte[] readAsset(String path) throws IOException {
    try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
      return in.readAllBytes();
    }
  }

  /** The last chooser that the activity started, past the system's permission screen. */
  static Intent startedChooser(Activity activity) {
    Intent started;
    while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
      if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
        return started;
      }
    }
    return null;
  }
}
