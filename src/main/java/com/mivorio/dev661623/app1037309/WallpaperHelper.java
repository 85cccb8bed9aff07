package com.mivorio.dev661623.app1037309;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The system's wallpaper picker, which the screens fall back to when no app takes their "Set as"
 * chooser.
 */
public final class WallpaperHelper {

  private WallpaperHelper() {
  }

  /** Whether an app on this device offers the wallpaper picker. */
  public static boolean isAvailable() {

    MivorioApplication app = MivorioApplication.getInstance();
    return app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER),
        PackageManager.MATCH_DEFAULT_ONLY) != null;
  }

  /** Opens the wallpaper picker. */
  public static void start(Activity activity) {

    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
