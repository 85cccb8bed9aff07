/*
 * Stand-in for the ad loader: no ad network is rebuilt, so the ad container is left empty and
 * hidden.
 */
package com.mivorio.dev661623.app1037309;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {

  private AdLoader() {
  }

  public static void loadAd(Activity activity, LinearLayout container) {
    loadAd(activity, container, AdConfig.Placement.CONTENT);
  }

  public static void loadAd(Activity activity, LinearLayout container, AdConfig.Placement placement) {
    if (container != null) {
      container.removeAllViews();
      container.setVisibility(View.GONE);
    }
  }
}
