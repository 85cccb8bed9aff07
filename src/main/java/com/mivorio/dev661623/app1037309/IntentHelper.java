package com.mivorio.dev661623.app1037309;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Builds and starts the intents that the screens hand links and photos to.
 */
public final class IntentHelper {

  /** The page of a website screen that an app URI opens. */
  static final String EXTRA_NAVIGATION_PAGE = "com.mivorio.dev661623.app1037309.NAVIGATION_PAGE";

  private IntentHelper() {
  }

  /**
   * WallpaperManager came with API 5.
   */
  public static boolean isSetWallpaperUnsupported() {

    return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
  }

  /**
   * Opens the URL with ACTION_VIEW. ActivityNotFoundException reaches the caller.
   */
  public static void openUrl(Context context, String url) {

    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  /**
   * Opens an app URI, mivorio://ScreenClass/page, as that screen of this app with the page in
   * EXTRA_NAVIGATION_PAGE. Returns false when the app has no such screen.
   */
  public static boolean openUri(Activity activity, Uri uri) {

    Intent intent = new Intent();
    intent.setClassName(activity, activity.getPackageName() + "." + uri.getHost());
    if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
      return false;
    }
    intent.putExtra(EXTRA_NAVIGATION_PAGE, uri.getPath());
    Navigator.launch(activity, intent);
    return true;
  }

  /**
   * The intent that hands an sms or smsto link to an SMS app: ACTION_SENDTO takes both schemes.
   */
  public static Intent createIntent(Uri uri, String scheme) {

    return new Intent(Intent.ACTION_SENDTO, uri);
  }
}
