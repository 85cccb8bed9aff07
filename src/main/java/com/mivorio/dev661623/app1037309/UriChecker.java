package com.mivorio.dev661623.app1037309;

import android.net.Uri;

/**
 * Sorts the links that the website screens meet.
 */
public final class UriChecker {

  private static final int MAX_DISPLAY_LENGTH = 40;

  private UriChecker() {
  }

  /** A link to one of this app's screens. */
  public static boolean isAppUri(Uri uri) {

    return "mivorio".equals(uri.getScheme());
  }

  /** The link as the failed_to_open_url toast shows it. */
  public static String toDisplayString(Uri uri) {

    return uri.toString();
  }

  /** Cuts a long text down to MAX_DISPLAY_LENGTH characters, ending in an ellipsis. */
  public static String shorten(String text) {

    if (text.length() <= MAX_DISPLAY_LENGTH) {
      return text;
    }
    return text.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
  }

  /** The tel: Uri of a tel link's number. */
  public static Uri toDialUri(Uri uri) {

    return Uri.fromParts("tel", uri.getSchemeSpecificPart(), null);
  }

  /** Links that the WebView loads itself, even when links are opened outside. */
  public static boolean loadsInWebView(Uri uri) {

    String scheme = uri.getScheme();
    return "file".equals(scheme) || "about".equals(scheme) || "javascript".equals(scheme);
  }
}
