/*
 * Stand-in for the support library's menu-item helper under the short name that the website
 * screens call. It hands on to the served MenuItemCompat: b shows the refresh item busy with an
 * indeterminate progress bar as its action view, a shows it plain again.
 */
package android.support.v4.view;

import android.view.MenuItem;

import com.mivorio.dev661623.app1037309.R;

public final class g {

  private g() {
  }

  /** The page has finished loading. */
  public static void a(MenuItem item) {
    MenuItemCompat.setActionView(item, null);
  }

  /** A page has started loading. */
  public static void b(MenuItem item) {
    MenuItemCompat.setActionView(item, R.layout.refresh_progress);
  }
}
