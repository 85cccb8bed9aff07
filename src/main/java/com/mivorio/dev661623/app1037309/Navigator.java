/*
 * launch is a single start point: it passes the intent unchanged to the activity's startActivity.
 */
package com.mivorio.dev661623.app1037309;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class Navigator {

  private Navigator() {
  }

  public static void launch(Activity activity, Intent intent) {

    activity.startActivity(intent);
  }
}
