package com.mivorio.dev661623.app1037309;

import android.net.Uri;

/**
 * The Uris that the website screens' intents open.
 */
public final class IntentBuilder {

  private IntentBuilder() {
  }

  /**
   * The Uri that the intent opens. The code comes from the calling line and is passed along
   * unused.
   */
  public static Uri withCode(Uri uri, int code) {

    return uri;
  }

  /**
   * The http(s) form of a link that is opened outside: http and https links stay as they are, and
   * a link of another scheme keeps its address under http.
   */
  public static Uri toExternal(Uri uri) {

    String scheme = uri.getScheme();
    if ("http".equals(scheme) || "https".equals(scheme)) {
      return uri;
    }
    if (uri.getAuthority() == null) {
      throw new IllegalArgumentException("No address to open: " + uri);
    }
    return uri.buildUpon().scheme("http").build();
  }
}
