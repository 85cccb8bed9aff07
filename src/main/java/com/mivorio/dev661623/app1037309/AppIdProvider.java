/*
 * Reads the theme resource id declared for the whole application from its ApplicationInfo.
 */
package com.mivorio.dev661623.app1037309;

import android.content.Context;

/**
 * Looks up the application's theme.
 */
public final class AppIdProvider {

  private AppIdProvider() {
  }

  public static int getThemeId(Context context) {

    return context.getApplicationInfo().theme;
  }
}
